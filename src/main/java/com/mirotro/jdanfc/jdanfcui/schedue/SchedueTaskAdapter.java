/*
 * Binds a list of Schedue entries to RecyclerView rows and handles what a row can start. Each row
 * shows a customer, a date, a colour-coded status and an underlined address. Tapping the address
 * opens an installed map app for driving directions. Tapping the row either opens a shared popup
 * to start the task or opens InvestigationActivity with a Task copied from the entry. The popup's
 * views are inflated once and shared by every row, so lastPostion records which row opened it, and
 * starting a task sends an encoded GET request that reports success through Callback.
 */
package com.mirotro.jdanfc.jdanfcui.schedue;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.zhouwei.library.CustomPopWindow;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.mirotro.jdanfc.R;
import com.mirotro.jdanfc.http.utils.DesServiceImp;
import com.mirotro.jdanfc.jdanfcui.bean.Schedue;
import com.mirotro.jdanfc.jdanfcui.bean.Task;
import com.mirotro.jdanfc.jdanfcui.investigation.InvestigationActivity;
import com.mirotro.jdanfc.utils.HttpConfig;
import com.mirotro.jdanfc.utils.MyPreference;
import com.mirotro.jdanfc.utils.ToastUtil;
import com.mirotro.jdanfc.views.SelectData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SchedueTaskAdapter  extends RecyclerView.Adapter<SchedueTaskAdapter.SchedueTaskViewHolder> {
    private Context mContext;
    List<Schedue> schedueList;
    /**
     * Popup content inflated once in the constructor with no parent; this view and its five
     * TextViews are reused by every row that opens the start popup.
     */
    private final View startTaskView;
    private CustomPopWindow mCustomPopWindow;
    /**
     * Encodes each request parameter in startTask; it stays null if its constructor throws.
     */
    DesServiceImp ser = null;
    /**
     * Index of the row that last opened the start popup; the popup's confirm and transfer buttons
     * read this rather than a bind position.
     */
    int lastPostion = 0;
    private  String storeName;
    private PackageManager mPackageManager;
    /**
     * Static, so shared by all adapter instances; initPackageManager fills it with installed
     * package names, and both map checks search it.
     */
    private static List<String> mPackageNames = new ArrayList<String>();
    private static final String GAODE_PACKAGE_NAME = "com.autonavi.minimap";
    private static final String BAIDU_PACKAGE_NAME = "com.baidu.BaiduMap";
   private final  TextView tv_select, tv_company, tv_sure,tv_exit,tv_zhuanyi;
    View mView;
    Callback callback;
    /**
     * mContext is assigned first because the package manager and the inflater are both taken from
     * it.
     */
    public SchedueTaskAdapter(Context context, View mView, Callback callback){
        this.mContext=context;
        mPackageManager = mContext.getPackageManager();
        try {
            ser = new DesServiceImp("YOUR_DES_KEY");
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.mView=mView;
        this.callback=callback;
        startTaskView = LayoutInflater.from(mContext).inflate(R.layout.pop_start_task, null);

        tv_select = (TextView) startTaskView.findViewById(R.id.tv_select);
        tv_company = (TextView) startTaskView.findViewById(R.id.tv_company);
        tv_sure = (TextView) startTaskView.findViewById(R.id.tv_sure);
        tv_exit = (TextView) startTaskView.findViewById(R.id.tv_exit);
        tv_zhuanyi = (TextView) startTaskView.findViewById(R.id.tv_zhuanyi);

    }
    /**
     * Replaces the list reference without notifying the RecyclerView. schedueList is null until
     * this is called, and getItemCount reads it directly, so it must be set before the adapter is
     * laid out.
     */
    public void setList(List<Schedue> _list){
        schedueList=_list;
    }
    @Override
    public SchedueTaskViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new SchedueTaskViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_schedue, parent, false));
    }

    @Override
    public int getItemCount() {
        return schedueList.size();
    }

    @Override
    public void onBindViewHolder(SchedueTaskViewHolder holder, int position) {
        holder.tv_company.setText(schedueList.get(position).getCustomername());
        holder.tv_date.setText(schedueList.get(position).getDate());
        // Sets colour only: a null status, the literal text "null" or not started is orange,
        // started and completed are green, and awaiting signature is blue. Any other status keeps
        // the colour the reused view already had.
        if(schedueList.get(position).getStatus()==null|| schedueList.get(position).getStatus().equals("null")||schedueList.get(position).getStatus().equals("未开始")){
            holder.tv_status.setTextColor(mContext.getResources().getColor(R.color.task_orange));
        }else if(schedueList.get(position).getStatus().equals("已开始")){
            holder.tv_status.setTextColor(mContext.getResources().getColor(R.color.green));
        }else if(schedueList.get(position).getStatus().equals("待签名")){
            holder.tv_status.setTextColor(mContext.getResources().getColor(R.color.Blue));
        }else if(schedueList.get(position).getStatus().equals("已完成")){
            holder.tv_status.setTextColor(mContext.getResources().getColor(R.color.green));
        }
        // Shows the raw status text; a null status shows empty text.
        holder.tv_status.setText(schedueList.get(position).getStatus());
        // Keeps only the part after the first '#', so "North#12 Main St" shows "12 Main St"; a
        // null address leaves the text the reused view already held.
        if(schedueList.get(position).getAddress()!=null) {
            if (schedueList.get(position).getAddress().indexOf("#") != -1) {
                holder.tv_address.setText(schedueList.get(position).getAddress().substring(schedueList.get(position).getAddress().indexOf("#") + 1, schedueList.get(position).getAddress().length()));
            } else {
                holder.tv_address.setText(schedueList.get(position).getAddress());
            }
        }
        holder.tv_address.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        holder.tv_address.getPaint().setAntiAlias(true);
        holder.tv_address.setTextColor(mContext.getResources().getColor(R.color.task_blue));
        holder.tv_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Recomputes the same after-'#' address used for display; a null address navigates
                // to an empty destination.
                String address="";
                if(schedueList.get(position).getAddress()!=null) {
                    if (schedueList.get(position).getAddress().indexOf("#") != -1) {
                         address = schedueList.get(position).getAddress().substring(schedueList.get(position).getAddress().indexOf("#") + 1, schedueList.get(position).getAddress().length());
                    } else {
                         address=schedueList.get(position).getAddress();
                    }
                }
                // Prefers the app named by GAODE_PACKAGE_NAME, then the one named by
                // BAIDU_PACKAGE_NAME; if neither is installed, only a toast is shown.
                if (haveGaodeMap()){
                    openGaodeMapToGuide( address);
                }else if (haveBaiduMap()){
                    Intent intent= new Intent();
                    // Asks for driving directions by destination name only; the address is
                    // URI-encoded so spaces and non-ASCII characters survive in the query.
                    intent.setData(Uri.parse("baidumap://map/direction?" +
                            "destination="+Uri.encode(address)+"" +
                            "&mode=driving" +
                            "&src=com.mirotro.jdanfc"));
                    mContext.startActivity(intent);
                }else {
                    ToastUtil.showToast(mContext,"未安装高德或百度地图");
                }

            }
        });
        // The popup buttons are shared, so each bind replaces their listeners. None of these
        // listeners use this bind's position, so it does not matter which row was bound last.
        tv_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens a date-time picker at the bottom of mView; the chosen values are joined as
                // y-m-d h:min and replace the placeholder text.
                SelectData data = new SelectData(mContext, true);
                data.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
                data.setDateClickListener(new SelectData.OnDateClickListener() {

                    @Override
                    public void onClick(String y, String m, String d, String h, String min) {
                        tv_select.setText(y+"-"+m+"-"+d+" "+h+":"+min);
                    }
                });

            }
        });
        tv_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCustomPopWindow.dissmiss();

            }
        });

        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The placeholder text "路途时间" (travel time) also marks that no time has been
                // chosen, so confirming is refused until the picker has set one.
                if(tv_select.getText().toString().equals("路途时间")){
                    ToastUtil.showToast(mContext,"请选择路途时间");
                }else{
                    mCustomPopWindow.dissmiss();
                    // Sends the chosen time string as setoutTime for the row stored in
                    // lastPostion.
                    startTask(schedueList.get(lastPostion).getTaskId(),tv_select.getText().toString());
                }

            }
        });
        tv_zhuanyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("taskList","="+schedueList.get(lastPostion).getCustomername());
                // Hands the task id to the host through taskTransferDialog; the popup is not
                // dismissed here.
                callback.taskTransferDialog(schedueList.get(lastPostion).getTaskId());
            }
        });
        holder.vvv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Saved before anything else so the shared popup buttons act on this row.
                lastPostion = position;
                if (schedueList.get(position).getStatus()==null|| schedueList.get(position).getStatus().equals("null")||schedueList.get(position).getStatus().equals("未开始")){
                    //点击开始任务
                    if( mCustomPopWindow!=null){
                        mCustomPopWindow.dissmiss();
                    }
                    // Any popup still open was dismissed just above, then a new window is built
                    // around the same startTaskView. The select text is reset to the placeholder
                    // so a time picked for an earlier row is not reused.
                    mCustomPopWindow = new CustomPopWindow.PopupWindowBuilder(mContext)
                            .setView(startTaskView)
                            .create().showAtLocation(view, Gravity.CENTER, 0, 0);
                    tv_select.setText("路途时间");
                    tv_company.setText(schedueList.get(position).getCustomername());
                }else   if(schedueList.get(position).getStatus().equals("已开始")){
                    // Started and awaiting-signature rows both copy the entry into a Task and open
                    // InvestigationActivity; they differ only in status, "1" for started and "2"
                    // for awaiting signature. Completed and other statuses do nothing on tap.
                    Schedue schedue = schedueList.get(position);

                   Task task= new Task();
                    task.setAddress(schedue.getAddress());
                    task.setAddressCode(schedue.getAddressCode());
                    task.setCustomerId(schedue.getCustomerId());
                    task.setCustomername(schedue.getCustomername());
                    task.setDate(schedue.getDate());
                    task.setNeedRisk(schedue.getNeedRisk());
                    task.setOuterEngin(schedue.getOuterEngin());
                    task.setOuterUrl(schedue.getOuterUrl());
                    task.setTaskId(schedue.getTaskId());
                    task.setWorkId(schedue.getWorkId());
                    task.setStatus("1");
                    Intent intent = new Intent(mContext, InvestigationActivity.class);
                    Bundle bundle = new Bundle();
                    // The whole Task travels as a Serializable extra under the key "task".
                    bundle.putSerializable("task", task);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);  }
                else   if(schedueList.get(position).getStatus().equals("待签名")){
                    Schedue schedue = schedueList.get(position);

                    Task task= new Task();
                    task.setAddress(schedue.getAddress());
                    task.setAddressCode(schedue.getAddressCode());
                    task.setCustomerId(schedue.getCustomerId());
                    task.setCustomername(schedue.getCustomername());
                    task.setDate(schedue.getDate());
                    task.setNeedRisk(schedue.getNeedRisk());
                    task.setOuterEngin(schedue.getOuterEngin());
                    task.setOuterUrl(schedue.getOuterUrl());
                    task.setTaskId(schedue.getTaskId());
                    task.setWorkId(schedue.getWorkId());
                    // "2" marks awaiting signature, against "1" for a started task.
                    task.setStatus("2");
                    Intent intent = new Intent(mContext, InvestigationActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("task", task);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }

            }
        });

    }

    /**
     * 开始任务的网络请求
     */
    private void startTask(String taskCode,String setoutTime) {
        // Reads the stored user id from preferences; each of the three values is then passed
        // through ser.encode.
        String userid = MyPreference.getInstace(mContext).getString("userid");
        // Builds a bracketed list such as [userid=<e1>,taskCode=<e2>,setoutTime=<e3>], where each
        // <e> is ser.encode of the raw value; the list is appended to the URL as is.
        String param = "[userid=" + ser.encode(userid) + ",taskCode=" + ser.encode(taskCode) + ",setoutTime="+ser.encode(setoutTime)+"]";
        String url = HttpConfig.getBaseUrl() + "?templeId=117100&classname=com.sword.comm.outerprocess.gda.app.StartTaskProcess&param=" + param;
        Log.e("urssl", "=" + url);

        HttpUtils httpUtils = new HttpUtils();
        // Both the current and the default cache expiry are set to 1000 ms, so a repeated GET to
        // the same URL is answered from cache only briefly.
        httpUtils.configCurrentHttpCacheExpiry(1000);
        httpUtils.configDefaultHttpCacheExpiry(1000);//设置缓存时间
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                Log.e("result==", "+" + result);

                Gson gson = new Gson();
                // The body is parsed as a JSON object, and a null parse result leaves code null.
                // Only code "0" (failure toast) or "1" (callback, then toast) changes anything;
                // any other value is ignored.
                Map<String, String> map = gson.fromJson(result, Map.class);
                String code = map == null ? null : map.get("code");
                if ("0".equals(code)) {
                    ToastUtil.showToast(mContext, "任务失败");
                } else if ("1".equals(code)) {
                    callback.startTaskSuccess();
                    ToastUtil.showToast(mContext, "任务开始");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Network or HTTP errors show the same failure toast as code "0", and the callback
                // is not called.
                ToastUtil.showToast(mContext, "任务失败");
            }
        });
    }


    /**
     * 通过application模式启动高德App，在线路规划界面导航到目的地
     */
    private void openGaodeMapToGuide(String endPoi) {

        // Routes by destination name only: dlat and dlon are concatenated as "0.0", and the
        // encoded endPoi goes in dname.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        Uri uri = Uri.parse("androidamap://route?" +
                "sourceApplication=amap" +
                "&dlat="+0.0+
                "&dlon="+0.0 +
                "&dname="+Uri.encode(endPoi)+
                "&dev=0" +
                "&t=1");
        intent.setData(uri);
        mContext.startActivity(intent);

    }

    /**
     * Appends every installed package name to the static list on each call without clearing it
     * first; a null result adds nothing.
     */
    public void initPackageManager() {
        List<PackageInfo> packageInfos = mPackageManager.getInstalledPackages(0);

        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                String packName = packageInfos.get(i).packageName;
                mPackageNames.add(packName);
            }
        }
    }

    /**
     * Each check rescans installed packages before testing membership, so an app installed after
     * the adapter was built is still found.
     */
    public boolean haveGaodeMap() {
        //通过包名查询高德地图是否安装
        initPackageManager();
        return mPackageNames.contains(GAODE_PACKAGE_NAME);
    }
    public boolean haveBaiduMap() {
        //通过包名查询百度地图是否安装
        initPackageManager();
        return mPackageNames.contains(BAIDU_PACKAGE_NAME);
    }
    /**
     * Implemented by the host: startTaskSuccess runs after the server returns code "1", and
     * taskTransferDialog runs when the popup's transfer button is tapped.
     */
    public interface Callback {
        void  startTaskSuccess();
        void  taskTransferDialog(String mTaskId);

    }

   /**
    * Holds the row views looked up from item_schedue; vvv is the row container whose tap starts or
    * opens the task.
    */
   protected class SchedueTaskViewHolder extends RecyclerView.ViewHolder{
       TextView tv_date,tv_company,tv_status,tv_address;
        RelativeLayout vvv;
        public SchedueTaskViewHolder(View itemView) {
            super(itemView);
                vvv = (RelativeLayout) itemView.findViewById(R.id.vvv);
                tv_date = (TextView) itemView.findViewById(R.id.tv_date);
                tv_company = (TextView) itemView.findViewById(R.id.tv_company);
                tv_status = (TextView) itemView.findViewById(R.id.tv_status);
                tv_address = (TextView) itemView.findViewById(R.id.tv_address);
        }
    }
}
