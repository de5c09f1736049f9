/*
 * Opens the main TPDTabActivity, taps its ring tab and reads the RecyclerView of the tab's first
 * child fragment. The tests cover categories, playback, collecting, setting the call ringtone,
 * search with paging, the play lock and the wait for a token. setUp clears the ring database and
 * registers a hand-built LiteMusicService for the tab's bind. openTab stores the activity, tab
 * view and list in fields, and the rows, row, tabs and tab helpers read them. Media lets the
 * ringtone set insert into a media store.
 */
package com.daltedex.module_callershow.ringtone;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.module_callershow.CallerEntry;
import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.commons.LoadingFragment;
import com.daltedex.module_callershow.ringtone.datasource.DatabaseManager;
import com.daltedex.module_callershow.ringtone.litePlayer.LiteMusicService;
import com.daltedex.permission.handler.ConfigHandler;
import com.daltedex.permission.utils.Permission;
import com.daltedex.smartdialer.AppTestBase;
import com.daltedex.smartdialer.startup.UserPrivacyManager;
import com.daltedex.smartdialer.v6.TPDTabActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The ringtone tab as the main screen opens it, on the backend stand-in's rings.
 */
public class RingtoneTabTest extends AppTestBase {
    private Application mApp;
    /**
     * The binder the tab binds to. Tests read its play state and the current music id.
     */
    private LiteMusicService.Player mPlayer;
    private TPDTabActivity mMain;
    private View mTabView;
    /**
     * The search tests point this at the search list, so rows() and row() read whichever list is
     * current.
     */
    private RecyclerView mList;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        UserPrivacyManager.getInstance().onUserPrivacyAccept();
        assertTrue(await(() -> !CallerEntry.getToken().isEmpty()));
        // The ringtone database stays open from test to test in one process: each starts empty.
        DatabaseManager.delete(null, null);
        // Robolectric makes no service on a bind: it is made here and handed to the tab's bind.
        LiteMusicService service = Robolectric.buildService(LiteMusicService.class).create().get();
        // The binder from onBind is the service's Player, so tests and the tab share one player.
        mPlayer = (LiteMusicService.Player) service.onBind(new Intent());
        shadowOf(mApp).setComponentNameAndServiceForBindService(new ComponentName(mApp, LiteMusicService.class), mPlayer);
    }

    /** Opens the ringtone tab and waits for its first list. */
    private void openTab() {
        mMain = Robolectric.buildActivity(TPDTabActivity.class).setup().get();
        mMain.findViewById(com.hunting.matrix_showcaller.R.id.tab_ring).performClick();
        // The tab switch commits a fragment transaction, which has to run before the fragment can
        // be looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // The ring tab is tagged "tab" + TAB_RING. Its first child is the list once a token
        // exists, and a LoadingFragment before that.
        Fragment list = mMain.getSupportFragmentManager().findFragmentByTag("tab" + TPDTabActivity.TAB_RING)
                .getChildFragmentManager().getFragments().get(0);
        mTabView = list.getView();
        mList = mTabView.findViewById(R.id.cs_spl_content_rv);
        // The list loads from the network, so openTab returns only after at least one row is laid
        // out.
        assertTrue(await(() -> rows().size() > 0));
    }

    /** The names of the rings the list shows. */
    private List<String> rows() {
        List<String> names = new ArrayList<>();
        // Only attached children are read, so rows() lists what is laid out, not the whole
        // adapter. Children without a ring_name view are skipped.
        for (int i = 0; i < mList.getChildCount(); i++) {
            TextView name = mList.getChildAt(i).findViewById(R.id.ring_name);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    private View row(int position) {
        // This returns null for a position that is not laid out, so only visible rows can be used.
        return mList.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The category bar's tabs. */
    private List<View> tabs() {
        // The category view's first child is the group that holds the tab views.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) mTabView.findViewById(R.id.category_view)).getChildAt(0);
        List<View> views = new ArrayList<>();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            views.add(tabs.getChildAt(i));
        }
        return views;
    }

    private static String title(View tab) {
        return ((TextView) tab.findViewById(R.id.ring_tab_title)).getText().toString();
    }

    /**
     * Clicks the first tab whose title matches and idles the looper so the switch runs. A missing
     * title fails the test.
     */
    private void tab(String title) {
        for (View tab : tabs()) {
            if (title.equals(title(tab))) {
                tab.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no tab " + title);
    }

    @Test
    public void theTabShowsTheCategoriesWithFavouritesFirstAndTheFirstCategorysPage() {
        openTab();
        List<String> titles = new ArrayList<>();
        for (View tab : tabs()) {
            titles.add(title(tab));
        }
        // The favourites tab comes first, ahead of the server's categories.
        assertEquals("[收藏, 热门, 经典, 搞笑]", titles.toString());
        assertTrue(rows().toString(), rows().size() >= 6);
        assertEquals("清晨鸟鸣", rows().get(0));

        tab("经典");
        assertTrue(await(() -> rows().toString().equals("[老式电话, 经典铃声]")));

        // With ads on, a category past the default ones opens after a video, which the ad
        // stand-in never has.
        tab("搞笑");
        // The category switch did not happen, so the earlier tab stays selected.
        assertTrue(tabs().get(2).isSelected());
        assertFalse(tabs().get(3).isSelected());
    }

    @Test
    public void aTapPlaysTheRingAndOpensItsButtonsWhoseVolumeIconOpensTheEnlargePage() {
        // The volume icon shows when the lottery switch is on.
        PrefUtil.setKey(RingListFragment.KEY_LOTTERY_ACTIVITY_TYPE, true);
        openTab();
        row(0).performClick();
        // Both the play state and the ring id are polled, because playback starts on the service
        // after the click.
        assertTrue(await(() -> mPlayer.isInPlayState() && "r101".equals(mPlayer.getPlayMusic().getMusicId())));
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.cv_btns).getVisibility());

        View volume = row(0).findViewById(R.id.iv_volume_up);
        assertEquals(View.VISIBLE, volume.getVisibility());
        volume.performClick();
        Intent enlarge = shadowOf(mMain).getNextStartedActivity();
        assertEquals(EnlargeVolumeActivity.class.getName(), enlarge.getComponent().getClassName());
        // The page is opened in the mode stored as 0 under key_mode in the key_bundle extra.
        assertEquals(0, enlarge.getBundleExtra("key_bundle").getInt("key_mode"));

        // A second tap on the playing row pauses it instead of restarting it.
        row(0).performClick();
        assertTrue(await(() -> mPlayer.isInPauseState()));
    }

    @Test
    public void aCollectedRingIsUnderFavouritesUntilItIsUncollected() {
        openTab();
        row(1).findViewById(R.id.iv_collect).performClick();
        // Collecting writes to the database during the click, so no wait is needed.
        assertTrue(DatabaseManager.ringCollected("r102"));

        tab("收藏");
        assertTrue(await(() -> rows().toString().equals("[夏日海浪]")));
        // Uncollecting from favourites empties that list, so its empty view shows. The database
        // removal is polled because it lands later.
        row(0).findViewById(R.id.iv_collect).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, mMain.findViewById(R.id.no_collection_data).getVisibility());
        assertTrue(await(() -> !DatabaseManager.ringCollected("r102")));
    }

    @Test
    public void theChooserSetsTheCallRingtoneAndTheNextSetWaitsForAVideo() {
        // The app's permissions are on, it may write system settings and storage, and the phone's
        // media store takes the ring.
        ConfigHandler.getInstance().setPermissionList(Permission.CALL_RINGTONE);
        // WRITE_SETTINGS is granted with storage so that the ringtone can be written into system
        // settings.
        shadowOf(mApp).grantPermissions(Manifest.permission.WRITE_SETTINGS,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Without a provider for this authority, inserting the downloaded ring into the media
        // store would have nowhere to go.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        openTab();
        row(0).performClick();
        assertTrue(await(() -> row(0).findViewById(R.id.cv_btns).getVisibility() == View.VISIBLE));

        row(0).findViewById(R.id.iv_set_ring).performClick();
        // Confirms in the chooser dialog the set button opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();

        // The ring id is stored and the ring collected as soon as confirm is clicked, before the
        // download ends.
        assertEquals("r101", PrefUtil.getKeyString("RINGTONE_CALL", ""));
        assertTrue(DatabaseManager.ringCollected("r101"));
        // The ring is downloaded, then set as the phone's ringtone.
        assertTrue(await(() -> RingtoneManager.getActualDefaultRingtoneUri(mApp, RingtoneManager.TYPE_RINGTONE) != null));
        assertTrue(new File(mApp.getExternalFilesDir(null), "ring/清晨鸟鸣.aac").length() > 0);
        // The done dialog is added through the fragment manager, which needs an idle to commit.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(mMain.getSupportFragmentManager().findFragmentByTag("RingSetDoneAdDialog").isAdded());

        // After a set the next one waits for a video, which the ad stand-in never has.
        row(1).findViewById(R.id.iv_set_ring).performClick();
        Dialog unlock = ShadowDialog.getLatestDialog();
        // Once a ring has been set, the next set asks for a video first instead of opening the
        // chooser.
        assertTrue(unlock instanceof UnlockAdDialog);
        unlock.findViewById(R.id.ring_unlock_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The unlock leads nowhere, so the ringtone pref still holds the first ring.
        assertEquals("r101", PrefUtil.getKeyString("RINGTONE_CALL", ""));
    }

    @Test
    public void searchFindsRingsByNameAndSearchesAgain() {
        openTab();
        mMain.findViewById(R.id.search).performClick();
        Intent intent = shadowOf(mMain).getNextStartedActivity();
        // The search screen is built from the intent the search button fired, as the system would
        // start it.
        RingSearchActivity search = Robolectric.buildActivity(RingSearchActivity.class, intent).setup().get();
        ((EditText) search.findViewById(R.id.ring_search_input)).setText("铃");
        search.findViewById(R.id.ring_search_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Points the row helpers at the search results.
        mList = search.findViewById(R.id.cs_search_list);
        assertTrue(await(() -> rows().toString().equals("[风铃叮当, 经典铃声]")));

        ((EditText) search.findViewById(R.id.ring_search_input)).setText("电话");
        // A second search replaces the earlier results instead of adding to them.
        search.findViewById(R.id.ring_search_button).performClick();
        assertTrue(await(() -> rows().toString().equals("[老式电话, 快接电话呀]")));
    }

    @Test
    public void searchLoadsItsNextPageAtTheEndOfTheResults() {
        // Built without an intent, so the search screen here does not depend on the tab.
        RingSearchActivity search = Robolectric.buildActivity(RingSearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.ring_search_input)).setText("笑一笑");
        search.findViewById(R.id.ring_search_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        mList = search.findViewById(R.id.cs_search_list);
        assertTrue(await(() -> mList.getAdapter().getItemCount() == 9));

        // Scrolling to the end of the results brings the last row into view, which triggers the
        // next-page load.
        mList.scrollBy(0, 10000);
        // The second page holds the ninth ring.
        assertTrue(await(() -> mList.getAdapter().getItemCount() == 10));
    }

    @Test
    public void atItsThresholdThePlayLockStopsPlayingUntilAVideoTheAdStandInNeverHas() {
        // A play counter of 20 is at the lock's threshold, so the next tap asks for a video
        // instead of playing.
        PrefUtil.setKey("KEY_MUSIC_COUNTER", 20);
        openTab();
        row(0).performClick();
        Dialog lock = ShadowDialog.getLatestDialog();
        assertTrue(lock instanceof UnlockLevelDialog);

        lock.findViewById(R.id.ring_unlock_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(lock.isShowing());
        assertFalse(mPlayer.isInPlayState());
        // The unlock came to nothing, so the counter is neither reset nor raised.
        assertEquals(20, PrefUtil.getKeyInt("KEY_MUSIC_COUNTER", 0));
    }

    @Test
    public void theTabClosedBeforeTheTokenCameStopsWaitingForIt() {
        TestScheduler clock = new TestScheduler();
        // The computation scheduler is replaced so that the token poll's delay passes only when
        // advanceTimeBy is called.
        RxJavaHooks.setOnComputationScheduler(scheduler -> clock);
        List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.currentThread().getUncaughtExceptionHandler();
        // Exceptions thrown on the test thread are collected instead of ending the run, so a crash
        // from the late poll can be asserted.
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            // An empty token keeps the tab on its LoadingFragment, waiting.
            AccountUtil.updateAuthToken("");
            ActivityController<TPDTabActivity> main = Robolectric.buildActivity(TPDTabActivity.class).setup();
            main.get().findViewById(com.hunting.matrix_showcaller.R.id.tab_ring).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Fragment tab = main.get().getSupportFragmentManager().findFragmentByTag("tab" + TPDTabActivity.TAB_RING);
            assertTrue(tab.getChildFragmentManager().getFragments().get(0) instanceof LoadingFragment);

            // The activity is destroyed before the poll's time runs out.
            main.pause().stop().destroy();
            // The poll's ten seconds end with the tab gone: it adds no list to it.
            clock.advanceTimeBy(11, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();
            // No exception was thrown when the poll ended after the tab was gone.
            assertEquals(new ArrayList<>(), crashes);
        } finally {
            // Restoring the handler and the Rx hooks in finally keeps this test's clock and
            // handler out of the tests that follow.
            Thread.currentThread().setUncaughtExceptionHandler(handler);
            RxJavaHooks.reset();
        }
    }

    /** The phone's media store, as far as setting a ringtone uses it: it takes a new audio file. */
    public static class Media extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return "audio/aac";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return ContentUris.withAppendedId(uri, 1);
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
