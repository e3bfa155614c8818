/*
 * Backs a ViewPager that shows the photos in DetailGallery.selectedImages one page at a time. Each
 * page has its file size, pixel resolution, full path and a checkbox for marking. Page views are
 * inflated in instantiateItem, removed in destroyItem, and rebuilt whenever the pager refreshes,
 * because getItemPosition reports every page as gone. Checkbox taps go to PhotoCheckListener,
 * which calls back into countSelected.
 */
package com.renbevio.duplicatephotofixer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.IOException;
import java.util.Iterator;

class PhotoPagerAdapter extends PagerAdapter {
    /**
     * Activity used for strings, resources and the Glide context.
     */
    final DetailGallery gallery;
    private LayoutInflater inflater;

    PhotoPagerAdapter(DetailGallery detailGallery, Context context) {
        gallery = detailGallery;
        inflater = LayoutInflater.from(context);
        DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
        optionsBuilder.showImageForEmptyUri(R.drawable.empty_photo);
        optionsBuilder.showImageOnFail(R.drawable.empty_photo);
        optionsBuilder.resetViewBeforeLoading(true);
        optionsBuilder.cacheOnDisk(true);
        optionsBuilder.imageScaleType(ImageScaleType.EXACTLY);
        optionsBuilder.bitmapConfig(Bitmap.Config.RGB_565);
        optionsBuilder.considerExifParams(true);
        optionsBuilder.displayer(new FadeInBitmapDisplayer(300));
        optionsBuilder.build();
    }

    /**
     * Prefers the EXIF ImageWidth and ImageLength tags, giving e.g. "4000 X 3000". A missing or
     * zero width triggers a bounds-only decode, which reads the header without allocating pixels.
     * An IOException from the EXIF read returns an empty string.
     */
    private String getImageResolution(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            String imgWidth = exif.getAttribute("ImageWidth");
            String imgHeight = exif.getAttribute("ImageLength");
            // Fall back to the decoded bounds when EXIF has no size
            if (imgWidth == null || Integer.valueOf(imgWidth).intValue() == 0) {
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(path, options);
                    imgWidth = String.valueOf(options.outWidth);
                    imgHeight = String.valueOf(options.outHeight);
                } catch (Throwable th) {
                    throw th;
                }
            }
            return imgWidth + " X " + imgHeight;
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The page object is the view itself, so it is removed directly.
     */
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public int getCount() {
        return DetailGallery.selectedImages.size();
    }

    /**
     * Pages are rebuilt from the shared list on every change, so deleted photos leave the pager.
     */
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * The page is inflated without attaching and then added to the container at index 0; the
     * returned layout is the key that isViewFromObject compares against.
     */
    public Object instantiateItem(ViewGroup view, int position) {
        View imageLayout = this.inflater.inflate(R.layout.item_pager_image, view, false);
        ImageView img = (ImageView) imageLayout.findViewById(R.id.image);
        CheckBox duplicate_chk = (CheckBox) imageLayout.findViewById(R.id.duplicate_chk);
        TextView txtSize = (TextView) imageLayout.findViewById(R.id.file_size);
        TextView txtResolution = (TextView) imageLayout.findViewById(R.id.resolution);
        ((TextView) imageLayout.findViewById(R.id.path)).setText(this.gallery.getString(R.string.path) + "  ");
        // Each translated string holds a marker token that is swapped for %s, then filled with the
        // formatted size or the resolution; the resolution line also gets " px" appended.
        txtSize.setText(String.format(this.gallery.getResources().getString(R.string.file_size).replace("SELECTED_FILE_SIZE_DO_NOT_TRANSLATE", "%s"), AppUtils.formatSize(((ImageItem) DetailGallery.selectedImages.get(position)).size)));
        txtResolution.setText(String.format(gallery.getResources().getString(R.string.img_resolution).replace("SELECTED_RESOLUTION_DO_NOT_TRANSLATE", "%s"), getImageResolution(((ImageItem) DetailGallery.selectedImages.get(position)).path)) + " px");

        if (((ImageItem) DetailGallery.selectedImages.get(position)).selected) {
            duplicate_chk.setChecked(true);
        } else {
            duplicate_chk.setChecked(false);
        }
        // The position is captured so the listener updates the matching item in the shared list.
        duplicate_chk.setOnClickListener(new PhotoCheckListener(this, duplicate_chk, position));
        DrawableTypeRequest<String> request = Glide.with(gallery).load(((ImageItem) DetailGallery.selectedImages.get(position)).path);
        request.fitCenter();
        request.placeholder(R.drawable.empty_photo);
        request.into(img);
        TextView img_path = (TextView) imageLayout.findViewById(R.id.img_path);
        img_path.setText(((ImageItem) DetailGallery.selectedImages.get(position)).path);
        img_path.setSingleLine(true);
        // Marquee scrolling of a long path only runs while the view is selected, hence
        // setSelected(true); a repeat limit of -1 scrolls without end.
        img_path.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        img_path.setFocusableInTouchMode(true);
        img_path.setFreezesText(true);
        img_path.setMarqueeRepeatLimit(-1);
        img_path.setFocusable(true);
        img_path.setSelected(true);
        view.addView(imageLayout, 0);
        return imageLayout;
    }

    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    /**
     * Nothing is saved or restored; pages are rebuilt from the shared list instead.
     */
    public Parcelable saveState() {
        return null;
    }

    /**
     * Counts marked photos across the whole shared list; the result is 0 for an empty list.
     */
    public int countSelected() {
        int count = 0;
        Iterator it = DetailGallery.selectedImages.iterator();
        while (it.hasNext()) {
            if (((ImageItem) it.next()).selected) {
                count++;
            }
        }
        return count;
    }

    /**
     * Sums the sizes of every listed photo, marked or not.
     */
    public long getTotalSize() {
        long size = 0;
        Iterator it = DetailGallery.selectedImages.iterator();
        while (it.hasNext()) {
            size += ((ImageItem) it.next()).size;
        }
        return size;
    }
}
