/*
 * Accepts every entry that File.isHidden reports as not hidden. On Android that means names that
 * do not start with a dot.
 */
package picker;

import java.io.File;
import java.io.Serializable;

/**
 * The files the browser lists: hidden files are left out. Serializable, because it travels in
 * FileListFragment's arguments.
 */
public class FileFilter implements java.io.FileFilter, Serializable {
    @Override
    public boolean accept(File file) {
        return !file.isHidden();
    }
}
