package com.renbevio.duplicatephotofixer;

class DetailGalleryPageListener implements androidx.viewpager.widget.k {
    final DetailGallery gallery;

    DetailGalleryPageListener(DetailGallery gallery) {
        this.gallery = gallery;
    }

    // Keeps the thumbnail strip in sync with the selected page.
    @Override
    public void c(int position) {
        this.gallery.thumbnailGallery.setSelection(position);
    }

    /**
     * Scroll progress and scroll state are ignored; only page selection moves the thumbnail strip.
     */
    @Override
    public void a(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void b(int state) {
    }
}
