/*
 * Robolectric tests of the launcher's storage-access flow. With access, the launcher starts the
 * file browser and finishes. Without all-files access, it opens the settings screen for this
 * package, only shows a toast while access is still missing, and starts the browser once the
 * app-op allows access. A denied result from the older permission request shows the explanation
 * string. Each test builds a fresh MainActivity and reads started intents from its shadow, which
 * hands each intent out only once.
 */
package com.teltenor.zipunzip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Process;
import android.provider.Settings;

import com.teltenor.zipunzip.activity.MainActivity;
import com.teltenor.zipunzip.filePicker.ui.FilePickerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Objects;

/** J1: the launcher asks for storage access, then starts the browser. */
public class StartTest extends AppTestBase {

    @Test
    public void withAccessTheLauncherStartsTheBrowserAndFinishes() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(FilePickerActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void withoutAccessItOpensTheSettingsAndStartsTheBrowserWhenTheyGrantIt() {
        AppOpsManager appOps = RuntimeEnvironment.getApplication().getSystemService(AppOpsManager.class);
        // Setting the all-files app-op to errored for this app's uid and package makes the
        // launcher's access check fail, so setup opens the settings screen instead of the browser,
        // as the assertions below expect.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(),
                "com.teltenor.zipunzip", AppOpsManager.MODE_ERRORED);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(main);
        Intent settings = shadow.getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.getAction());
        assertEquals("package:com.teltenor.zipunzip", settings.getDataString());

        // Because the settings intent was already taken above, assertNull proves that a cancelled
        // result with access still missing starts nothing new.
        shadow.receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals("Allow permission for storage access!", ShadowToast.getTextOfLatestToast());
        assertNull(shadow.getNextStartedActivity());

        // The app-op is allowed before the result arrives, so the launcher finds access when it
        // handles the result.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(),
                "com.teltenor.zipunzip", AppOpsManager.MODE_ALLOWED);
        shadow.receiveResult(settings, Activity.RESULT_OK, null);
        // requireNonNull turns a missing browser intent into a clear failure at this point instead
        // of a later null dereference.
        assertEquals(FilePickerActivity.class.getName(),
                Objects.requireNonNull(shadow.getNextStartedActivity()).getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void aDeniedStoragePermissionIsExplained() {
        // The older request (below Android 11) answers with request code 34.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The result is delivered directly instead of through the system dialog; the permissions
        // and grant-results arrays line up index by index.
        main.onRequestPermissionsResult(34, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(main.getString(R.string.storage_permission_denied), ShadowToast.getTextOfLatestToast());
    }
}
