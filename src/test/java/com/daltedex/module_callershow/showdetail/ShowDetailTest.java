/*
 * Drives the show detail page end to end against the test backend. open() loads a category's first
 * page into the list source, lets ShowDetailActivity.start build the intent, builds the activity
 * from that intent and waits until the front pager page has bound content. Helpers read the front
 * page and its title or content view, fetch a show straight from the backend to compare counts,
 * find dialogs by fragment tag, grant permissions, and refuse a runtime request through the
 * permission activity. Two content providers, Contacts and Media, are registered only by the tests
 * that need them. Much of the work is asynchronous, so checks wait through await instead of
 * asserting at once.
 */
package com.daltedex.module_callershow.showdetail;

import android.Manifest;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.os.PowerManager;
import android.telecom.TelecomManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.daltedex.module_callershow.CallerEntry;
import com.daltedex.module_callershow.R;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.module_callershow.model.ShowDetailModel;
import com.daltedex.module_callershow.model.datasource.ShowListSourceManager;
import com.daltedex.module_callershow.model.datasource.SourceManagerFactory;
import com.daltedex.module_callershow.net.BaseResponse;
import com.daltedex.module_callershow.net.CallerService;
import com.daltedex.module_callershow.util.BeanUtil;
import com.daltedex.module_callershow.widget.gravityball.PoolBallView;
import com.daltedex.module_callershow.widget.panorama.PanoramaView;
import com.daltedex.module_callershow.showdetail.datasource.DataBaseHelper;
import com.daltedex.module_callershow.showdetail.view.FancyBrowserPlaceView;
import com.daltedex.module_callershow.util.SetRingtoneUtil;
import com.daltedex.module_callershow.showdetail.view.FancyBrowserPlayerView;
import com.daltedex.permission.checker.PermissionFakeActivity;
import com.daltedex.smartdialer.AppTestBase;
import com.daltedex.smartdialer.startup.UserPrivacyManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.nio.file.Files;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The detail page as the show list opens it, with the backend stand-in. */
public class ShowDetailTest extends AppTestBase {
    private Application mApp;
    /**
     * Kept so tests can drive the lifecycle after open(), such as pausing and resuming or
     * delivering a new intent.
     */
    private ActivityController<ShowDetailActivity> mController;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        UserPrivacyManager.getInstance().onUserPrivacyAccept();
        assertTrue(await(() -> !CallerEntry.getToken().isEmpty()));
    }

    /** Loads the category's first page as the list does, then opens the show as a tap on it does. */
    private ShowDetailActivity open(int showId, int catId) {
        // Blocks until the first page of the category has loaded into the shared source manager,
        // so the page list the activity reads from it is filled before the activity starts.
        ShowListSourceManager.getInstance().loadShowListData(1, catId).toBlocking().first();
        // Starting from the application context records the intent in the shadow without launching
        // anything; the next line picks it up so the activity gets exactly the extras start put
        // in.
        ShowDetailActivity.start(mApp, showId, catId, 0);
        Intent intent = shadowOf(mApp).getNextStartedActivity();
        // setup() runs create, start, post-create, resume and makes the activity visible.
        mController = Robolectric.buildActivity(ShowDetailActivity.class, intent).setup();
        ShowDetailActivity activity = mController.get();
        assertTrue(await(() -> shown(activity) != null));
        return activity;
    }

    /** The page in front once a show is bound on it, else null. */
    private static FancyBrowserPlaceView shown(ShowDetailActivity activity) {
        ViewPager pager = activity.findViewById(R.id.vertical_vp);
        // Each page's view id equals its position in the pager, so the current item's index finds
        // the page in front.
        FancyBrowserPlaceView page = pager.findViewById(pager.getCurrentItem());
        // A page counts as shown only once its content holder has a child, meaning a show has been
        // bound on it.
        return page != null && ((ViewGroup) page.findViewById(R.id.place_content)).getChildCount() > 0 ? page : null;
    }

    private static String title(ShowDetailActivity activity) {
        return ((TextView) shown(activity).findViewById(R.id.place_title_tv)).getText().toString();
    }

    @Test
    public void opensOnTheTappedShowPlaysItAndLoadsTheNextPageNearTheEnd() {
        // 热门, most liked first.
        ShowDetailActivity activity = open(1008, -2);
        ViewPager pager = activity.findViewById(R.id.vertical_vp);
        // Show 1008 is the eighth item of category -2's first page, so the pager opens at index 7.
        assertEquals(7, pager.getCurrentItem());
        assertEquals("仓鼠吃瓜", title(activity));
        // The count growing to 12 shows that the next page was fetched and appended while the user
        // was near the end.
        assertTrue(await(() -> pager.getAdapter().getCount() == 12));

        pager.setCurrentItem(8, false);
        assertTrue(await(() -> "接电话啦".equals(title(activity))));
        View player = ((ViewGroup) shown(activity).findViewById(R.id.place_content)).getChildAt(0);
        // The item at index 8 is show 1005, so the player must have been handed that item's cached
        // video URL.
        assertEquals(ShowListSourceManager.getInstance().getItemFromCache(1005).videoUrl, ((FancyBrowserPlayerView) player).getVideoUrl());
        assertTrue(await(() -> ((FancyBrowserPlayerView) player).getPlayerState() == FancyBrowserPlayerView.STATE_PLAYING));
    }

    @Test
    public void eachPageBindsTheViewOfItsTypeAndTheSoundTurnsOff() {
        ShowDetailActivity activity = open(1012, -1);
        ViewPager pager = activity.findViewById(R.id.vertical_vp);
        // In category -1 opened at show 1012, index 0 is a panorama, index 2 a pool of six balls
        // and index 4 a video.
        assertTrue(content(activity) instanceof PanoramaView);

        pager.setCurrentItem(2, false);
        assertTrue(await(() -> content(activity) instanceof PoolBallView));
        assertEquals(6, ((PoolBallView) content(activity)).getChildCount());

        pager.setCurrentItem(4, false);
        assertTrue(await(() -> content(activity) instanceof FancyBrowserPlayerView
                && ((FancyBrowserPlayerView) content(activity)).getPlayerState() == FancyBrowserPlayerView.STATE_PLAYING));
        ImageView sound = activity.findViewById(R.id.sound_itv);
        // The first tap turns the sound on and the second turns it off again, each time changing
        // the icon's drawable resource.
        sound.performClick();
        assertEquals(R.drawable.music_turn_on, shadowOf(sound.getDrawable()).getCreatedFromResId());
        sound.performClick();
        assertEquals(R.drawable.music_turn_off, shadowOf(sound.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void thePageCountsAsShownAgainWhenTheUserComesBack() {
        open(1008, -1);
        // Pausing and stopping clears the static shown flag; restarting and resuming sets it
        // again.
        mController.pause().stop();
        assertFalse(ShowDetailActivity.isShown());
        mController.restart().resume();
        assertTrue(ShowDetailActivity.isShown());
    }

    @Test
    public void aShowPushedWhileThePageIsOpenComesInFront() {
        ShowDetailActivity activity = open(1008, -1);
        // The show is built from the backend's own data and sent to the open activity as a new
        // intent, not as a second activity.
        ShowDetailActivity.start(mApp, BeanUtil.convertShowListModelData(backend(1003).result.show));
        mController.newIntent(shadowOf(mApp).getNextStartedActivity());
        assertTrue(await(() -> shown(activity) != null && "一起来摇摆".equals(title(activity))));
    }

    private static View content(ShowDetailActivity activity) {
        FancyBrowserPlaceView page = shown(activity);
        return page == null ? null : ((ViewGroup) page.findViewById(R.id.place_content)).getChildAt(0);
    }

    @Test
    public void oneShowOpensAlone() {
        // The deep link source type loads only the one show, so the pager holds a single page.
        ShowDetailActivity.start(mApp, 1003, 11, SourceManagerFactory.TYPE_DEEP_LINK_ITEM_DETAIL);
        ShowDetailActivity activity = Robolectric.buildActivity(ShowDetailActivity.class,
                shadowOf(mApp).getNextStartedActivity()).setup().get();
        assertTrue(await(() -> shown(activity) != null));
        assertEquals("一起来摇摆", title(activity));
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.vertical_vp)).getAdapter().getCount());
    }

    private static BaseResponse<ShowDetailModel> backend(int showId) {
        // Each call asks the backend again, so counts read before and after an action show what
        // the server recorded.
        return NetHandler.createService(CallerService.class).getShow(CallerEntry.getToken(), showId).toBlocking().first();
    }

    @Test
    public void aLikeIsCountedByTheBackendAndShown() {
        ShowDetailActivity activity = open(1008, -1);
        int before = backend(1008).result.show.likeCount;
        TextView like = shown(activity).findViewById(R.id.place_like_tv);

        like.performClick();
        // The like label is a fixed prefix followed by the new count, one more than the backend
        // had before.
        assertTrue(await(() -> ("已赞 " + (before + 1)).equals(like.getText().toString())));
        assertEquals(before + 1, backend(1008).result.show.likeCount);
        assertEquals(1, backend(1008).result.show.isLike);
        // The cached list item is updated too, so the list shows the like without reloading.
        assertEquals(1, ShowListSourceManager.getInstance().getItemFromCache(1008).isLike);
    }

    private static DialogFragment dialog(ShowDetailActivity activity, String tag) {
        // The result of await is not checked; if the fragment never appears, the method returns
        // null and the caller fails on it.
        await(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void aShareIsCountedAndTheLinkCopied() {
        ShowDetailActivity activity = open(1008, -1);
        TextView count = shown(activity).findViewById(R.id.place_share_tv);
        // The share label holds just the count, so it parses as an integer.
        int before = Integer.parseInt(count.getText().toString());

        shown(activity).findViewById(R.id.place_share_btn).performClick();
        dialog(activity, "CallerShareBottomDialog").getDialog().findViewById(R.id.share_wechat).performClick();
        // Sharing goes out through a system chooser intent, started from the activity.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(await(() -> String.valueOf(before + 1).equals(count.getText().toString())));
        assertEquals(before + 1, backend(1008).result.show.shareCount);

        shown(activity).findViewById(R.id.place_share_btn).performClick();
        // Opening the share dialog a second time gives a new dialog, so the test waits until it
        // exists before tapping copy.
        await(() -> dialog(activity, "CallerShareBottomDialog").getDialog() != null);
        dialog(activity, "CallerShareBottomDialog").getDialog().findViewById(R.id.share_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) mApp.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied link ends with the show's id as a query parameter.
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().endsWith("video_id=1008"));
    }

    /** Grants what preSetRingtone asks for and what the app's permission list holds. */
    private void allowAllBut(String... refused) {
        // The refused permissions are taken out of this list; the overlay, battery and default
        // dialer settings are granted in every case.
        List<String> permissions = new ArrayList<>(Arrays.asList(Manifest.permission.READ_CALL_LOG,
                Manifest.permission.ANSWER_PHONE_CALLS, Manifest.permission.CALL_PHONE, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_SETTINGS));
        // removeAll drops every occurrence, so a name refused once is never granted.
        permissions.removeAll(Arrays.asList(refused));
        shadowOf(mApp).grantPermissions(permissions.toArray(new String[0]));
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(mApp.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(mApp.getPackageName(), true);
        shadowOf(mApp.getSystemService(TelecomManager.class)).setDefaultDialerPackage(mApp.getPackageName());
    }

    /** Taps set on the page in front and chooses the show's sound, for every number or the first contact. */
    private static void setShown(ShowDetailActivity activity, boolean forContact) {
        shown(activity).findViewById(R.id.place_set_tv).performClick();
        // The set dialog is found by its fragment tag once the tap has shown it.
        Dialog choice = dialog(activity, "CallerSetBottomDialog").getDialog();
        if (forContact) {
            ((RadioButton) choice.findViewById(R.id.caller_set_contacts)).setChecked(true);
            ListView contacts = choice.findViewById(R.id.caller_set_contact_list);
            assertEquals(View.VISIBLE, contacts.getVisibility());
            // Checks the first contact row, the only one the Contacts provider returns.
            contacts.setItemChecked(0, true);
        }
        choice.findViewById(R.id.caller_set_replace).performClick();
    }

    @Test
    public void setForEveryNumberSetsTheRingtoneAndStoresTheShow() throws Exception {
        allowAllBut();
        // SetRingtoneUtil fixes its folder when it loads, under the storage of the first test then.
        Field folder = SetRingtoneUtil.class.getDeclaredField("CALLER_SHOW_RINGTONE_PATH");
        folder.setAccessible(true);
        // The copied ringtone is named after the show's title with .aac; it is deleted first so
        // that finding it later proves this run copied it.
        File ringtone = new File((String) folder.get(null), "仓鼠吃瓜.aac");
        ringtone.delete();
        ShowDetailActivity activity = open(1008, -1);
        setShown(activity, false);

        // The lookup by this number finds the show once the setting for every number has been
        // stored.
        assertTrue(await(() -> DataBaseHelper.getInstance().getCallerShowByPhoneNum("10086") != null));
        assertEquals(1008, DataBaseHelper.getInstance().getCallerShowByPhoneNum("10086").showId);
        // A dialog under this tag appears when the setting is done.
        assertNotNull(dialog(activity, "CallerShowSetDoneAdDialog"));
        assertEquals("使用中", ((TextView) shown(activity).findViewById(R.id.place_set_tv)).getText().toString());
        // The show's sound is copied where ringtones go, with no page asking for WRITE_SETTINGS;
        // Robolectric's MediaStore takes no insert, so the ringtone setting itself stops there.
        assertTrue(ringtone.isFile());
        // No activity was started, so no settings page asked for WRITE_SETTINGS.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aPanoramaSetIsMarkedInUse() {
        allowAllBut();
        ShowDetailActivity activity = open(1012, -1);
        setShown(activity, false);
        assertTrue(await(() -> DataBaseHelper.getInstance().getCallerShowByPhoneNum("10086") != null));
        assertEquals("使用中", ((TextView) shown(activity).findViewById(R.id.place_set_tv)).getText().toString());
    }

    /** MediaStore's audio: it takes every new sound. */
    public static class Media extends Contacts {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return ContentUris.withAppendedId(uri, 1);
        }
    }

    @Test
    public void aSoundThatCanNotBeCopiedIsSetForNoOne() throws Exception {
        allowAllBut();
        // The media store accepts the insert, so a false result can only come from the failed
        // copy.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        Field folderPath = SetRingtoneUtil.class.getDeclaredField("CALLER_SHOW_RINGTONE_PATH");
        folderPath.setAccessible(true);
        File folder = new File((String) folderPath.get(null));
        // A file stands where the ringtones' folder goes.
        File[] earlier = folder.listFiles();
        // listFiles returns null when the folder does not exist, hence the empty array.
        for (File file : earlier == null ? new File[0] : earlier) {
            file.delete();
        }
        folder.delete();
        folder.getParentFile().mkdirs();
        // A plain file now sits at the folder's path, so the sound can not be copied into it.
        assertTrue(folder.createNewFile());
        File sound = new File(mApp.getCacheDir(), "铃声.aac");
        Files.write(sound.toPath(), new byte[]{1, 2, 3});
        try {
            // Both overloads, with and without the list of contacts, must report failure.
            assertFalse(SetRingtoneUtil.setRingtone(mApp, sound.getPath(), "铃声", new ArrayList<>()));
            assertFalse(SetRingtoneUtil.setRingtone(mApp, sound.getPath(), "铃声"));
        } finally {
            // The file is removed even if an assertion fails, so later tests can make the folder
            // again.
            folder.delete();
        }
    }

    /** The phone's contacts: one, with one number. */
    public static class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The row's values are matched to the asked columns by position, and addRow needs
            // exactly as many values as columns, so the projection must have three columns.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{7, "小明", "138 0013 8000"});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true marks the provider as loaded.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void setForAContactStoresTheShowForItsNumbersOnly() {
        allowAllBut();
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        ShowDetailActivity activity = open(1008, -1);
        setShown(activity, true);

        // The contact's number is stored in forms that both the prefixed and the plain lookup
        // find, and nothing is stored for every number.
        assertTrue(await(() -> DataBaseHelper.getInstance().getCallerShowByPhoneNum("+86 13800138000") != null));
        assertEquals(1008, DataBaseHelper.getInstance().getCallerShowByPhoneNum("13800138000").showId);
        assertNull(DataBaseHelper.getInstance().getCallerShowByPhoneNum("10086"));
    }

    @Test
    public void aRefusedPermissionLeavesTheShowUnset() {
        // Contacts access is refused and everything else is granted.
        allowAllBut(Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CONTACTS);
        ShowDetailActivity activity = open(1008, -1);
        // Refused, the contacts choice falls back to every number, asking once.
        shown(activity).findViewById(R.id.place_set_tv).performClick();
        Dialog choice = dialog(activity, "CallerSetBottomDialog").getDialog();
        ((RadioButton) choice.findViewById(R.id.caller_set_contacts)).setChecked(true);
        // Refusing switches the choice back to every number, and no second request is started.
        refuseTheRequest();
        assertTrue(((RadioButton) choice.findViewById(R.id.caller_set_all)).isChecked());
        assertNull(shadowOf(mApp).getNextStartedActivity());
        choice.findViewById(R.id.caller_set_replace).performClick();
        // Tapping replace shows the permission guide instead of setting the show.
        Dialog guide = dialog(activity, "PermissionGuideDialog").getDialog();
        guide.findViewById(R.id.permission_open_btn).performClick();

        // The guide asks again, is refused again and stays open until its close button is tapped.
        refuseTheRequest();
        assertTrue(guide.isShowing());
        guide.findViewById(R.id.close_itv).performClick();
        await(() -> !guide.isShowing());

        // With the guide closed, no download started and nothing was stored.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("DownloadingDialog"));
        assertNull(DataBaseHelper.getInstance().getCallerShowByPhoneNum("10086"));
    }

    /** The user refuses all that the permission request started last asks for. */
    private void refuseTheRequest() {
        // The request is carried out by a permission activity started by intent; it is built from
        // that intent so its request can be answered.
        PermissionFakeActivity fake = Robolectric.buildActivity(PermissionFakeActivity.class,
                shadowOf(mApp).getNextStartedActivity()).create().get();
        // Clearing the started activities keeps this request from being seen by a later
        // getNextStartedActivity check.
        shadowOf(mApp).clearNextStartedActivities();
        ShadowActivity.PermissionsRequest request = shadowOf(fake).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        // The denial is delivered straight to the activity's result callback, one denial for each
        // permission it asked for.
        fake.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }
}
