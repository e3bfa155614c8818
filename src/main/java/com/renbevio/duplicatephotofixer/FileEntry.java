package com.renbevio.duplicatephotofixer;

import java.io.File;

/**
 * A file with a selection flag; the file is null until setFile and the flag starts false.
 */
public class FileEntry {
    private File file;
    private boolean selected = false;

    public File getFile() {
        return this.file;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setSelected(boolean flag) {
        this.selected = flag;
    }

    public void setFile(File file) {
        this.file = file;
    }
}
