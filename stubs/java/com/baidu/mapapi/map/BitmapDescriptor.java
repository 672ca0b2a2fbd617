/*
 * Stand-in for the map SDK's marker image (not served by any registry): the drawable resource it
 * was made from, or the bitmap a view was drawn into.
 */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public class BitmapDescriptor {

    private final int resourceId;
    private final Bitmap bitmap;

    BitmapDescriptor(int resourceId, Bitmap bitmap) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
    }

    /** The resource the image was made from; 0 for one drawn from a view. */
    public int getResourceId() {
        return resourceId;
    }

    /** The image drawn from a view; null for one made from a resource. */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
