/*
 * Strips the last extension. Since dot > 0 is required, ".hidden" stays whole, and "a.tar.gz"
 * gives "a.tar".
 */
package paths;

public class FileNameUtils {
    /**
     * "backup.zip" gives "backup"; a name with no extension stays as it is.
     */
    public static String removeExtension(String name) {
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }
}
