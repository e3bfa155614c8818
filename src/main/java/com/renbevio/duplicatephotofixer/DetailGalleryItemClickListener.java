/*
 * Click listener for the thumbnail strip: picking thumbnail N moves the detail pager to page N.
 * DetailGalleryPageListener keeps the strip in step the other way.
 */
package com.renbevio.duplicatephotofixer;

import android.view.View;
import android.widget.AdapterView;

class DetailGalleryItemClickListener implements AdapterView.OnItemClickListener {
    final DetailGallery gallery;

    DetailGalleryItemClickListener(DetailGallery gallery) {
        this.gallery = gallery;
    }

    @Override
    public void onItemClick(AdapterView a, View v, int position, long id) {
        this.gallery.pager.setCurrentItem(position);
    }
}
