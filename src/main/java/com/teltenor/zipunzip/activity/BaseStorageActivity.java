package com.teltenor.zipunzip.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.teltenor.zipunzip.R;

import utils.FileUtils;

/**
 * BaseStorageActivity - base activity for screens that require storage access.
 * Handles acquiring storage permission before proceeding with an Intent.
 */
public abstract class BaseStorageActivity extends AppCompatActivity {
    /**
     * Tags the Android 11+ settings screen so onActivityResult reacts only to that result; the
     * older permission request uses 34 and is matched in onRequestPermissionsResult instead.
     */
    final int requestCode = 222;
    Intent pendingIntent;

    /**
     * Call with an already-built Intent that you want to start after permission is granted.
     * If storage access is not granted, the method will prompt for it and remember pendingIntent.
     */
    protected void proceedWithStorageAccess(Intent intent) {

        // Stored before any prompt so the result callbacks can start it once access is granted.
        this.pendingIntent = intent;

        // if storage access is denied...
        if (!hasStorageAccess()){

            // if the device is running Android 11+...
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){

                // Wrap in try/catch in case the app-specific settings screen can't be opened
                try {
                    // Prompt the user to enable permission from settings for the app.
                    // This is unique for 11+ and won't work on older devices.
                    Intent intent2 = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                    intent2.addCategory(Intent.CATEGORY_DEFAULT);
                    // The "package:" URI opens the toggle for this app rather than the full app
                    // list.
                    intent2.setData(Uri.parse(String.format("package:%s", getApplicationContext().getPackageName())));
                    startActivityForResult(intent2, requestCode);
                } catch (Exception e){
                    // If that fails, just use the generic intent and hope for the best...
                    Intent intent2 = new Intent();
                    // This generic screen lists every app, so the user has to find this one.
                    intent2.setAction(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                    startActivityForResult(intent2, requestCode);
                }


            }else {
                // If the device is NOT running Android 11+ then use regular old permissions.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 34);
            }

        } else {
            // otherwise if permission is granted start intent.
            startActivity(pendingIntent);
            // This screen is closed after handing off, so going back skips it.
            finish();
        }
    }

    /**
     * Method to check if we have read write permission.
     */
    protected boolean hasStorageAccess(){

        // for Android version 11+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

            // use the Android storage manager.
            return Environment.isExternalStorageManager();

        } else {

            // else use old permission model for older devices.
            return ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // if the result came from our pending permission request on Android 11+...
        if(requestCode == this.requestCode && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
            if (Environment.isExternalStorageManager()){
                // The screen is finished even when no intent is pending.
                if(pendingIntent != null) startActivity(pendingIntent);
                finish();
            }

            else {
                FileUtils.showToast(this, "Allow permission for storage access!");
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // if the result came from our pending permission request...
        if(requestCode ==  34){
            // An empty result means the request was interrupted, so nothing happens. On a grant,
            // proceedWithStorageAccess checks access again and then starts the stored intent.
            if(grantResults.length > 0){
                // check if it was granted
                if(grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    // it was! Proceed!
                    proceedWithStorageAccess(pendingIntent);
                }else {
                    // if it was denied tell the user
                    FileUtils.showToast(this, getResources().getString(R.string.storage_permission_denied));
                }
            }
        }
    }
}
