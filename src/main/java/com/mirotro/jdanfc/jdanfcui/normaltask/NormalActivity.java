/*
 * Shows the signed-in user's tasks of one type in a pull-to-refresh list and lets the user start a
 * survey task ("kancha") for a customer, creating the customer first if needed. The floating
 * button calls getCustomerList, which opens either the customer-picking popup (contentView) or,
 * when the server returns no customers, the add-customer popup (addView). Confirming in the picker
 * calls kancha, whose success reloads the list through getTask; adding a customer refetches
 * customers, which reopens the picker. The popups share mCustomPopWindow, list and customerInfo,
 * and most requests encode their parameters with ser, so onCreate must build ser and read userid
 * before onResume sends anything.
 */
package com.mirotro.jdanfc.jdanfcui.normaltask;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.barnettwong.dragfloatactionbuttonlibrary.view.DragFloatActionButton;
import com.example.zhouwei.library.CustomPopWindow;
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
import com.mirotro.jdanfc.jdanfcui.normaltask.adapter.TaskNormalAdapter;
import com.mirotro.jdanfc.jdanfcui.normaltask.adapter.TeamAdapter;
import com.mirotro.jdanfc.jdanfcui.task_apply.ApplyAdapter;
import com.mirotro.jdanfc.jdanfcui.task_apply.CustomerInfo;
import com.mirotro.jdanfc.utils.HttpConfig;
import com.mirotro.jdanfc.utils.MyPreference;
import com.mirotro.jdanfc.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class NormalActivity extends Activity{
    private DragFloatActionButton circle_button;
    private View contentView;  //选择客户弹窗
    private View addView; //新建客户
    /**
     * Holds whichever popup was built last; dismiss handlers in both popups call it without a null
     * check, so they rely on a popup having been shown first.
     */
    CustomPopWindow mCustomPopWindow;
    /**
     * Customers from the last successful getCustomerList; it is the unfiltered source that the
     * filter box searches.
     */
    private List<CustomerInfo> list;
    private ListView listview;
    private TaskNormalAdapter taskAdapter;
    private ApplyAdapter applyAdapter;
    private TransferTaskAdapter transferTaskAdapter;
    private SmartRefreshLayout smartRefreshLayout;
    private TeamAdapter teamAdapter;
    private EditText et_filter,et_filter1;
    /**
     * Filter result, created in handleLogic and cleared and refilled on every edit of et_filter.
     */
    private List<CustomerInfo> tempList;
    private Spinner spinner_team,spinner_type;
    private TeamAdapter teamInfoAdapter;
    private List<TeamMap> teamList;
    /**
     * Customer chosen in spinner_team, set by its selection listener and read when the picker's
     * confirm is tapped.
     */
    private CustomerInfo customerInfo;
    private String userid;
    /**
     * Task type from the launching intent, encoded into the task-list query.
     */
    private String type;
    private SweetAlertDialog pDialog;
    /**
     * Encoder for request parameter values; it stays null if its constructor throws.
     */
    DesServiceImp ser=null;
    private String typename;
    /**
     * Task type sent as tasktype when a survey task is created, taken from the intent with 1 as
     * the default.
     */
    private int typeInt=1;
    String  currentCode="";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_normal_task);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.rl_refresh);
        initFresh();
        // Both popup views are inflated once and their listeners wired once; later popups reuse
        // these same views, so typed text stays between showings.
        contentView = LayoutInflater.from(this).inflate(R.layout.pop_menu, null);
        addView = LayoutInflater.from(this).inflate(R.layout.pop_add_customer, null);
        handleLogic(contentView);
        addCustomer(addView);
        // type and typeInt must be read here, before onResume first calls getTask.
        type = getIntent().getStringExtra("type");
        typeInt = getIntent().getIntExtra("typeInt", 1);
        try {
            // Built before any request: onResume always runs after onCreate, and every request
            // builder except switchJob calls ser.encode.
            ser=new DesServiceImp("YOUR_DES_KEY");
        } catch (Exception e) {
            e.printStackTrace();
        }
        applyAdapter=new ApplyAdapter(this);
        teamAdapter=new TeamAdapter(this);
        // Stored user id, encoded into each request except switchJob.
        userid= MyPreference.getInstace(this).getString("userid");
        // One progress dialog is shared by getTask and addCustomer; each request dismisses it in
        // both its success and failure callbacks.
        pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Loading");
        pDialog.setCancelable(true);
        taskAdapter=new TaskNormalAdapter(this, new TaskNormalAdapter.Callback() {
            @Override
            public void startTaskSuccess() {

            }

            @Override
            public void taskTransferDialog(String userCode) {

            }
        });
        listview= (ListView) findViewById(R.id.listview);
        TextView tv_title_text = (TextView) findViewById(R.id.tv_title_text);
        tv_title_text.setText("任务");
        ImageButton ib_back = (ImageButton) findViewById(R.id.ib_back);
        ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        circle_button = (DragFloatActionButton) findViewById(R.id.circle_button);
        circle_button.setVisibility(View.VISIBLE);
        // The click listener is attached through post, so it is set on a later pass of the main
        // thread's message queue instead of during onCreate.
        circle_button.post(new Runnable() {
            @Override
            public void run() {
                circle_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The customer request is asynchronous; clearing the filter right away
                        // fires afterTextChanged, which resets the spinner to the previous full
                        // list until the new one arrives.
                        getCustomerList();//获取客户列表信息
                        et_filter.setText("");
                    }
                });
            }
        });
        // Receives the team list from getMapData on every resume.
        transferTaskAdapter=new TransferTaskAdapter(NormalActivity.this, new TransferTaskAdapter.CallBack() {
            @Override
            public void selectFinish() {

            }
        });
    }

    private void initFresh() {
        // Configures the pull-to-refresh layout, which starts getTask on a pull-down and closes
        // any load-more at once.
        smartRefreshLayout.setEnableScrollContentWhenLoaded(true);//是否在加载完成时滚动列表显示新的内容
        smartRefreshLayout.setEnableFooterFollowWhenLoadFinished(true);
        smartRefreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                refreshlayout.finishLoadmore();//加载更多完成
                smartRefreshLayout.finishLoadmore();
            }
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // getTask calls finishRefresh on success and failure, so the refresh indicator
                // always stops.
                getTask();
            }
        });
    }

    /**
     * Wires the customer-picking popup view. On its first call from onCreate mCustomPopWindow is
     * still null, so nothing is dismissed.
     */
    private void handleLogic(View contentView) {
        if (mCustomPopWindow != null) {
            mCustomPopWindow.dissmiss();
        }
        TextView tv_sure = (TextView) contentView.findViewById(R.id.tv_sure);
        TextView tv_exit=(TextView) contentView.findViewById(R.id.tv_exit);
        spinner_team=(Spinner)contentView.findViewById(R.id.spinner_team);
        Button btn_add_customer = (Button) contentView.findViewById(R.id.btn_add_customer);
        et_filter = (EditText) contentView.findViewById(R.id.et_filter);
        tempList = new ArrayList<>();
        final EditText ed_address = (EditText) contentView.findViewById(R.id.ed_address);
        // Live filter over the loaded customers, matched by case-sensitive substring of the name.
        et_filter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                tempList.clear();
                // With no customers loaded, the adapter is left as it is and the spinner keeps its
                // current entries.
                if(list==null||list.size()==0){
                    return;
                }
                // Example: names "Li Ming" and "Wang Li" with text "Li" both match, since indexOf
                // finds "Li" anywhere; text "li" matches neither.
                for (int index = 0; index < list.size(); index++) {
                    if (list.get(index).getCustomerName().indexOf(editable.toString()) != -1) {
                        tempList.add(list.get(index));
                    }
                }
                // Empty text shows the original list; tempList would hold the same entries,
                // because indexOf("") is 0.
                if(editable.toString().equals("")){
                    applyAdapter.setList(list);
                }else{
                    applyAdapter.setList(tempList);
                }
                // The adapter is set again so the spinner rebuilds its entries from the list just
                // given to applyAdapter.
                spinner_team.setAdapter(applyAdapter);
            }
        });
        spinner_team.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position indexes whichever list was last given to applyAdapter, full or
                // filtered, so the chosen customer matches what the spinner shows.
                customerInfo=applyAdapter.getList().get(position);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Falls back to the first entry of the adapter's current list.
                customerInfo=applyAdapter.getList().get(0);
            }
        });
        btn_add_customer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //创建并显示popWindow
                mCustomPopWindow.dissmiss();
                // Swaps the picker for the add-customer popup, centred on the window; the new
                // popup replaces mCustomPopWindow.
                mCustomPopWindow = new CustomPopWindow.PopupWindowBuilder(NormalActivity.this)
                        .setView(addView)
                        .create()
                        .showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            }
        });
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The spinner is empty when the filter matches nothing, so there is no customer to
                // submit.
                if (spinner_team.getCount() == 0) {
                    ToastUtil.showToast(App.getContext(), "客户不能为空");
                    return;
                }
                String customerName = customerInfo.getCustomerName();
                String customerId=customerInfo.getCustomerId();
                // Address is trimmed; a blank one is rejected with a toast and the popup stays
                // open.
                String address = ed_address.getText().toString().trim();
                if ("".equals(address)) {
                    ToastUtil.showToast(App.getContext(), "地址不能为空");
                    return;
                } else {
                    // Sends the survey request with the intent's typeInt, then closes the picker
                    // without waiting for the reply.
                    kancha(customerName,customerId,address,typeInt);
                    mCustomPopWindow.dissmiss();
                }
            }
        });
        tv_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCustomPopWindow.dissmiss();
            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Tasks and team data are reloaded every time the screen returns to the foreground,
        // including right after onCreate.
        getTask();
        getMapData();
    }
    private void getTask() {
        pDialog.show();
        // Parameters go in a bracketed key=value list with encoded values, e.g. userid "u1" and
        // type "2" give "[userid=E(u1),type=E(2)]", where E is ser.encode.
        String param="[userid="+ser.encode(userid)+",type="+ser.encode(type)+"]";
        String url= HttpConfig.getBaseUrl()+"?templeId=117100&classname=com.sword.comm.outerprocess.gda.app.QueryTaskListProcess&param="+param;
        Log.e("first","="+url);
        HttpUtils httpUtils = new HttpUtils();
        // Cache expiry of 500 ms for GET responses, so a repeat of the same URL within that window
        // may be served from the HTTP cache instead of the server.
        httpUtils.configCurrentHttpCacheExpiry(500);
        httpUtils.configDefaultHttpCacheExpiry(500);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                // Both outcomes close the dialog and end the refresh, so neither keeps spinning
                // after a failure.
                pDialog.dismiss();
                smartRefreshLayout.finishRefresh();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {  // 回调的 也是主线程
                pDialog.dismiss();
                smartRefreshLayout.finishRefresh();
                String result = responseInfo.result;//获取到json格式的字符串 再用Gson 或者fastjson转换成对象
                Log.e("result==","+"+result);
                Gson gson=new Gson();
                Map map = gson.fromJson(result, Map.class);
                // The code is read as a String; on "0" the list keeps its current contents, and
                // only "1" replaces it.
                String code= map==null?null:(String) map.get("code");
                if ("0".equals(code)){
                }else if("1".equals(code)){
                    //使用object接收没有指定的类型
                    List<Task> taskList=gson.fromJson(gson.toJson(map.get("desc")), new TypeToken<List<Task>>() {
                    }.getType());
                    taskAdapter.setList(taskList);
                    listview.setAdapter(taskAdapter);
                }
            }
        });
    }
    // 勘察
    private void kancha(String customerName ,String customerId, String address, int taskType) {
        // tasktype is appended as a raw number, while the other values pass through ser.encode.
        String param="[userid="+ser.encode(userid)+",customerName="+ser.encode(customerName)
                +",customerId="+ser.encode(customerId)+",address="+ser.encode(address)+",tasktype="+taskType+"]";
        String url= HttpConfig.getBaseUrl()+"?templeId=117100&classname=com.sword.comm.outerprocess.gda.app.StartKanChaTaskProcess&param="+param;//勘察
        Log.e("kancha","="+url);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configCurrentHttpCacheExpiry(500);
        httpUtils.configDefaultHttpCacheExpiry(500);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                ToastUtil.showToast(App.getContext(),"勘察任务新建失败");
            }
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {  // 回调的 也是主线程
                String result = responseInfo.result;//获取到json格式的字符串 再用Gson 或者fastjson转换成对象
                Log.e("result==","+"+result);
                Gson gson=new Gson();
                Map map=gson.fromJson(result,Map.class);
                String code= map==null?null:(String) map.get("code");
                // "0" shows the failure toast; "1" reports success and reloads the task list so
                // the new task appears. Other codes give no feedback.
                if ("0".equals(code)){
                    ToastUtil.showToast(App.getContext(),"勘察任务新建失败");
                }else if("1".equals(code)){
                    ToastUtil.showToast(App.getContext(),"勘察任务新建成功");
                    getTask();
                }
            }
        });
    }
    /**
     * Fetches the user's customers (type=0) and opens the popup that fits the result.
     */
    private void getCustomerList() {
        String url = HttpConfig.getBaseUrl() + "?templeId=117100&classname=com.sword.comm.outerprocess.gda.app.QueryCustomerProcess&param=[userid="+ser.encode(userid)+",type=0]";
        Log.e("getCustomerList",userid + "url=" + url);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configCurrentHttpCacheExpiry(500);
        httpUtils.configDefaultHttpCacheExpiry(500);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {  // 网络请求失败
                ToastUtil.showToast(NormalActivity.this,arg1);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {  // 回调的 也是主线程
                String result = responseInfo.result;//获取到json格式的字符串 再用Gson 或者fastjson转换成对象
                Log.e("result==", "+" + result);
                //使用object接收没有指定的类型
                Gson gson = new Gson();
                Map map = gson.fromJson(result, Map.class);
                // As in the other handlers, only the string codes "0" and "1" are acted on.
                String returncode = map == null ? null : (String) map.get("code");
                if ("0".equals(returncode)) {
                } else {
                    if ("1".equals(returncode)) {
                            List itemslist = (List) map.get("items");
                            if (itemslist.size() != 0) {
                                String json = gson.toJson(itemslist);
                                // Replaces list, so later filtering searches the new customers;
                                // the "items" array is serialised again and parsed into
                                // CustomerInfo objects.
                                list=gson.fromJson(json, new TypeToken<List<CustomerInfo>>() {
                                }.getType());
                                applyAdapter.setList(list);
                                spinner_team.setAdapter(applyAdapter);
                                int[] location = new int[2];
                                circle_button.getLocationOnScreen(location);
                                // Any open popup is dismissed and dropped before a new one is
                                // built, so only one shows at a time.
                                if (mCustomPopWindow != null) {
                                    mCustomPopWindow.dissmiss();
                                    mCustomPopWindow = null;
                                }
                                mCustomPopWindow = new CustomPopWindow.PopupWindowBuilder(NormalActivity.this)
                                        .setView(contentView)
                                        .create()
                                        .showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);//显示PopupWindow
                            } else {
                                // No customers: a toast asks for a new customer and the
                                // add-customer popup opens instead of the picker.
                                ToastUtil.showToast(NormalActivity.this,"未找到客户信息，需新建客户");
                                if (mCustomPopWindow != null) {
                                    mCustomPopWindow.dissmiss();
                                    mCustomPopWindow = null;
                                }
                                mCustomPopWindow = new CustomPopWindow.PopupWindowBuilder(NormalActivity.this)
                                        .setView(addView)
                                        .create()
                                        .showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);//显示PopupWindow
                            }
                       }
               }
            }
         });
    }
    /**
     * Wires the add-customer popup view; like handleLogic it is called once from onCreate, when
     * mCustomPopWindow is still null.
     */
    private void addCustomer( View contentView) {
        if (mCustomPopWindow != null) {
            mCustomPopWindow.dissmiss();
        }
        final EditText et_add_customer = (EditText) contentView.findViewById(R.id.et_add_customer);
        TextView tv_sure = (TextView) contentView.findViewById(R.id.tv_sure);
        TextView tv_exit = (TextView) contentView.findViewById(R.id.tv_exit);
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The trimmed name is sent, and the popup is closed right away without waiting for
                // the server's answer.
                String customerName = et_add_customer.getText().toString().trim();
                addCustomer(customerName);
                mCustomPopWindow.dissmiss();
            }
        });
        tv_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCustomPopWindow.dissmiss();
            }
        });
    }

   // 添加客户
   private void addCustomer(String customerName) {
       // Creates a customer on the server with the encoded user id and name.
       String url =HttpConfig.getBaseUrl()+"?templeId=117100&classname=com.sword.comm.outerprocess.gda.app.CreateCustomerProcess&param=[userid="+ser.encode(userid)+",customerName="+ser.encode(customerName)+"]";
       Log.e("addCustomer=",url);
       HttpUtils httpUtils = new HttpUtils();
       httpUtils.configCurrentHttpCacheExpiry(500);
       httpUtils.configDefaultHttpCacheExpiry(500);
       // The dialog is shown before sending and dismissed in both callbacks.
       pDialog.show();
       httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
           @Override
           public void onFailure(HttpException arg0, String arg1) {  // 网络请求失败
               pDialog.dismiss();
               ToastUtil.showToast(NormalActivity.this, "" + arg1);
           }

           @Override
           public void onSuccess(ResponseInfo<String> responseInfo) {  // 回调的 也是主线程
               pDialog.dismiss();
               String result = responseInfo.result;//获取到json格式的字符串 再用Gson 或者fastjson转换成对象
               Log.e("result==", "+" + result);
               //使用object接收没有指定的类型
               Gson gson = new Gson();
               Map map = gson.fromJson(result, Map.class);
               String returncode = map == null ? null : (String) map.get("code");
               // "0" reports a failed submit; "1" refetches customers, which reopens the picker
               // with the new customer included.
               if ("0".equals(returncode)) {
                   ToastUtil.showToast(NormalActivity.this, "提交失败");
               } else if ("1".equals(returncode)) {
                   ToastUtil.showToast(NormalActivity.this, "添加成功");
                   getCustomerList();
               }
           }
       });

   }

    private void getMapData() {
        // Today's local date is formatted as year-month-day, encoded, and sent with the user id to
        // fetch team data.
        Date date=new Date();
        SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd");
        String date_enc=ser.encode(format.format(date));
        String teamurl= HttpConfig.getBaseUrl()+"?templeId=117100&classname=com.sword.comm.outerprocess.gda.app.QueryMyTeamProcess&param=[userid="+ser.encode(userid)+",date="+date_enc+"]";
        Log.e("teamurl",format.format(date)+"="+teamurl);
        HttpUtils httpUtils = new HttpUtils();
        // This request caches GET responses for 1000 ms, twice as long as the others.
        httpUtils.configCurrentHttpCacheExpiry(1000);
        httpUtils.configDefaultHttpCacheExpiry(1000);
        httpUtils.send(HttpRequest.HttpMethod.GET, teamurl, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtil.showToast(App.getContext(), "获取团队信息失败");
            }
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                // A null or empty body is treated as failure before any parsing.
                if(result==null||result.equals("")){
                    ToastUtil.showToast(App.getContext(), "获取团队信息失败");
                }else{
                    Gson gson=new Gson();
                    Map map=gson.fromJson(result,Map.class);
                    String returncode= (String) map.get("code");
                    if ("1".equals(returncode)) {
                        // Team entries come under "result" rather than "desc" or "items", and are
                        // parsed into typed TeamMap objects by the same round trip.
                        String json = gson.toJson(map.get("result"));
                        teamList = gson.fromJson(json, new TypeToken<List<TeamMap>>() {
                        }.getType());
                        // The parsed team list goes only to transferTaskAdapter.
                        transferTaskAdapter.setList(teamList);
                    }else{
                       ToastUtil.showToast(App.getContext(), "获取团队坐标失败");
                    }
                }
            }
        });
    }

    /**
     * Requests moving a task to another user; its values are sent unencoded, with a fixed type=1.
     */
    private void switchJob(String userCode,String taskCode) {
        String  url=HttpConfig.getBaseUrl()+"?templeId=117100&classname=com.sword.comm.outerprocess.gda.app.SwitchJobProcess&param=[userCode="+
                userCode+",taskCode="+taskCode+",type=1]";
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configCurrentHttpCacheExpiry(1000);
        httpUtils.configDefaultHttpCacheExpiry(1000);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtil.showToast(App.getContext(),"转移任务失败");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                if(result==null||result.equals("")){
                    ToastUtil.showToast(App.getContext(), "数据解析失败");
                }else{
                    Log.e("onSuccess", "=" + result);
                    Gson gson=new Gson();
                    Map map=gson.fromJson(result,Map.class);
                    String returncode= (String) map.get("code");
                    // Any code other than "1" counts as failure; on success the task list is
                    // reloaded so the moved task's change shows.
                    if("1".equals(returncode)){
                        ToastUtil.showToast(App.getContext(),"转移任务成功");
                        getTask();
                    }else{
                      ToastUtil.showToast(App.getContext(),"转移任务失败");
                    }
                }
            }
        });
    }
}
