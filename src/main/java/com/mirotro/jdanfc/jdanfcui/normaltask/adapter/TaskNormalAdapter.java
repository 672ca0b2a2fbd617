/*
 * Shows a list of tasks as rows with the customer name, address code, date and a coloured status
 * label taken from each Task's status. Tapping a row with any non-empty status opens
 * InvestigationActivity with that Task attached. Tapping a row with no status asks the user to
 * confirm, then starts the task with a GET request. The request's user id and task code are
 * encoded through DesServiceImp. The user id is read once from MyPreference at construction, and a
 * server reply code of "1" is passed to the host through Callback.startTaskSuccess.
 */
package com.mirotro.jdanfc.jdanfcui.normaltask.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.mirotro.jdanfc.R;
import com.mirotro.jdanfc.http.utils.DesServiceImp;
import com.mirotro.jdanfc.jdanfcui.bean.Task;
import com.mirotro.jdanfc.jdanfcui.investigation.InvestigationActivity;
import com.mirotro.jdanfc.utils.HttpConfig;
import com.mirotro.jdanfc.utils.MyPreference;
import com.mirotro.jdanfc.utils.ToastUtil;

import java.util.List;
import java.util.Map;

public class TaskNormalAdapter extends BaseAdapter{
	Context mContext;
	List<Task> taskList;
	/**
	 * Encodes the request parameters in startTask; stays null if the DesServiceImp constructor
	 * throws, since the exception is only printed.
	 */
	DesServiceImp ser=null;
	/**
	 * Read once in the constructor, so a user id stored later is not seen by this adapter
	 * instance.
	 */
	String mUserid="";

    /**
     * Supplied by the hosting screen; startTaskSuccess is called only after the server answers
     * with code "1".
     */
    Callback callback;

    public interface Callback {
        void taskTransferDialog(String taskCode);
        void startTaskSuccess();
    }
	public TaskNormalAdapter(Context context, Callback callback){
        this.mContext=context;
        mUserid = MyPreference.getInstace(context).getString("userid");
		this.callback=callback;
		try {
			ser=new DesServiceImp("YOUR_DES_KEY");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Keeps the caller's list reference rather than a copy, so later edits to that list show up
	 * after a refresh; must be called before the adapter is displayed.
	 */
	public void setList(List<Task> taskList){
		this.taskList = taskList;
	}
	public  List<Task>getList(){
	    return  taskList;
    }


	@Override
	public int getCount() {
		// Dereferences taskList directly, so it needs setList to have been called with a non-null
		// list first.
		return taskList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids are not stable when the list is reordered.
		return position;
	}

	@Override
	public View getView(final  int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Inflates and caches child views only for a new row; recycled rows reuse the ViewHolder
		// stored in their tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_normal, parent,
					false);
		viewHolder = new ViewHolder();
        viewHolder.taskbar = (LinearLayout) convertView.findViewById(R.id.taskbar);
        viewHolder.taskCompany = (TextView) convertView.findViewById(R.id.taskCompany);
        viewHolder.issue =(TextView)convertView.findViewById(R.id.issue);
        viewHolder.tasktime=(TextView)convertView.findViewById(R.id.tasktime);
        viewHolder.status=(TextView) convertView.findViewById(R.id.status);
        viewHolder.circle=(TextView)convertView.findViewById(R.id.circle);
		 
		convertView.setTag(viewHolder);

		}
		else {
			viewHolder=(ViewHolder)convertView.getTag();
		}
        // By this point convertView has been either inflated or recycled, so the binding below
        // runs on every call.
        if (convertView!=null){
            viewHolder.taskCompany.setText(taskList.get(position).getCustomername());
            viewHolder.issue.setText(taskList.get(position).getAddressCode());
            viewHolder.tasktime.setText(taskList.get(position).getDate());
            // A null or empty status shows the not-started label (orange, red circle). "2" shows
            // the pending-summary label (orange, red circle). Any other value, for example "1",
            // shows the started label (green, green circle).
            if (taskList.get(position).getStatus()!=null && !taskList.get(position).getStatus().equals("")){
                if (taskList.get(position).getStatus().equals("2")){
                    viewHolder.status.setText("待总结");
                    viewHolder.status.setTextColor(mContext.getResources().getColor(R.color.task_orange));
                    viewHolder.circle.setBackground(mContext.getResources().getDrawable(R.drawable.circle_shape_red));
                }else {
                    viewHolder.status.setText("已开始");
                    viewHolder.status.setTextColor(mContext.getResources().getColor(R.color.green));
                    viewHolder.circle.setBackground(mContext.getResources().getDrawable(R.drawable.circle_shape_green));
                }
            }else {
                viewHolder.status.setText("未开始");
                viewHolder.status.setTextColor(mContext.getResources().getColor(R.color.task_orange));
                viewHolder.circle.setBackground(mContext.getResources().getDrawable(R.drawable.circle_shape_red));
            }
            // The listener is replaced on every bind, so a recycled row captures the current
            // position rather than the one it was first built for.
            viewHolder.taskbar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both the "2" branch and the other non-empty branch pass the Task as a
                    // Serializable extra under the key "task".
                    if(taskList.get(position).getStatus()!=null && !taskList.get(position).getStatus().equals("")){
                        if(taskList.get(position).getStatus().equals("2")){
                            Intent intent=new Intent(mContext, InvestigationActivity.class);
                            Bundle bundle=new Bundle();
                            bundle.putSerializable("task", taskList.get(position));
                            intent.putExtras(bundle);
                            mContext.startActivity(intent);

                        }else{
                            Intent intent=new Intent(mContext, InvestigationActivity.class);
                            Bundle bundle=new Bundle();
                            bundle.putSerializable("task", taskList.get(position));
                            intent.putExtras(bundle);
                            mContext.startActivity(intent);
                        }
                    }else {
                        // Only tasks with no status can be started from here; the dialog shows the
                        // customer name and does nothing on cancel.
                        new SweetAlertDialog(mContext, SweetAlertDialog.NORMAL_TYPE)
                                .setTitleText("是否开始任务?")
                                .setContentText(taskList.get(position).getCustomername())
                                .setCancelText("取消")
                                .setConfirmText("确认")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismissWithAnimation();

                                        // Runs asynchronously; the list is not changed here, and
                                        // refreshing it is left to the callback on success.
                                        startTask(taskList.get(position).getTaskId());
                                    }
                                })
                                .show();
                    }

                }
            });
        }
		return convertView;
	}
	 static class ViewHolder {
        public   LinearLayout taskbar =null;
        public TextView taskCompany=null;;
        public TextView tasktime =null;;
        public TextView issue=null;;
        public ImageView dialog_image=null;;
        public TextView circle=null;
        public TextView status=null;
	}
    private void startTask(String taskCode){
        // Values are encoded before being joined, so a user id u and a task code t become
        // "[userid=" + encode(u) + ",taskCode=" + encode(t) + "]". This is appended to the URL as
        // is.
        String param="[userid=" + ser.encode(mUserid) + ",taskCode="+ser.encode(taskCode)+"]";
        String url=HttpConfig.getBaseUrl()+"?templeId=117100&classname=com.sword.comm.outerprocess.gda.app.StartTaskProcess&param="+param;
        Log.e("urssl","="+url);
        HttpUtils http = new HttpUtils();
        // Both the per-request and the default cache expiry are one second, so an identical GET
        // repeated within that time may be answered from the cache.
        http.configCurrentHttpCacheExpiry(1000);                //设置缓存
        http.configDefaultHttpCacheExpiry(1000);
        http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result=responseInfo.result;
                Log.e("result==","+"+result);
                Gson gson= new Gson();
                // The JSON body is read as a generic map; a body that parses to null leaves code
                // null, and no toast is shown.
                Map<String,String> map = gson.fromJson(result, Map.class);
                String code = map == null ? null : map.get("code");
                // Only "0" and "1" produce feedback; any other code is silently ignored.
                if("0".equals(code)) {
                    ToastUtil.showToast(mContext, "任务失败");
                } else if ("1".equals(code)) {
                    callback.startTaskSuccess();
                    ToastUtil.showToast(mContext,"任务开始");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Network or HTTP errors show the same failure toast as a server code of "0".
                ToastUtil.showToast(mContext, "任务失败");
            }
        });


    }

    }
