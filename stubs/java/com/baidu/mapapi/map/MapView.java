/*
 * Stand-in for the map SDK's map view (not served by any registry): a plain View holding its map;
 * the lifecycle calls have nothing to start or stop, as nothing is rendered.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {

    private final BaiduMap map = new BaiduMap();

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    /** Switches the custom map style; the stand-in draws no style. */
    public static void setMapCustomEnable(boolean enable) {
    }
}
