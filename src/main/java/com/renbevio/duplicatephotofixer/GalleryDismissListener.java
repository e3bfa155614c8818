/*
 * Click handler that dismisses the DetailGallery's dialog on tap, the same action as the close
 * listener.
 */
package com.renbevio.duplicatephotofixer;

import android.view.View;

class GalleryDismissListener implements View.OnClickListener {

	final DetailGallery gallery;

	GalleryDismissListener(DetailGallery detailGallery) {
		this.gallery = detailGallery;
	}

	@Override
	public void onClick(@SuppressWarnings("unused") View v) {
        this.gallery.dialog.dismiss();
    }
}
