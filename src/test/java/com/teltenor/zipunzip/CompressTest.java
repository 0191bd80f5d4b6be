/*
 * Checks compression end to end. Items are selected or picked from a row's menu, the compress
 * dialog is filled through fill, and the result is read back with zip4j from
 * FilePickerActivity.outputDir. The first test covers a plain zip of a selection, a
 * password-protected zip of one file, and a source that disappears before OK. The second feeds the
 * dialog empty and invalid names, a name that does not fit the chosen type, and short or empty
 * passwords. It checks each field error and that no archive is written.
 */
package com.teltenor.zipunzip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;

import com.google.android.material.textfield.TextInputLayout;
import com.teltenor.zipunzip.filePicker.ui.FilePickerActivity;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Set;
import java.util.TreeSet;

/** J6: compress into a zip, with or without a password, and the dialog's rules. */
public class CompressTest extends AppTestBase {

    @Test
    public void compressesTheSelectionAndAnItemWithAPassword() throws Exception {
        write(new File(root, "docs/inner.txt"), "inner");
        write(new File(root, "file.txt"), "file");
        launch();

        // The long press and taps select both rows, the folder docs and file.txt.
        row(0).performLongClick();
        row(0).performClick();
        row(1).performClick();
        // The toolbar's zip item opens the compress dialog for the whole selection.
        shadowOf(activity).clickMenuItem(R.id.action_zip);
        fill("pack.zip", null);
        assertEquals("File compressed successfully", ShadowToast.getTextOfLatestToast());
        // The archive lands in outputDir under the typed name.
        try (ZipFile zip = new ZipFile(new File(FilePickerActivity.outputDir, "pack.zip"))) {
            Set<String> entries = new TreeSet<>();
            for (FileHeader header : zip.getFileHeaders()) {
                entries.add(header.getFileName());
            }
            // The folder adds its own directory entry besides its file. Comparing sets makes the
            // check independent of entry order.
            assertEquals(Set.of("docs/", "docs/inner.txt", "file.txt"), entries);
            // No password was given, so no entry is encrypted.
            assertFalse(zip.isEncrypted());
        }

        // Row 1 is file.txt. Compressing it from its item menu needs no selection.
        menu(1, "Compress");
        fill("secret.zip", "abcd");
        File secret = new File(FilePickerActivity.outputDir, "secret.zip");
        File out = Files.createTempDirectory("out").toFile();
        // Opening with the wrong password still works, but extraction throws ZipException.
        try (ZipFile zip = new ZipFile(secret, "wxyz".toCharArray())) {
            assertTrue(zip.isEncrypted());
            assertThrows(ZipException.class, () -> zip.extractAll(out.getPath()));
        }
        try (ZipFile zip = new ZipFile(secret, "abcd".toCharArray())) {
            // Only file.txt went in, and the right password extracts its content.
            assertEquals(1, zip.getFileHeaders().size());
            zip.extractAll(out.getPath());
        }
        assertEquals("file", Files.readString(new File(out, "file.txt").toPath()));

        // A source file that is gone by the time the zip is written is reported as a failure.
        menu(1, "Compress");
        // The file is deleted after the dialog opens but before OK, so the failure happens while
        // the zip is being written.
        new File(root, "file.txt").delete();
        fill("gone.zip", null);
        // The user sees this failure only as a toast.
        assertEquals("Unable to compress file, please try again", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theDialogStaysOpenWithItsErrorAndWritesNothing() throws Exception {
        write(new File(root, "file.txt"), "file");
        launch();
        // One dialog serves every attempt below, because each refused attempt leaves it open.
        menu(0, "Compress");
        AlertDialog dialog = latestDialog();
        TextInputLayout nameLayout = dialog.findViewById(R.id.layout_input_name);
        TextInputLayout passwordLayout = dialog.findViewById(R.id.layout_input_password);

        // Each pair is a name and the error it must raise: empty, a rar name while zip is chosen,
        // and a path separator.
        Object[][] names = {{"", R.string.error_field_required}, {"pack.rar", R.string.error_invalid_extension},
                {"bad/name.zip", R.string.error_invalid_name}};
        for (Object[] name : names) {
            fill((String) name[0], null);
            assertTrue(dialog.isShowing());
            // The error is read from the name field's TextInputLayout, not from a toast.
            assertEquals(activity.getString((Integer) name[1]), nameLayout.getError().toString());
        }
        ((RadioButton) dialog.findViewById(R.id.rb_rarType)).setChecked(true);
        fill("pack.zip", null);
        // With rar chosen, a .zip name is refused with a different error.
        assertEquals(activity.getString(R.string.error_invalid_extension2), nameLayout.getError().toString());
        ((RadioButton) dialog.findViewById(R.id.rb_zipType)).setChecked(true);

        // With the password box ticked, three characters are too few.
        fill("pack.zip", "abc");
        assertTrue(dialog.isShowing());
        assertEquals("Minimum 4 character", passwordLayout.getError().toString());
        // A ticked box with an empty password counts as a missing field, not as a short one.
        fill("pack.zip", "");
        assertEquals(activity.getString(R.string.error_field_required), passwordLayout.getError().toString());
        // None of the refused attempts wrote an archive.
        assertEquals(0, FilePickerActivity.outputDir.list().length);
    }

    /** Types into the compress dialog and presses OK; a null password leaves the box unchecked. */
    private void fill(String name, String password) {
        // Works on the newest dialog, so the compress dialog must be the last one opened.
        AlertDialog dialog = latestDialog();
        ((EditText) dialog.findViewById(R.id.edt_input_name)).setText(name);
        ((CheckBox) dialog.findViewById(R.id.checkbox_password)).setChecked(password != null);
        if (password != null) {
            ((EditText) dialog.findViewById(R.id.edt_input_password)).setText(password);
        }
        // btn_ok is a button in the dialog's own layout, clicked as a plain view. idle then lets
        // the compression and its toast finish.
        dialog.findViewById(R.id.btn_ok).performClick();
        idle();
    }
}
