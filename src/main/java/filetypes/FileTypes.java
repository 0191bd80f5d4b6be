/*
 * Maps the last extension of a path, ignoring case, to an ArchiveType, or to null when it is not
 * an archive. isArchive also requires the path to be an existing regular file.
 */
package filetypes;

import java.io.File;
import java.util.Locale;

/**
 * The archive formats that the extractor reads, known by their extension.
 */
public class FileTypes {

    public enum ArchiveType {
        /**
         * The strings are format names for the extract command, not file extensions. For example,
         * GZIP's is "gzip" while its extensions are gz and tgz.
         */
        ZIP("zip"), SEVEN_ZIP("7z"), RAR("rar"), TAR("tar"), GZIP("gzip"), BZIP2("bzip2"), XZ("xz");

        private final String name;

        ArchiveType(String name) {
            this.name = name;
        }

        /**
         * The format's name as p7zip's -t switch takes it.
         */
        public String getName() {
            return name;
        }
    }

    /**
     * The format of the archive at path, or null when its extension is no archive's.
     */
    public static ArchiveType getArchiveType(String path) {
        String name = path.toLowerCase(Locale.ROOT);
        // The whole path is searched for the dot, so "/a.b/readme" tests "b/readme". That matches
        // nothing and gives null.
        switch (name.substring(name.lastIndexOf('.') + 1)) {
            case "zip":
                return ArchiveType.ZIP;
            case "7z":
                return ArchiveType.SEVEN_ZIP;
            case "rar":
                return ArchiveType.RAR;
            case "tar":
                return ArchiveType.TAR;
            // A .tar.gz is judged by its last extension only, so it is GZIP, not TAR.
            case "gz": case "tgz":
                return ArchiveType.GZIP;
            case "bz2":
                return ArchiveType.BZIP2;
            case "xz":
                return ArchiveType.XZ;
            default:
                return null;
        }
    }

    public static boolean isArchive(File file) {
        // isFile is false for folders and for missing paths, so a folder named "x.zip" is not an
        // archive.
        return file.isFile() && getArchiveType(file.getPath()) != null;
    }
}
