/*
 * Shows a swipeable pager of images with a thumbnail strip beneath it, and deletes the images
 * marked as selected. The start position and group arrive as intent extras and go back the same
 * way on back, using the key spelled "grp_postion" in both directions. Adapters are attached in
 * onResume, which also refreshes lastIndex and totalSize from the pager adapter. The static
 * selectedImages list is written to a file when state is saved and read back on restore. The
 * delete menu item leads through hasSelectedImages and getDeleteMessage to a confirmation dialog
 * whose listener receives this activity.
 */
package com.renbevio.duplicatephotofixer;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.renbevio.duplicatephotofixer.util.AppPrefs;

import java.io.File;
import java.util.ArrayList;

public class DetailGallery extends BaseActivity {
	/**
	 * Static list of images whose selected flags drive hasSelectedImages and getDeleteMessage.
	 */
	public static ArrayList<ImageItem> selectedImages;
	private int imagePosition = 0;
	private int groupPosition = 0;
	public static SliderMenu sliderMenu;
	AlertDialog dialog;

	Gallery thumbnailGallery;
	ViewPager pager;
	PhotoPagerAdapter pagerAdapter;
	GalleryAdapter galleryAdapter;
	/**
	 * Index of the last pager page and the size total reported by the pager adapter; both are
	 * recomputed on every onResume.
	 */
	int lastIndex = 0;
	long totalSize = 0;
	Uri filesUri = MediaStore.Files.getContentUri("external");

	/**
	 * Returns false when the file is missing at entry. Returns true when the file disappears
	 * between this check and the later one. Above API 18 it also returns true whenever a
	 * MediaStore row was removed, whatever the file delete does. Any exception is printed, and the
	 * current value of deleted is returned.
	 */
	final boolean deleteFile(ContentResolver resolver, File file) {
		if(!file.exists()) {
			return false;
		}

		// The emulated "legacy" mount is replaced with "0", e.g. /storage/emulated/legacy/a.jpg
		// becomes /storage/emulated/0/a.jpg.
		if(file.getAbsolutePath().contains("/emulated/legacy/")) {
			file = new File(file.toString().replace("/emulated/legacy/", "/emulated/0/"));
		}

		boolean deleted = false;

		int sdk = Build.VERSION.SDK_INT;
		try {
			// Above API 18 the MediaStore row is removed first, then the file itself; the result of
			// that file delete is checked only when no row was removed.
			if(sdk > 18) {
				if(file.exists()) {
					deleted = deleteFromMediaStore(getContentResolver(), file);
					if(deleted) {
						try {
							if(file.exists()) {
								file.delete();
							}
						} catch(Exception e) {
							e.printStackTrace();
						}
					} else {
						deleted = file.delete();
					}
				} else {
					return true;
				}
			} else {
				// On API 18 and below only the file is deleted, and on success
				// ACTION_MEDIA_MOUNTED is broadcast with the file's Uri.
				Thread.sleep(0);
				if(file.exists()) {
					deleted = file.delete();
					if(deleted) {
						try {
							file.delete();
						} catch(Exception e) {
							e.printStackTrace();
						}
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(file)));
					}
				} else {
					return true;
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		return deleted;
	}

	/**
	 * Removes the rows of the external images table whose DATA column equals the trimmed absolute
	 * path, and returns true only if at least one row went. Returns false when the file is already
	 * gone or its path cannot be read.
	 */
	private boolean deleteFromMediaStore(ContentResolver resolver, File file) {
		if(!file.exists()) {
			return false;
		}

		String absolutePath;
		try {
			absolutePath = file.getAbsolutePath();
		} catch(Exception e) {
			e.printStackTrace();
			return false;
		}
		return resolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns.DATA + "=?", new String[] { absolutePath.trim() }) > 0;
	}

	/**
	 * True when selectedImages has at least one entry with selected set; an empty list gives
	 * false.
	 */
	private boolean hasSelectedImages() {
		boolean flag = false;
		int countNumb = 0;
		for(int i = 0; i < selectedImages.size(); i++) {
			if(((ImageItem) selectedImages.get(i)).selected) {
				countNumb++;
			}
		}
		if(countNumb > 0) {
			flag = true;
		}
		return flag;
	}

	/**
	 * Picks the confirmation text. It returns the plural string as soon as a second selected item
	 * is found, the singular string for exactly one, and an empty string when none is selected.
	 * For example, flags false, true, true return the plural message at the third item.
	 */
	private String getDeleteMessage() {
		String numFileDelete = "";// Common resource for single and multiple file
									// selection
		int convert = 0;
		for(int i = 0; i < selectedImages.size(); i++) {
			if(((ImageItem) selectedImages.get(i)).selected) {
				convert++;

				if(convert == 2) {
					return getString(R.string.img_deletion_msgs);
				} else {
					numFileDelete = getString(R.string.img_deletion_msg);
				}
			}
		}
		return numFileDelete;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.detail_view;
	}

	/**
	 * With planType false, a standard confirm dialog shows getDeleteMessage and hands OK to
	 * DeleteConfirmListener. Alertmsg is displayed only in the other branch, an inflated upgrade
	 * layout kept in dialog.
	 */
	public void showDeleteDialog(boolean planType, String Alertmsg) {
		if(!planType) {
			new AlertDialog.Builder(this).setTitle(getString(R.string.confirm_delete_alert)).setMessage(getDeleteMessage()).setPositiveButton(getString(R.string.ok_alert), new DeleteConfirmListener(this)).setNegativeButton(getString(R.string.cancel), null).show();
		} else {

			LayoutInflater inflater = getLayoutInflater();
			View dialoglayout = inflater.inflate(R.layout.upgrade_alert, null);
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
			dialog = alertDialog.create();
			dialog.setView(dialoglayout);
			dialog.setCancelable(true);
			dialog.show();
			ImageView close = (ImageView) dialoglayout.findViewById(R.id.close_dialog);
			TextView msg = (TextView) dialoglayout.findViewById(R.id.alert_msg);
			msg.setText(Alertmsg);

			Button cont = (Button) dialoglayout.findViewById(R.id.cont);
			Button upgrade = (Button) dialoglayout.findViewById(R.id.upgrade);
			Button cancel = (Button) dialoglayout.findViewById(R.id.cancel);

			// Within this branch planType is always true, so the title and the continue button are
			// always hidden, leaving close, cancel and upgrade.
			if(planType) {
				View title = dialoglayout.findViewById(R.id.txt);
				title.setVisibility(View.GONE);
				cont.setVisibility(View.GONE);
			}
			close.setOnClickListener(new GalleryDismissListener(this));
			cancel.setOnClickListener(new GalleryCloseListener(this));
			cont.setOnClickListener(new ContinueListener(this));
			upgrade.setOnClickListener(new UpgradeClickListener(this));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 4 with RESULT_OK is processed, in an ActivityResultTask; all other
		// results are ignored.
		if(requestCode == 4 && resultCode == RESULT_OK) {
			new ActivityResultTask(this, requestCode, resultCode, data).execute();
		}
	}

	@Override
	public void onBackPressed() {
		// The caller gets back the current image and group positions; "grp_postion" must match the
		// key the caller reads.
		Intent intent = new Intent();
		intent.putExtra("img_position", imagePosition);
		intent.putExtra("grp_postion", groupPosition);
		setResult(RESULT_OK, intent);
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarView(getString(R.string.preview), true);

		pager = (ViewPager) findViewById(R.id.pager);
		thumbnailGallery = (Gallery) findViewById(R.id.gallery1);

		Intent in = getIntent();
		imagePosition = in.getIntExtra("img_position", 0);
		groupPosition = in.getIntExtra("grp_postion", 0);
		galleryAdapter = new GalleryAdapter(this, this);
		pagerAdapter = new PhotoPagerAdapter(this, this);
		thumbnailGallery.setOnItemClickListener(new DetailGalleryItemClickListener(this));

		pager.setOnPageChangeListener(new DetailGalleryPageListener(this));

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_image_edititing, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
		case android.R.id.home:
			// DetailGallery's class name does not contain "SliderMenu", so home always goes back.
			boolean menuOpen = DetailGallery.class.getName().contains("SliderMenu");
			System.out.println("Class name=======" + DetailGallery.class.getName());
			if(!menuOpen) {
				onBackPressed();
			}
			break;
		case R.id.delete:
			// AdHelper.showInterstitialIfReady is called before the selection check, whether or
			// not anything is selected.
			AdHelper.showInterstitialIfReady(this);
			if(!hasSelectedImages()) {
				new AlertDialog.Builder(this).setTitle(getString(R.string.alert)).setMessage(getString(R.string.img_selection)).setPositiveButton(getString(R.string.ok_alert), null).show();
			} else {
				// The placeholder in after_upgrade_msg becomes %d and is filled with -1. This text
				// reaches the screen only in the upgrade branch, and false is passed here.
				String msg = String.format(getResources().getString(R.string.after_upgrade_msg).replace("NUMBER_OF_FILE_DO_NOT_TRANSLATE", "%d"), -1);

				showDeleteDialog(false, msg);
			}
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		try {
			// Reloads the static list from the object file "img_uri" written in
			// onSaveInstanceState. Any failure is printed and the list is left as it was.
			selectedImages = (ArrayList) AppPrefs.readObjectFile("img_uri", this);
		} catch(Throwable e) {
			e.printStackTrace();
		}

		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// When AdHelper.pendingFlag is set, it is cleared and the positions are set as the result
		// at once, so the result is in place before back is pressed.
		if(AdHelper.pendingFlag) {
			AdHelper.pendingFlag = false;
			Intent intent = new Intent();
			intent.putExtra("img_position", imagePosition);
			intent.putExtra("grp_postion", groupPosition);
			setResult(RESULT_OK, intent);
		}
		AdHelper.showInterstitial(this);
		System.out.println("On Resume is called");
		// The adapters are reattached on every resume, and both views jump to imagePosition.
		pager.setAdapter(pagerAdapter);
		pager.setCurrentItem(imagePosition);
		thumbnailGallery.setAdapter(galleryAdapter);
		thumbnailGallery.setSelection(imagePosition);

		lastIndex = pagerAdapter.getCount() - 1;
		totalSize = pagerAdapter.getTotalSize();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		try {
			AppPrefs.writeObjectFile(this, "img_uri", selectedImages);
		} catch(Throwable e) {
			e.printStackTrace();
		}

		super.onSaveInstanceState(outState);
	}
}
