/*
 * Starts the app: after the base class's setup, it builds an intent for FilePickerActivity and
 * hands it to the inherited proceedWithStorageAccess instead of starting it directly.
 */
package com.teltenor.zipunzip.activity;

import android.content.Intent;
import android.os.Bundle;

import com.teltenor.zipunzip.filePicker.ui.FilePickerActivity;

/**
 * The launcher: once storage access is granted, it hands over to the file browser.
 */
public class MainActivity extends BaseStorageActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        proceedWithStorageAccess(new Intent(this, FilePickerActivity.class));
    }
}
