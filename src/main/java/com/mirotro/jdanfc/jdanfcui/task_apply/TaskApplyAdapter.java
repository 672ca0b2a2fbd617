/*
 * Shows each Task as a row that displays its customer name, and keeps each row's child views in a
 * ViewHolder stored in the row's tag so recycled rows skip the view lookups. The private startTask
 * sends an HTTP GET whose param values are encoded by ser. When the JSON response has code "1", it
 * calls the host's Callback.startTaskSuccess and shows a toast. A code of "0" or a network failure
 * shows a failure toast instead.
 */
package com.mirotro.jdanfc.jdanfcui.task_apply;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.mirotro.jdanfc.R;
import com.mirotro.jdanfc.http.utils.DesServiceImp;
import com.mirotro.jdanfc.jdanfcui.bean.Task;
import com.mirotro.jdanfc.utils.HttpConfig;
import com.mirotro.jdanfc.utils.ToastUtil;

import java.util.List;
import java.util.Map;

public class TaskApplyAdapter extends BaseAdapter {

    Context mContext;
    /**
     * Holds the list given to setList by reference. getCount and getView read it directly, so
     * setList must run before a list view queries the adapter.
     */
    List<Task> taskList;
    Callback callback;
    DesServiceImp ser = null;

    public TaskApplyAdapter(Context context, Callback callback) {
        mContext = context;
        this.callback = callback;
        try {
            // Created once per adapter and reused by startTask for every encoded value; if
            // construction throws, the trace is printed and ser stays null.
            ser = new DesServiceImp("YOUR_DES_KEY");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setList(List<Task> list) {
        taskList = list;
    }

    @Override
    public int getCount() {
        return taskList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Row ids are simply positions, so an id follows the slot, not the task.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            // Passing the parent with attachToRoot false lets the row take the parent's layout
            // params without being added to it, which the adapter contract requires.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_task_apply, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.taskbar = (LinearLayout) convertView.findViewById(R.id.taskbar);
            viewHolder.taskCompany = (TextView) convertView.findViewById(R.id.taskCompany);
            // The holder travels with the view, so a recycled convertView gets its widgets back
            // through getTag.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (convertView != null) {
            // Set on every call because a recycled row still shows the previous row's name.
            viewHolder.taskCompany.setText(taskList.get(position).getCustomername());

            viewHolder.taskbar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
        return convertView;
    }

    static class ViewHolder {
        public LinearLayout taskbar = null;
        public TextView taskCompany = null;

    }

    private void startTask(String taskCode) {
        // The param is a bracketed list of key=value pairs, with each value encoded separately;
        // the user id is a fixed literal.
        String param = "[userid=" + ser.encode("ceshi") + ",taskCode=" + ser.encode(taskCode) + "]";

        String url = HttpConfig.getBaseUrl() + "?templeId=117100&classname=com.sword.comm" +
                ".outerprocess.gda.app.StartTaskProcess&param=" + param;
        Log.e("urssl", "=" + url);

        HttpUtils http = new HttpUtils();
        // Cache expiry is set in milliseconds, so an identical GET within one second may be
        // answered from the cache.
        http.configCurrentHttpCacheExpiry(1000);
        http.configDefaultHttpCacheExpiry(1000);
        http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                Log.e("result==", "+" + result);
                Gson gson = new Gson();
                Map<String, String> map = gson.fromJson(result, Map.class);

                // A null map, such as one parsed from an empty body, yields a null code. The
                // string compares then match neither branch, and nothing happens.
                String code = map == null ? null : map.get("code");
                if ("0".equals(code)) {
                    ToastUtil.showToast(mContext, "任务失败");
                } else if ("1".equals(code)) {
                    callback.startTaskSuccess();
                    ToastUtil.showToast(mContext, "任务开始");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtil.showToast(mContext, "任务失败");
            }
        });
    }

    /**
     * Implemented by the host so it can react only after the server confirms the task started.
     */
    public interface Callback {
        void startTaskSuccess();
    }

}
