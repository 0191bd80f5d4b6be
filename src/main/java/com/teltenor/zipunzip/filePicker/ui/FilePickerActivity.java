/*
 * Hosts the folder browser. onCreate stores the archive output folder in the static outputDir. On
 * a fresh start only, it also shows the storage root in the container. Each folder a fragment
 * reports through onFolderSelected replaces the shown fragment and goes on the back stack, so the
 * system back press walks up one level at a time. Fragments switch the toolbar between its normal
 * and selection items through setSelectionMode. The shown fragment gets every back press first
 * through BackPressHandler.
 */
package com.teltenor.zipunzip.filePicker.ui;

import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;

import androidx.appcompat.app.AppCompatActivity;

import com.teltenor.zipunzip.R;

import java.io.File;

import picker.BackPressHandler;
import picker.FileFilter;

/**
 * The file browser: one FileListFragment per folder, each new folder on the back stack.
 */
public class FilePickerActivity extends AppCompatActivity implements FileListFragment.OnFolderSelectedListener {
    /**
     * Where CompressTask writes archives: the app's folder on external storage.
     */
    public static File outputDir;

    /**
     * One filter instance goes to every fragment, so every folder hides the same entries.
     */
    private final FileFilter fileFilter = new FileFilter();
    /**
     * Read only by onPrepareOptionsMenu and changed only through setSelectionMode.
     */
    private boolean selectionMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_picker);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Static, so it is shared with whatever writes archives and with the tests. It is replaced
        // each time this activity is created.
        outputDir = getExternalFilesDir("Compressed");
        // After a recreation the fragment manager restores the shown fragment and its back stack,
        // so replacing it here would throw away the restored folder.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, FileListFragment.newInstance(Environment.getExternalStorageDirectory(), fileFilter))
                    .commit();
        }
    }

    @Override
    public void onFolderSelected(File folder) {
        // addToBackStack(null) is what lets a back press return to the previous folder's fragment.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, FileListFragment.newInstance(folder, fileFilter))
                .addToBackStack(null)
                .commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_file_picker, menu);
        return true;
    }

    /**
     * Selection mode shows zip and delete; normal mode shows done.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.action_done).setVisible(!selectionMode);
        menu.findItem(R.id.action_zip).setVisible(selectionMode);
        menu.findItem(R.id.action_delete).setVisible(selectionMode);
        return super.onPrepareOptionsMenu(menu);
    }

    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        // invalidateOptionsMenu makes the system call onPrepareOptionsMenu again, which is where
        // the items are actually swapped.
        invalidateOptionsMenu();
    }

    @Override
    public void onBackPressed() {
        // The fragment in the container must implement BackPressHandler, or this cast throws.
        BackPressHandler shown = (BackPressHandler) getSupportFragmentManager().findFragmentById(R.id.container);
        // A null fragment or a false answer falls through to the default: pop one folder, or
        // finish the activity at the root.
        if (shown == null || !shown.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
