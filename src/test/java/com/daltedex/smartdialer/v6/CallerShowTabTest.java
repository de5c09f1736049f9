/*
 * Opens the main screen under Robolectric on its caller-show tab and checks what the category bar
 * and show grid render from the server at sServer, then paging, a tap, the error page with its
 * retry, and a token that the retry waits for. Each test starts with openTab, which stores the
 * controller and activity that list(), the tap and the lifecycle steps use afterwards. Checks wait
 * through the inherited await on the grid's row count, and text scrolls a row into view and idles
 * the main looper before reading it.
 */
package com.daltedex.smartdialer.v6;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.module_callershow.model.TabItem;
import com.daltedex.module_callershow.showdetail.ShowDetailActivity;
import com.daltedex.module_callershow.showlist.ShowListFragment;
import com.daltedex.module_callershow.widget.category.CategoryTabAdapter;
import com.daltedex.usage.UsageRecorder;
import com.daltedex.smartdialer.AppTestBase;
import com.daltedex.smartdialer.startup.UserPrivacyManager;
import com.daltedex.smartdialer.utils.IntentUtil;
import com.hunting.matrix_showcaller.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The caller-show tab with the backend stand-in: categories, the grid's pages, a tap, the error
 * page, a category asked for by the main screen's intent.
 */
public class CallerShowTabTest extends AppTestBase {
    /**
     * Set by each openTab call; list() and the lifecycle steps act on the screen opened last.
     */
    private ActivityController<TPDTabActivity> mController;
    private TPDTabActivity mMain;

    @Before
    public void agree() {
        UserPrivacyManager.getInstance().onUserPrivacyAccept();
    }

    @Test
    public void theCategoriesAndTheFirstPageOfTheDefaultCategoryShow() {
        View tab = openTab(new Intent());
        // Nine rows: the first page's eight shows at 0 to 7 and the footer at 8, which rows()
        // counts too.
        assertTrue(await(() -> rows(tab) == 9));
        assertEquals(5, ((RecyclerView) tab.findViewById(R.id.category_view)).getAdapter().getItemCount());
        assertEquals("猫咪来电", text(tab, 0, R.id.cs_item_title));
        // While more pages remain, the footer invites a swipe up.
        assertEquals("上滑加载更多", text(tab, 8, R.id.cs_item_footer_text));
    }

    @Test
    public void theEndOfTheGridLoadsTheNextPageUpToTheLast() {
        View tab = openTab(new Intent());
        assertTrue(await(() -> rows(tab) == 9));
        grid(tab).smoothScrollToPosition(8);
        // Moves the looper clock two seconds so the smooth scroll finishes and the grid comes to
        // rest at its end, which asks for page two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Thirteen rows: page two adds four shows to the eight, and the footer now says there are
        // no more, so page two is the last.
        assertTrue(await(() -> rows(tab) == 13));
        assertEquals("没有更多了", text(tab, 12, R.id.cs_item_footer_text));
    }

    @Test
    public void twoRestsAtTheEndBeforeTheNextPageComesAskForItOnce() throws Exception {
        View tab = openTab(new Intent());
        assertTrue(await(() -> rows(tab) == 9));
        // A plain jump from rest changes no scroll state, so the rests below are fired by hand.
        grid(tab).scrollToPosition(8);
        shadowOf(Looper.getMainLooper()).idle();
        // RecyclerView keeps its scroll listeners in this private field; reflection lets the test
        // call each one directly.
        Field listeners = RecyclerView.class.getDeclaredField("mScrollListeners");
        listeners.setAccessible(true);
        // Both rests are sent with no looper idle between them, so the second comes before the
        // page asked for by the first.
        for (int rest = 0; rest < 2; rest++) {
            for (RecyclerView.OnScrollListener listener : (List<RecyclerView.OnScrollListener>) listeners.get(grid(tab))) {
                listener.onScrollStateChanged(grid(tab), RecyclerView.SCROLL_STATE_IDLE);
            }
        }
        // Thirteen rows and current page 2 mean page two was added once; adding it twice would
        // give 8 + 4 + 4 shows and the footer, 17 rows.
        assertTrue(await(() -> rows(tab) == 13));
        assertEquals(2, list().getCurrPage());
    }

    @Test
    public void aReturnAfterHalfAnHourLoadsTheListAfreshInsteadOfAddingToIt() throws Exception {
        View tab = openTab(new Intent());
        assertTrue(await(() -> rows(tab) == 9));
        // The fragment's private time of its last fetch; 31 minutes back puts it past the half
        // hour.
        Field fetched = ShowListFragment.class.getDeclaredField("mAdFetchTime");
        fetched.setAccessible(true);
        long halfAnHourAgo = System.currentTimeMillis() - 31 * 60 * 1000;
        fetched.setLong(list(), halfAnHourAgo);

        // Pausing and resuming stands for the user leaving the tab and coming back.
        mController.pause().resume();
        // A newer fetch time proves the resume reloaded; 9 rows shows the list was replaced, where
        // appending page one again would give 17.
        assertTrue(await(() -> getLong(fetched, list()) > halfAnHourAgo));
        assertEquals(9, rows(tab));
    }

    /**
     * Turns the checked exception into an AssertionError so the read can sit inside await's
     * lambda.
     */
    private static long getLong(Field field, Object owner) {
        try {
            return field.getLong(owner);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void aShrunkBarWithFewCategoriesShowsThemAllAndMore() {
        // The adapter is checked without a screen: two categories must give three cells, the last
        // one reading 更多.
        CategoryTabAdapter adapter = new CategoryTabAdapter();
        adapter.setTabItems(Arrays.asList(new TabItem(11, "搞笑", R.drawable.cs_tab_icon_normal, R.drawable.cs_tab_icon_select, 0, 0),
                new TabItem(12, "萌宠", R.drawable.cs_tab_icon_normal, R.drawable.cs_tab_icon_select, 0, 0)));
        FrameLayout bar = new FrameLayout(RuntimeEnvironment.getApplication());
        String[] titles = new String[adapter.getItemCount()];
        for (int i = 0; i < titles.length; i++) {
            // createViewHolder and bindViewHolder are the calls RecyclerView itself makes to build
            // and fill each cell.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(bar, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            titles[i] = ((TextView) holder.itemView.findViewById(R.id.hint_tv)).getText().toString();
        }
        assertEquals(Arrays.asList("搞笑", "萌宠", "更多"), Arrays.asList(titles));
    }

    @Test
    public void aTapOpensTheDetailOnTheShowAndItsCategory() {
        View tab = openTab(new Intent());
        assertTrue(await(() -> rows(tab) == 9));
        grid(tab).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = shadowOf(mMain).getNextStartedActivity();
        assertEquals(ShowDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The first show of the default category sends id 1006, category id -2 and type -1.
        assertEquals(1006, detail.getIntExtra("TAG_CELLER_ID", 0));
        assertEquals(-2, detail.getIntExtra("TAG_CAT_ID", 0));
        assertEquals(-1, detail.getIntExtra(ShowDetailActivity.TAG_CAT_TYPE, 0));
    }

    /** Opens the tab while the backend can't be reached, then brings it back; the tab's view. */
    private View errorPage() throws Exception {
        // Port 0 makes the system pick a free port, which is closed at the end of the try, so the
        // URL names a port that nothing listens on.
        try (ServerSocket free = new ServerSocket(0)) {
            System.setProperty(NetHandler.BASE_URL_PROPERTY, "http://127.0.0.1:" + free.getLocalPort() + "/");
        }
        // Re-run after each change of the property, so the calls that follow use the new base URL.
        NetHandler.init();
        View tab = openTab(new Intent());
        assertTrue(await(() -> tab.findViewById(R.id.error_page_retry) != null));

        // Points back at sServer before returning, so a retry from the error page can succeed.
        System.setProperty(NetHandler.BASE_URL_PROPERTY, sServer.baseUrl());
        NetHandler.init();
        return tab;
    }

    @Test
    public void aFailedCallShowsTheErrorPageAndRetryLoads() throws Exception {
        View tab = errorPage();
        tab.findViewById(R.id.error_page_retry).performClick();
        assertTrue(await(() -> rows(tab) == 9));
    }

    /** The error page's retry with no token, which waits for one; the tab's view. */
    private View retryWithoutAToken() throws Exception {
        View tab = errorPage();
        // An empty token makes the retry wait for one instead of calling the server.
        AccountUtil.updateAuthToken("");
        tab.findViewById(R.id.error_page_retry).performClick();
        return tab;
    }

    /**
     * Counts the usage records that hold the token-refresh key, one per reload a new token caused.
     */
    private static long tokenReloads() {
        return UsageRecorder.getRecords().stream().filter(r -> r.values.containsKey("caller_home_page_refresh_token")).count();
    }

    @Test
    public void theTokenThatARetryWaitedForLoadsTheListAndALaterOneNothing() throws Exception {
        String token = AccountUtil.getAuthToken();
        View tab = retryWithoutAToken();
        AccountUtil.updateAuthToken(token);
        assertTrue(await(() -> rows(tab) == 9));

        // Sending the same token again after the load must add no record, since the retry's wait
        // ended with the first one.
        long reloads = tokenReloads();
        AccountUtil.updateAuthToken(token);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(reloads, tokenReloads());
    }

    @Test
    public void aTokenThatComesAfterTheTabIsGoneLoadsNothing() throws Exception {
        String token = AccountUtil.getAuthToken();
        retryWithoutAToken();
        // Destroys the screen while the retry still waits, so the later token must find nothing to
        // reload.
        mController.pause().stop().destroy();

        long reloads = tokenReloads();
        AccountUtil.updateAuthToken(token);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(reloads, tokenReloads());
    }

    @Test
    public void aCategoryThatTheIntentAsksForOpensTheList() {
        // The intent asks for category -1, whose first show differs from the default category's.
        View tab = openTab(IntentUtil.getCallershowPageCatIntent(-1));
        assertTrue(await(() -> rows(tab) == 9));
        assertEquals("海边全景", text(tab, 0, R.id.cs_item_title));
    }

    /** Opens the main screen with the intent; the caller-show tab's view. */
    private View openTab(Intent intent) {
        mController = Robolectric.buildActivity(TPDTabActivity.class, intent).setup();
        mMain = mController.get();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment tab = mMain.getSupportFragmentManager().findFragmentByTag("tab" + TPDTabActivity.TAB_CALLER_SHOW);
        return tab.getView();
    }

    /** The show list on the caller-show tab. */
    private ShowListFragment list() {
        return find(mMain.getSupportFragmentManager());
    }

    /**
     * Searches depth-first through the fragments and the children of added ones, returning the
     * first ShowListFragment, or null.
     */
    private static ShowListFragment find(FragmentManager manager) {
        for (Fragment fragment : manager.getFragments()) {
            ShowListFragment list = fragment instanceof ShowListFragment ? (ShowListFragment) fragment
                    : fragment.isAdded() ? find(fragment.getChildFragmentManager()) : null;
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    private static RecyclerView grid(View tab) {
        return tab.findViewById(R.id.cs_spl_content_rv);
    }

    /** The rows of the grid with its footer; 0 while there is none. */
    private static int rows(View tab) {
        RecyclerView grid = grid(tab);
        // Null before the list is shown, as on the error page; 0 keeps await waiting.
        return grid == null ? 0 : grid.getAdapter().getItemCount();
    }

    private static String text(View tab, int row, int id) {
        RecyclerView grid = grid(tab);
        // A row off screen has no view holder, so the grid scrolls to it and the looper idles to
        // lay it out first.
        grid.scrollToPosition(row);
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) grid.findViewHolderForAdapterPosition(row).itemView.findViewById(id)).getText().toString();
    }
}
