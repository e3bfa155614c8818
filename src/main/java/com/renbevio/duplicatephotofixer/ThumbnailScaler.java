package com.renbevio.duplicatephotofixer;

import android.graphics.Bitmap;

/**
 * Scales each decoded thumbnail to the adapter's fixed cell size.
 */
class ThumbnailScaler implements c.d.a.b.b0.a {
    final ImageGridAdapter holder;
    final SliderMenu menu;

    ThumbnailScaler(ImageGridAdapter instance, SliderMenu sliderMenu) {
        this.holder = instance;
        this.menu = sliderMenu;
    }

    @Override
    public Bitmap a(Bitmap bitmap) {
        // The true flag applies filtering while scaling.
        return Bitmap.createScaledBitmap(bitmap, this.holder.thumbWidth, this.holder.thumbHeight, true);
    }
}
