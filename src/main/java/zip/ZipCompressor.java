/*
 * Writes a zip with zip4j. One set of parameters, with AES encryption when a password is given,
 * applies to every entry. Each list item is added as a folder or as a file.
 */
package zip;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.EncryptionMethod;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class ZipCompressor {
    /**
     * Writes one zip at zipPath holding the files and folders (with their contents), encrypted
     * with password when it is not empty. False when it fails.
     */
    public boolean compress(List<File> files, String zipPath, String password) {
        ZipParameters parameters = new ZipParameters();
        // Null and empty both mean no encryption. The same flag also picks the ZipFile constructor
        // below.
        boolean encrypt = password != null && !password.isEmpty();
        if (encrypt) {
            parameters.setEncryptFiles(true);
            parameters.setEncryptionMethod(EncryptionMethod.AES);
        }
        // try-with-resources closes the ZipFile however the loop ends.
        try (ZipFile zipFile = encrypt ? new ZipFile(zipPath, password.toCharArray()) : new ZipFile(zipPath)) {
            for (File file : files) {
                if (file.isDirectory()) {
                    // The folder's own name becomes the prefix of its entries, so docs/inner.txt
                    // stays under docs/.
                    zipFile.addFolder(file, parameters);
                } else {
                    zipFile.addFile(file, parameters);
                }
            }
            return true;
        } catch (IOException e) {
            // Any IOException from adding or closing ends in false rather than being thrown to the
            // caller.
            return false;
        }
    }
}
