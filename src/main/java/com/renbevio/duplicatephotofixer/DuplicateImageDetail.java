package com.renbevio.duplicatephotofixer;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

/**
 * Shows a single image whose path comes from the "path" extra, with the full path scrolling as a
 * marquee.
 */
public class DuplicateImageDetail extends BaseActivity {
	private String imagePath;
	private c.d.a.b.f_2 displayOptions;

	@Override
	protected int getLayoutId() {
		return R.layout.item_pager_image;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imagePath = getIntent().getStringExtra("path");
		setActionBarView(getString(R.string.preview), true);
		// The title is the text after the last separator. A path with no separator gives the whole
		// string, because lastIndexOf returns -1.
		setHtmlTitle(imagePath.substring(imagePath.lastIndexOf(File.separator) + 1, imagePath.length()), false, "");

		c.d.a.b.e_2 builder = new c.d.a.b.e_2();
		builder.F(R.drawable.empty_photo);
		builder.D(R.drawable.empty_photo);
		builder.E(R.drawable.empty_photo);
		builder.v(true);
		builder.w(true);
		builder.y(true);
		builder.t(Bitmap.Config.RGB_565);
		displayOptions = builder.u();
		TextView txtview = (TextView) findViewById(R.id.img_path);
		txtview.setText(imagePath);
		txtview.setSingleLine(true);
		txtview.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		txtview.setFocusableInTouchMode(true);
		txtview.setFreezesText(true);
		// -1 repeats the marquee forever. The marquee only runs while the view is selected, which
		// is set below.
		txtview.setMarqueeRepeatLimit(-1);
		txtview.setFocusable(true);
		txtview.setSelected(true);

		ImageView image = (ImageView) findViewById(R.id.image);
		c.d.a.b.g_2 imageLoader = c.d.a.b.g_2.e();

		String imagePathFull = "file://" + imagePath;
		imageLoader.c(imagePathFull, image, displayOptions, new DetailLoadingListener(this), new DetailProgressListener(this));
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
