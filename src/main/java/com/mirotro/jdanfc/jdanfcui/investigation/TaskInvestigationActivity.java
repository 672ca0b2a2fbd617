/*
 * Shows the signed-in user's task list and lets a task be handed to one or more team members.
 * getTask and getMapData fetch the tasks and the team over HTTP GET, with every parameter
 * DES-encoded through ser. They cache the raw JSON in preferences under "loc_normal_task" and
 * "loc_normal_team", then feed TaskFirstAdapter and TransferTaskAdapter. The adapter's transfer
 * callback opens a popup whose picker dialog writes the chosen names into tv_check and their codes
 * into currentCode. Confirming calls switchJob, which refreshes the list on success, so teamList,
 * currentCode, tv_check and popBuilder are shared across these steps.
 */
package com.mirotro.jdanfc.jdanfcui.investigation;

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
import android.view.Window;
import android.view.WindowManager;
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
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.mirotro.jdanfc.R;
import com.mirotro.jdanfc.application.App;
import com.mirotro.jdanfc.http.utils.DesServiceImp;
import com.mirotro.jdanfc.jdanfcui.bean.Task;
import com.mirotro.jdanfc.jdanfcui.bean.TeamMap;
import com.mirotro.jdanfc.jdanfcui.firsttask.adapter.TransferTaskAdapter;
import com.mirotro.jdanfc.jdanfcui.firsttask.adapter.TaskFirstAdapter;
import com.mirotro.jdanfc.utils.HttpConfig;
import com.mirotro.jdanfc.utils.MyPreference;
import com.mirotro.jdanfc.utils.PopUtils;
import com.mirotro.jdanfc.utils.ScreenUtils;
import com.mirotro.jdanfc.utils.ToastUtil;
import com.mirotro.jdanfc.utils.Util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class TaskInvestigationActivity extends Activity {

    /**
     * Only assigned from the layout later in onCreate, after the cached-mode block.
     */
    private ListView listview;

    /**
     * Read once from preferences; every request sends it DES-encoded, never as plain text.
     */
    private String mUserid;

    private TaskFirstAdapter taskAdapter;
    /**
     * Replaced wholesale by each successful task response or by the cached JSON.
     */
    private List<Task> list; //任务
    /**
     * Label inside the current transfer popup: it holds the joined names picked in the select
     * dialog, and the placeholder text "人员选择" means nobody has been picked yet.
     */
    TextView tv_check;
    /**
     * DES encoder shared by every request builder; all of them call ser.encode on each parameter.
     */
    DesServiceImp ser = null;
    /**
     * Chooses cached mode (restore lists from preferences and show a manual refresh button) over
     * network mode (refetch on every resume); it starts false.
     */
    boolean islocal = false;

    /**
     * Kept so switchJob's success handler can close the popup that started the transfer.
     */
    PopUtils.PopBuilder popBuilder;
    /**
     * When null or empty, a transfer request fetches the team again instead of opening the popup.
     */
    private List<TeamMap> teamList;
    private RecyclerView rv_select;
    private TransferTaskAdapter transferTaskAdapter;

    /**
     * Comma-joined user codes from the last OK in the select dialog; for checked codes "a" and "c"
     * it becomes "a,c" and is encoded as one value in switchJob.
     */
    String currentCode = "";

    /**
     * Order matters here: the refresh layout and the progress dialog must exist before getTask and
     * initFresh run, since both use them.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_normal_task);
        mUserid = MyPreference.getInstace(this).getString("userid");
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.rl_refresh);

        try {
            ser = new DesServiceImp("YOUR_DES_KEY");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A second, detached inflation of the same layout is handed to the adapter; it is not the
        // view shown on screen.
        View layout = LayoutInflater.from(this).inflate(R.layout.activity_normal_task, null);
        taskAdapter = new TaskFirstAdapter(TaskInvestigationActivity.this, layout, new TaskFirstAdapter.Callback() {
            @Override
            public void startTaskSuccess() {
                getTask();
            }

            @Override
            public void taskTransferDialog(String taskId) {
                // With no team loaded yet, the tap only starts a fetch and shows a toast; the user
                // has to ask again once the team has arrived.
                if (teamList == null || teamList.size() == 0) {
                    getMapData();
                    ToastUtil.showToast(App.getContext(),"团队成员信息获取失败");
                } else {
                    showTransferTaskDialog(taskId);
                }
            }
        });
        // Created before the first getTask call, because getTask shows it straight away.
        pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Loading");
        pDialog.setCancelable(true);

        TextView tv_notice_btn = (TextView) findViewById(R.id.tv_notice_btn);
        if (islocal) {
            tv_notice_btn.setVisibility(View.VISIBLE);
            tv_notice_btn.setText("刷新");
            tv_notice_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getTask();
                    getMapData();
                }
            });

            // Restores the task JSON that getTask saved; the null and size checks skip an absent
            // or empty cache.
            String loc_normal_task = MyPreference.getInstace(App.getContext()).getString("loc_normal_task");
            Gson gson = new Gson();
            list = gson.fromJson(loc_normal_task, new TypeToken<List<Task>>() {
            }.getType());
            if (list != null && list.size() > 0) {
                taskAdapter.setList(list);
                listview.setAdapter(taskAdapter);
            }

            // Team JSON saved by getMapData under "loc_normal_team".
            String team = MyPreference.getInstace(App.getContext()).getString("loc_normal_team");
            teamList = gson.fromJson(team, new TypeToken<List<TeamMap>>() {
            }.getType());
            if (teamList != null && teamList.size() > 0) {
                transferTaskAdapter.setList(teamList);
            }
        }

        listview = (ListView) findViewById(R.id.listview);
        TextView textView = (TextView) findViewById(R.id.tv_title_text);
        textView.setText("任务");
        ImageButton ib_back = (ImageButton) findViewById(R.id.ib_back);
        ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getTask();
        initFresh();

        // selectFinish sets the adapter's own list back and reattaches it to rv_select so the
        // check marks redraw after a pick.
        transferTaskAdapter = new TransferTaskAdapter(this, new TransferTaskAdapter.CallBack() {
            @Override
            public void selectFinish() {
                transferTaskAdapter.setList(transferTaskAdapter.getList());
                rv_select.setAdapter(transferTaskAdapter);
            }
        });
        getMapData();
    }

    private void initFresh() {
        // Pull-to-refresh is off, so onRefresh runs only if refreshing is enabled elsewhere.
        smartRefreshLayout.setEnableRefresh(false);
        smartRefreshLayout.setEnableAutoLoadmore(false);
        smartRefreshLayout.setEnableScrollContentWhenLoaded(true);//是否在加载完成时滚动列表显示新的内容
        smartRefreshLayout.setEnableFooterFollowWhenLoadFinished(true);//是否在全部加载结束之后Footer跟随内容


        //刷新
        smartRefreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // All tasks arrive in one response, so a load-more request is ended at once on
                // both the callback's layout and the field.
                refreshlayout.finishLoadmore();
                smartRefreshLayout.finishLoadmore();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // getTask's callbacks call finishRefresh, which ends this refresh on success or
                // failure.
                getTask();
            }
        });
    }

    /**
     * 刷新
     */
    private SmartRefreshLayout smartRefreshLayout;

    /**
     * In network mode both lists are fetched on every resume, including the first one right after
     * onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!islocal) {
            getTask();
            getMapData();
        }
    }

    //转移任务弹窗
    public void showTransferTaskDialog(final String taskId) {
        // The popup wraps its content and is centred over the whole window's decor view.
        int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        popBuilder = new PopUtils(this, R.layout.transfer_task_dialog, width, height, getWindow().getDecorView(), Gravity.CENTER, 0, 0, new PopUtils.ClickListener() {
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
                        // Confirm does nothing until the picker has replaced the placeholder text.
                        if (tv_check.getText().toString().equals("人员选择")) {
                            return;
                        }
                        Log.e("currentCode", "=" + currentCode);
                        // Both the member codes and the task id are encoded before sending; the
                        // popup closes now, whatever the server answers.
                        switchJob(ser.encode(currentCode), ser.encode(taskId));
                        builder.dismiss();
                    }
                });
                // Rebound for each new popup, so the picker always writes into the popup currently
                // open.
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

    /**
     * Builds a fresh dialog on each call but reuses the one TransferTaskAdapter, so check marks
     * persist between openings.
     */
    private void showSelectDialog() {
        View layout = LayoutInflater.from(this).inflate(R.layout.popwindow_camera_select, null, false);

        final AlertDialog mDialog = new AlertDialog.Builder(this)
                .setView(layout)
                .create();
        // A transparent window background lets the layout's own background shape show.
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Stored in the field so the adapter's selectFinish callback can reattach to this list.
        rv_select = (RecyclerView) layout.findViewById(R.id.rv_select);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rv_select.setLayoutManager(linearLayoutManager);
        rv_select.setAdapter(transferTaskAdapter);

        layout.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        layout.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads isChecked from every team entry; only entries equal to 1 count, and names
                // and codes are appended in the same order.
                List<TeamMap> list = transferTaskAdapter.getList();
                StringBuffer stringBuffer = new StringBuffer();
                StringBuffer codeBuffer = new StringBuffer();
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).isChecked() == 1) {
                        stringBuffer.append(list.get(i).getName());
                        stringBuffer.append(",");
                        codeBuffer.append(list.get(i).getUserCode());
                        codeBuffer.append(",");
                    }
                }
                String str = stringBuffer.toString();
                // Drops the trailing separator: "Ann,Bob," becomes "Ann,Bob".
                if (str.endsWith(",")) {
                    str = str.substring(0, str.length() - 1);
                }
                // The same trim for codes; with nothing checked the buffer is empty and
                // currentCode becomes "".
                if (codeBuffer.toString().endsWith(",")) {
                    currentCode = codeBuffer.toString().substring(0, codeBuffer.toString().length() - 1);
                } else {
                    currentCode = codeBuffer.toString();
                }

                Log.e("lastCode", "=" + currentCode);
                tv_check.setText(str);
                mDialog.dismiss();
            }
        });
        mDialog.setCancelable(true);
        mDialog.show();

        // Sizing is applied after show, once the dialog has its window.
        Window dialogWindow = mDialog.getWindow();

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        // Integer math divides first: on a 1080-pixel-wide screen, 1080 / 5 * 4 gives 864.
        lp.width = ScreenUtils.getScreenWidth(this) / 5 * 4;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
    }

    SweetAlertDialog pDialog;

    /**
     * 获取任务
     */
    private void getTask() {
        pDialog.show();
        String userid = ser.encode(mUserid);
        String type = ser.encode("2");
        // The server expects bracketed key=value pairs; type is the encoded literal "2".
        String param = "[userid=" + userid + ",type=" + type + "]";
        String url = HttpConfig.getBaseUrl() + "?templeId=117100&classname=com.sword.comm.outerprocess.gda.app.QueryTaskListProcess&param=" + param + "&random=" + Util.getRandom();
        Log.e("urs111sl", "=" + url);
        HttpUtils httpUtils = new HttpUtils();
        // Cached GET responses expire after one second, so repeated refreshes reach the server.
        httpUtils.configCurrentHttpCacheExpiry(1000L);
        httpUtils.configDefaultHttpCacheExpiry(1000L);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                pDialog.dismiss();
                smartRefreshLayout.finishRefresh();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Ends the refresh animation and the progress dialog before parsing, so neither
                // stays up on a bad body.
                smartRefreshLayout.finishRefresh();
                pDialog.dismiss();
                String result = responseInfo.result;
                Log.e("result==", "+" + result);
                //解析
                Gson gson = new Gson();
                // Gson reads the body as a plain map; "code" must come back as a JSON string to
                // match "0" or "1".
                Map<String, Object> map = gson.fromJson(result, Map.class);
                String code = map == null ? null : (String) map.get("code");
                // Code "0" and any other code leave the current list and the cache untouched.
                if ("0".equals(code)) {
                } else if ("1".equals(code)) {
                    // "desc" is written back to JSON so the same text can be cached for cached
                    // mode and parsed into Task objects.
                    String json = gson.toJson(map.get("desc"));
                    MyPreference.getInstace(App.getContext()).putString("loc_normal_task", json);
                    list = gson.fromJson(json, new TypeToken<List<Task>>() {
                    }.getType());
                    taskAdapter.setList(list);
                    listview.setAdapter(taskAdapter);
                }
            }
        });
    }

    /**
     * Fetches the team for today's date, formatted as year-month-day in the device's time zone and
     * then encoded.
     */
    private void getMapData() {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String date1 = sdf.format(date);
        String encodeDate = ser.encode(date1);
        String userCode = ser.encode(mUserid);

        // No random value is appended here, unlike getTask; the one-second cache expiry still
        // applies.
        String url = HttpConfig.getBaseUrl() + "?templeId=117100&classname=com.sword.comm.outerprocess.gda.app.QueryMyTeamProcess&param=[userid=" + userCode + ",date=" + encodeDate + "]";
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configCurrentHttpCacheExpiry(1000L);
        httpUtils.configDefaultHttpCacheExpiry(1000L);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                // An empty body counts as a failure and leaves teamList unchanged.
                if (result == null || result.equals("")) {
                    ToastUtil.showToast(App.getContext(), "获取团队信息失败");
                    return;
                }
                //解析团队数据
                Gson gson = new Gson();
                Map<String, Object> map = gson.fromJson(result, Map.class);
                String code = (String) map.get("code");
                if ("1".equals(code)) {
                    // The team is read from the "result" key, not "desc" as for tasks, and cached
                    // before use.
                    String json = gson.toJson(map.get("result"));
                    MyPreference.getInstace(App.getContext()).putString("loc_normal_team", json);
                    teamList = gson.fromJson(json, new TypeToken<List<TeamMap>>() {
                    }.getType());
                    transferTaskAdapter.setList(teamList);
                } else {
                    // Any code other than "1" keeps the previous team list.
                    ToastUtil.showToast(App.getContext(), "获取团队坐标失败");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtil.showToast(App.getContext(), "获取团队信息失败");
            }
        });
    }

    /**
     * Both arguments arrive already encoded; type=1 is sent as plain text.
     */
    private void switchJob(String userCode, String taskCode) {
        String url = HttpConfig.getBaseUrl() + "?templeId=117100&classname=com.sword.comm.outerprocess.gda.app.SwitchJobProcess&param=[userCode=" + userCode + ",taskCode=" + taskCode + ",type=1]";
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configCurrentHttpCacheExpiry(1000L);
        httpUtils.configDefaultHttpCacheExpiry(1000L);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                if (result == null || result.equals("")) {
                    ToastUtil.showToast(App.getContext(), "数据解析失败");
                    return;
                }
                Gson gson = new Gson();
                Map<String, Object> map = gson.fromJson(result, Map.class);
                String code = (String) map.get("code");
                // On success the popup closes, the adapter is told to dismiss via its dissmiss
                // method, and the task list reloads to show the change.
                if ("1".equals(code)) {
                    ToastUtil.showToast(App.getContext(), "转移任务成功");
                    popBuilder.dismiss();
                    taskAdapter.dissmiss();
                    getTask();
                } else {
                    ToastUtil.showToast(App.getContext(), "转移任务失败");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A network failure leaves the popup state as it is and only shows a toast.
                ToastUtil.showToast(App.getContext(), "转移任务失败");
            }
        });
    }
}
