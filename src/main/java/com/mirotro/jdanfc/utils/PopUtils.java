package com.mirotro.jdanfc.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Shows a layout as a popup at once (at gravity, x, y over parent) and hands its PopBuilder to the
 * ClickListener so that the caller can wire up the layout's views.
 */
public class PopUtils {

    private final PopBuilder builder;

    public PopUtils(Context context, int layoutId, int width, int height, View parent, int gravity, int x, int y,
                    ClickListener clickListener) {
        View view = LayoutInflater.from(context).inflate(layoutId, null);
        PopupWindow popupWindow = new PopupWindow(view, width, height, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(parent, gravity, x, y);
        builder = new PopBuilder(view, popupWindow);
        clickListener.setUplistener(builder);
    }

    public PopBuilder getBuilder() {
        return builder;
    }

    public static class PopBuilder {

        private final View view;
        private final PopupWindow popupWindow;

        PopBuilder(View view, PopupWindow popupWindow) {
            this.view = view;
            this.popupWindow = popupWindow;
        }

        public View getView(int id) {
            return view.findViewById(id);
        }

        public void dismiss() {
            popupWindow.dismiss();
        }
    }

    public interface ClickListener {
        void setUplistener(PopBuilder builder);
    }
}
