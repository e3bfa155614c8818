/*
 * Binds an ImageItem array to grid cells. Each cell shows a Glide-loaded thumbnail, the file size
 * and a checkbox that mirrors the item's selected flag. The constructor picks a thumb size from
 * the screen density and builds image loader display options. getView reuses recycled cells and
 * attaches fresh click listeners that carry the cell position, so OpenDetailClickListener and
 * CheckBoxClickListener act on the item at that index.
 */
package com.renbevio.duplicatephotofixer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

// Grid adapter for the duplicate images. Holds an ImageItem[] array and controls the checkbox behaviour.
// Uses ViewCache to look up the item views and the image loader to load thumbs inside the gridview
class ImageGridAdapter extends BaseAdapter
{
    final SliderMenu activity;
    public ImageItem[] items;
    /**
     * thumbWidth and thumbHeight stay 0 unless the density is medium (96 by 96) or high (width 64
     * only).
     */
    int thumbWidth = 0;
    int thumbHeight = 0;
    private LayoutInflater inflater;

    public ImageGridAdapter(SliderMenu menu, Context context, ImageItem[] items)
    {
        super();
        this.activity = menu;
        this.items = items;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        DisplayMetrics metrics = menu.getResources().getDisplayMetrics();
        Display display = menu.getWindowManager().getDefaultDisplay();
        Point displaySize = new Point();
        display.getSize(displaySize);

        int density = metrics.densityDpi;

        // On high density only the width is set, so the both-nonzero check below is false and the
        // options are built without ThumbnailScaler. Only medium density takes the scaler branch.
        if(density == DisplayMetrics.DENSITY_MEDIUM)
        {
            this.thumbWidth = 96;
            this.thumbHeight = 96;
        }
        else if(density == DisplayMetrics.DENSITY_HIGH)
        {
            this.thumbWidth = 64;
        }

        if(this.thumbWidth != 0 && this.thumbHeight != 0)
        {
            // Thumb size known for this density: build the options with the thumbnail scaler
            DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
            optionsBuilder.showImageOnLoading(R.drawable.empty_photo);
            optionsBuilder.showImageForEmptyUri(R.drawable.empty_photo);
            optionsBuilder.showImageOnFail(R.drawable.empty_photo);
            optionsBuilder.cacheInMemory(true);
            optionsBuilder.cacheOnDisk(true);
            optionsBuilder.considerExifParams(true);
            optionsBuilder.postProcessor(new ThumbnailScaler(this, menu));
            optionsBuilder.bitmapConfig(Bitmap.Config.ARGB_8888);
            optionsBuilder.build();
        }
        else
        {
            DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
            optionsBuilder.showImageOnLoading(R.drawable.empty_photo);
            optionsBuilder.showImageForEmptyUri(R.drawable.empty_photo);
            optionsBuilder.showImageOnFail(R.drawable.empty_photo);
            optionsBuilder.cacheInMemory(true);
            optionsBuilder.cacheOnDisk(true);
            optionsBuilder.considerExifParams(true);
            optionsBuilder.bitmapConfig(Bitmap.Config.ARGB_8888);
            optionsBuilder.build();
        }
    }

    public int getCount()
    {
        return this.items.length;
    }

    /**
     * Returns null for every position; the data is held in the public items array.
     */
    public Object getItem(int position)
    {
        return null;
    }

    public long getItemId(int position)
    {
        // The position doubles as the item id.
        return (long) position;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Inflation happens only when no recycled view is given. A recycled cell keeps its
        // previous state, which is why every view below is reset.
        if(convertView == null)
        {
            convertView = this.inflater.inflate(R.layout.grid_item, parent, false);
        }

        ImageView imageView = (ImageView)ViewCache.findCachedView(convertView, R.id.image);
        CheckBox checkBox = (CheckBox)ViewCache.findCachedView(convertView, R.id.img_chk);
        TextView sizeText = (TextView)ViewCache.findCachedView(convertView, R.id.size_txt);
        sizeText.setText(AppUtils.formatSize(this.items[position].size));
        imageView.setOnClickListener(new OpenDetailClickListener(this,position));

        // The checked state is set in both cases so that a recycled checkbox never keeps another
        // item's state.
        if(this.items[position].selected)
        {
            checkBox.setChecked(true);
        }
        else
        {
            checkBox.setChecked(false);
        }

        checkBox.setOnClickListener(new CheckBoxClickListener(this,checkBox,position));
        AppUtils.prepareImageLoading(this.activity);
        // Glide loads the path scaled with fitCenter and shows empty_photo until the image is
        // ready. It reports to ThumbnailLoadListener, which receives the image view and the size
        // view.
        DrawableTypeRequest<String> request = Glide.with(this.activity).load(this.items[position].path);
        request.fitCenter();
        request.listener(new ThumbnailLoadListener(this, imageView, sizeText));
        request.placeholder(R.drawable.empty_photo);
        request.into(imageView);
        return convertView;
    }
}
