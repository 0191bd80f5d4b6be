/*
 * Pairs a File with a selected flag; FileAdapter reads both when binding and flips the flag in
 * selection mode.
 */
package com.teltenor.zipunzip.filePicker.ui;

import java.io.File;

public class FileItem {
    File file;
    boolean selected;

    public File getFile() {
        return file;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public FileItem(File file, boolean selected) {
        this.file = file;
        this.selected = selected;
    }
}
