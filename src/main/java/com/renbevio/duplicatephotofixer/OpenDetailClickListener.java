/*
 * Opens the detail gallery for a tapped grid photo. It shows an interstitial ad, finds the photo's
 * group key and position by path, and hands the group list and this activity to DetailGallery
 * through static fields. It then starts DetailGallery for a result with the position and key as
 * extras.
 */
package com.renbevio.duplicatephotofixer;

import android.content.Intent;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;

class OpenDetailClickListener implements View.OnClickListener {
    final ImageGridAdapter holder;
    final int position;

    OpenDetailClickListener(ImageGridAdapter imageGridAdapter, int i) {
        this.holder = imageGridAdapter;
        this.position = i;
    }

    @Override
    public void onClick(View view) {
        int groupKey = 0;
        int imagePosition = 0;
        AdHelper.showInterstitial(this.holder.activity);
        // The labeled break stops at the first path match. If nothing matches, the key and
        // position both stay 0.
        Iterator<Integer> it = this.holder.activity.duplicateGroups.keySet().iterator();
        // find the group key and the position inside it of the clicked photo
        search:
        while (it.hasNext()) {
            Integer next = it.next();
            ArrayList<ImageItem> group = new ArrayList<>(this.holder.activity.duplicateGroups.get(next));
            for (int j = 0; j < group.size(); j++) {
                if (group.get(j).path.equals(this.holder.items[this.position].path)) {
                    groupKey = next;
                    imagePosition = j;
                    break search;
                }
            }
        }
        // The static fields must be set before startActivityForResult, because DetailGallery reads
        // them instead of intent extras.
        DetailGallery.selectedImages = this.holder.activity.duplicateGroups.get(groupKey);
        Intent intent = new Intent(this.holder.activity, DetailGallery.class);
        DetailGallery.sliderMenu = this.holder.activity;
        intent.putExtra("img_position", imagePosition);
        intent.putExtra("grp_postion", groupKey);
        this.holder.activity.startActivityForResult(intent, 47152);
    }
}
