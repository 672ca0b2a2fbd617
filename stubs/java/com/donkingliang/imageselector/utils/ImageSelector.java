/*
 * Stand-in for the ImageSelector library (not served by any registry): the builder the app calls;
 * start(...) opens the plain picker screen for a result that carries SELECT_RESULT, an ArrayList
 * of picked image paths.
 */
package com.donkingliang.imageselector.utils;

import android.app.Activity;
import android.content.Intent;

import com.donkingliang.imageselector.ImageSelectorActivity;

public class ImageSelector {

    public static final String SELECT_RESULT = "select_result";

    public static ImageSelectorBuilder builder() {
        return new ImageSelectorBuilder();
    }

    public static class ImageSelectorBuilder {

        private boolean isCrop;
        private boolean useCamera;
        private boolean isSingle;
        private boolean canPreview;

        public ImageSelectorBuilder setCrop(boolean isCrop) {
            this.isCrop = isCrop;
            return this;
        }

        public ImageSelectorBuilder useCamera(boolean useCamera) {
            this.useCamera = useCamera;
            return this;
        }

        public ImageSelectorBuilder setSingle(boolean isSingle) {
            this.isSingle = isSingle;
            return this;
        }

        public ImageSelectorBuilder setViewImage(boolean canPreview) {
            this.canPreview = canPreview;
            return this;
        }

        public void start(Activity activity, int requestCode) {
            Intent intent = new Intent(activity, ImageSelectorActivity.class);
            intent.putExtra("is_crop", isCrop);
            intent.putExtra("use_camera", useCamera);
            intent.putExtra("is_single", isSingle);
            intent.putExtra("can_preview", canPreview);
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
