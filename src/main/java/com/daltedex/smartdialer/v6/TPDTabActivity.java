/*
 * Holds three pages in one container. Each page is created on its first selection, then shown or
 * hidden, never replaced. The start tab comes from the intent, else from the saved "tab_selected",
 * else the caller-show tab. User and intent switches are published on this activity's own
 * SignalCenter. A task posted to the decor view tells ProcessManager that the first view is shown.
 */
package com.daltedex.smartdialer.v6;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.smartdialer.multiprocess.ProcessManager;
import com.hunting.matrix_showcaller.R;

/**
 * The main screen: the caller-show, ringtone and personal tabs.
 */
public class TPDTabActivity extends FragmentActivity {
    public static final int TAB_CALLER_SHOW = 0;
    public static final int TAB_RING = 1;
    public static final int TAB_PROFIT = 2;
    public static final String EXTRA_TAB_INDEX = "switch_tab_index";
    /** Opens the ringtone tab; "music" may carry the track the player notification shows. */
    public static final String EXTRA_SWITCH_TAB_RING = "switch_tab_index_1";
    public static final String EXTRA_CATEGORY_ID = "category_id";

    /** Set when the user leaves the main screen with back. */
    public static boolean PRESS_BACK;

    /**
     * Each position in this array equals its tab constant, and mTabs runs parallel to it.
     */
    private static final int[] TAB_VIEW_IDS = {R.id.tab_caller_show, R.id.tab_ring, R.id.tab_profit};
    private final Fragment[] mTabs = new Fragment[TAB_VIEW_IDS.length];
    private final SignalCenter mSignalCenter = new SignalCenter();
    /**
     * Stays -1 only until onCreate's first switchTab; onNewIntent then uses it as the default tab.
     */
    private int mCurrentTab = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PRESS_BACK = false;
        setContentView(R.layout.tpd_tab_activity);
        for (int i = 0; i < TAB_VIEW_IDS.length; i++) {
            final int index = i;
            // The signal is sent even when the tab clicked is already the current one.
            findViewById(TAB_VIEW_IDS[i]).setOnClickListener(v -> {
                switchTab(index);
                mSignalCenter.tabSwitchSignal.onNext(index);
            });
        }
        int startTab = tabOf(getIntent(), PrefUtil.getKeyInt("tab_selected", TAB_CALLER_SHOW));
        switchTab(startTab);
        passCategory(getIntent());
        mSignalCenter.startingTabSignal.onNext(startTab);
        // The posted task runs on a later main-thread turn, after onCreate has returned and the
        // view has been attached.
        getWindow().getDecorView().post(() -> ProcessManager.getInst().onFirstViewShown());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // With the current tab as the default, an intent without tab extras keeps the tab and
        // sends no switch signal.
        int tab = tabOf(intent, mCurrentTab);
        if (tab != mCurrentTab) {
            switchTab(tab);
            mSignalCenter.tabSwitchSignal.onNext(tab);
        }
        passCategory(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PRESS_BACK = false;
    }

    @Override
    public void onBackPressed() {
        PRESS_BACK = true;
        super.onBackPressed();
    }

    public SignalCenter getSignalCenter() {
        return mSignalCenter;
    }

    private static int tabOf(Intent intent, int defaultTab) {
        if (intent == null) {
            return defaultTab;
        }
        // The ringtone flag wins over any EXTRA_TAB_INDEX in the same intent.
        if (intent.getBooleanExtra(EXTRA_SWITCH_TAB_RING, false)) {
            return TAB_RING;
        }
        return intent.getIntExtra(EXTRA_TAB_INDEX, defaultTab);
    }

    private void switchTab(int index) {
        // An out-of-range index, for example 7 from an intent, falls back to the caller-show tab,
        // and that fallback is what gets saved.
        if (index < 0 || index >= TAB_VIEW_IDS.length) {
            index = TAB_CALLER_SHOW;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < mTabs.length; i++) {
            findViewById(TAB_VIEW_IDS[i]).setSelected(i == index);
            // A page is created and added only on its first selection; after that it is only shown
            // or hidden, so it keeps its state.
            if (i == index && mTabs[i] == null) {
                mTabs[i] = createTab(i);
                transaction.add(R.id.tab_container, mTabs[i], "tab" + i);
            }
            if (mTabs[i] != null) {
                // The hint is what triggers TPDTabFragment's one-time content build. It is set
                // before the commit, when the fragment's view may not exist yet.
                mTabs[i].setUserVisibleHint(i == index);
                if (i == index) {
                    transaction.show(mTabs[i]);
                } else {
                    transaction.hide(mTabs[i]);
                }
            }
        }
        // Allowing state loss lets a switch from onNewIntent after state saving go through without
        // an exception; such a switch may be missing after a restore.
        transaction.commitAllowingStateLoss();
        mCurrentTab = index;
        PrefUtil.setKey("tab_selected", index);
    }

    /** The category that the intent asks for (EXTRA_CATEGORY_ID) goes to the caller-show tab. */
    private void passCategory(Intent intent) {
        // The category only takes effect when the caller-show page has already been created;
        // otherwise it is dropped.
        if (intent != null && intent.hasExtra(EXTRA_CATEGORY_ID)
                && mTabs[TAB_CALLER_SHOW] instanceof TPDMatrixPlaceHolderFragment) {
            ((TPDMatrixPlaceHolderFragment) mTabs[TAB_CALLER_SHOW])
                    .changeToCatId(intent.getIntExtra(EXTRA_CATEGORY_ID, -1));
        }
    }

    /** The page of a tab. */
    private Fragment createTab(int index) {
        switch (index) {
            case TAB_CALLER_SHOW:
                return new TPDMatrixPlaceHolderFragment();
            case TAB_RING:
                return new TPDMatrixRingPlaceHolderFragment();
            default:
                // switchTab only passes 0 to 2, so this branch means the profit tab.
                return new TPDProfitFragment();
        }
    }
}
