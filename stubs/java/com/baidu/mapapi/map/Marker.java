/*
 * Stand-in for the map SDK's marker (not served by any registry): an image at a position with the
 * caller's extra info. performClick() is how a tap on it arrives: the map's marker-click listener hears it.
 */
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {

    private final BitmapDescriptor icon;
    private final LatLng position;
    private Bundle extraInfo;

    Marker(BitmapDescriptor icon, LatLng position) {
        this.icon = icon;
        this.position = position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public LatLng getPosition() {
        return position;
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
    }

    /** A tap on this marker: answers what the map's marker-click listener answers (false with none). */
    public boolean performClick() {
        BaiduMap.OnMarkerClickListener listener = map == null ? null : map.markerClickListener;
        return listener != null && listener.onMarkerClick(this);
    }
}
