package com.renbevio.duplicatephotofixer;

import java.io.File;

/**
 * A file with a directory flag; the file is null until setFile and the flag starts false.
 */
public class FileEntry {
    private File file;
    private boolean directory = false;

    public File getFile() {
        return this.file;
    }

    public boolean isDirectory() {
        return this.directory;
    }

    public void setDirectory(boolean flag) {
        this.directory = flag;
    }

    public void setFile(File file) {
        this.file = file;
    }
}
