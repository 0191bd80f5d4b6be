/*
 * Exercises the per-item actions on real files under the test storage root: delete from a row's
 * menu and from the selection toolbar, rename through a dialog, share through a chooser intent,
 * and the info dialog's text. Each test checks both the file system and the list the browser shows
 * afterwards.
 */
package com.teltenor.zipunzip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import utils.FileUtils;

/** J8 delete, J9 rename, J10 share, J11 info. */
public class ItemActionsTest extends AppTestBase {

    @Test
    public void deleteRemovesAFolderWithItsContents() throws Exception {
        File folder = new File(root, "old");
        write(new File(folder, "inner.txt"), "x");
        write(new File(root, "keep.txt"), "k");
        launch();

        // old sorts first because it is a folder, so it is row 0.
        menu(0, "Delete");
        // Delete asks first, and only the positive button removes anything.
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The folder is removed along with its content, not only when empty.
        assertFalse(folder.exists());
        assertEquals(Arrays.asList("keep.txt"), names());
    }

    @Test
    public void theToolbarDeleteRemovesExactlyTheSelectedItems() throws Exception {
        File a = write(new File(root, "a.txt"), "a");
        // b is the folder holding in.txt. Folders sort first, so rows 0 and 1 are b and a.txt.
        File b = write(new File(new File(root, "b"), "in.txt"), "b").getParentFile();
        File c = write(new File(root, "c.txt"), "c");
        launch();

        row(0).performLongClick();
        row(0).performClick();
        row(1).performClick();
        // No confirmation is clicked: the toolbar delete acts at once.
        shadowOf(activity).clickMenuItem(R.id.action_delete);
        idle();
        assertFalse(a.exists());
        assertFalse(b.exists());
        assertTrue(c.exists());
        // The list refreshes to show only the unselected file.
        assertEquals(Arrays.asList("c.txt"), names());
        // Selection mode is over: a tap toggles nothing.
        row(0).performClick();
        // The overlay stays GONE, which shows the delete also ended selection mode.
        assertEquals(android.view.View.GONE, row(0).findViewById(R.id.selection_overlay).getVisibility());
    }

    @Test
    public void renameKeepsTheExtensionAndRefusesAnEmptyName() throws Exception {
        write(new File(root, "notes.txt"), "n");
        launch();

        // The rename dialog's view is the EditText itself, prefilled with the name minus its
        // extension.
        menu(0, "Rename");
        EditText name = (EditText) shadowOf(latestDialog()).getView();
        assertEquals("notes", name.getText().toString());
        // Whitespace alone counts as empty, so nothing is renamed and a toast says why.
        name.setText("  ");
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("File name should not be empty", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(root, "notes.txt").exists());

        // The same field is reused for the second try, so the dialog is still open after the
        // refusal.
        name.setText("plan");
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The old extension is added back, so "plan" becomes plan.txt.
        assertTrue(new File(root, "plan.txt").exists());
        assertFalse(new File(root, "notes.txt").exists());
        assertEquals(Arrays.asList("plan.txt"), names());
    }

    @Test
    public void shareSendsTheFileThroughAChooser() throws Exception {
        write(new File(root, "report.pdf"), "%PDF");
        // A .zip gets the archive item menu, which also offers Share. Rows 0 and 1 cover both
        // menus.
        write(new File(root, "saved.zip"), "PK");
        launch();

        // The default menu and the archive menu both share a provider URI the receiver may read.
        for (int i = 0; i < 2; i++) {
            menu(i, "Share");
            // The activity started is a chooser wrapping the ACTION_SEND intent.
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
            // The stream is a content URI under the app's provider authority, not a file path.
            assertTrue(stream.toString().startsWith("content://com.teltenor.zipunzip.provider/"));
            // The URI ends with the row's file name, which ties it to the tapped row.
            assertTrue(stream.toString().endsWith("/" + names().get(i)));
            // This flag is what lets the receiving app read the URI.
            assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        }
    }

    @Test
    public void infoShowsNamePathDateAndSize() throws Exception {
        // 1536 'x' characters make a file that getFileSize shows in KB, as 1.50 KB.
        File file = write(new File(root, "data.bin"), new String(new char[1536]).replace('\0', 'x'));
        launch();

        menu(0, "Info");
        String message = shadowOf(latestDialog()).getMessage().toString();
        assertTrue(message.contains("Name : data.bin"));
        assertTrue(message.contains("Path : " + file.getPath()));
        assertTrue(message.contains("Last Modification Date : " + FileUtils.formatDate(file.lastModified())));
        // The expected size text comes from getFileSize itself. The message argument prints the
        // whole dialog text on failure.
        assertTrue(message, message.contains("Size : " + FileUtils.getFileSize(file)));
    }
}
