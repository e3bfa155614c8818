/*
 * Result screen shown after duplicates are deleted. It reads the deleted size and count from the
 * launching intent, fills the summary texts and starts a bounce animation on an image. Scan More
 * is handled by ResultHomeClickListener, and onDestroy releases a native ad if one is set.
 */
package com.renbevio.duplicatephotofixer;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public class ResultScreenActivity extends BaseActivity {

	Button detailsButton, scanMoreButton;
	private Button refreshButton;
	ImageView bounceImage;
	private Animation bounceAnim;
	TextView messageView, freeSpaceView;
	private TextView videoStatusView;
	private CheckBox mutedCheckBox;
	long deleteSize = 0;
	int deleteCount = 0;

	@Override
	protected int getLayoutId() {
		return R.layout.delete_screen_withads;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String title = getString(R.string.app_name);
		setActionBarView(title, true);

		refreshButton = (Button) findViewById(R.id.btn_refresh);
		mutedCheckBox = (CheckBox) findViewById(R.id.cb_start_muted);
		videoStatusView = (TextView) findViewById(R.id.tv_video_status);

		TextView spaceSavedView = (TextView) findViewById(R.id.size_txt);
		TextView percentSavedView = (TextView) findViewById(R.id.percent_saved_space);
		TextView fileCountView = (TextView) findViewById(R.id.filecount);
		TextView fileSizeView = (TextView) findViewById(R.id.filessize);
		TextView deletedFileSize = (TextView) findViewById(R.id.size_txt);

		messageView = (TextView) findViewById(R.id.msg);
		freeSpaceView = (TextView) findViewById(R.id.textspacefree);
		detailsButton = (Button) findViewById(R.id.details);
		scanMoreButton = (Button) findViewById(R.id.scanmore);
		bounceImage = (ImageView) findViewById(R.id.imageView);

		Intent intent = getIntent();
		long totalsize = intent.getLongExtra("size", 0);
		boolean androidKitket = intent.getBooleanExtra(
				"IsAndroidKitketProb", false);
		// Missing extras default to 0, so the screen shows zero files and a zero size instead of
		// failing.
		deleteSize = getIntent().getLongExtra("delete_size", 0L);
		deleteCount = intent.getIntExtra("delete_count", 0);

		deletedFileSize.setText(AppUtils.formatSize(deleteSize) + " ");

		// The translated string holds a placeholder token, which is swapped for %d before
		// formatting. With 12 deleted files, for example, 12 appears where the token was, and
		// Html.fromHtml then renders any markup in the string.
		fileCountView.setText(Html.fromHtml(String.format(
				getResources().getString(R.string.duplicate_filecount)
						.replace("NUMBER_OF_FILE_DO_NOT_TRANSLATE", "%d"),
				deleteCount)));

		// The same token swap is done with %s. The formatted size is wrapped in a white font tag,
		// which fromHtml turns into colored text.
		fileSizeView
				.setText(Html.fromHtml(String.format(
						getResources().getString(R.string.duplicate_filesize)
								.replace("SELECTED_FILESIZE_DO_NOT_TRANSLATE",
										"%s"),
						"<font color='#FFFFFF'>"
								+ AppUtils.formatSize(deleteSize) + "</font>")));

		bounceAnim = AnimationUtils.loadAnimation(this, R.anim.bounce_animation);
		bounceImage.startAnimation(bounceAnim);

		scanMoreButton.setOnClickListener(new ResultHomeClickListener(
				ResultScreenActivity.this));
		

	}

	@Override
	protected void onDestroy() {
		// Destroyed only when an ad was set, before the activity itself is torn down.
		if (nativeAd != null) {
			nativeAd.destroy();
		}

		super.onDestroy();
	}

	private com.google.android.gms.ads.formats.UnifiedNativeAd nativeAd;

}
