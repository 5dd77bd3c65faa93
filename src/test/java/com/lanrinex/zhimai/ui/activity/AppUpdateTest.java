package com.lanrinex.zhimai.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.lanrinex.zhimai.R;
import com.lanrinex.zhimai.StandInTest;
import com.lanrinex.zhimai.TestUsers;
import com.lanrinex.zhimai.common.util.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest extends StandInTest {
    /**
     * Job 7: the stand-in publishes a newer app; the home screen asks for the storage permission, then shows the
     * update log; confirming downloads the apk from the stand-in with a progress dialog and hands it to the
     * installer through the FileProvider.
     */
    @Test
    public void aNewerAppIsDownloadedAfterThePermissionAndHandedToTheInstaller() {
        sServer.publishApp(AppUtil.getAppVersion() + 1, "Faster measuringbrClearer reports");
        MainActivityB home = TestUsers.startHome().get();
        TestUsers.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog tip = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.permission_storage_1), ((TextView) tip.findViewById(android.R.id.message)).getText().toString());
        // Confirming the explanation makes the home screen call requestPermissions. Idling lets
        // that request be recorded.
        tip.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);

        // the system's permission screen opens; the user grants it and the system answers the request
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(home).getNextStartedActivity().getAction());
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Plays the system's answer. The code 0 is PERMISSION_GRANTED, and REQUEST_UPDATE is the
        // request code the update flow checks.
        home.onRequestPermissionsResult(BaseActivity.REQUEST_UPDATE, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{0});
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("Faster measuring\nClearer reports", ((TextView) update.findViewById(R.id.tv_content)).getText().toString());
        update.findViewById(R.id.tv_i_know).performClick();

        // The download runs off the main thread, so the test waits until the install intent has
        // been started.
        TestUsers.await(() -> shadowOf(home).peekNextStartedActivity() != null);
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof ProgressDialog).findFirst().get();
        assertEquals(home.getString(R.string.download_complete), shadowOf(progress).getMessage().toString());
        // After the download, the progress dialog's message is switched to "complete" and the
        // dialog is closed.
        assertFalse(progress.isShowing());
        Intent install = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The apk is shared through the app's FileProvider authority, with read permission granted
        // to the installer.
        assertEquals("com.lanrinex.zhimai.provider", install.getData().getAuthority());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
}
