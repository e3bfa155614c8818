/*
 * Keeps a photo's selected flag in step with its pager checkbox, and does not let every photo in
 * DetailGallery.selectedImages be marked at once.
 */
package com.renbevio.duplicatephotofixer;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

class PhotoCheckListener implements View.OnClickListener {
    final PhotoPagerAdapter adapter;
    final CheckBox checkBox;
    final int position;

    PhotoCheckListener(PhotoPagerAdapter photoPagerAdapter, CheckBox checkBox, int i) {
        this.adapter = photoPagerAdapter;
        this.checkBox = checkBox;
        this.position = i;
    }

    @Override
    public void onClick(View v) {
        // By the time onClick runs, the checkbox has already toggled itself, so its state is
        // copied into the item at this position.
        if (this.checkBox.isChecked()) {
            this.checkBox.setChecked(true);
            ((ImageItem) DetailGallery.selectedImages.get(this.position)).selected = true;
        } else {
            this.checkBox.setChecked(false);
            ((ImageItem) DetailGallery.selectedImages.get(this.position)).selected = false;
        }
        PhotoPagerAdapter photoPagerAdapter = this.adapter;
        // When this tap marks the last unmarked photo, it is unmarked again and a toast is shown.
        // For example, with three photos and two marked, checking the third makes the count 3,
        // equal to the size, so it is reverted and one photo always stays unmarked.
        if (photoPagerAdapter.countSelected() == DetailGallery.selectedImages.size()) {
            this.checkBox.setChecked(false);
            ((ImageItem) DetailGallery.selectedImages.get(this.position)).selected = false;
            Activity activity = photoPagerAdapter.gallery;
            Toast.makeText(activity, activity.getString(R.string.all_photos_mark), Toast.LENGTH_LONG).show();
        }
    }
}
