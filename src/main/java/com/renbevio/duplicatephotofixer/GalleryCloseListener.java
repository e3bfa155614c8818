/*
 * Click handler that closes the DetailGallery's dialog when its view is tapped.
 */
package com.renbevio.duplicatephotofixer;

import android.view.View;

class GalleryCloseListener implements View.OnClickListener {

	final DetailGallery gallery;

	GalleryCloseListener(DetailGallery detailGallery) {
		this.gallery = detailGallery;
	}

	@Override
	public void onClick(@SuppressWarnings("unused") View v) {
        this.gallery.dialog.dismiss();
    }
}
