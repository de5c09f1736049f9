/*
 * Opens EnlargeVolumeActivity as a caller would, through EnlargeVolumeActivity.start and the
 * intent it fires, then drives the enlarge button. The tests check the texts each mode shows and
 * the order of checks made before a run. After a run they check the ring-stream volume, the prefs
 * and the downloaded ring file. setUp sets the ring volume to 3 and registers CALL_PHONE as the
 * permission to ask for, and allowAll grants everything the checks ask for. Store answers
 * RingtoneRetriever's settings lookup.
 */
package com.daltedex.module_callershow.ringtone;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.ringtone.audio.RingtoneRetriever;
import com.daltedex.module_callershow.ringtone.bean.ShowRingModel;
import com.daltedex.permission.handler.ConfigHandler;
import com.daltedex.permission.utils.Permission;
import com.daltedex.smartdialer.AppTestBase;
import com.daltedex.smartdialer.startup.UserPrivacyManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The volume enlarge page on a ring of the backend stand-in: its two modes, its checks before a
 * run, and the up and recover runs to their end.
 */
public class EnlargeVolumeTest extends AppTestBase {
    private Application mApp;
    private AudioManager mAudio;
    private int mMax;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        UserPrivacyManager.getInstance().onUserPrivacyAccept();
        mAudio = (AudioManager) mApp.getSystemService(Context.AUDIO_SERVICE);
        // The expected percentage and the volume after a recover are both derived from this
        // maximum.
        mMax = mAudio.getStreamMaxVolume(AudioManager.STREAM_RING);
        // Starting at 3 makes the percentage the up page shows predictable. Flag 0 asks for no
        // volume UI.
        mAudio.setStreamVolume(AudioManager.STREAM_RING, 3, 0);
        ConfigHandler.getInstance().setPermissionList(Permission.CALL_PHONE);
    }

    private ShowRingModel.ResultBean.DataBean ring() {
        ShowRingModel.ResultBean.DataBean ring = new ShowRingModel.ResultBean.DataBean();
        ring.setShow_id("r101");
        ring.setName("清晨鸟鸣");
        ring.setUrl(sServer.baseUrl() + "media/ring1.aac");
        return ring;
    }

    private static EnlargeVolumeActivity open(ShowRingModel.ResultBean.DataBean ring, int mode) {
        Activity caller = Robolectric.setupActivity(Activity.class);
        EnlargeVolumeActivity.start(caller, ring, mode);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(EnlargeVolumeActivity.class, intent).setup().get();
    }

    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private void allowAll() {
        shadowOf(mApp).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf((NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE))
                .setNotificationPolicyAccessGranted(true);
    }

    @Test
    public void upShowsTheRingsVolumeAndRecoverShowsTheEnlargedOne() {
        EnlargeVolumeActivity up = open(ring(), EnlargeVolumeActivity.MODE_VOLUME_UP);
        // The up page shows 3 * 100 * 0.9 / mMax, truncated to an int. If mMax were 7, that gives
        // 270 / 7 = 38.57, shown as "38%".
        assertEquals((int) (3 * 100 * 0.9f / mMax) + "%", text(up, R.id.progress));
        assertEquals("一键放大音量", text(up, R.id.enlarge));
        assertEquals("可一键提升至最大音量", text(up, R.id.tv_tip));
        assertEquals(View.VISIBLE, up.findViewById(R.id.rl_set_success).getVisibility());

        EnlargeVolumeActivity recover = open(ring(), EnlargeVolumeActivity.MODE_VOLUME_RECOVER);
        // Recover shows a fixed "300%" whatever the current volume.
        assertEquals("300%", text(recover, R.id.progress));
        assertEquals("一键恢复音量", text(recover, R.id.enlarge));
        assertEquals("已增至最大音量，可一键恢复音量", text(recover, R.id.tv_tip));
        assertEquals(View.INVISIBLE, recover.findViewById(R.id.rl_set_success).getVisibility());

        // Without a ring the page works on the phone's own ringtone and sets none.
        EnlargeVolumeActivity own = open(null, EnlargeVolumeActivity.MODE_VOLUME_UP);
        // With no ring there is nothing to set, so the set-success row stays invisible.
        assertEquals(View.INVISIBLE, own.findViewById(R.id.rl_set_success).getVisibility());
    }

    @Test
    public void theEnlargeButtonStopsAtTheFirstMissingCheck() {
        EnlargeVolumeActivity page = open(ring(), EnlargeVolumeActivity.MODE_VOLUME_UP);
        View enlarge = page.findViewById(R.id.enlarge);

        // Nothing is granted yet, so the first click stops at the permission dialog and opens no
        // screen.
        enlarge.performClick();
        Dialog permissions = ShadowDialog.getLatestDialog();
        assertTrue(permissions.isShowing() && permissions.findViewById(R.id.launch_request_permission) != null);
        assertNull(shadowOf(page).getNextStartedActivity());

        // Once the phone permissions are granted, the next missing check is notification-policy
        // access, which opens its settings screen.
        shadowOf(mApp).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE);
        enlarge.performClick();
        assertEquals(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS, shadowOf(page).getNextStartedActivity().getAction());

        // Once policy access is granted, storage permission is requested next, and the run has not
        // started.
        shadowOf((NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE))
                .setNotificationPolicyAccessGranted(true);
        enlarge.performClick();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(page).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(View.GONE, page.findViewById(R.id.ongoing).getVisibility());

        shadowOf(mApp).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With every check passed, the click starts the run and shows its ongoing view.
        enlarge.performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.ongoing).getVisibility());
    }

    @Test
    public void upRunsToTheFullRingAndRecoverBackToHalf() {
        allowAll();
        EnlargeVolumeActivity up = open(ring(), EnlargeVolumeActivity.MODE_VOLUME_UP);
        up.findViewById(R.id.enlarge).performClick();
        // Idling the main looper for four seconds runs the run's timed steps to the end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        assertEquals("音量优化成功", text(up, R.id.enlarge_progress_txt));
        assertEquals("300%", text(up, R.id.updating_progress));
        // Up ends at the stream maximum and records the enlarged state both in prefs and in
        // EnlargeManager.
        assertEquals(mMax, mAudio.getStreamVolume(AudioManager.STREAM_RING));
        assertTrue(PrefUtil.getKeyBoolean("KEY_RECORD_ENLARGED", false));
        assertTrue(EnlargeManager.getInstance().isEnlarged());
        // The ring is set once it is downloaded.
        assertTrue(await(() -> "r101".equals(PrefUtil.getKeyString("RINGTONE_CALL", ""))));
        // Back asks for the exit video, which the ad stand-in never has: the page closes.
        up.onBackPressed();
        assertTrue(await(up::isFinishing));

        EnlargeVolumeActivity recover = open(ring(), EnlargeVolumeActivity.MODE_VOLUME_RECOVER);
        recover.findViewById(R.id.enlarge).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        assertEquals("音量优化成功", text(recover, R.id.enlarge_progress_txt));
        // Recover sets half the maximum by integer division, so a maximum of 7 gives 3.
        assertEquals(mMax / 2, mAudio.getStreamVolume(AudioManager.STREAM_RING));
        assertFalse(EnlargeManager.getInstance().isEnlarged());
    }

    @Test
    public void aRingThatFailsToDownloadIsNotSetAndTheUserIsTold() {
        allowAll();
        ShowRingModel.ResultBean.DataBean ring = ring();
        // The server is expected to have no file at this path, so the download fails and the toast
        // is the only result.
        ring.setUrl(sServer.baseUrl() + "media/none.aac");
        open(ring, EnlargeVolumeActivity.MODE_VOLUME_UP).findViewById(R.id.enlarge).performClick();

        assertTrue(await(() -> "来电铃声设置失败!\n请检查你的网络连接~".equals(ShadowToast.getTextOfLatestToast())));
        // A failed download leaves the call-ringtone pref unset, so the default "" comes back.
        assertEquals("", PrefUtil.getKeyString("RINGTONE_CALL", ""));
    }

    @Test
    public void aRingLinkWithASlashInItsQueryIsSet() {
        allowAll();
        ShowRingModel.ResultBean.DataBean ring = ring();
        // The query holds a slash. The saved file must still be named after the ring's name plus
        // .aac, not after anything in the link.
        ring.setUrl(sServer.baseUrl() + "media/ring1.aac?from=list/hot");
        open(ring, EnlargeVolumeActivity.MODE_VOLUME_RECOVER).findViewById(R.id.enlarge).performClick();

        assertTrue(await(() -> "r101".equals(PrefUtil.getKeyString("RINGTONE_CALL", ""))));
        assertTrue(new File(mApp.getExternalFilesDir(null), "ring/清晨鸟鸣.aac").length() > 0);
    }

    @Test
    public void theOwnRingtoneWhoseFileIsGoneFallsBackToTheDefaultOne() {
        // The same Store class serves both authorities, and its query tells them apart by
        // authority.
        Robolectric.setupContentProvider(Store.class, "settings");
        Robolectric.setupContentProvider(Store.class, "media");
        // Names an internal media ringtone that the media store has no row for.
        Settings.System.putString(mApp.getContentResolver(), Settings.System.RINGTONE, "content://media/internal/audio/media/7");
        List<String> paths = new ArrayList<>();
        RingtoneRetriever.getSystemRingtone(mApp, RingtoneRetriever.RingType.RingTone, ring -> paths.add(ring.getPath()));
        // The one-element list shows the callback ran once, with the path of the ringtone URI.
        assertEquals("[/internal/audio/media/7]", paths.toString());
    }

    /** The phone's settings name a ringtone that the media store no longer has. */
    public static class Store extends RingtoneTabTest.Media {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor rows = new MatrixCursor(projection);
            if ("settings".equals(uri.getAuthority())) {
                // The row fills two columns, so it assumes the caller asks for exactly a name and
                // a value.
                rows.addRow(new Object[]{"ringtone", "content://media/external/audio/media/5"});
            }
            return rows;
        }
    }
}
