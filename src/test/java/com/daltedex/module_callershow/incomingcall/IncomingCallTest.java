/*
 * Drives the incoming-call window through phone-state broadcasts under Robolectric. Each test
 * stores a show as in use and writes its media file where the show code looks for it. It then
 * broadcasts RINGING, waits for an IncomingCallWidget to appear among the window manager's views,
 * and checks the caller text and the media source. Each test ends by broadcasting IDLE or tapping
 * hang-up. setUp accepts privacy and turns the caller-show switch on, and tearDown dismisses any
 * window that is still up. The helpers setShow, phoneState and window all work on the application
 * held in mApp.
 */
package com.daltedex.module_callershow.incomingcall;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.incomingcall.floatwindow.CallerShowThemeManager;
import com.daltedex.module_callershow.model.datasource.UsingShowItemManager;
import com.daltedex.module_callershow.net.models.ShowListModel;
import com.daltedex.module_callershow.showdetail.contactselect.model.ContactModel;
import com.daltedex.module_callershow.util.ExternalStorage;
import com.daltedex.module_callershow.util.ResourceUtil;
import com.daltedex.module_callershow.widget.IncomingCallWidget;
import com.daltedex.module_callershow.widget.panorama.PanoramaView;
import com.daltedex.smartdialer.AppTestBase;
import com.daltedex.smartdialer.startup.UserPrivacyManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A ringing phone on the started app, as its phone-state broadcasts come, with the shows in use
 * stored and downloaded as the detail screen leaves them.
 */
public class IncomingCallTest extends AppTestBase {
    /**
     * The second test stores its contact's number as "+86 138-0000-0001" and rings with this
     * number, and it expects that contact's show. The number lookup must therefore treat the two
     * forms as one number.
     */
    private static final String CONTACT = "13800000001";
    private Application mApp;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        UserPrivacyManager.getInstance().onUserPrivacyAccept();
        // This is the switch that withTheCallerShowOffNoWindowComesUp turns off. It is on by
        // default here so that the other tests get a window.
        PrefUtil.setKey("open_wall_paper", true);
    }

    @After
    public void tearDown() {
        // window() returns any IncomingCallWidget the window manager still holds. A widget left
        // behind by a failed test would otherwise be found by the next test.
        CallerShowThemeManager.getInst().dismiss();
    }

    @Test
    public void aRingingPhoneShowsTheShowForAllUntilTheCallEnds() throws Exception {
        String video = setShow(101, null);

        // The widget is added after the broadcast is handled, not during the call, so its presence
        // is polled with await instead of checked at once.
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "010-12345678");
        assertTrue(await(() -> window() != null));
        IncomingCallWidget window = window();
        // The number matches no stored contact, so the name field falls back to the raw number.
        assertEquals("010-12345678", ((TextView) window.findViewById(R.id.incoming_name)).getText().toString());
        // The widget's player is a private field, so reflection reads it. Its shadow's data source
        // must equal the path setShow wrote, which shows the downloaded video was chosen.
        MediaPlayer player = ReflectionHelpers.getField(window.findViewById(R.id.incoming_video), "mPlayer");
        assertEquals(DataSource.toDataSource(video), shadowOf(player).getDataSource());

        // An IDLE broadcast carries no number, and phoneState then leaves that extra out.
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        assertTrue(await(() -> window() == null));
    }

    @Test
    public void aContactsOwnShowComesBeforeTheShowForAllAndHangUpEndsIt() throws Exception {
        // Show 101 is stored for everyone before the contact's show 102. The contact's own show
        // must still win whatever the order.
        setShow(101, null);
        String own = setShow(102, new ArrayList<>(Collections.singletonList(
                new ContactModel(7, "Li", new ArrayList<>(Arrays.asList("+86 138-0000-0001"))))));

        phoneState(TelephonyManager.EXTRA_STATE_RINGING, CONTACT);
        assertTrue(await(() -> window() != null));
        MediaPlayer player = ReflectionHelpers.getField(window().findViewById(R.id.incoming_video), "mPlayer");
        assertEquals(DataSource.toDataSource(own), shadowOf(player).getDataSource());

        // Hang-up removes the window during the click itself, so the check right after it needs no
        // await.
        window().findViewById(R.id.incoming_hangup).performClick();
        assertNull(window());
    }

    @Test
    public void withTheCallerShowOffNoWindowComesUp() throws Exception {
        setShow(101, null);
        // The switch is turned off after the show is stored, so only the switch keeps the window
        // away.
        PrefUtil.setKey("open_wall_paper", false);

        phoneState(TelephonyManager.EXTRA_STATE_RINGING, CONTACT);
        // This passes only when await gives up and returns false, because the window never
        // appeared in its wait.
        assertFalse(await(() -> window() != null));
    }

    @Test
    public void aPanoramaShowShowsItsStoredPictureBehindTheCaller() throws Exception {
        ShowListModel.Data show = new ShowListModel.Data();
        show.showId = 1011;
        // The panorama category and type 3 send this show down the picture path instead of the
        // video path, so setShow is not used here.
        show.catId = CallerShowThemeManager.CATID_PANORAMA_THEME;
        show.type = 3;
        show.title = "星空全景";
        UsingShowItemManager.getInstance().setCurrentUsingShowModel(show);
        // The stored picture is named by the show id alone, with no extension, inside the panorama
        // directory.
        File picture = new File(ResourceUtil.getPanoramaFilename(), "1011");
        // REPLACE_EXISTING keeps a rerun from failing on the file a previous run left.
        Files.copy(new File("stubs/server/data/media/panorama.jpg").toPath(), picture.toPath(), StandardCopyOption.REPLACE_EXISTING);

        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "021-66668888");
        assertTrue(await(() -> window() != null));
        IncomingCallWidget window = window();
        assertEquals("021-66668888", ((TextView) window.findViewById(R.id.incoming_name)).getText().toString());
        // The panorama view is expected as the widget's second child, at index 1.
        PanoramaView panorama = (PanoramaView) window.getChildAt(1);
        assertEquals(picture.getAbsolutePath(), panorama.getShowingItem().getVideoUrl());
        // The picture is decoded into the panorama's first child after the view is shown, so the
        // drawable is polled.
        assertTrue(await(() -> ((ImageView) panorama.getChildAt(0)).getDrawable() != null));

        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        assertTrue(await(() -> window() == null));
    }

    /** Stores the show as in use and puts its video where the download leaves it. */
    private String setShow(int showId, ArrayList<ContactModel> contacts) throws Exception {
        ShowListModel.Data show = new ShowListModel.Data();
        show.showId = showId;
        show.catId = 1;
        show.title = "show" + showId;
        if (contacts == null) {
            UsingShowItemManager.getInstance().setCurrentUsingShowModel(show);
        } else {
            UsingShowItemManager.getInstance().setCurrentUsingShowModel(show, contacts);
        }
        File video = new File(ExternalStorage.getDirectory("caller_show/" + showId), show.title + ".mp4");
        Files.write(video.toPath(), new byte[16]);
        return video.getAbsolutePath();
    }

    /**
     * Sends the same broadcast the telephony stack sends on a call-state change, with the state
     * extra always set and the number only when given.
     */
    private void phoneState(String state, String number) {
        Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state);
        if (number != null) {
            intent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
        }
        mApp.sendBroadcast(intent);
    }

    /**
     * Walks every view the shadow window manager holds and returns the first IncomingCallWidget,
     * or null when none is shown.
     */
    private IncomingCallWidget window() {
        ShadowWindowManagerImpl windows = Shadow.extract(mApp.getSystemService(Context.WINDOW_SERVICE));
        for (View view : windows.getViews()) {
            if (view instanceof IncomingCallWidget) {
                return (IncomingCallWidget) view;
            }
        }
        return null;
    }
}
