package com.renbevio.duplicatephotofixer;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Toggles one photo's mark. A group may never end up with every photo marked.
 */
class CheckBoxClickListener implements View.OnClickListener {
    final ImageGridAdapter holder;
    final CheckBox checkBox;
    final int index;

    CheckBoxClickListener(ImageGridAdapter imageGridAdapter, CheckBox checkBox, int i) {
        this.holder = imageGridAdapter;
        this.checkBox = checkBox;
        this.index = i;
    }

    @Override
    public void onClick(View view) {
        // The host is notified before the rule below is checked.
        this.holder.activity.markItems(this.checkBox.isChecked(), this.index);
        this.holder.items[this.index].selected = this.checkBox.isChecked();
        this.checkBox.setChecked(this.checkBox.isChecked());
        int i2 = 0;
        int size = 0;
        int i = 0;
        // Finds the clicked photo's group size and counts its marked members. Groups scanned
        // before the match count nothing, because group numbers start at 1.
        for (Integer key : this.holder.activity.duplicateGroups.keySet()) {
            int intValue = key.intValue();
            ArrayList<ImageItem> arrayList2 = null;
            try {
                arrayList2 = new ArrayList<>(this.holder.activity.duplicateGroups.get(Integer.valueOf(intValue)));
                for (int i3 = 0; i3 < arrayList2.size(); i3++) {
                    if (arrayList2.get(i3).path.equals(this.holder.items[this.index].path)) {
                        i = arrayList2.get(i3).groupNumber;
                        i2 = arrayList2.size();
                        break;
                    }
                }
                for (int i4 = 0; i4 < arrayList2.size(); i4++) {
                    if (arrayList2.get(i4).groupNumber == i && arrayList2.get(i4).selected) {
                        size++;
                    }
                }
            } finally {
                arrayList2.clear();
            }
        }
        // a group must keep at least one unmarked photo
        if (i2 == size) {
            this.holder.items[this.index].selected = false;
            this.checkBox.setChecked(false);
            Activity activity = this.holder.activity;
            Toast.makeText(activity, activity.getString(R.string.all_photos_mark), 1).show();
            return;
        }
        ImageGridAdapter imageGridAdapter = this.holder;
        int markedCount = imageGridAdapter.activity.countSelected(this.holder.items);
        String charSequence = this.holder.activity.getResources().getString(R.string.marked_count).replace("MARKED_COUNT_OF_PICTURE_DO_NOT_TRANSLATE", "%d");
        String sizeText = AppUtils.formatSize(this.holder.activity.selectedSize);
        // Commas in the formatted size become periods.
        if (sizeText.contains(",")) {
            sizeText = sizeText.replace(",", ".");
        }
        String str = String.format(charSequence, Integer.valueOf(markedCount)) + " (" + sizeText + ")";
        this.holder.activity.markedCount.setText(str);
    }
}
