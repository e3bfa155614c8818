package com.renbevio.duplicatephotofixer;

import android.content.Intent;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Opens the detail gallery on the clicked photo's group.
 */
class OpenDetailClickListener implements View.OnClickListener {
    final ImageGridAdapter holder;
    final int position;

    OpenDetailClickListener(ImageGridAdapter imageGridAdapter, int i) {
        this.holder = imageGridAdapter;
        this.position = i;
    }

    @Override
    public void onClick(View view) {
        int i = 0;
        int i2 = 0;
        AdHelper.showInterstitial(this.holder.activity);
        Iterator<Integer> it = this.holder.activity.duplicateGroups.keySet().iterator();
        // find the group key and the position inside it of the clicked photo
        search:
        while (it.hasNext()) {
            Integer next = it.next();
            ArrayList<ImageItem> arrayList = new ArrayList<>(this.holder.activity.duplicateGroups.get(next));
            for (int j = 0; j < arrayList.size(); j++) {
                if (arrayList.get(j).path.equals(this.holder.items[this.position].path)) {
                    i = next;
                    i2 = j;
                    break search;
                }
            }
        }
        // The group list and the menu are handed over through static fields, not the intent.
        DetailGallery.selectedImages = this.holder.activity.duplicateGroups.get(Integer.valueOf(i));
        Intent intent = new Intent(this.holder.activity, DetailGallery.class);
        DetailGallery.sliderMenu = this.holder.activity;
        intent.putExtra("img_position", i2);
        // Extra names must match exactly what DetailGallery reads, spelling included.
        intent.putExtra("grp_postion", i);
        this.holder.activity.startActivityForResult(intent, 47152);
    }
}
