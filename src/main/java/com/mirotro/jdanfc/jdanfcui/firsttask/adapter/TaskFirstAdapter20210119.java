/*
 * Shows tasks in an Android list and, by each task's status, either opens a shared start-task
 * popup or opens InvestigationActivity for that task. The popup view and its buttons are inflated
 * once in the constructor and shared by every row. A row tap stores its index in lastPostion,
 * which the popup's confirm and transfer buttons read, so a row tap has to come first. Confirming
 * encodes the user id, task id and chosen travel time with DesServiceImp, sends them in a GET
 * request, and reports a response code of "1" through Callback.startTaskSuccess.
 */
package com.mirotro.jdanfc.jdanfcui.firsttask.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.mirotro.jdanfc.jdanfcui.bean.Task;
import com.mirotro.jdanfc.jdanfcui.investigation.InvestigationActivity;
import com.mirotro.jdanfc.utils.HttpConfig;
import com.mirotro.jdanfc.utils.MyPreference;
import com.mirotro.jdanfc.utils.ToastUtil;
import com.mirotro.jdanfc.views.SelectData;

import java.util.List;
import java.util.Map;

public class TaskFirstAdapter20210119 extends BaseAdapter{

	/**
	 * Encoder for all request parameters in startTask; if its constructor throws, the exception is
	 * printed and this stays null.
	 */
	DesServiceImp ser = null;
	Context mContext;
	/**
	 * Anchor view for the date picker opened from the travel-time field.
	 */
	View mView;
	List<Task> taskList;
	/**
	 * Index of the last tapped row; confirm and transfer in the shared popup act on this task.
	 */
	int lastPostion = 0;
	Callback callback;

	/**
	 * The popup layout is inflated once without a parent and reused for every popup this adapter
	 * builds.
	 */
	public TaskFirstAdapter20210119(Context context, View view, Callback callback) {
		this.mContext = context;
		this.mView = view;
		this.callback = callback;
		try {
			ser = new DesServiceImp("YOUR_DES_KEY");
		} catch (Exception e) {
			e.printStackTrace();
		}

		startTaskView = LayoutInflater.from(mContext).inflate(R.layout.pop_start_task, null);
		tv_select = startTaskView.findViewById(R.id.tv_select);
		tv_company = startTaskView.findViewById(R.id.tv_company);
		tv_sure = startTaskView.findViewById(R.id.tv_sure);
		tv_exit = startTaskView.findViewById(R.id.tv_exit);
		tv_zhuanyi = startTaskView.findViewById(R.id.tv_zhuanyi);
	}

	/**
	 * Stores the caller's list by reference; it has to be set before getCount is called.
	 */
	public void setList(List<Task> taskList) {
		this.taskList = taskList;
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
		return position;
	}

	/**
	 * Depends on a row tap having created mCustomPopWindow first.
	 */
	public void dissmiss(){
		mCustomPopWindow.dissmiss();
	}

	/**
	 * Popup wrapping startTaskView; a new one is built on each tap of a not-started row.
	 */
	private CustomPopWindow mCustomPopWindow;

	private final View startTaskView;
	private final TextView tv_select;
	private final TextView tv_company;
	private final TextView tv_sure;
	private final TextView tv_exit;
	private final TextView tv_zhuanyi;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// New rows are inflated and their child views cached in a holder; recycled rows reuse the
		// holder from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_normal, parent,false);
			holder = new ViewHolder();
			holder.taskbar = (LinearLayout)convertView.findViewById(R.id.taskbar);
			holder.taskCompany = (TextView)convertView.findViewById(R.id.taskCompany);
			holder.issue = (TextView)convertView.findViewById(R.id.issue);
			holder.tasktime = (TextView)convertView.findViewById(R.id.tasktime);
			holder.status = (TextView)convertView.findViewById(R.id.status);
			holder.circle = (TextView)convertView.findViewById(R.id.circle);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder)convertView.getTag();
		}
		if(convertView != null) {
				holder.taskCompany.setText(taskList.get(position).getCustomername());
				holder.issue.setText(taskList.get(position).getAddressCode());
				holder.tasktime.setText(taskList.get(position).getDate());
				// Null or empty status is treated as not started, with an orange "未开始" (not
				// started) label and red dot; anything else is green "已开始" (started).
				if(taskList.get(position).getStatus() == null || taskList.get(position).getStatus().equals("")){
					holder.status.setText("未开始");
					holder.status.setTextColor(mContext.getResources().getColor(R.color.task_orange));
					holder.circle.setBackground(mContext.getResources().getDrawable(R.drawable.circle_shape_red));
				}else{
					holder.status.setText("已开始");
					holder.status.setTextColor(mContext.getResources().getColor(R.color.green));
					holder.circle.setBackground(mContext.getResources().getDrawable(R.drawable.circle_shape_green));
				}

			// These listeners sit on shared popup buttons, so each getView call overwrites them;
			// the handlers use lastPostion, so the row that bound last does not matter.
			tv_select.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SelectData dialog = new SelectData(mContext, true);
					dialog.showAtLocation(mView,Gravity.BOTTOM, 0, 0);
					dialog.setDateClickListener(new SelectData.OnDateClickListener() {
						@Override
						public void onClick(String year, String month, String day, String hour, String minute) {
							// The picked time is joined as year-month-day hour:minute exactly as
							// the picker supplies each part.
							tv_select.setText(year + "-" + month + "-" + day + " "
									+ hour + ":" + minute);
						}
					});
				}
			});
			tv_exit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					mCustomPopWindow.dissmiss();
				}
			});
			tv_sure.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// "路途时间" (travel time) is the placeholder set when the popup opens; still
					// seeing it means no time was chosen, so the user is prompted and no request
					// is made.
					if(tv_select.getText().toString().equals("路途时间")){
						ToastUtil.showToast(mContext,"请选择路途时间");
						return;
					}
					mCustomPopWindow.dissmiss();
					// The popup closes before the request, so its outcome is shown only by toast.
					startTask(taskList.get(lastPostion).getTaskId(),tv_select.getText().toString());
				}
			});


			tv_zhuanyi.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Log.e("taskList","="+taskList.get(lastPostion).getCustomername());
					// Passes the tapped task's id to the host to carry out the transfer.
					callback.taskTransferDialog(taskList.get(lastPostion).getTaskId());
				}
			});


				holder.taskbar.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						// Remembers which row was tapped for the shared popup buttons.
						lastPostion = position;
						//Status为null或者空字符串时 点击任务开始任务 否则直接进入任务详情界面
						if(taskList.get(position).getStatus() == null || taskList.get(position).getStatus().equals("")){
							// Dismisses any earlier popup before another is built on the same
							// view.
							if (mCustomPopWindow != null) {
								mCustomPopWindow.dissmiss();
							}
							mCustomPopWindow = new CustomPopWindow.PopupWindowBuilder(mContext).setView(startTaskView)
									.create().showAtLocation(view, Gravity.CENTER, 0, 0);
							// Back to the placeholder, so confirm is blocked until a new time is
							// picked.
							tv_select.setText("路途时间");
							tv_company.setText(taskList.get(position).getCustomername());
						}else{
							Intent intent = new Intent(mContext, InvestigationActivity.class);
							Bundle bundle = new Bundle();
							// InvestigationActivity receives the task as a Serializable extra
							// under the key "task".
							bundle.putSerializable("task", taskList.get(position));
							intent.putExtras(bundle);
							mContext.startActivity(intent);
						}
					}
				});
		}
		return convertView;
	}

	/**
	 * Cached child views of one row, kept in the row's tag.
	 */
	static class ViewHolder
	{
		public LinearLayout taskbar = null;
		public TextView taskCompany = null;
		public TextView tasktime = null;
		public TextView issue = null;
		public ImageView dialog_image = null;
		public TextView circle = null;
		public TextView status = null;
	}

	/**
	 * Builds the param value as a bracketed list, e.g. "[userid=A,taskCode=B,setoutTime=C]" where
	 * A, B and C are ser.encode results for the stored user id, the task id and the picked time.
	 */
	private void startTask(String taskCode,String setoutTime){
		String userid = MyPreference.getInstace(mContext).getString("userid");
		String useridParam = "["+"userid="+ser.encode(userid);
		String taskCodeParam = ",taskCode="+ser.encode(taskCode);
		String setoutTimeParam = ",setoutTime="+ser.encode(setoutTime)+"]";
		String urlString = HttpConfig.getBaseUrl() +"?"+
				"templeId="+117100+
				"&classname="+"com.sword.comm.outerprocess.gda.app.StartTaskProcess";
		urlString = urlString+"&"+"param="+useridParam+taskCodeParam+setoutTimeParam;
		Log.e("urssl",  "="+urlString);
		HttpUtils http = new HttpUtils();
		// A 1000 ms cache expiry means a repeated identical GET is served from cache only briefly.
		http.configCurrentHttpCacheExpiry(1000);
		http.configDefaultHttpCacheExpiry(1000);
		http.send(HttpRequest.HttpMethod.GET, urlString,new RequestCallBack<String>()
		{
			// 返回判断
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				Log.e("result==","+"+result);
				Gson gson = new Gson();
				// Gson maps the body to a Map; an empty body yields null, which the next line
				// turns into a missing code.
				Map<String,String> status = gson.fromJson(result, Map.class);
				String resultCode = status == null ? null : status.get("code");
				// Codes "0" and "1" are the only ones handled; other or absent codes show nothing.
				if ("0".equals(resultCode)) {
					ToastUtil.showToast(mContext,"任务失败");
				}else if ("1".equals(resultCode)) {
					callback.startTaskSuccess();
					ToastUtil.showToast(mContext,"任务开始");
				}
			}
			// 返回失败
			@Override
			public void onFailure(HttpException error, String msg) {
				// Transport and HTTP errors give the same failure toast as code "0".
				ToastUtil.showToast(mContext,"任务失败");
			}
		});
	}

	/**
	 * The host screen implements this: startTaskSuccess once a start is accepted,
	 * taskTransferDialog with the task id when transfer is tapped.
	 */
	public interface Callback{
		void startTaskSuccess();
		void taskTransferDialog(String taskId);
	}
}
