/*
 * Picks a drawable and a short type label for a file. Folders are checked first, then anything
 * FileTypes counts as an archive, then a lookup of the lower-cased last extension, with a generic
 * file as the fallback. Each call builds a new FileIcon pairing the two values.
 */
package files;

import com.teltenor.zipunzip.R;

import java.io.File;
import java.util.Locale;

import filetypes.FileTypes;

/**
 * The icon and label that a row, a menu and the info dialog show for a file, by its extension.
 */
public class FileIcons {

    /**
     * An unchangeable pair of a drawable resource id and a label. Its constructor is
     * package-private, so other packages only get FileIcons from getIcon.
     */
    public static class FileIcon {
        private final int iconRes;
        private final String label;

        FileIcon(int iconRes, String label) {
            this.iconRes = iconRes;
            this.label = label;
        }

        public int getIconRes() {
            return iconRes;
        }

        public String getLabel() {
            return label;
        }
    }

    public static FileIcon getIcon(File file) {
        if (file.isDirectory()) {
            return new FileIcon(R.drawable.ic_folder, "Folder");
        }
        // This runs before the extension switch, so zip, 7z, rar, tar, gz, tgz, bz2 and xz files
        // all get the archive icon. It also requires an existing regular file.
        if (FileTypes.isArchive(file)) {
            return new FileIcon(R.drawable.ic_filetype_archive, "Archive");
        }
        // Locale.ROOT keeps the lower-casing the same whatever the device language, so "PHOTO.JPG"
        // becomes "photo.jpg".
        String name = file.getName().toLowerCase(Locale.ROOT);
        // lastIndexOf gives -1 when there is no dot, so +1 takes the whole name and "readme" lands
        // in default. Only the last extension counts: "clip.mp4.txt" is a File.
        switch (name.substring(name.lastIndexOf('.') + 1)) {
            case "xls": case "xlsx":
                return new FileIcon(R.drawable.ic_filetype_excel, "Excel");
            case "jpg": case "jpeg": case "gif": case "bmp": case "webp":
                return new FileIcon(R.drawable.ic_filetype_image, "Image");
            case "iso": case "img": case "dmg":
                return new FileIcon(R.drawable.ic_filetype_image_compressed, "Disk Image");
            case "ppt": case "pptx":
                return new FileIcon(R.drawable.ic_filetype_powerpoint, "PowerPoint");
            // png has its own icon and label, unlike the image formats listed above.
            case "png":
                return new FileIcon(R.drawable.ic_filetype_png, "PNG Image");
            case "mp4": case "3gp": case "avi": case "mkv": case "mpg": case "mpeg":
                return new FileIcon(R.drawable.ic_filetype_video, "Video");
            case "pdf":
                return new FileIcon(R.drawable.ic_filetype_pdf, "PDF");
            case "doc": case "docx":
                return new FileIcon(R.drawable.ic_filetype_word, "Word");
            case "apk":
                return new FileIcon(R.drawable.ic_filetype_android, "Android App");
            case "mp3": case "wav": case "ogg": case "m4a": case "aac": case "flac":
                return new FileIcon(R.drawable.ic_sound_file, "Audio");
            // Every unknown or missing extension gets the generic icon and the "File" label.
            default:
                return new FileIcon(R.drawable.ic_file, "File");
        }
    }
}
