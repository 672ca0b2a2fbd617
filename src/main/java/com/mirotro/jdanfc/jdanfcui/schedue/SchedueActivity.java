/*
 * Shows the signed-in user's schedule as a month calendar and a list of tasks for the selected
 * day, and lets a task be handed to team members. Every query parameter (user id, dates, task
 * codes) is passed through the DES encoder `ser` before it is joined into a GET URL, so `init`
 * builds `ser` before anything else. A calendar date change stores the encoded day in `dataStr`
 * and the encoded month in `yearmonth`, then loads that day's tasks and marks that month's task
 * dates. `onResume` and the task adapter's callback reuse `dataStr` to reload the list.
 * `getMapData` fills `teamList` and the shared `transferTaskAdapter`, and a transfer needs this
 * order: open the popup, pick members in `showSelectDialog` (which sets `currentCode` and
 * `tv_check`), then confirm, which calls `switchJob`.
 */
package com.mirotro.jdanfc.jdanfcui.schedue;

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
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.necer.calendar.Miui10Calendar;
import com.necer.entity.NDate;
import com.necer.listener.OnCalendarChangedListener;
import com.necer.painter.InnerPainter;
import com.mirotro.jdanfc.R;
import com.mirotro.jdanfc.application.App;
import com.mirotro.jdanfc.http.utils.DesServiceImp;
import com.mirotro.jdanfc.jdanfcui.bean.DateList;
import com.mirotro.jdanfc.jdanfcui.bean.Schedue;
import com.mirotro.jdanfc.jdanfcui.bean.TeamMap;
import com.mirotro.jdanfc.jdanfcui.firsttask.adapter.TransferTaskAdapter;
import com.mirotro.jdanfc.utils.HttpConfig;
import com.mirotro.jdanfc.utils.MyPreference;
import com.mirotro.jdanfc.utils.PopUtils;
import com.mirotro.jdanfc.utils.ScreenUtils;
import com.mirotro.jdanfc.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SchedueActivity extends Activity {

    private RecyclerView recyclerView;
    private SchedueTaskAdapter schedueTaskAdapter;
    /**
     * Set to the current time in init and used only to build the starting `yearmonth`.
     */
    private Date date;
    private Miui10Calendar miui9Calendar;
    /**
     * Encoded yyyyMM text of the month on show; `getMonthData` sends it as the `ym` parameter.
     */
    String yearmonth = "";
    private RecyclerView rv_select;
    /**
     * Null until `getMapData` succeeds; the transfer callback checks it for null or empty before
     * opening the popup.
     */
    private List<TeamMap> teamList;
    TransferTaskAdapter transferTaskAdapter;
    /**
     * Kept so that a successful `switchJob` response can dismiss the transfer popup.
     */
    private PopUtils.PopBuilder popBuilder;
    private TextView tv_month;
    /**
     * Holds the encoded user id after init, so requests must not encode it again.
     */
    private String userid;
    /**
     * Encoded year-month-day text of the last calendar selection; it stays null until the first
     * date change, and `onResume` skips the day reload while it is null or empty.
     */
    String dataStr;
    /**
     * Assigned each time the transfer popup sets up its views; the member picker writes the chosen
     * names into it.
     */
    TextView tv_check;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, because init looks up its views by id.
        setContentView(R.layout.activity_schedue);
        init();
    }

    private void init() {
        try {
            ser = new DesServiceImp("YOUR_DES_KEY");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // `selectFinish` puts the adapter's own list back and rebinds it to `rv_select`, so the
        // picker redraws after a check changes.
        transferTaskAdapter = new TransferTaskAdapter(SchedueActivity.this, new TransferTaskAdapter.CallBack() {
            @Override
            public void selectFinish() {
                transferTaskAdapter.setList(transferTaskAdapter.getList());
                rv_select.setAdapter(transferTaskAdapter);
            }
        });
        date = new Date();
        // Gives `yearmonth` the current month in encoded form, ready for `getMonthData` to send.
        SimpleDateFormat myFmt2 = new SimpleDateFormat("yyyyMM");
        yearmonth = myFmt2.format(date);
        yearmonth = ser.encode(yearmonth);
        tv_month = findViewById(R.id.tv_month);
        TextView tv_title_text = (TextView) findViewById(R.id.tv_title_text);
        tv_title_text.setText("我的排班");
        //返回
        ImageButton ib_back = (ImageButton) findViewById(R.id.ib_back);
        ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The user id is read from preferences once and then kept only in encoded form.
        userid = MyPreference.getInstace(this).getString("userid");
        userid = ser.encode(userid);
        recyclerView = findViewById(R.id.recyclerView);
        View inflate = LayoutInflater.from(this).inflate(R.layout.activity_schedue, null);
        // `startTaskSuccess` reloads the selected day's tasks. `taskTransferDialog` opens the
        // popup only once team data is present; otherwise it asks for the team again and shows a
        // toast, so the user has to tap again.
        schedueTaskAdapter = new SchedueTaskAdapter(SchedueActivity.this, inflate, new SchedueTaskAdapter.Callback() {
            @Override
            public void startTaskSuccess() {
                getData(userid, dataStr);
            }

            @Override
            public void taskTransferDialog(String taskCode) {
                if (null == teamList || teamList.size() == 0) {
                    getMapData();
                    ToastUtil.showToast(App.getContext(), "团队成员信息获取失败");
                } else {
                    showTransferTaskDialog(taskCode);
                }
            }
        });
        // The list adapter is attached later, in `getData`, once task data arrives.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        miui9Calendar = (Miui10Calendar) findViewById(R.id.miui9Calendar);
        miui9Calendar.setOnCalendarChangedListener(new OnCalendarChangedListener() {
            private String year;
            private String month;

            @Override
            public void onCalendarDateChanged(NDate date, boolean isClick) {
                // The same encoded date is sent now and saved in `dataStr`, so later reloads ask
                // for the same day.
                getData(userid, ser.encode(date.localDate.toString()));
                dataStr = ser.encode(date.localDate.toString());
                // Year and month are cut from the plain date text (characters 0–3 and 5–6), then
                // encoded together as yyyyMM for the month query.
                year = date.localDate.toString().substring(0, 4);
                month = date.localDate.toString().substring(5, 7);
                yearmonth = ser.encode(year + month);
                getMonthData();
                // Months 10–12 keep both digits. For other months only character 6 is kept, which
                // drops the leading zero, so "07" shows as "7".
                if (month.equals("10") || month.equals("11") || month.equals("12")) {
                    tv_month.setText(year + "年" + month + "月");
                } else {
                    tv_month.setText(year + "年" + date.localDate.toString().substring(6, 7) + "月");
                }
            }

            @Override
            public void onCalendarStateChanged(boolean isMonthSate) {
                // A switch between month and week view is only logged.
                Log.e("date22", isMonthSate + "");
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The team list is fetched again on every resume. The day's tasks reload only after a date
        // has been chosen.
        getMapData();
        if (null != dataStr && !dataStr.equals("")) {
            getData(userid, dataStr);
        }
    }

    /**
     * 任务转移弹框
     *
     * @param taskCode 任务编码
     */
    public void showTransferTaskDialog(final String taskCode) {
        // The returned builder is kept in `popBuilder` so that `switchJob` can close this popup.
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
                        // While `tv_check` still reads this label, no picker choice has been
                        // written, so confirm returns and the popup stays open.
                        if (tv_check.getText().toString().equals("人员选择")) {
                            return;
                        } else {
                            // `currentCode` may hold several comma-joined user codes; it is
                            // encoded as one string.
                            switchJob(ser.encode(currentCode), ser.encode(taskCode));
                        }
                        // The popup closes as soon as the request is sent, before the server
                        // answers.
                        builder.dismiss();
                    }
                });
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
     * Asks the server to move the task to `nextUserid` with type=1. Both arguments arrive already
     * encoded. Only a response code of "1" counts as success.
     */
    private void switchJob(final String nextUserid, String taskCode) {
        String url = HttpConfig.getBaseUrl() + "?templeId=117100&" +
                "classname=com.sword.comm.outerprocess.gda.app.SwitchJobProcess&param=[userCode=" + nextUserid + ",taskCode=" + taskCode + ",type=1]";
        Log.e("switchJob", url);
        HttpUtils http = new HttpUtils();
        // Cached responses expire after 1000 ms, so a repeated identical GET soon reaches the
        // server again.
        http.configCurrentHttpCacheExpiry(1000);
        http.configDefaultHttpCacheExpiry(1000);
        http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;//josn传
                if (null != result && !result.equals("")) {
                    Log.e("onSuccess", "=" + result);
                    Gson gson = new Gson();
                    // The body is parsed into an untyped Map and `code` is read as a String. Any
                    // code other than "1" gives the failure toast.
                    Map map = gson.fromJson(result, Map.class);
                    String code = (String) map.get("code");
                    if ("1".equals(code)) {
                        ToastUtil.showToast(App.getContext(), "转移任务成功");
                        popBuilder.dismiss();
                    } else {
                        ToastUtil.showToast(App.getContext(), "转移任务失败");
                    }
                } else {
                    ToastUtil.showToast(App.getContext(), "数据解析失败");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtil.showToast(App.getContext(), "转移任务失败");
            }
        });
    }

    /**
     * Comma-separated user codes of the members checked in the picker; empty until the picker is
     * confirmed.
     */
    String currentCode = "";

    /**
     * 人员选择弹框
     */
    private void showSelectDialog() {
        // The picker reuses `transferTaskAdapter`. Checked flags live in its TeamMap list, so they
        // survive between openings until `getMapData` replaces that list.
        View inflate = LayoutInflater.from(this).inflate(R.layout.popwindow_camera_select, null, false);
        final AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setView(inflate)
                .create();
        // A colour value of 0 is transparent, so only the inflated layout's own background shows.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        rv_select = (RecyclerView) inflate.findViewById(R.id.rv_select);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rv_select.setLayoutManager(linearLayoutManager);
        rv_select.setAdapter(transferTaskAdapter);
        inflate.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        inflate.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<TeamMap> list = transferTaskAdapter.getList();
                StringBuffer stringBuffer = new StringBuffer();
                StringBuffer codeBuffer = new StringBuffer();
                // Collects the names and user codes of entries whose `isChecked()` is 1, each
                // followed by a comma.
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).isChecked() == 1) {
                        stringBuffer.append(list.get(i).getName());
                        stringBuffer.append(",");
                        codeBuffer.append(list.get(i).getUserCode());
                        codeBuffer.append(",");
                    }
                }
                String name = stringBuffer.toString();
                // The trailing comma is removed from both. For example, checked members A (code
                // 11) and B (code 22) give "A,B" and "11,22". With nothing checked, both results
                // are empty.
                if (name.endsWith(",")) {
                    name = name.substring(0, name.length() - 1);
                }
                if (codeBuffer.toString().endsWith(",")) {
                    currentCode = codeBuffer.toString().substring(0, codeBuffer.toString().length() - 1);
                } else {
                    currentCode = codeBuffer.toString();
                }
                Log.e("lastCode", "=" + currentCode);
                tv_check.setText(name);
                alertDialog.dismiss();
            }
        });


        alertDialog.setCancelable(true);
        alertDialog.show();
        // The size is set after `show` so the window exists. Integer division runs first, so a
        // 1080-pixel screen gives 1080/5*4 = 864.
        alertDialog.getWindow().setLayout(ScreenUtils.getScreenWidth(this) / 5 * 4, ViewGroup.LayoutParams.WRAP_CONTENT);

    }

    /**
     * 获取团队坐标
     */
    private void getMapData() {
        // Team data is asked for today's date, not the date selected on the calendar.
        Date date1 = new Date();
        SimpleDateFormat myFmt2 = new SimpleDateFormat("yyyy-MM-dd");
        String s = HttpConfig.getBaseUrl() + "?templeId=117100&" +
                "classname=com.sword.comm.outerprocess.gda.app.QueryMyTeamProcess&param=[userid=" + userid + ",date=" + ser.encode(myFmt2.format(date1)) + "]";
        Log.e("teamurl", myFmt2.format(date1) + "=" + s);
        HttpUtils http = new HttpUtils();//xUtils
        http.configCurrentHttpCacheExpiry(1000);
        http.configDefaultHttpCacheExpiry(1000);
        http.send(HttpRequest.HttpMethod.GET, s, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;//josn传
                if (null != result && !result.equals("")) {
                    Gson gson = new Gson();
                    Map map = gson.fromJson(result, Map.class);
                    String code = (String) map.get("code");
                    if ("1".equals(code)) {
                        // Gson's untyped Map parse loses element types, so `result` is turned back
                        // into JSON and parsed again as `List<TeamMap>`.
                        String s1 = gson.toJson(map.get("result"));
                        teamList = gson.fromJson(s1, new TypeToken<List<TeamMap>>() {
                        }.getType());
                        // The new list replaces the adapter's list, which clears any earlier
                        // picker checks.
                        transferTaskAdapter.setList(teamList);
                    } else {
                        ToastUtil.showToast(App.getContext(), "获取团队坐标失败");
                    }
                } else {
                    ToastUtil.showToast(App.getContext(), "获取团队信息失败");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtil.showToast(App.getContext(), "获取团队信息失败");
            }
        });
    }

    /**
     * Encodes the task code itself; `userid` is already encoded. Code "0" shows a failure toast,
     * code "1" reloads the selected day, and any other code does nothing.
     */
    private void startTask(String taskCode) {
        //加密
        String s = ser.encode(taskCode);
        String param = "[userid=" + userid + ",taskCode=" + s + "]";
        String url = HttpConfig.getBaseUrl() + "?templeId=117100&" +
                "classname=com.sword.comm.outerprocess.gda.app.StartTaskProcess&param=" + param;
        Log.e("urssl", "=" + url);
        HttpUtils Http = new HttpUtils();//定义xUtils请求类的对象
        Http.configCurrentHttpCacheExpiry(1000);
        Http.configDefaultHttpCacheExpiry(1000);
        Http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String data = responseInfo.result;
                Log.e("result==", "+" + data);
                Gson gson = new Gson();
                Map map = gson.fromJson(data, Map.class);
                // A body that parses to null gives a null code, which matches neither branch.
                String code = map == null ? null : (String) map.get("code");
                if ("0".equals(code)) {
                    ToastUtil.showToast(SchedueActivity.this, "任务失败");
                    return;
                }
                if ("1".equals(code)) {
                    ToastUtil.showToast(SchedueActivity.this, "任务开始");
                    getData(userid, dataStr);
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtil.showToast(SchedueActivity.this, "任务失败");
            }
        });
    }


    /**
     * 根据日期查询任务
     *
     * @param date
     */
    private void getData(String userid, String date) {
        // Both arguments must already be encoded. The task list is read from the `desc` field of
        // the response.
        String url = HttpConfig.getBaseUrl() + "?templeId=117100&" +
                "classname=com.sword.comm.outerprocess.gda.app.QueryMySchedualProcess&param=[userid=" + userid + ",date=" + date + "]";
        Log.e("url", "=" + url);
        HttpUtils Http = new HttpUtils();//定义xUtils请求类的对象
        Http.configCurrentHttpCacheExpiry(1000);
        Http.configDefaultHttpCacheExpiry(1000);
        Http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String data = responseInfo.result;
                Log.e("result==", "+" + data);
                Gson gson = new Gson();
                Map map = gson.fromJson(data, Map.class);
                String code = map == null ? null : (String) map.get("code");
                // Code "0" leaves the current list on screen without a message.
                if ("0".equals(code)) {
                    return;
                }
                if ("1".equals(code)) {
                    String s = gson.toJson(map.get("desc"));
                    List<Schedue> schedueList = gson.fromJson(s, new TypeToken<List<Schedue>>() {
                    }.getType());
                    // Each success replaces the whole list and attaches the adapter again.
                    schedueTaskAdapter.setList(schedueList);
                    recyclerView.setAdapter(schedueTaskAdapter);
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Network failures show the library's message text as it is.
                ToastUtil.showToast(SchedueActivity.this, msg);
            }
        });
    }

    /**
     * Null until init runs; every request method calls `encode` on it.
     */
    DesServiceImp ser = null;

    /**
     * 根据年月查询任务
     */
    private void getMonthData() {
        // Only the decoded month is logged; the request sends `yearmonth` still encoded.
        Log.e("yearmonth11", "" + (ser.decode(yearmonth)));
        String url = HttpConfig.getBaseUrl() + "?templeId=117100&" +
                "classname=com.sword.comm.outerprocess.gda.app.QueryTaskByYMProcess&param=[userid=" + userid + ",ym=" + yearmonth + "]";
        Log.e("url", "=" + url);
        HttpUtils Http = new HttpUtils();//定义xUtils请求类的对象
        Http.configCurrentHttpCacheExpiry(1000);
        Http.configDefaultHttpCacheExpiry(1000);
        Http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String data = responseInfo.result;
                Log.e("result==", "+" + data);
                Gson gson = new Gson();
                Map map = gson.fromJson(data, Map.class);
                String code = map == null ? null : (String) map.get("code");
                if ("0".equals(code)) {
                    return;
                }
                if ("1".equals(code)) {
                    // Each entry of `datelist` marks its date with "●" in place of the lunar text.
                    // The mark is green when the flag is "1" and red otherwise, including when the
                    // flag is null.
                    String s = gson.toJson(map.get("datelist"));
                    List<DateList> dateLists = gson.fromJson(s, new TypeToken<List<DateList>>() {
                    }.getType());
                    List<String> stringList = new ArrayList<>();
                    InnerPainter calendarPainter = (InnerPainter) miui9Calendar.getCalendarPainter();
                    Map<String, String> hashMap = new HashMap<>();
                    Map<String, Integer> colormap = new HashMap<>();
                    for (int i = 0; i < dateLists.size(); i++) {
                        stringList.add(dateLists.get(i).getDate());
                        hashMap.put(dateLists.get(i).getDate(), "●");
                        if (dateLists.get(i).getFlag() != null && dateLists.get(i).getFlag().equals("1")) {
                            colormap.put(dateLists.get(i).getDate(), Color.GREEN);
                        } else {
                            colormap.put(dateLists.get(i).getDate(), Color.RED);
                        }
                    }
                    // New maps are built on each call, so the previous month's marks are replaced
                    // rather than merged.
                    calendarPainter.setReplaceLunarStrMap(hashMap);
                    calendarPainter.setReplaceLunarColorMap(colormap);
                    // Redraws the calendar so the new marks and colours show.
                    miui9Calendar.notifyAllView();

                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // As in `getData`, a failure shows only the library's message.
                ToastUtil.showToast(SchedueActivity.this, msg);
            }
        });
    }

}
