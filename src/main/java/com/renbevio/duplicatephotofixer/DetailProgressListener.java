package com.renbevio.duplicatephotofixer;

import android.view.View;

/**
 * The single override has an empty body, so calls to it have no effect.
 */
class DetailProgressListener implements c.d.a.b.a0.b_2 {
    final DuplicateImageDetail detail;

    DetailProgressListener(DuplicateImageDetail detail) {
        this.detail = detail;
    }

    @Override
    public void a(String imageUri, View view, int current, int total) {

    }
}
