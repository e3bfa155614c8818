/*
 * Opens a tapped folder in a new DirectoryPicker started for a result, passing on the current
 * picker's showHidden and onlyDirs settings, so browsing deeper stacks one picker per level.
 */
package com.renbevio.duplicatephotofixer;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.io.File;

class DirectoryItemClickListener implements AdapterView.OnItemClickListener  {
    final DirectoryPicker picker;

    DirectoryItemClickListener(DirectoryPicker picker){
        this.picker = picker;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Taps on plain files do nothing.
        if (!((File) this.picker.files.get(position)).isDirectory()){
            return;
        }
        String directoryPath = ((File) this.picker.files.get(position)).getAbsolutePath();
        Intent intent = new Intent(this.picker, DirectoryPicker.class);
        intent.putExtra("startDir", directoryPath);
        intent.putExtra("showHidden", this.picker.showHidden);
        intent.putExtra("onlyDirs", this.picker.onlyDirs);
        // first is false for every nested picker opened this way.
        intent.putExtra("first", false);
        this.picker.startActivityForResult(intent, 47521);
    }
}
