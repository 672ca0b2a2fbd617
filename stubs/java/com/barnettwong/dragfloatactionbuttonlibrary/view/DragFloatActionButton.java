/*
 * Stand-in for the DragFloatActionButton library view (not served by any registry): a plain
 * button; the app only shows, hides and clicks it.
 */
package com.barnettwong.dragfloatactionbuttonlibrary.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class DragFloatActionButton extends Button {

    public DragFloatActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
