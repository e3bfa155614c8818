/*
 * Pager listener for the detail gallery that selects the matching thumbnail each time a page is
 * selected, while ignoring scroll progress and scroll state.
 */
package com.renbevio.duplicatephotofixer;

import androidx.viewpager.widget.ViewPager;

class DetailGalleryPageListener implements ViewPager.OnPageChangeListener {
    final DetailGallery gallery;

    DetailGalleryPageListener(DetailGallery gallery) {
        this.gallery = gallery;
    }

    // Keeps the thumbnail strip in sync with the selected page.
    @Override
    public void onPageSelected(int position) {
        this.gallery.thumbnailGallery.setSelection(position);
    }

    /**
     * Both scroll callbacks are left empty, because only a settled page selection matters here.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
