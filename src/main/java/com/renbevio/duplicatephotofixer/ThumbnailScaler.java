/*
 * Universal Image Loader processor that scales each bitmap to the adapter's thumbWidth by
 * thumbHeight with filtering. The aspect ratio is not preserved.
 */
package com.renbevio.duplicatephotofixer;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.process.BitmapProcessor;

class ThumbnailScaler implements BitmapProcessor {
    final ImageGridAdapter holder;
    final SliderMenu menu;

    ThumbnailScaler(ImageGridAdapter instance, SliderMenu sliderMenu) {
        this.holder = instance;
        this.menu = sliderMenu;
    }

    @Override
    public Bitmap process(Bitmap bitmap) {
        return Bitmap.createScaledBitmap(bitmap, this.holder.thumbWidth, this.holder.thumbHeight, true);
    }
}
