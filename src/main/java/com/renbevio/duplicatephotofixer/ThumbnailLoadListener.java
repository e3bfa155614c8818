/*
 * Glide request listener that, once a thumbnail loads or fails, sizes a caption TextView to the
 * width at which the image is drawn and makes it visible. Both callbacks return false, so Glide
 * still sets the loaded or error drawable itself.
 */
package com.renbevio.duplicatephotofixer;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

class ThumbnailLoadListener implements RequestListener<String, GlideDrawable> {
    final ImageView imageView;
    final TextView textView;

    /**
     * The adapter argument is not stored; only the two views are kept.
     */
    ThumbnailLoadListener(ImageGridAdapter adapter, ImageView imageView, TextView textView) {
        this.imageView = imageView;
        this.textView = textView;
    }

    @Override
    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
        return resizeOnLoad(resource, model, target, isFromMemoryCache, isFirstResource);
    }

    @Override
    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
        return resizeOnFailure(e, model, target, isFirstResource);
    }

    /**
     * On failure, the view's current drawable width is mapped through the view's image matrix.
     * Only the horizontal extent is set, so the rect's height stays 0, and its mapped width
     * becomes the caption width.
     */
    public boolean resizeOnFailure(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
        RectF rectF = new RectF();
        rectF.right = (float) this.imageView.getDrawable().getIntrinsicWidth();
        this.imageView.getImageMatrix().mapRect(rectF);

        int width = (int) rectF.width();

        this.textView.getLayoutParams().width = width;
        this.textView.requestLayout();
        this.textView.setVisibility(View.VISIBLE);
        return false;
    }

    /**
     * For example, a 400×300 drawable in a 200×200 view scales by 0.5 to 200×150, so the caption
     * is 200 wide. A 300×600 drawable scales by 1/3 to 100 wide.
     */
    public boolean resizeOnLoad(GlideDrawable drawable, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
        RectF rectF = new RectF();
        rectF.right = (float) drawable.getIntrinsicWidth();
        rectF.bottom = (float) drawable.getIntrinsicHeight();
        // Glide calls this before it sets the drawable, so the view's matrix is still the
        // placeholder's: map through the fit-center matrix the view gives the loaded drawable.
        Matrix matrix = new Matrix();
        matrix.setRectToRect(new RectF(rectF), new RectF(0, 0, this.imageView.getWidth(), this.imageView.getHeight()), Matrix.ScaleToFit.CENTER);
        matrix.mapRect(rectF);

        int width = (int) rectF.width();

        this.textView.getLayoutParams().width = width;
        this.textView.requestLayout();
        this.textView.setVisibility(View.VISIBLE);
        return false;
    }
}
