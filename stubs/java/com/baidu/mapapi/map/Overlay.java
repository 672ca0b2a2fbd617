/*
 * Stand-in for the map SDK's overlay (not served by any registry): something drawn on a map,
 * knowing the map it is on.
 */
package com.baidu.mapapi.map;

public abstract class Overlay {

    BaiduMap map;
}
