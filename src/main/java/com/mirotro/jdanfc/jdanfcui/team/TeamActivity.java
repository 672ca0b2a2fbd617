/*
 * Shows the user's team members as avatar markers on a Baidu map and opens a path screen for
 * whichever member is tapped. init prepares an encoding service, encodes the stored user id and
 * captures the current date, then wires the map and title bar. Each onResume calls getMapData,
 * which sends a GET request with the encoded id and date, parses the JSON reply with Gson and
 * passes the member list to overlay. overlay clears the map and places one marker per member that
 * has coordinates, through addToMap and geneOverlay. The static drawMark and overlying helpers
 * build a round avatar set on a background image.
 */
package com.mirotro.jdanfc.jdanfcui.team;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.mirotro.jdanfc.R;
import com.mirotro.jdanfc.application.App;
import com.mirotro.jdanfc.http.utils.DesServiceImp;
import com.mirotro.jdanfc.jdanfcui.bean.TeamMap;
import com.mirotro.jdanfc.utils.HttpConfig;
import com.mirotro.jdanfc.utils.MyPreference;
import com.mirotro.jdanfc.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class TeamActivity extends Activity{
    private MapView mMapView = null;
    private BaiduMap bdMap;
    /**
     * Encoder for the request parameters; it is created in init and used by both init and
     * getMapData.
     */
    DesServiceImp ser = null;
    private SimpleDateFormat df;
    /**
     * Holds the user id after encoding, not the raw stored value.
     */
    private String userid;
    /**
     * Captured once in init, so every later refresh in onResume sends the same day.
     */
    private Date date;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        init();
    }

    private void init() {
        try {
            ser = new DesServiceImp(
                    "YOUR_DES_KEY");
        } catch (Exception e) {
            e.printStackTrace();
        }
        userid = MyPreference.getInstace(this).getString("userid");
        userid = ser.encode(userid);
        date = new Date();
        df = new SimpleDateFormat("yyyy-MM-dd");

        mMapView = (MapView) findViewById(R.id.map_view);
        bdMap = mMapView.getMap();
        ImageButton mainBack = (ImageButton)findViewById(R.id.ib_back);
        mainBack.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        TextView tv = (TextView)findViewById(R.id.tv_title_text);
        tv.setText("我的团队");

        TextView notice = (TextView)findViewById(R.id.tv_notice_btn);
        notice.setVisibility(View.INVISIBLE);

        bdMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Reads the TeamMap that addToMap stored under "info" and forwards it to
                // PathActivity under the "path" key.
                TeamMap team = (TeamMap)marker.getExtraInfo().getSerializable("info");
                Intent intent = new Intent(TeamActivity.this, PathActivity.class);
                Bundle pathData = new Bundle();
                pathData.putSerializable("path",team);
                intent.putExtras(pathData);
                startActivity(intent);
                return false;
            }
        });
    }

    /**
     * 将圆形头像嵌入到背景图中
     *
     * @param originBitmap
     *            原生图片
     * @param diameter
     *            直径
     * @return 嵌入背景后的图片
     */
    public static Bitmap drawMark(Bitmap originBitmap, int diameter) {

        Paint paint = new Paint();
        paint.setAntiAlias(true);

        Bitmap circle = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(circle);

        // Integer division happens before the cast, so an odd diameter such as 101 gives a radius
        // of 50.0.
        float radius = (float) (diameter / 2);
        //画出一个圆
        canvas.drawCircle(radius, radius, radius, paint);

        //让bitmap符合画出的圆的大小
        Bitmap innerBitmap = Bitmap.createScaledBitmap(originBitmap, diameter, diameter, true);

        //两个bitmap相交的地方显示，后面的覆盖前面的
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // With SRC_IN the scaled image is kept only where the opaque circle was drawn, which crops
        // it to a disc on a transparent square.
        canvas.drawBitmap(innerBitmap, 0, 0, paint);
        //释放内存
        innerBitmap.recycle();

        // overlying recycles the circle bitmap it receives, so callers get back only the composed
        // background image.
        return overlying(circle);
    }

    /**
     * 将圆形图片和背景图片结合起来
     *
     * @param iconbitmap
     * @return 结合后的图片
     */
    public static Bitmap overlying(Bitmap iconbitmap) {
        int bg_diameter = 230;
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Bitmap backgDrop = BitmapFactory.decodeResource(App.getContext().getResources(), R.mipmap.head_bg);
        // The decoded resource is copied into a mutable ARGB_8888 bitmap so a Canvas can draw on
        // it.
        backgDrop = backgDrop.copy(Bitmap.Config.ARGB_8888, true);
        //指定蒙版的图的大小
        backgDrop = Bitmap.createScaledBitmap(backgDrop, bg_diameter, bg_diameter, true);
        Canvas canvas = new Canvas(backgDrop);
        // With a 230-pixel background, (int)(230*0.183) gives a left offset of 42 and
        // (int)(230*0.1133) gives a top offset of 26 for the avatar.
        int iconPadding = (int)(bg_diameter*0.183);
        int topPadding = (int)(bg_diameter*0.1133);
        canvas.drawBitmap(iconbitmap, iconPadding, topPadding, paint);
        iconbitmap.recycle();
        return backgDrop;
    }

    private void overlay(List<TeamMap> listTeam){

        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        // Removes earlier markers so that repeated onResume refreshes do not stack duplicates.
        bdMap.clear();
        RequestOptions options = new RequestOptions()
                .override(200, 200)
                .placeholder(R.drawable.ic_arrow_right);
        for(int i = 0; i < listTeam.size(); i++){
            TeamMap team = listTeam.get(i);
            View markerView = LayoutInflater.from(this).inflate(R.layout.avator_view, null);
            TextView tvName = (TextView) markerView.findViewById(R.id.tv_name);
            tvName.setText(team.getName());

            // Members with an empty latitude or longitude get no marker, because parseDouble would
            // throw on an empty string. The index i passed on still counts skipped members.
            if(team.getLat().equals("") || team.getLng().equals("")){
                continue;
            }

            addToMap(builder, i, team, markerView);
        }
    }

    /**
     * Adds one member's marker and widens the bounds builder with its position.
     */
    public void addToMap(LatLngBounds.Builder builder, int position, TeamMap team, View markerView){
        OverlayOptions option = geneOverlay(position, team , markerView);
        Overlay overlay = bdMap.addOverlay(option);
        if (overlay instanceof Marker) {
            builder.include(((Marker) overlay).getPosition());
        }
        LatLng ll = new LatLng(Double.parseDouble(team.getLat()), Double.parseDouble(team.getLng()));
        MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(ll).zoom(14).build());
        bdMap.setMapStatus(u);
        bdMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));

        Marker marker = (Marker) overlay;
        // This bundle carries the member under "info", the key the marker click listener reads.
        Bundle data = new Bundle();
        data.putSerializable("info", team);
        marker.setExtraInfo(data);
    }

    private OverlayOptions geneOverlay(int position, TeamMap team, View markerView) {
        // The inflated view, which shows the member's name, is rendered into the marker icon.
        BitmapDescriptor descriptor = BitmapDescriptorFactory.fromView(markerView);
        LatLng point = new LatLng(Double.parseDouble(team.getLat()),Double.parseDouble(team.getLng()));
        Bundle bundle = new Bundle();
        bundle.putInt("index", position);
        return new MarkerOptions().icon(descriptor).extraInfo(bundle).position(point);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();

        // Reloads the team positions every time the screen comes to the front.
        getMapData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        // Turns off the custom map style globally before the view reference is dropped.
        MapView.setMapCustomEnable(false);
        mMapView = null;
    }

    private void getMapData() {
        // The date is formatted as yyyy-MM-dd and then encoded, the same way as the user id,
        // before it goes into the param list.
        String encodeDate = ser.encode(df.format(date));
        String url = HttpConfig.getBaseUrl()
                + "?templeId=117100"
                + "&classname=com.sword.comm.outerprocess.gda.app.QueryMyTeamProcess"
                + "&param=[userid=" + userid + ",date=" + encodeDate + "]";
        Log.e("teamurl",""+df.format(date)+"="+url);
        HttpUtils utils = new HttpUtils();
        // Sets a short cache expiry of 1000 milliseconds so repeated GETs of the same URL soon hit
        // the network again.
        utils.configCurrentHttpCacheExpiry(1000);
        utils.configDefaultHttpCacheExpiry(1000);
        utils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String jsonStr = responseInfo.result;
                if(jsonStr==null || jsonStr.equals("")) {
                    ToastUtil.showToast(TeamActivity.this, "获取团队坐标失败");
                    return;
                }

                Log.e("onSuccess", "=" + jsonStr);
                Gson gson = new Gson();
                // Parsing into a raw Map turns JSON numbers into Double, so the check below
                // matches only when "code" is the string "1".
                Map<String, Object> jsonMap = gson.fromJson(jsonStr, Map.class);
                if ("1".equals(jsonMap.get("code"))) {
                    // The "result" value is written back to JSON and parsed again with a
                    // TypeToken, because Map parsing leaves it as generic maps rather than TeamMap
                    // objects.
                    String results = gson.toJson(jsonMap.get("result"));
                    List<TeamMap> points = gson.fromJson(
                            results, new TypeToken<List<TeamMap>>() {
                            }.getType());
                    overlay(points);
                } else {
                    // A non-"1" code, an empty body and a network failure all show the same
                    // failure toast.
                    ToastUtil.showToast(TeamActivity.this, "获取团队坐标失败");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtil.showToast(TeamActivity.this, "获取团队坐标失败");
            }
        });
    }
}
