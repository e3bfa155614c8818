package com.renbevio.duplicatephotofixer;

import android.graphics.RectF;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * After a thumbnail loads or fails, sizes the caption to the image's displayed width and shows it.
 */
class ThumbnailLoadListener implements c.b.a.w.e_2 {
    final ImageView imageView;
    final TextView textView;

    ThumbnailLoadListener(ImageGridAdapter instance, ImageView imageView2, TextView textView2) {
        this.imageView = imageView2;
        this.textView = textView2;
    }

    @Override
    public boolean a(Object obj, Object obj2, c.b.a.w.i.k kVar, boolean z, boolean z2) {
        return resizeOnLoad((c.b.a.s.k.f.b_2) obj, (String) obj2, kVar, z, z2);
    }

    @Override
    public boolean b(Exception exc, Object obj, c.b.a.w.i.k kVar, boolean z) {
        return resizeOnFailure(exc, (String) obj, kVar, z);
    }

    /**
     * Same sizing as a successful load.
     */
    public boolean resizeOnFailure(Exception exc, String str, c.b.a.w.i.k kVar, boolean z) {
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

    public boolean resizeOnLoad(c.b.a.s.k.f.b_2 bVar, String str, c.b.a.w.i.k kVar, boolean z, boolean z2) {
        RectF rectF = new RectF();
        rectF.right = (float) this.imageView.getDrawable().getIntrinsicWidth();
        this.imageView.getImageMatrix().mapRect(rectF);

        int width = (int) rectF.width();

        this.textView.getLayoutParams().width = width;
        this.textView.requestLayout();
        this.textView.setVisibility(0);
        return false;
    }
}
