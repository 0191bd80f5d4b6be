/*
 * Boots the launcher activity under Robolectric, follows the intent it starts into the file
 * browser, and prints each row's name and details for one external storage folder. The folder
 * comes from a system property and has to be set before the storage directory is registered and
 * the launcher runs, because the registration below reads that directory.
 */
package com.teltenor.zipunzip;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.teltenor.zipunzip.activity.MainActivity;
import com.teltenor.zipunzip.filePicker.ui.FilePickerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.nio.file.Paths;

/**
 * Starts the app in Robolectric as the launcher does and prints the rows the browser shows.
 * Run: mvn -q test -Dtest=StartApp -Dfolder=/some/folder (without -Dfolder, Robolectric's own).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        String folder = System.getProperty("folder");
        if (folder != null) {
            // Relative paths are resolved against the working directory, so -Dfolder=. browses the
            // folder the test runs in.
            ShadowEnvironment.setExternalStorageDirectory(Paths.get(folder).toAbsolutePath());
        }
        // Robolectric lists no storage volume until one is added.
        ShadowEnvironment.addExternalDir(Environment.getExternalStorageDirectory().getPath());
        // All-files access is Robolectric's default; the launcher checks it and starts the browser.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // getNextStartedActivity hands out the intent the launcher recorded, once, and gives null
        // if the launcher started nothing.
        Intent browser = shadowOf(main).getNextStartedActivity();
        FilePickerActivity activity = Robolectric.buildActivity(FilePickerActivity.class, browser).setup().get();
        // Idling the main looper runs work that was posted to the main thread during setup, so it
        // has finished before the list is read.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = activity.findViewById(R.id.recyclerView);
        list.measure(0, 0);
        // Robolectric does no layout of its own, so the list is measured and laid out by hand; the
        // tall height lets every row be bound, because findViewHolderForAdapterPosition gives null
        // for a row that has not been laid out.
        list.layout(0, 0, 480, 100000);
        System.out.println("Browsing " + Environment.getExternalStorageDirectory());
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            System.out.println(((TextView) row.itemView.findViewById(R.id.file_name)).getText() + "  |  "
                    + ((TextView) row.itemView.findViewById(R.id.file_details)).getText());
        }
    }
}
