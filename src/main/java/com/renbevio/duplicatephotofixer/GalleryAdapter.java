/*
 * Feeds a Gallery strip of square thumbnails for the photos in DetailGallery.selectedImages. The
 * constructor picks the cell size from the screen density and reads the item background from the
 * MyGallery style. Each getView call then asks Glide for an 80 by 80 image and stretches it into
 * that cell.
 */
package com.renbevio.duplicatephotofixer;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class GalleryAdapter extends BaseAdapter {
    final DetailGallery gallery;
    private Context context;
    private int itemBackground;

    /**
     * Both start at zero, but every density branch below sets them to a positive size.
     */
    int thumbWidth = 0;
    int thumbHeight = 0;

    public GalleryAdapter(DetailGallery detailGallery, Context context) {
        gallery = detailGallery;
        this.context = context;
        DisplayMetrics metrics = detailGallery.getResources().getDisplayMetrics();
        Display d = detailGallery.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        d.getSize(size);

        int dens = metrics.densityDpi;

        // Cell side per density bucket: medium 96, high 130, xhigh 160, xxhigh 140, xxxhigh 315,
        // and 420 or 560 dpi 200. For example, a 480 dpi phone gets 140 by 140 cells, while a 400
        // dpi device matches no case and falls back to 64.
        if (dens == DisplayMetrics.DENSITY_MEDIUM) {
            thumbWidth = 96;
            thumbHeight = thumbWidth;
        } else if (dens == DisplayMetrics.DENSITY_HIGH) {
            thumbWidth = 130;
            thumbHeight = thumbWidth;
        } else if (dens == DisplayMetrics.DENSITY_XHIGH) {
            thumbWidth = 160;
            thumbHeight = thumbWidth;
        } else if (dens == DisplayMetrics.DENSITY_XXHIGH) {
            thumbWidth = 140;
            thumbHeight = thumbWidth;
        } else if (dens == DisplayMetrics.DENSITY_XXXHIGH) {
            thumbWidth = 315;
            thumbHeight = thumbWidth;
        } else if (dens == DisplayMetrics.DENSITY_560 || dens == DisplayMetrics.DENSITY_420) {
            thumbWidth = 200;
            thumbHeight = 200;
        } else {
            thumbWidth = 64;
            thumbHeight = thumbWidth;
        }

        // The options carry placeholder images, memory and disk caching and EXIF rotation, plus a
        // bitmap post-processor when the cell size is known.
        DisplayImageOptions.Builder optionsBuilder;
        if (thumbWidth != 0 && thumbHeight != 0) {
            optionsBuilder = new DisplayImageOptions.Builder();
            optionsBuilder.showImageOnLoading(R.drawable.empty_photo);
            optionsBuilder.showImageForEmptyUri(R.drawable.empty_photo);
            optionsBuilder.showImageOnFail(R.drawable.empty_photo);
            optionsBuilder.cacheInMemory(true);
            optionsBuilder.cacheOnDisk(true);
            optionsBuilder.considerExifParams(true);
            optionsBuilder.postProcessor(new DetailGalleryBitmapTransform(this, detailGallery));
        } else {
            optionsBuilder = new DisplayImageOptions.Builder();
            optionsBuilder.showImageOnLoading(R.drawable.empty_photo);
            optionsBuilder.showImageForEmptyUri(R.drawable.empty_photo);
            optionsBuilder.showImageOnFail(R.drawable.empty_photo);
            optionsBuilder.cacheInMemory(true);
            optionsBuilder.cacheOnDisk(true);
            optionsBuilder.considerExifParams(true);
        }
        optionsBuilder.bitmapConfig(Bitmap.Config.ARGB_8888);
        optionsBuilder.build();

        // Styling
        TypedArray a = gallery.obtainStyledAttributes(R.styleable.MyGallery);
        // Index 0 of MyGallery gives the background, and 0 means none; recycle returns the
        // TypedArray to the system for reuse.
        itemBackground = a.getResourceId(0, 0);
        a.recycle();
    }

    @Override
    public int getCount() {
        // The count follows the shared static list, so it changes as soon as that list does.
        return DetailGallery.selectedImages.size();
    }

    @Override
    public Object getItem(int position) {
        // Items are identified only by their position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so each call makes a new ImageView.
        ImageView imageView = new ImageView(context);
        imageView.setBackgroundResource(itemBackground);
        DrawableTypeRequest<String> request = Glide.with(gallery).load(((ImageItem) DetailGallery.selectedImages.get(position)).path);
        // Glide decodes at 80 by 80, and FIT_XY below stretches that to the density-based cell,
        // e.g. 160 by 160 on xhigh screens.
        request.override(80, 80);
        request.placeholder(R.drawable.empty_photo);
        request.into(imageView);

        // Image should be scaled somehow
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        Gallery.LayoutParams params = new Gallery.LayoutParams(thumbWidth, thumbHeight);
        imageView.setLayoutParams(params);
        return imageView;
    }
}
