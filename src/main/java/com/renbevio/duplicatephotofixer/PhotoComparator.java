/*
 * Sorts photos by byte size from largest to smallest and breaks ties by ascending path.
 */
package com.renbevio.duplicatephotofixer;

import java.util.Comparator;

/**
 * Orders a group so the photo to keep comes first: the largest file, then by path.
 */
class PhotoComparator implements Comparator<ImageItem> {
    final FindDuplicatesTask task;

    PhotoComparator(FindDuplicatesTask task) {
        this.task = task;
    }

    @Override
    public int compare(ImageItem first, ImageItem second) {
        if (first.size != second.size) {
            // Example: sizes 900 and 400 put the 900-byte photo first, and two 400-byte photos
            // order as a/x.jpg before b/x.jpg.
            return first.size > second.size ? -1 : 1;
        }
        return first.path.compareTo(second.path);
    }
}
