/*
 * Lists one folder for the browser: it applies the filter through listFiles, sorts the result, and
 * wraps each entry as an unselected FileItem.
 */
package files;

import com.teltenor.zipunzip.filePicker.ui.FileItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import picker.FileFilter;

public class FileScanner {
    /**
     * The folder's entries that pass the filter, unselected, folders first, then by name. An
     * unreadable folder gives an empty list.
     */
    public static List<FileItem> scan(File dir, FileFilter filter) {
        List<FileItem> items = new ArrayList<>();
        // listFiles returns null rather than an empty array when dir is not a folder or cannot be
        // read.
        File[] files = dir.listFiles(filter);
        if (files == null) {
            return items;
        }
        // The comparator checks the folder test before the name, so every folder comes first.
        // Names then compare ignoring case, so "A.txt" precedes "b.txt".
        Arrays.sort(files, (a, b) -> a.isDirectory() != b.isDirectory()
                ? (a.isDirectory() ? -1 : 1) : a.getName().compareToIgnoreCase(b.getName()));
        for (File file : files) {
            items.add(new FileItem(file, false));
        }
        return items;
    }
}
