/*
 * Universal Image Loader bitmap processor that resizes each loaded image to the gallery adapter's
 * thumbnail size.
 */
package com.renbevio.duplicatephotofixer;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.process.BitmapProcessor;

class DetailGalleryBitmapTransform implements BitmapProcessor {
    final GalleryAdapter holder;
    final DetailGallery gallery;

    DetailGalleryBitmapTransform(GalleryAdapter holder, DetailGallery gallery) {
        this.holder = holder;
        this.gallery = gallery;
    }

    // Scales the loaded bitmap to the adapter's thumbnail size.
    @Override
    public Bitmap process(Bitmap images) {
        // Width and height are set independently, so the aspect ratio isn't kept. Passing true for
        // filter smooths the scaled result.
        return Bitmap.createScaledBitmap(images, this.holder.thumbWidth, this.holder.thumbHeight, true);
    }
}
