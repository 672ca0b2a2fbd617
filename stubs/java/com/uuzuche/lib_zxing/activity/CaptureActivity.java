/*
 * Stand-in for the camera scanner library's CaptureActivity (not served by any registry): a plain
 * screen with no camera; leaving it gives its caller no result.
 */
package com.uuzuche.lib_zxing.activity;

import android.app.Activity;

public class CaptureActivity extends Activity {
}
