package com.renbevio.duplicatephotofixer;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * After a thumbnail loads or fails, sizes the caption to the image's displayed width and shows it.
 */
class ThumbnailLoadListener implements RequestListener {
    final ImageView imageView;
    final TextView textView;

    ThumbnailLoadListener(ImageGridAdapter instance, ImageView imageView2, TextView textView2) {
        this.imageView = imageView2;
        this.textView = textView2;
    }

    @Override
    public boolean onResourceReady(Object obj, Object obj2, Target kVar, boolean z, boolean z2) {
        return resizeOnLoad((GlideDrawable) obj, (String) obj2, kVar, z, z2);
    }

    @Override
    public boolean onException(Exception exc, Object obj, Target kVar, boolean z) {
        return resizeOnFailure(exc, (String) obj, kVar, z);
    }

    /**
     * Same sizing as a successful load.
     */
    public boolean resizeOnFailure(Exception exc, String str, Target kVar, boolean z) {
        RectF rectF = new RectF();
        // The intrinsic width is mapped through the image matrix. For example, 200 px at scale 0.5
        // gives a caption 100 px wide.
        rectF.right = (float) this.imageView.getDrawable().getIntrinsicWidth();
        this.imageView.getImageMatrix().mapRect(rectF);

        int width = (int) rectF.width();

        this.textView.getLayoutParams().width = width;
        this.textView.requestLayout();
        this.textView.setVisibility(0);
        return false;
    }

    public boolean resizeOnLoad(GlideDrawable bVar, String str, Target kVar, boolean z, boolean z2) {
        RectF rectF = new RectF();
        rectF.right = (float) bVar.getIntrinsicWidth();
        rectF.bottom = (float) bVar.getIntrinsicHeight();
        // Glide calls this before it sets the drawable, so the view's matrix is still the
        // placeholder's: map through the fit-center matrix the view gives the loaded drawable.
        Matrix matrix = new Matrix();
        matrix.setRectToRect(new RectF(rectF), new RectF(0, 0, this.imageView.getWidth(), this.imageView.getHeight()), Matrix.ScaleToFit.CENTER);
        matrix.mapRect(rectF);

        int width = (int) rectF.width();

        this.textView.getLayoutParams().width = width;
        this.textView.requestLayout();
        this.textView.setVisibility(0);
        return false;
    }
}
