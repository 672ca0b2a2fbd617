/*
 * Shows the current user's task list from a server and lets one task be handed over to chosen team
 * members. Each resume runs two HTTP GETs whose parameter values are encoded by ser: getTask fills
 * taskAdapter on listview, and getMapData fills teamList and transferTaskAdapter. From the task
 * adapter's callback, a row either reloads the list or opens the transfer popup, whose picker
 * dialog writes the chosen names into tv_check and their codes into currentCode. Confirm passes
 * those codes to switchJob, which on success closes the popups and reloads the tasks.
 */
package com.mirotro.jdanfc.jdanfcui.firsttask;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.mirotro.jdanfc.R;
import com.mirotro.jdanfc.application.App;
import com.mirotro.jdanfc.http.utils.DesServiceImp;
import com.mirotro.jdanfc.jdanfcui.bean.Task;
import com.mirotro.jdanfc.jdanfcui.bean.TeamMap;
import com.mirotro.jdanfc.jdanfcui.firsttask.adapter.TaskFirstAdapter;
import com.mirotro.jdanfc.jdanfcui.firsttask.adapter.TransferTaskAdapter;
import com.mirotro.jdanfc.utils.HttpConfig;
import com.mirotro.jdanfc.utils.MyPreference;
import com.mirotro.jdanfc.utils.PopUtils;
import com.mirotro.jdanfc.utils.ScreenUtils;
import com.mirotro.jdanfc.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class TaskFirstActivity extends Activity {

    private SmartRefreshLayout smartRefreshLayout;
    private TaskFirstAdapter taskAdapter;
    /**
     * Read from preferences in onCreate and sent, encoded, as userid in both the task and team
     * queries.
     */
    String mUserid;
    private ListView listview;
    /**
     * Null until the first team fetch succeeds; the transfer callback treats null or empty as not
     * loaded and asks again.
     */
    private List<TeamMap> teamList;
    private TransferTaskAdapter transferTaskAdapter;
    /**
     * Reassigned each time the picker opens, so selectFinish rebinds the adapter to the most
     * recently shown list.
     */
    private RecyclerView rv_select;
    private PopUtils.PopBuilder popBuilder;
    /**
     * Label inside the current transfer popup; the picker writes the comma-joined names of the
     * checked members into it.
     */
    TextView tv_check;
    /**
     * Encodes every parameter value placed in a request URL; stays null if its constructor throws.
     */
    DesServiceImp ser = null;
    private SweetAlertDialog pDialog;
    /**
     * Comma-joined user codes of the checked members, such as "a1,c3"; written by the picker's OK
     * button and read by confirm.
     */
    String currentCode = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_normal_task);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.rl_refresh);
        mUserid = MyPreference.getInstace(this).getString("userid");
        try {
            // One encoder is built with a fixed key and reused by every request; a failure is only
            // printed.
            ser = new DesServiceImp("YOUR_DES_KEY");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A separate inflated copy of the layout is handed to the adapter; it is not the view set
        // as content above.
        View view = LayoutInflater.from(this).inflate(R.layout.activity_normal_task, null);
        taskAdapter = new TaskFirstAdapter(this, view, new TaskFirstAdapter.Callback() {
            @Override
            public void startTaskSuccess() {
                getTask();
            }

            @Override
            public void taskTransferDialog(String code) {
                // Without team data the dialog is not shown; a new fetch starts instead, and the
                // user has to tap again once it has finished.
                if (teamList == null || teamList.size() == 0) {
                    getMapData();
                    ToastUtil.showToast(App.getContext(),"团队成员信息获取失败");
                } else {
                    showTransferTaskDialog(code);
                }
            }
        });
        listview = (ListView) findViewById(R.id.listview);
        TextView tv_title_text = (TextView) findViewById(R.id.tv_title_text);
        tv_title_text.setText("任务");
        findViewById(R.id.tv_notice_btn).setVisibility(View.INVISIBLE);
        ImageButton ib_back = (ImageButton) findViewById(R.id.ib_back);
        ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //loading样式
        pDialog = new SweetAlertDialog(TaskFirstActivity.this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Loading");
        pDialog.setCancelable(true);

        //任务转移界面适配器
        transferTaskAdapter = new TransferTaskAdapter(TaskFirstActivity.this, new TransferTaskAdapter.CallBack() {
            @Override
            public void selectFinish() {
                // Hands the adapter its own list back and reattaches it to rv_select, so the
                // picker rows are redrawn from the current check state.
                List<TeamMap> mList = transferTaskAdapter.getList();
                transferTaskAdapter.setList(mList);
                rv_select.setAdapter(transferTaskAdapter);
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Both lists are fetched again every time the screen returns to the front, not only on
        // first creation.
        getTask();
        getMapData();
    }

    private void getTask() {
        pDialog.show();
        // Builds a value such as "[userid=<enc>,type=<enc>]"; even the constant type "1" is
        // encoded, and the bracketed text is appended to the query as is.
        String param = "[userid=" + ser.encode(mUserid) + ",type=" + ser.encode("1") + "]";
        String url = HttpConfig.getBaseUrl() + "?templeId=117100" +
                "&classname=com.sword.comm.outerprocess.gda.app.QueryTaskListProcess" +
                "&param=" + param;
        Log.e("first", "=" + url);
        HttpUtils httpUtils = new HttpUtils();
        // A 500 ms cache expiry, so an identical GET repeated within half a second may be answered
        // from the xUtils cache.
        httpUtils.configCurrentHttpCacheExpiry(500);
        httpUtils.configDefaultHttpCacheExpiry(500);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Both callbacks dismiss the spinner and end the pull-to-refresh animation, so
                // neither stays visible however the request ends.
                pDialog.dismiss();
                smartRefreshLayout.finishRefresh();
                String result = responseInfo.result;
                Log.e("result==", "+" + result);
                Gson gson = new Gson();
                Map mapResponse = gson.fromJson(result, Map.class);
                // Gson reads JSON numbers into a Map as Double, so this cast only works when the
                // server sends code as a string such as "1".
                String rt = mapResponse == null ? null : (String) mapResponse.get("code");
                // Code "0" leaves the shown list as it was, "1" replaces it, and any other code is
                // ignored.
                if ("0".equals(rt)) {

                } else if ("1".equals(rt)) {
                    // The desc value is turned back into JSON and parsed with a TypeToken so each
                    // entry becomes a Task rather than a generic map.
                    String desc = gson.toJson(mapResponse.get("desc"));
                    List<Task> list = gson.fromJson(desc, new TypeToken<List<Task>>() {
                    }.getType());
                    taskAdapter.setList(list);
                    // Setting the adapter again after setList makes the ListView rebuild its rows
                    // from the new list.
                    listview.setAdapter(taskAdapter);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                pDialog.dismiss();
                smartRefreshLayout.finishRefresh();
            }
        });
    }

    /**
     * Builds a popup centred on the window's decor view; setUplistener wires cancel, confirm and
     * the member label. It is kept in popBuilder so that switchJob can close it after a successful
     * transfer.
     */
    public void showTransferTaskDialog(final String taskId) {
        popBuilder = new PopUtils(this, R.layout.transfer_task_dialog, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, getWindow().getDecorView(), Gravity.CENTER, 0, 0, new PopUtils.ClickListener() {
            @Override
            public void setUplistener(final PopUtils.PopBuilder builder) {
                builder.getView(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        builder.dismiss();
                    }
                });

                builder.getView(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirm does nothing while the label still holds exactly this text,
                        // meaning the picker has written no names into it.
                        if (tv_check.getText().toString().equals("人员选择")) {

                            return;
                        }
                        // currentCode may hold several comma-joined codes, and they are encoded
                        // together as one value.
                        switchJob(ser.encode(currentCode), ser.encode(taskId));
                        builder.dismiss();
                    }
                });
                // Rebound for each popup, so the picker writes into the label of the popup that is
                // open now.
                tv_check = (TextView) builder.getView(R.id.tv_check);
                tv_check.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showSelectDialog();
                    }
                });
            }

        }).getBuilder();
    }

    private void showSelectDialog() {

        View typeView = LayoutInflater.from(this).inflate(R.layout.popwindow_camera_select, null, false);
        AlertDialog creatAlertDialog = new AlertDialog.Builder(this).setView(typeView).create();

        // A transparent window background lets the inflated layout's own background and shape
        // show.
        creatAlertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        rv_select = (RecyclerView) typeView.findViewById(R.id.rv_select);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rv_select.setLayoutManager(layoutManager);
        // The same adapter instance is reused, so checks made on an earlier opening stay until
        // getMapData supplies a new list.
        rv_select.setAdapter(transferTaskAdapter);
        typeView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                creatAlertDialog.dismiss();
            }
        });
        typeView.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<TeamMap> list = transferTaskAdapter.getList();

                StringBuffer sb = new StringBuffer();
                StringBuffer codes = new StringBuffer();
                // Example: A(a1) checked, B unchecked, C(c3) checked gives "A,C," and "a1,c3,",
                // and the trailing comma is then removed from each.
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).isChecked() == 1) {
                        sb.append(list.get(i).getName());
                        sb.append(",");
                        codes.append(list.get(i).getUserCode());
                        codes.append(",");
                    }
                }
                String s = sb.toString();
                if (s.endsWith(",")) {
                    s = s.substring(0, s.length() - 1);
                }
                // If nothing is checked, both currentCode and the label end up as empty strings.
                if (codes.toString().endsWith(",")) {
                    currentCode = codes.toString().substring(0, codes.toString().length() - 1);
                }else{
                    currentCode = codes.toString();
                }
                Log.e("lastCode","="+currentCode);
                tv_check.setText(s);
                creatAlertDialog.dismiss();
            }
        });

        creatAlertDialog.setCancelable(true);

        creatAlertDialog.show();
        // The size is set after show(), since the dialog sets its window layout while showing. The
        // width is 4/5 of the screen, divided first: 1080 / 5 * 4 = 864.
        creatAlertDialog.getWindow().setLayout(ScreenUtils.getScreenWidth(TaskFirstActivity.this) / 5 * 4, ViewGroup.LayoutParams.WRAP_CONTENT);

    }

    //获取团队数据
    private void getMapData() {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Today's date as yyyy-MM-dd in the device's default time zone, then encoded like the user
        // id.
        String currentTime = ser.encode(sdf.format(date));
        String userid = ser.encode(mUserid);
        String url = HttpConfig.getBaseUrl() + "" +
                "?templeId=117100&" +
                "classname=com.sword.comm.outerprocess.gda.app.QueryMyTeamProcess" +
                "&param=[userid=" + userid + ",date=" + currentTime + "]";
        Log.e("teamurl", sdf.format(date) + "=" + url);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configCurrentHttpCacheExpiry(1000);
        httpUtils.configDefaultHttpCacheExpiry(1000);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                // An empty body shows a toast and returns before Gson is given anything to parse.
                if (result == null || result.equals("")) {
                    ToastUtil.showToast(App.getContext(),"获取团队信息失败");
                    return;
                }
                Gson gson = new Gson();
                Map resultMap = gson.fromJson(result, Map.class);
                // Same rule as for the task list: code must arrive as a JSON string.
                String code = (String) resultMap.get("code");
                if ("1".equals(code)) {

                    // Team members come under the "result" key, whereas tasks come under "desc".
                    String resultJson = gson.toJson(resultMap.get("result"));
                    teamList = gson.fromJson(resultJson, new TypeToken<List<TeamMap>>() {
                    }.getType());
                    // teamList and the picker adapter are given the same list object here.
                    transferTaskAdapter.setList(teamList);

                } else {
                    ToastUtil.showToast(App.getContext(),"获取团队坐标失败");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtil.showToast(App.getContext(),"获取团队信息失败");
            }
        });
    }

    /**
     * Expects both arguments already encoded by ser; the literal type=1 is sent unencoded, unlike
     * the type sent by getTask.
     */
    private void switchJob(String userCode, String taskCode) {
        String url = HttpConfig.getBaseUrl() + "" +
                "?templeId=117100&" +
                "classname=com.sword.comm.outerprocess.gda.app.SwitchJobProcess" +
                "&param=[userCode=" + userCode + ",taskCode=" + taskCode + ",type=1]";
        Log.e("switchJob", url);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configCurrentHttpCacheExpiry(1000);
        httpUtils.configDefaultHttpCacheExpiry(1000);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                if (result == null || result.equals("")) {
                    ToastUtil.showToast(App.getContext(),"数据解析失败");
                    return;
                }
                Log.e("onSuccess", "=" + result);
                Gson gson = new Gson();
                Map map = gson.fromJson(result, Map.class);
                String code = (String) map.get("code");
                if ("1".equals(code)) {
                    ToastUtil.showToast(App.getContext(),"转移任务成功");
                    // On success it closes the transfer popup and the adapter's own dialog, then
                    // reloads the task list.
                    popBuilder.dismiss();
                    taskAdapter.dissmiss();
                    getTask();

                } else {
                    ToastUtil.showToast(App.getContext(),"转移任务失败");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtil.showToast(App.getContext(),"转移任务失败");
            }
        });
    }
}
