/*
 * A shared Robolectric fixture. Before each test it empties one temporary folder and makes it the
 * device's external storage, and launch then goes from MainActivity into FilePickerActivity. The
 * helpers read the shown fragment's list: row lays the list out in a fixed 480×4000 frame so that
 * view holders exist, names reads each row's file name, and menu drives a row's more button and
 * its item dialog. Tests must call launch before any list helper, because the helpers go through
 * the activity field that launch sets.
 */
package com.teltenor.zipunzip;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.teltenor.zipunzip.activity.MainActivity;
import com.teltenor.zipunzip.filePicker.ui.FileListFragment;
import com.teltenor.zipunzip.filePicker.ui.FilePickerActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

/**
 * Points the device's external storage at an emptied test folder and starts the app from its
 * launcher.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /** One folder for all tests, emptied before each, as FileProvider keeps the root it first saw. */
    protected static File root;
    protected FilePickerActivity activity;

    @Before
    public void setUpStorage() throws IOException {
        // Created once per test run and kept in the static field, so later tests reuse the same
        // path.
        if (root == null) {
            root = Files.createTempDirectory("storage").toFile();
        }
        try (Stream<Path> old = Files.walk(root.toPath())) {
            // Reverse order puts children before their parents, so every folder is already empty
            // when it is deleted. The walk includes the root itself.
            old.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
        }
        // The walk deleted the root along with its contents, so it is made again here.
        root.mkdirs();
        // Environment's storage root and Robolectric's external-dir list both point at the test
        // folder.
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        ShadowEnvironment.addExternalDir(root.getPath());
        // The app's background tasks run at once, their results on the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Launches MainActivity, as the launcher does, and follows it into the browser. */
    protected FilePickerActivity launch() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The intent MainActivity started during setup. If it is null, the test fails here.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull(next);
        // The browser is built from that same intent, so anything MainActivity put on it reaches
        // the activity.
        activity = Robolectric.buildActivity(FilePickerActivity.class, next).setup().get();
        // Runs the queued main-looper work, such as background-task results, before the test reads
        // any rows.
        idle();
        return activity;
    }

    protected static void idle() {
        // Robolectric's paused looper runs posted work only when told to. This call runs
        // everything that is due now.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static File write(File file, String text) throws IOException {
        // Parent folders are made first, so a test can write a nested path like docs/inner.txt in
        // one call.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    protected FileListFragment fragment() {
        // Whatever fragment is shown now, so after a folder tap this is the new folder's fragment.
        return (FileListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    protected RecyclerView list() {
        return fragment().getView().findViewById(R.id.recyclerView);
    }

    /** The names the shown rows display, top to bottom. */
    protected List<String> names() {
        RecyclerView list = list();
        List<String> names = new ArrayList<>();
        // Reads every adapter item through row, so all of them must fit the layout frame.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(((android.widget.TextView) row(i).findViewById(R.id.file_name)).getText().toString());
        }
        return names;
    }

    protected View row(int position) {
        RecyclerView list = list();
        // Measures and lays out on every call, so rows that changed since the last call are bound
        // before the lookup.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        // Only rows inside the 4000-pixel frame get a holder, so position must be one of those.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Opens the row's item menu with its more button and picks the option. */
    protected void menu(int position, String option) {
        row(position).findViewById(R.id.file_more_info).performClick();
        idle();
        // The item dialog is taken to be the newest AlertDialog Robolectric has recorded.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        CharSequence[] items = shadowOf(dialog).getItems();
        for (int i = 0; i < items.length; i++) {
            // Options match by their exact label text.
            if (items[i].equals(option)) {
                shadowOf(dialog).clickOnItem(i);
                idle();
                return;
            }
        }
        // A label the dialog lacks fails the test instead of doing nothing.
        throw new AssertionError("no option " + option);
    }

    protected static AlertDialog latestDialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }
}
