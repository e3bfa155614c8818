/*
 * Shows one image file, given its absolute path in the "path" extra, with the file name as title
 * and the full path as a scrolling line. The image is loaded through the Universal Image Loader
 * singleton. Loading and progress callbacks go to two listener classes that receive this activity.
 */
package com.renbevio.duplicatephotofixer;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

public class DuplicateImageDetail extends BaseActivity {
	private String imagePath;
	private DisplayImageOptions displayOptions;

	@Override
	protected int getLayoutId() {
		return R.layout.item_pager_image;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imagePath = getIntent().getStringExtra("path");
		setActionBarView(getString(R.string.preview), true);
		// The title is the text after the last separator; for example, "/sdcard/DCIM/a.jpg" gives
		// "a.jpg".
		setHtmlTitle(imagePath.substring(imagePath.lastIndexOf(File.separator) + 1, imagePath.length()), false, "");

		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.showImageOnLoading(R.drawable.empty_photo);
		builder.showImageForEmptyUri(R.drawable.empty_photo);
		builder.showImageOnFail(R.drawable.empty_photo);
		builder.cacheInMemory(true);
		builder.cacheOnDisk(true);
		builder.considerExifParams(true);
		// RGB_565 uses two bytes per pixel instead of four and drops alpha.
		builder.bitmapConfig(Bitmap.Config.RGB_565);
		displayOptions = builder.build();
		TextView txtview = (TextView) findViewById(R.id.img_path);
		txtview.setText(imagePath);
		txtview.setSingleLine(true);
		txtview.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		txtview.setFocusableInTouchMode(true);
		txtview.setFreezesText(true);
		// A repeat limit of -1 scrolls forever, and the view must be selected for the marquee to
		// run.
		txtview.setMarqueeRepeatLimit(-1);
		txtview.setFocusable(true);
		txtview.setSelected(true);

		ImageView image = (ImageView) findViewById(R.id.image);
		ImageLoader imageLoader = ImageLoader.getInstance();

		String imagePathFull = "file://" + imagePath;
		imageLoader.displayImage(imagePathFull, image, displayOptions, new DetailLoadingListener(this), new DetailProgressListener(this));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
		case android.R.id.home:
			boolean menuOpen = DuplicateImageDetail.class.getName().contains("SliderMenu");
			System.out.println("Class name=======" + DuplicateImageDetail.class.getName());
			if(!menuOpen) {
				goBack();
			}
			break;
		}
		return true;
	}
}
