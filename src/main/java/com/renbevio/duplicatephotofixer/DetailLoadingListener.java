/*
 * Image-loading callback tied to a DuplicateImageDetail. Its start, completion and failure
 * overrides all have empty bodies, so loading events for the detail screen pass through with no
 * effect.
 */
package com.renbevio.duplicatephotofixer;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

class DetailLoadingListener extends SimpleImageLoadingListener {
    final DuplicateImageDetail detail;

    DetailLoadingListener(DuplicateImageDetail detail) {
        this.detail = detail;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

    }
}
