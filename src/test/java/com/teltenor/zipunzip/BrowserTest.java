/*
 * Drives the browser through its UI: the listing order and hidden files, walking into a folder and
 * back, the empty view, multi-selection with its toolbar, the fast scroller, and Done. Each test
 * writes its files under the shared root before launch, because the root is listed when the
 * browser starts. Menu visibility is read by running the activity's own create and prepare
 * callbacks on a fresh menu.
 */
package com.teltenor.zipunzip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import utils.FileUtils;

/** J2 browse, J7 select several, J12 Done. */
public class BrowserTest extends AppTestBase {

    @Test
    public void listsFoldersFirstAndWalksIntoAndBackOutOfThem() throws Exception {
        File photos = new File(root, "photos");
        write(new File(photos, "inside.txt"), "x");
        File image = write(new File(root, "beach.jpg"), "not really a picture");
        write(new File(root, "notes.txt"), "hello");
        // The dot-named file is hidden, so FileFilter keeps it out of the list.
        write(new File(root, ".hidden"), "left out");
        launch();

        // The folder comes first, then the files by name. .hidden is absent.
        assertEquals(Arrays.asList("photos", "beach.jpg", "notes.txt"), names());
        String details = ((TextView) row(1).findViewById(R.id.file_details)).getText().toString();
        // The details line joins the FileIcons label and the formatted modification date with four
        // spaces. The .jpg counts as Image by its name alone, since its content is never read.
        assertEquals("Image    " + FileUtils.formatDate(image.lastModified()), details);
        assertTrue(((TextView) row(0).findViewById(R.id.file_details)).getText().toString().startsWith("Folder"));
        assertTrue(((TextView) row(2).findViewById(R.id.file_details)).getText().toString().startsWith("File"));

        // Tapping a folder row opens that folder in a new fragment on the back stack.
        row(0).performClick();
        idle();
        assertEquals(Arrays.asList("inside.txt"), names());

        // Back is offered to the fragment first and, when it is not consumed, pops back to the
        // root listing.
        activity.onBackPressed();
        idle();
        assertEquals(Arrays.asList("photos", "beach.jpg", "notes.txt"), names());

        // Emptying the folder after the first visit shows that each visit lists it again rather
        // than reusing an old result.
        new File(photos, "inside.txt").delete();
        row(0).performClick();
        idle();
        // With no items the empty view shows and the list is gone, which is EmptyRecyclerView's
        // switch.
        assertEquals(View.VISIBLE, fragment().getView().findViewById(R.id.view_empty).getVisibility());
        assertEquals(View.GONE, list().getVisibility());
    }

    @Test
    public void aLongPressStartsSelectionAndBackOrHomeClearsIt() throws Exception {
        write(new File(root, "a.txt"), "a");
        write(new File(root, "b.txt"), "b");
        write(new File(root, "c.txt"), "c");
        launch();

        // After a long press and a tap on row 0, selection mode is on with row 0 selected. The
        // later taps on rows 2, 0 and 0 leave rows 0 and 2 selected.
        row(0).performLongClick();
        row(0).performClick();
        idle();
        assertTrue(shown(R.id.action_zip));
        assertFalse(shown(R.id.action_done));
        row(2).performClick();
        row(0).performClick();
        row(0).performClick();
        idle();
        assertEquals(Arrays.asList(true, false, true), selected());
        assertEquals(View.VISIBLE, row(2).findViewById(R.id.selection_overlay).getVisibility());
        assertEquals(View.GONE, row(1).findViewById(R.id.selection_overlay).getVisibility());

        // In selection mode, back clears the selection and ends the mode instead of leaving the
        // activity.
        activity.onBackPressed();
        idle();
        assertEquals(Arrays.asList(false, false, false), selected());
        assertFalse(shown(R.id.action_zip));
        assertFalse(activity.isFinishing());

        row(1).performLongClick();
        row(1).performClick();
        idle();
        // The toolbar's up arrow, android.R.id.home, ends selection the same way.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        idle();
        assertEquals(Arrays.asList(false, false, false), selected());
        // Taps open again once selection mode is over.
        assertTrue(shown(R.id.action_done));
    }

    @Test
    public void draggingTheFastScrollerScrollsTheList() throws Exception {
        // Sixty files, file10 to file69. With two-digit numbers, name order matches number order,
        // so the last index, 59, is file69.
        for (int i = 10; i < 70; i++) {
            write(new File(root, "file" + i + ".txt"), "x");
        }
        launch();
        View scroller = fragment().getView().findViewById(R.id.fastscroll);
        // A down event at the strip's bottom edge, where y equals its height, is a share of 1.
        // That scrolls to the last index, 59.
        scroller.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, scroller.getHeight(), 0));
        idle();
        assertEquals(59, ((LinearLayoutManager) list().getLayoutManager()).findLastVisibleItemPosition());
    }

    @Test
    public void doneClosesTheBrowser() {
        launch();
        // Done finishes the browser at once.
        shadowOf(activity).clickMenuItem(R.id.action_done);
        assertTrue(activity.isFinishing());
    }

    private boolean shown(int id) {
        // A fresh RoboMenu filled by the activity's own callbacks shows the current selection mode
        // without a real toolbar.
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        return menu.findItem(id).isVisible();
    }

    private List<Boolean> selected() {
        Boolean[] flags = new Boolean[list().getAdapter().getItemCount()];
        for (int i = 0; i < flags.length; i++) {
            // A row counts as selected when its selection overlay is visible.
            flags[i] = row(i).findViewById(R.id.selection_overlay).getVisibility() == View.VISIBLE;
        }
        return Arrays.asList(flags);
    }
}
