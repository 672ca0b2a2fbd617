/*
 * Draws a device's position history as a driving route on a Baidu map. On creation it reads the
 * TeamMap extra "path" and requests the history from yesterday 00:00:00 to today 00:00:00. A
 * floating button opens a popup with two date fields, and its confirm button repeats the request
 * with the chosen dates. Each response is decoded, parsed into ServerPath items and sorted by
 * time. coordinateConvert then turns the points into a start node, an end node and at most ten
 * pass-by nodes for a driving search. The search listener draws the first returned route. The
 * fields list and latLngs carry the data from the HTTP callback through the conversion to the
 * search.
 */
package com.mirotro.jdanfc.jdanfcui.team;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.barnettwong.dragfloatactionbuttonlibrary.view.DragFloatActionButton;
import com.example.zhouwei.library.CustomPopWindow;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.mirotro.jdanfc.R;
import com.mirotro.jdanfc.http.utils.DesServiceImp;
import com.mirotro.jdanfc.jdanfcui.bean.Path;
import com.mirotro.jdanfc.jdanfcui.bean.ServerPath;
import com.mirotro.jdanfc.jdanfcui.bean.TeamMap;
import com.mirotro.jdanfc.utils.DrivingRouteOverlay;
import com.mirotro.jdanfc.utils.HttpConfig;
import com.mirotro.jdanfc.utils.MyPreference;
import com.mirotro.jdanfc.utils.ToastUtil;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class PathActivity extends Activity {

    private MapView mMapView = null;
    private BaiduMap bdMap;
    MapStatus.Builder builder;

    private RoutePlanSearch mSearch;
    Polyline mPolyline;
    DesServiceImp ser = null;
    private List<ServerPath> list;

    List<LatLng> latLngs = new ArrayList<>();

    BitmapDescriptor startBD = BitmapDescriptorFactory.fromResource(R.drawable.ic_me_history_startpoint);
    BitmapDescriptor finishBD = BitmapDescriptorFactory.fromResource(R.drawable.ic_me_history_finishpoint);
    BitmapDescriptor red_point = BitmapDescriptorFactory.fromResource(R.drawable.red_point);
    BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.red_point);
    BitmapDescriptor mIconLocation;
    LatLng target;

    private DragFloatActionButton circle_button;
    private CustomPopWindow mCustomPopWindow;
    private EditText ed_start, ed_end;
    private View contentView;

    private SimpleDateFormat df;
    private Date date;

    private TeamMap teamMap;
    private String userid;


    /**
     * Initial values for both date pickers. The month is zero-based, as Calendar gives it. The two
     * date listeners share these fields, so picking a date in one field becomes the starting date
     * of the other picker.
     */
    Calendar ca = Calendar.getInstance();
    int mYear = ca.get(Calendar.YEAR);
    int mMonth = ca.get(Calendar.MONTH);
    int mDay = ca.get(Calendar.DAY_OF_MONTH);


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        init();
    }

    private void init() {
        try {
            ser = new DesServiceImp("YOUR_DES_KEY");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // getPathData reads mobile and imei from this extra on every request, so the intent must
        // carry it.
        teamMap = (TeamMap) getIntent().getSerializableExtra("path");

        userid = MyPreference.getInstace(this).getString("userid");
        userid = ser.encode(userid);

        // Captured once, so the default range stays tied to the day the activity was created,
        // however long it stays open.
        date = new Date();//取时间
        df = new SimpleDateFormat("yyyy-MM-dd");

        // 获取地图控件引用
        mMapView = (MapView) findViewById(R.id.map_view);
        bdMap = mMapView.getMap();

        circle_button = (DragFloatActionButton) findViewById(R.id.circle_button);
        circle_button.setVisibility(View.VISIBLE);

        //返回
        ImageButton ib_back = (ImageButton) findViewById(R.id.ib_back);
        ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tv_title_text = (TextView) findViewById(R.id.tv_title_text);
        tv_title_text.setText("");

        findViewById(R.id.tv_notice_btn).setVisibility(View.INVISIBLE);

        bdMap.setMyLocationEnabled(true);

        // Inflated once and reused by every popup, so the date fields keep their last values
        // between openings.
        contentView = LayoutInflater.from(this).inflate(R.layout.dialog_timepicker, null);

        ed_start = (EditText) contentView.findViewById(R.id.ed_start);
        ed_end = (EditText) contentView.findViewById(R.id.ed_end);
        TextView tv_exit = (TextView) contentView.findViewById(R.id.tv_exit);
        TextView tv_sure = (TextView) contentView.findViewById(R.id.tv_sure);

        // Without the soft keyboard, tapping a field only opens its date picker.
        disableShowSoftInput(ed_start);
        disableShowSoftInput(ed_end);

        tv_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCustomPopWindow.dissmiss();
            }
        });

        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCustomPopWindow.dissmiss();
                String start = ed_start.getText().toString();
                String end = ed_end.getText().toString();
                // Empty fields are passed through as "", and getPathData replaces them with the
                // default range.
                getPathData(start, end);
            }
        });

        ed_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(PathActivity.this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int mon, int day) {
                        /*     将选择的日期显示到TextView中,因为之前获取month直接使用，所以不需要+1，这个地方需要显示，所以+1  ***/
                        mYear = year;
                        mMonth = mon;
                        mDay = day;
                        // Adds one to the zero-based month and pads both parts to two digits. For
                        // example, mon 2 and day 5 give "03" and "05", which builds the yyyy-MM-dd
                        // form that getPathData extends with " 00:00:00".
                        String m = mMonth + 1 < 10 ? "0" + (mMonth + 1) : (mMonth + 1) + "";
                        String d = day < 10 ? "0" + day : day + "";
                        String dateStr = mYear + "-" + m + "-" + d;
                        ed_start.setText(dateStr);
                    }

                }, mYear, mMonth, mDay).show();
            }
        });

        ed_end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(PathActivity.this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int mon, int day) {
                        /*     将选择的日期显示到TextView中,因为之前获取month直接使用，所以不需要+1，这个地方需要显示，所以+1  ***/
                        mYear = year;
                        mMonth = mon;
                        mDay = day;
                        String m = mMonth + 1 < 10 ? "0" + (mMonth + 1) : (mMonth + 1) + "";
                        String d = day < 10 ? "0" + day : day + "";
                        String dateStr = mYear + "-" + m + "-" + d;
                        ed_end.setText(dateStr);
                    }

                }, mYear, mMonth, mDay).show();
            }
        });

        circle_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup is built on each tap, but it wraps the same contentView, which
                // tv_exit and tv_sure close through mCustomPopWindow.
                mCustomPopWindow = new CustomPopWindow.PopupWindowBuilder(PathActivity.this)
                        .setView(contentView)
                        .create()
                        .showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            }
        });

        // 初始化搜索模块，注册搜索事件监听
        mSearch = RoutePlanSearch.newInstance();
        // Only drivingSearch is issued, so only the driving callback does any work.
        mSearch.setOnGetRoutePlanResultListener(new OnGetRoutePlanResultListener() {
            @Override
            public void onGetWalkingRouteResult(WalkingRouteResult result) {

            }

            @Override
            public void onGetTransitRouteResult(TransitRouteResult result) {

            }

            @Override
            public void onGetMassTransitRouteResult(MassTransitRouteResult result) {

            }

            @Override
            public void onGetDrivingRouteResult(DrivingRouteResult result) {

                // Any error, or a missing result, shows a toast and stops before the overlay is
                // built.
                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    Toast.makeText(PathActivity.this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
                    // 起终点或途经点地址有岐义
                    Toast.makeText(PathActivity.this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                    MyDrivingRouteOverlay overlay = new MyDrivingRouteOverlay(bdMap);
                    // Only the first route line is drawn, even when the search returns
                    // alternatives.
                    overlay.setData(result.getRouteLines().get(0));
                    overlay.addToMap();
                    overlay.zoomToSpan();
                }
            }

            @Override
            public void onGetIndoorRouteResult(IndoorRouteResult result) {

            }

            @Override
            public void onGetBikingRouteResult(BikingRouteResult result) {

            }
        });

        // The initial load uses the default range, from yesterday 00:00:00 to today 00:00:00.
        getPathData("", "");
    }

    /**
     * 禁止Edittext弹出软件盘，光标依然正常显示。
     */
    public static void disableShowSoftInput(EditText editText) {
        Class<EditText> cls = EditText.class;
        Method method;
        try {
            // If the lookup or the call throws, the exception is swallowed and the field keeps its
            // normal keyboard behaviour.
            method = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
            method.setAccessible(true);
            method.invoke(editText, false);
        } catch (Exception e) {

        }
    }

    //坐标转换，设置坐标
    private void coordinateConvert() {
        // Cleared so that each reload replaces the previous points instead of adding to them.
        latLngs.clear();
        for (int i = 0; i < list.size(); i++) {
            // Entries whose latitude parses to 0 are skipped, while the longitude is not checked.
            // Both values are parsed from the item's strings.
            if (Double.valueOf(list.get(i).getLat()) == 0) continue;
            Log.e(i + "list=", "=" + list.get(i).getTime());

            LatLng sourceLatLng = new LatLng(Double.valueOf(list.get(i).getLat()), Double.valueOf(list.get(i).getLng()));

            latLngs.add(sourceLatLng);
        }
        // 没有有效坐标时无法规划路线
        if (latLngs.isEmpty()) {
            return;
        }
        // Collects the pass-by nodes between the start and the end.
        ArrayList<PlanNode> stNodes = new ArrayList<PlanNode>();

        //起点
        PlanNode stNode = PlanNode.withLocation(new LatLng(latLngs.get(0).latitude, latLngs.get(0).longitude));
        //终点
        PlanNode enNode = PlanNode.withLocation(new LatLng(latLngs.get(latLngs.size() - 1).latitude, latLngs.get(latLngs.size() - 1).longitude));

        // 途经点最多10个
        int step = (latLngs.size() - 3) / 10 + 1;
        for (int i = step; i < (latLngs.size() - 1); i += step) {
            PlanNode node = PlanNode.withLocation(new LatLng(latLngs.get(i).latitude, latLngs.get(i).longitude));
            stNodes.add(node);
        }

        // The search runs asynchronously, and its result arrives in onGetDrivingRouteResult.
        mSearch.drivingSearch((new DrivingRoutePlanOption())
                .from(stNode).passBy(stNodes)
                .to(enNode));

    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the map and then the route search created in init.
        mMapView.onDestroy();
        mSearch.destroy();
        MapView.setMapCustomEnable(false);
        mMapView = null;
    }

    //路线管理
    private void getPathData(String start, String end) {
        String teamurl = HttpConfig.getBaseUrl() + "?templeId=117100&classname=com.sword.comm.outerprocess.gda.QueryPosiHisProcess&param=[jsonStr=";

        // Subtracting a day through Calendar handles month and year boundaries, so the default
        // window always covers the previous full day.
        String today = df.format(date);//得到日期
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(Calendar.DAY_OF_MONTH, -1);//减一天
        Date date2 = c.getTime();//得到昨天的日期
        String yesterday = df.format(date2);


        Path path = new Path();
        path.setMobile(teamMap.getMobile());
        path.setImei(teamMap.getImei());
        // A chosen date gets " 00:00:00" appended, so a chosen end date means the start of that
        // day.
        if (start == null || start.equals("")) {
            path.setStarttime(yesterday + " 00:00:00");
        } else {
            path.setStarttime(start + " 00:00:00");
        }
        if (end == null || end.equals("")) {
            path.setEndtime(today + " 00:00:00");
        } else {
            path.setEndtime(end + " 00:00:00");
        }
        Gson gson = new Gson();
        String s1 = gson.toJson(path);
        Log.e("json", s1);
        // The whole JSON body is encoded with ser and placed inside the [jsonStr=…] parameter that
        // is closed below.
        s1 = ser.encode(s1);

        teamurl += s1;
        teamurl += "]";
        Log.e("teamurl", teamurl);

        HttpUtils http = new HttpUtils();
        http.configCurrentHttpCacheExpiry(1000);
        http.configDefaultHttpCacheExpiry(1000);
        http.send(HttpRequest.HttpMethod.GET, teamurl, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The map is cleared before parsing, so old overlays vanish even when the new
                // response carries no data or an error.
                bdMap.clear();
                String result = responseInfo.result;

                Log.e("onSuccess", "=" + ser.decode(result));

                Gson gson = new Gson();

                //json转Map
                Map<String, Object> map = gson.fromJson(ser.decode(result), Map.class);
                //获取code
                String code = map == null ? null : (String) map.get("code");
                if ("1".equals(code)) {

                    List list = (List) map.get("result");
                    if (list == null || list.size() == 0) {
                        ToastUtil.showToast(PathActivity.this, "无行动路线数据");
                        return;
                    }

                    // Gson parses the raw Map's values as generic maps. Serializing them back to
                    // JSON and parsing with the TypeToken produces typed ServerPath objects.
                    String json = gson.toJson(list);//list转String

                    //将json字符串转换为list类型
                    PathActivity.this.list = gson.fromJson(json, new TypeToken<List<ServerPath>>() {
                    }.getType());

                    // Sorting first makes the start, the end and the pass-by order follow time.
                    ListSort(PathActivity.this.list);

                    //将list对象转换为baidu可以用的对象
                    coordinateConvert();
                } else {
                    ToastUtil.showToast(PathActivity.this, "获取团队坐标失败");
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtil.showToast(PathActivity.this, "获取团队坐标失败");
            }
        });
    }

    /*
     * 根据时间顺序排序
     */
    private static void ListSort(List<ServerPath> list) {
        // Sorts the list in place, by ascending parsed time.
        Collections.sort(list, new Comparator<ServerPath>() {
            @Override
            public int compare(ServerPath o1, ServerPath o2) {

                // A new formatter is made for each comparison, and the pattern must match the
                // server's time strings.
                SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                try {
                    Date dt1 = sd.parse(o1.getTime());
                    Date dt2 = sd.parse(o2.getTime());
                    if (dt1.getTime() > dt2.getTime()) {
                        return 1;
                    } else if (dt1.getTime() < dt2.getTime()) {
                        return -1;
                    } else {
                        return 0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return 0;
            }
        });
    }

    /**
     * Draws the route with the history start and finish icons and a fixed line colour.
     */
    private class MyDrivingRouteOverlay extends DrivingRouteOverlay {

        public MyDrivingRouteOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public BitmapDescriptor getStartMarker() {
            //起点
            return BitmapDescriptorFactory.fromResource(R.drawable.ic_me_history_startpoint);
        }

        @Override
        public BitmapDescriptor getTerminalMarker() {
            //终点
            return BitmapDescriptorFactory.fromResource(R.drawable.ic_me_history_finishpoint);
        }

        @Override
        public int getLineColor() {
            // An opaque ARGB colour, with alpha FF.
            return 0xFF0099CC;
        }

        @Override
        public boolean onRouteNodeClick(int i) {
            // Returning true consumes the node click without any further action.
            return true;
        }
    }

}
