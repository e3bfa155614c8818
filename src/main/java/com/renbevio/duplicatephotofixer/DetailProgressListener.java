/*
 * Receives per-image loading progress (current of total) for a DuplicateImageDetail; the callback
 * body is empty, so progress reports change nothing.
 */
package com.renbevio.duplicatephotofixer;

import android.view.View;

import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

class DetailProgressListener implements ImageLoadingProgressListener {
    final DuplicateImageDetail detail;

    DetailProgressListener(DuplicateImageDetail detail) {
        this.detail = detail;
    }

    @Override
    public void onProgressUpdate(String imageUri, View view, int current, int total) {

    }
}
