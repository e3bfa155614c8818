/*
 * Handles a tap on a grid photo's check box. It records the mark on the activity and on the item,
 * then counts how many photos in that photo's duplicate group are marked. If every photo in the
 * group would be marked, the mark is undone and a toast is shown. Otherwise the marked-count label
 * is refreshed with the count and the total selected size.
 */
package com.renbevio.duplicatephotofixer;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import java.util.ArrayList;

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
        // The item's flag is set before the group scan below, which reads the selected flags from
        // the group lists.
        this.holder.activity.markItems(this.checkBox.isChecked(), this.index);
        this.holder.items[this.index].selected = this.checkBox.isChecked();
        this.checkBox.setChecked(this.checkBox.isChecked());
        // If the clicked path is in no group, groupSize and markedInGroup both stay 0. They then
        // compare equal, and the mark is undone.
        int groupSize = 0;
        int markedInGroup = 0;
        int groupNumber = 0;
        // Each group is copied before it is scanned, and only the copy is cleared. groupNumber
        // keeps its value across later groups. Numbers set by groupResults start at 1, so groups
        // scanned before the match look for number 0 and add nothing.
        for (Integer key : this.holder.activity.duplicateGroups.keySet()) {
            ArrayList<ImageItem> group = null;
            try {
                group = new ArrayList<>(this.holder.activity.duplicateGroups.get(key));
                for (int j = 0; j < group.size(); j++) {
                    if (group.get(j).path.equals(this.holder.items[this.index].path)) {
                        groupNumber = group.get(j).groupNumber;
                        groupSize = group.size();
                        break;
                    }
                }
                // For example, if all three entries of a group of 3 read selected, markedInGroup
                // reaches 3, equals groupSize, and the click is reverted.
                for (int j = 0; j < group.size(); j++) {
                    if (group.get(j).groupNumber == groupNumber && group.get(j).selected) {
                        markedInGroup++;
                    }
                }
            } finally {
                group.clear();
            }
        }
        // a group must keep at least one unmarked photo
        if (groupSize == markedInGroup) {
            this.holder.items[this.index].selected = false;
            this.checkBox.setChecked(false);
            Activity activity = this.holder.activity;
            Toast.makeText(activity, activity.getString(R.string.all_photos_mark), Toast.LENGTH_LONG).show();
            return;
        }
        // The label's count comes from countSelected over the adapter's items. The size comes from
        // the activity's selectedSize.
        int markedCount = this.holder.activity.countSelected(this.holder.items);
        String markedFormat = this.holder.activity.getResources().getString(R.string.marked_count).replace("MARKED_COUNT_OF_PICTURE_DO_NOT_TRANSLATE", "%d");
        String sizeText = AppUtils.formatSize(this.holder.activity.selectedSize);
        // Commas in the formatted size become dots, so a size written with a decimal comma shows a
        // decimal point instead.
        if (sizeText.contains(",")) {
            sizeText = sizeText.replace(",", ".");
        }
        this.holder.activity.markedCount.setText(String.format(markedFormat, markedCount) + " (" + sizeText + ")");
    }
}
