/*
 * Stateless helpers shared by the screens: a short toast, date and size text, the parent path, a
 * file-name check and the extract folder.
 */
package utils;

import android.content.Context;
import android.widget.Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileUtils {
    private static final String[] SIZE_UNITS = {"B", "KB", "MB", "GB", "TB"};

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static String formatDate(long time) {
        // A new formatter on every call: day, short month name, year, then 24-hour time, in the
        // device's locale and time zone.
        return new SimpleDateFormat("dd MMM yyyy, HH:mm", Locale.getDefault()).format(new Date(time));
    }

    /**
     * The file's length for a person: "512 B", "1.50 KB", "2.00 MB", ...
     */
    public static String getFileSize(File file) {
        long length = file.length();
        double size = length;
        int unit = 0;
        // Divides by 1024 until the value is below 1024 or the unit is TB. For example, 1536
        // becomes 1.5 in KB, and sizes beyond TB stay in TB.
        while (size >= 1024 && unit < SIZE_UNITS.length - 1) {
            size /= 1024;
            unit++;
        }
        // Bytes print as the exact whole length. Larger units get two decimals, so 1536 gives
        // "1.50 KB", with the locale's decimal mark.
        return unit == 0 ? length + " B" : String.format(Locale.getDefault(), "%.2f %s", size, SIZE_UNITS[unit]);
    }

    public static String getParentPath(String path) {
        // Null when the path has no parent, such as a bare name.
        return new File(path).getParent();
    }

    /**
     * False for a name that a file cannot have: one holding a path separator, a character that
     * storage refuses, or a control character. An empty name passes; its callers ask for one.
     */
    public static boolean isValidFileName(String name) {
        for (char c : name.toCharArray()) {
            // Any character below space, that is a control character, or any character in the
            // listed set fails the check.
            if (c < ' ' || "/\\:*?\"<>|".indexOf(c) >= 0) {
                return false;
            }
        }
        // "." and ".." name the folder itself and its parent, so they are refused.
        return !name.equals(".") && !name.equals("..");
    }

    /**
     * The app's own folder for archives opened with "Read", made when missing.
     */
    public static File getExtractDir(Context context) {
        return context.getExternalFilesDir("Extracted");
    }
}
