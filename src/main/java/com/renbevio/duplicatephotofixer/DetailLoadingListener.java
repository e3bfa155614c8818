package com.renbevio.duplicatephotofixer;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Every overridden method has an empty body, so none of these callbacks has any effect.
 */
class DetailLoadingListener extends c.d.a.b.a0.c_2 {
    final DuplicateImageDetail detail;

    DetailLoadingListener(DuplicateImageDetail detail) {
        this.detail = detail;
    }

    @Override
    public void a(String imageUri, View view, Bitmap loadedImage) {

    }

    @Override
    public void b(String imageUri, View view) {

    }

    @Override
    public void c(String imageUri, View view, c.d.a.b.v.c_2 failReason) {

    }
}
