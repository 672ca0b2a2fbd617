/*
 * Stand-in for the map SDK's overlay description (not served by any registry): the map turns it
 * into an Overlay when it is added.
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

    abstract Overlay newOverlay();
}
