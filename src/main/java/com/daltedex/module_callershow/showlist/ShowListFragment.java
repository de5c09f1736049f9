/*
 * Shows a two-column grid of caller shows for one category chosen in a tab strip, fetching pages
 * through a presenter and handing results to an adapter. A tab selection flows through
 * onTabItemSelect, loadOrChangeListByCat and fetchData to the presenter, which answers with
 * onShowList or onShowListFailure. Scrolling to the end raises the page number and fetches again.
 * The fields mCurrPage, mCurrTypedId, mIsLoading, mHasMoreData and isChangingTab are shared by all
 * of these paths. Tapping an item in a non-default category may first require watching a rewarded
 * ad, and that unlock is reset after a controller-set number of days. Event-bus subscriptions made
 * in onViewCreated, and pending flags handled in onResume, trigger tab jumps and refreshes.
 */
package com.daltedex.module_callershow.showlist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cloud.a.a;
import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.advertisement.util.AdUtils;
import com.daltedex.dialer.base.attached.SkinManager;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.commercial.adbase.sspstat.SSPStat;
import com.daltedex.module_callershow.CallerEntry;
import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.commercial.AdModuleConstant;
import com.daltedex.module_callershow.commercial.CallerShowTTRewardActivity;
import com.daltedex.module_callershow.dtplugin.CallerShowDtWidgetManager;
import com.daltedex.module_callershow.home.HomeSwitchCacheManager;
import com.daltedex.module_callershow.incomingcall.DefaultDialerReceiver;
import com.daltedex.module_callershow.model.TabItem;
import com.daltedex.module_callershow.model.datasource.ShowListSourceManager;
import com.daltedex.module_callershow.net.models.ShowCategoryModel;
import com.daltedex.module_callershow.net.models.ShowHybridModel;
import com.daltedex.module_callershow.net.models.ShowListHybridModel;
import com.daltedex.module_callershow.net.models.ShowListModel;
import com.daltedex.module_callershow.showdetail.ShowDetailActivity;
import com.daltedex.module_callershow.showdetail.handler.FullADRendHelper;
import com.daltedex.module_callershow.showlist.dialog.TTLittleSisterUnlockHintDialog;
import com.daltedex.module_callershow.swipetoloadlayout.OnRefreshListener;
import com.daltedex.module_callershow.swipetoloadlayout.SwipeToLoadLayout;
import com.daltedex.module_callershow.util.DimentionUtil;
import com.daltedex.module_callershow.util.ResponseUtil;
import com.daltedex.module_callershow.util.RxBus.CsBus;
import com.daltedex.module_callershow.util.RxBus.events.EventChangeToErrorPage;
import com.daltedex.module_callershow.util.RxBus.events.EventCurrentUsingChanged;
import com.daltedex.module_callershow.util.RxBus.events.EventForceCatId;
import com.daltedex.module_callershow.util.RxBus.events.EventForceCatName;
import com.daltedex.module_callershow.util.RxBus.events.EventMarkedChanged;
import com.daltedex.module_callershow.widget.category.CategoryTabAdapter;
import com.daltedex.module_callershow.widget.category.CategoryView;
import com.daltedex.module_callershow.widget.category.intro.ScrollHintIntroView;
import com.daltedex.permission.IPermissionGuideStrategy;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import me.samlss.lighter.Lighter;
import me.samlss.lighter.interfaces.OnLighterViewClickListener;
import me.samlss.lighter.parameter.LighterParameter;
import me.samlss.lighter.parameter.MarginOffset;
import me.samlss.lighter.shape.RectShape;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * Acts as the presenter's view, the adapter's callback, the swipe layout's refresh listener and
 * the category strip's tab listener, so each of those objects drives this fragment through the
 * overrides below.
 */
@a
public class ShowListFragment extends Fragment
        implements IHybridShowListContract.View, OnFirstEntranceListener, ShowListCallback, OnRefreshListener,
        CategoryTabAdapter.OnTabItemSelectListener {

    /**
     * Sentinel meaning no category has been chosen yet; onCreateView skips its initial fetch while
     * mCurrTypedId still holds it.
     */
    private static final int DEFAULT_HOLDER_TYPE_ID = -13964;

    private static final String TAG = "ShowListFragment";

    private static final String KEY_SCROLL_HINT_DISPLAYED = "KEY_SCROLL_HINT_DISPLAYED";

    private RecyclerView rvShowList;
    private ShowListAdapter mAdapter;
    private SwipeToLoadLayout splShowList;

    private ShowListPresenter mPresenter;

    /**
     * Set from each page's hasNext in setHasMoreData; while false, the scroll listener and
     * loadMore start no further pages.
     */
    private boolean mHasMoreData = true;
    /**
     * One-based page sent to the presenter; onChangeCat and onShowListFailure put it back to 1,
     * and loadMore raises it.
     */
    private int mCurrPage = 1;
    private int mCurrTypedId = DEFAULT_HOLDER_TYPE_ID; // mark that currTypedId is invalid

    /**
     * True from the moment loadMore starts a page until a response or failure arrives, which keeps
     * the scroll listener from starting a second load at the same time.
     */
    private boolean mIsLoading = false;
    /**
     * Set by onChangeCat and not cleared in this class, so once any tab change or refresh has
     * happened, every page-1 response replaces the list instead of appending to it.
     */
    private boolean isChangingTab = false;
    /**
     * Decided in onViewCreated and consumed once in onResume, where it takes priority over the
     * default-dialer check.
     */
    private boolean mPluginDialogEnable = false;
    /**
     * Lets onResume run checkDefaultApp, which clears it; if the plugin path runs on that resume
     * instead, the flag stays set and the check happens on a later resume.
     */
    private boolean mPendingCheckDefaultDialer = false;
    private LinearLayout llNoData;
    private TextView tvNoDataAction;
    private CategoryView mCategoryView;
    private ScrollHintIntroView mScrollHintIntroView;

    /**
     * Category tabs passed in through the arguments and bound to the category view in
     * onCreateView.
     */
    private List<ShowCategoryModel.Data> mCatTabDataList = new ArrayList<>();
    /**
     * Tab name selected first; onCreate overwrites this literal and showNoDataLayout jumps back to
     * it.
     */
    private String mDefaultCatName = "热门";

    private CompositeSubscription mCompositeSubscription;

    private DefaultDialerReceiver mDialerChangeReceiver;

    private FullADRendHelper mFullADRendHelper;

    private OnNoDataClickListener mNoDataListener;

    /**
     * Time the last list response arrived, or 0 before any has; onResume uses it to refetch a
     * stale list.
     */
    private long mAdFetchTime;

    /**
     * Set when a like count changes while the -2 category is shown, so onResume refetches that
     * list.
     */
    private boolean mPendingRefresh = false;

    public static final String TT_LOCK_AD_SHOWN_DATE_PREFIX = "TT_LOCK_AD_SHOWN_DATE_PREFIX";//用来做广告上次解锁时间的缓存，超过间隔天数重置缓存
    public static final String TT_AD_SHOWN_TAG_PREFIX = "TT_AD_SHOWN_TAG_PREFIX";//用来存储当前类目是否已经看过激励视频广告

    /**
     * Keys of the bundle passed to the reward activity; onActivityResult reads the same keys back
     * from the result intent.
     */
    public static final String TT_TAG_SHOWID = "TT_TAG_SHOWID";
    public static final String TT_TAG_CATTYPE = "TT_TAG_CATTYPE";
    public static final String TT_TAG_CAT_ID = "TT_TAG_CAT_ID";

    private OnListScrollListener mListScrollListener;

    /**
     * Request code for the reward activity; onActivityResult acts only on results that carry it.
     */
    private static final int TT_REWORDS_REQUEST = 42;

    /**
     * Category ids that need no ad unlock: checkDate ignores them and a tap on their items opens
     * the detail page at once.
     */
    private static Set<Integer> sDefaultIds = new HashSet<>();

    static {
        sDefaultIds.add(-1);
        sDefaultIds.add(-2);
    }

    public ShowListFragment() {

    }

    /**
     * Same as the three-argument form with fromDeepLink false, so no deep-link tab name is stored.
     */
    public static ShowListFragment newInstance(Serializable data, String catName) {
        return newInstance(data, catName, false);
    }

    /**
     * The category list must be a serializable List of ShowCategoryModel.Data, because onCreate
     * casts it back and adds all of it.
     */
    public static ShowListFragment newInstance(Serializable data, String catName, boolean fromDeepLink) {
        ShowListFragment fragment = new ShowListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_data_sets", data);
        bundle.putSerializable("key_default_cat_name", catName);
        // The deep-link key is written only for deep-link opens; onCreate lets a non-empty value
        // here override every other default tab name.
        if (fromDeepLink) {
            bundle.putString("key_default_cat_name_from_deeplink", catName);
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setListScrollListener(OnListScrollListener listScrollListener) {
        mListScrollListener = listScrollListener;
    }

    /**
     * Ignores a repeat selection of the current category, so tapping the active tab triggers no
     * refetch.
     */
    private void loadOrChangeListByCat(int typedId) {
        if (mCurrTypedId == typedId) {
            return;
        }
        // The id is stored before the null check, so a selection that arrives before onCreateView
        // has built the adapter and presenter is kept for the fetch at the end of onCreateView.
        mCurrTypedId = typedId;
        if (mAdapter == null || mPresenter == null) {
            return;
        }
        // Resets to page 1 and marks a tab change so updateUI replaces the old items; the adapter
        // is also cleared at once so old items do not show while the new page loads.
        onChangeCat(typedId);
        llNoData.setVisibility(View.GONE);
        mAdapter.clearAll();
        splShowList.setVisibility(View.VISIBLE);
        fetchData();

    }

    /**
     * Clears the current category's unlock flag once at least getDays() days lie between today and
     * the stored day of the last reset; the stored day is written only on such a reset.
     */
    public void checkDate() {
        TLog.i(TAG, "checkDate");
        // The sentinel id is not in this set, so a tap before any tab is chosen still reads and
        // may write preference keys built with that id.
        if (sDefaultIds.contains(mCurrTypedId)) {
            TLog.i(TAG, "checkDate invalid mCurrTypedId");
            return;
        }
        // 上次广告展示时保存的日期
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Days are compared as yyyy-MM-dd strings in the device's local time, so a reset happens
        // at most once per calendar day for each category.
        String date = sdf.format(System.currentTimeMillis());
        // An empty default means this category has never been reset, which isDaysIntervalValid
        // treats as due.
        String lastdate = PrefUtil.getKeyString(TT_LOCK_AD_SHOWN_DATE_PREFIX + mCurrTypedId, "");
        TLog.i(TAG, "checkDate lastdate: " + lastdate + ", date : " + date);

        // date是当前日期，lastDate是上次刷新的日期
        if (!TextUtils.equals(date, lastdate)) { // 日期不同
            // 判断是否需要重置
            if (isDaysIntervalValid(date, lastdate)) {
                // For example, if the stored day is three days before today and getDays() returns
                // 2, then 3 >= 2, so the flag is cleared and today becomes the new stored day;
                // with one day between them nothing changes.
                TLog.i(TAG, "checkDate reset >>>>>>>>>");
                // 重置解锁标志
                PrefUtil.setKey(TT_AD_SHOWN_TAG_PREFIX + mCurrTypedId, false);
                // 重置解锁时间
                PrefUtil.setKey(TT_LOCK_AD_SHOWN_DATE_PREFIX + mCurrTypedId, date);
            }
        }
    }

    /**
     * 判断是否需要重置
     *
     * @param date     当前日期
     * @param lastdate 上次解锁日期
     * @return 间隔天数是否达到控制值
     */
    public boolean isDaysIntervalValid(String date, String lastdate) {
        // 如果lastdate为空，则是当前日期第一次解锁，直接通过
        if (TextUtils.isEmpty(lastdate)) {
            // An empty stored day counts as due, so the first tap in a category always writes
            // today's date and a false flag.
            return true;
        }
        // A stored value that does not parse ends in the catch block and returns false, so that
        // category's unlock is never reset while the value stays unparseable.
        try {

            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

            Date currDate = formatter.parse(date);
            Date lastDate = formatter.parse(lastdate);

            // The absolute value makes the order of the two dates irrelevant, so a stored day in
            // the future counts the same as one in the past.
            long diff = Math.abs(lastDate.getTime() - currDate.getTime());

            // Integer division by 86,400,000 ms truncates; two days parsed at midnight three days
            // apart give 259,200,000 / 86,400,000 = 3.
            int daysBetween = (int) (diff / (24 * 60 * 60 * 1000));
            int interval = getDays();
            TLog.i(TAG, "controller interval is : " + interval + ", real daysBetween is : " + daysBetween);

            if (daysBetween >= interval) {
                return true;
            } else {
                return false;
            }
        } catch (ParseException e) {
            TLog.i(TAG, "isDaysIntervalValid Exception: " + e.getMessage());
        }
        return false;
    }

    /**
     * Reads the unlock period in days from the controller and falls back to 2 when parsing throws
     * for any reason, such as a missing or non-numeric value.
     */
    public int getDays() {
        try {
            String value = CallerEntry.getControllerValue("beauty_unlock_effective_duration");
            return Integer.parseInt(value);
        } catch (Exception e) {
            return 2;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Assumes the arguments set by newInstance; a fragment built any other way has no data set
        // here.
        List<ShowCategoryModel.Data> data = (List<ShowCategoryModel.Data>) bundle.getSerializable("key_data_sets");
        mCatTabDataList.addAll(data);

        TLog.i(TAG, "ezalter, " + TabReorder.checkExchangeTab());

        // The default tab is chosen in priority order: the cached initial name, then the literal
        // set when TabReorder.checkExchangeTab() is true, then a non-empty deep-link name, which
        // wins over both.
        mDefaultCatName = HomeSwitchCacheManager.getInstance().getInitCatName();

        SSPStat.getInst().addInVariableTu(AdModuleConstant.SHOW_LIST_TU);

        if (TabReorder.checkExchangeTab()) {
            mDefaultCatName = "最新";
        }

        // 从深度链接打开时，使用链接指定的tab
        String fromDeepLink = bundle.getString("key_default_cat_name_from_deeplink", "");
        if (!TextUtils.isEmpty(fromDeepLink)) {
            mDefaultCatName = fromDeepLink;
        }
        TLog.i(TAG, "mDefaultCatName is : " + mDefaultCatName);
    }

    /**
     * Adds the hint overlay only when it is not already attached, so repeated expand events
     * neither stack overlays nor replay the intro animation.
     */
    private void addScrollHintView(ViewGroup root) {
        if (mScrollHintIntroView == null) {
            mScrollHintIntroView = new ScrollHintIntroView(getContext());
        }

        if (mScrollHintIntroView.getParent() == null) {
            root.addView(mScrollHintIntroView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mScrollHintIntroView.playIntoAnimation();
            mCategoryView.setInIntroMode(true);
        }
    }

    /**
     * Intro mode is switched off even when no hint view was ever made, so any scroll of the
     * category view leaves intro mode.
     */
    private void removeScrollHintView() {
        mCategoryView.setInIntroMode(false);
        if (null == mScrollHintIntroView) {
            return;
        }
        mScrollHintIntroView.playHideAnimation();
        // Saving the flag here stops onStateChanged from adding the hint again on later
        // expansions, including after the app restarts.
        PrefUtil.setKey(KEY_SCROLL_HINT_DISPLAYED, true);
        // Removal goes through the view's message queue, after the hide animation has been
        // started, rather than happening in the same call.
        mScrollHintIntroView.post(new Runnable() {
            @Override
            public void run() {
                if (mScrollHintIntroView.getParent() != null) {
                    ((ViewGroup) mScrollHintIntroView.getParent()).removeView(mScrollHintIntroView);
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View root = SkinManager.getInst().inflate(getActivity(), R.layout.cs_fragment_show_list, container, false);

        mFullADRendHelper = new FullADRendHelper(getActivity());

        rvShowList = root.findViewById(R.id.cs_spl_content_rv);
        llNoData = root.findViewById(R.id.ll_no_data);
        tvNoDataAction = root.findViewById(R.id.cs_tv_no_data_action);
        mCategoryView = root.findViewById(R.id.category_view);
        // Binding may report the default tab through onTabItemSelect before mPresenter exists;
        // loadOrChangeListByCat then only stores the id, and the check at the end of this method
        // starts the fetch.
        mCategoryView.bindData(mCatTabDataList, mDefaultCatName, this);
        mCategoryView.setOnCategoryViewStateListener(new CategoryView.OnCategoryViewStateListener() {
            @Override
            public void onStateChanged(int state) {
                // The hint appears only when the strip is expanded and has never been dismissed by
                // a scroll.
                if (state == CategoryView.STATE_EXPANDED && !PrefUtil.getKeyBoolean(KEY_SCROLL_HINT_DISPLAYED, false)) {
                    addScrollHintView((ViewGroup) root);
                }
            }

            @Override
            public void onScrollChanged() {
                removeScrollHintView();
            }
        });

        mPresenter = new ShowListPresenter(this);
        mAdapter = new ShowListAdapter(getContext());
        mAdapter.setCallback(this);
        // The adapter shares the presenter's ad presenter, so the presenter must be built before
        // this line.
        mAdapter.setAdPresenter(mPresenter.getAdPresenter());
        mAdapter.setShowItemClickListener(new ShowListAdapter.OnShowItemClickListener() {
            @Override
            public void onShowItemClick(final int showId, final int typeId) {
                StatRecorder.record("path_matrix_show_caller", "key_on_caller_show_item_click",
                        showId);
                //check need reset or not
                checkDate();
                // checkDate runs first, so an expired unlock is cleared before the flag below is
                // read and the user is asked to watch the ad again.
                TLog.i(TAG, "showId is : %d , typeId : %d , currTypedId : %d", showId, typeId, mCurrTypedId);

                //判断是否已经看过激励视频广告
                //默认tab（-1，-2）不需要解锁
                if (!sDefaultIds.contains(mCurrTypedId) && !PrefUtil.getKeyBoolean(TT_AD_SHOWN_TAG_PREFIX + mCurrTypedId, false)) {
                    // 没有解锁标志，显示dialog
                    if (AdUtils.isAdOpen() && CallerEntry.canAdShow("key_matrix_tab_unlock")) {
                        // The dialog is made with the category at tap time, and the reward bundle
                        // below carries that same category, so the result opens the right detail
                        // page even if the tab changes meanwhile.
                        TTLittleSisterUnlockHintDialog dialog = TTLittleSisterUnlockHintDialog.getInstance(mCurrTypedId);
                        // The dialog cannot be dismissed with back or an outside tap; it closes
                        // only through its own controls.
                        dialog.setCancelable(false);
                        dialog.setUnlockHintInterface(new TTLittleSisterUnlockHintDialog.OnUnlockHintInterface() {
                            @Override
                            public void onUnlockBtnClick(View view) {
                                //点击观看，开始传递参数
                                Intent intent = new Intent(getContext(), CallerShowTTRewardActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putInt(TT_TAG_SHOWID, showId);
                                bundle.putInt(TT_TAG_CATTYPE, typeId);
                                bundle.putInt(TT_TAG_CAT_ID, mCurrTypedId);
                                intent.putExtra("TT_TAG_FETCH_BUNDLE", bundle);
                                intent.putExtra("TT_TAG_FROM", TT_REWORDS_REQUEST);
                                intent.putExtra("TT_TAG_TU", AdModuleConstant.SHOW_SET_REWARD_TU);
                                // Starting the activity from the fragment, rather than the
                                // activity, routes the result to this fragment's onActivityResult.
                                startActivityForResult(intent, TT_REWORDS_REQUEST);
                            }
                        });

                        // commitAllowingStateLoss lets the dialog be added even after the
                        // fragment's state has been saved, where a plain commit would throw.
                        getChildFragmentManager().beginTransaction().add(dialog, "TTLittleSisterUnlockHintDialog").commitAllowingStateLoss();
                    } else {
                        //广告不可展示，跳转到详情
                        ShowDetailActivity.start(getContext(), showId, mCurrTypedId, typeId);
                    }
                } else {
                    //已经看过广告，跳转到详情
                    ShowDetailActivity.start(getContext(), showId, mCurrTypedId, typeId);
                }
            }
        });
        // Two columns: shows take one span each, while ads and the footer span both, so they fill
        // a full row.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(root.getContext(), 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int itemViewType = mAdapter.getItemViewType(position);
                switch (itemViewType) {
                    case ShowListAdapter.TYPE_SHOW:
                        return 1;
                    case ShowListAdapter.TYPE_AD:
                    case ShowListAdapter.TYPE_FOOTER:
                        return 2;
                    default:
                        return 1;
                }
            }
        });

        rvShowList.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int state) {
                TLog.e("pappapa", "StateChanged int===>" + state);

                // Paging is checked only when scrolling stops, so a fling triggers at most one
                // load.
                if (state == RecyclerView.SCROLL_STATE_IDLE) {
                    int lastVisibleItem = gridLayoutManager.findLastVisibleItemPosition();
                    int totalItemCount = mAdapter.getItemCount();
                    // For example, with 20 items the last index is 19, so atEnd is true once
                    // position 19 is visible; canScrollVertically(1) being false further confirms
                    // that the bottom is reached.
                    boolean atEnd = lastVisibleItem >= totalItemCount - 1;

                    // if last visible item >= total item count - 1 , we should load more
                    if (mHasMoreData &&
                            atEnd && !rvShowList.canScrollVertically(1) && !mIsLoading && mAdapter.getItemCount() > 0) {
                        TLog.i(TAG, "need loadMore");
                        loadMore();
                    }
                    // Outside listeners get false when the list is idle and true in any other
                    // scroll state.
                    if (mListScrollListener != null) {
                        mListScrollListener.isScrolling(false);
                    }
                } else {
                    if (mListScrollListener != null) {
                        mListScrollListener.isScrolling(true);
                    }
                }

            }
        });
        rvShowList.setHasFixedSize(true);
        rvShowList.setLayoutManager(gridLayoutManager);
        rvShowList.setAdapter(mAdapter);
        rvShowList.addItemDecoration(new SpaceItemDecoration()); // item decoration


        splShowList = root.findViewById(R.id.cs_spl_show_list);
        TLog.i(TAG, "spl view" + splShowList);
        // The swipe layout only handles pull-to-refresh; loading more is driven by the scroll
        // listener above.
        splShowList.setLoadMoreEnabled(false);
        splShowList.setRefreshEnabled(true);
        splShowList.setOnRefreshListener(this);
        // Durations are in milliseconds: the refresh indicator stays 800 ms after completion, then
        // takes 600 ms to scroll back.
        splShowList.setRefreshCompleteDelayDuration(800);
        splShowList.setRefreshCompleteToDefaultScrollingDuration(600);
        // Fetches only if a category id was already stored, such as a selection made while the
        // presenter was still null or a view rebuilt for the same fragment.
        if (mCurrTypedId != DEFAULT_HOLDER_TYPE_ID) {
            fetchData();
        }
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //首次进入显示拟人引导
        // 如果看到拟人页面了就不再重复显示
        if (PrefUtil.getKeyBoolean("first_enter_show_list", true)) {
            // The adapter reports a first entrance through onEntrance only while this preference
            // is still at its default of true.
            mAdapter.setFirstEntranceListener(this);
        }

        // 设置页面默认快捷方式引导
        mPluginDialogEnable = CallerShowDtWidgetManager.isPlunginGuideEnable() &&
                CallerShowDtWidgetManager.isDestWidgetAutoAddEnable(getContext()) &&
                !PrefUtil.getKeyBoolean("key_plugin_add_dialog_showed", false);

        // 默认设置页面延迟到onResume中检查
        mPendingCheckDefaultDialer = true;

        // A view made again drops the bus subscriptions of the one before.
        if (mCompositeSubscription != null) {
            // Clearing unsubscribes the old set, so the events below are not handled twice against
            // views that are gone.
            mCompositeSubscription.clear();
        }
        mCompositeSubscription = new CompositeSubscription();
        // All four subscriptions observe on the main thread, because their handlers touch the
        // adapter and views.
        Subscription subscription = CsBus.getIns().toObservable(EventCurrentUsingChanged.class).observeOn(
                AndroidSchedulers.mainThread()).subscribe(
                new Action1<EventCurrentUsingChanged>() {
                    @Override
                    public void call(EventCurrentUsingChanged eventCurrentUsingChanged) {
                        mAdapter.updateCurrentUsing(String.valueOf(eventCurrentUsingChanged.getCurrentUsingItemId()));
                        // The -2 list depends on the item in use, so it is refetched from page 1
                        // right away.
                        if (mCurrTypedId == -2) {
                            ShowListFragment.this.onRefresh();
                        }
                    }
                },
                new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        TLog.e(TAG, "listen using changed error" + throwable.getMessage());
                    }
                }
        );
        mCompositeSubscription.add(subscription);

        Subscription forceCatNameSubscription = CsBus.getIns().toObservable(EventForceCatName.class).observeOn(
                AndroidSchedulers.mainThread()).subscribe(
                new Action1<EventForceCatName>() {
                    @Override
                    public void call(EventForceCatName eventForceCatName) {
                        String catName = eventForceCatName.getForceCatName();
                        // An empty forced name falls back to the literal tab name.
                        if (TextUtils.isEmpty(catName)) {
                            catName = "最新";
                        }
                        mCategoryView.jumpTab(catName);
                    }
                },
                new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                }
        );
        mCompositeSubscription.add(forceCatNameSubscription);

        Subscription forceCatIdSubscription = CsBus.getIns().toObservable(EventForceCatId.class).observeOn(
                AndroidSchedulers.mainThread()).subscribe(
                new Action1<EventForceCatId>() {
                    @Override
                    public void call(EventForceCatId eventForceCatId) {

                        int catId = eventForceCatId.getForceCatId();
                        // Jumping a tab selects it in the strip, which is expected to lead to
                        // onTabItemSelect and a fetch unless it is already the current category.
                        mCategoryView.jumpTabById(catId);
                    }
                },
                new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                }
        );
        mCompositeSubscription.add(forceCatIdSubscription);

        Subscription marked = CsBus.getIns().toObservable(EventMarkedChanged.class).observeOn(
                AndroidSchedulers.mainThread()).subscribe(
                new Action1<EventMarkedChanged>() {
                    @Override
                    public void call(EventMarkedChanged eventMarkedChanged) {
                        // The like count is patched in place for every category; only the -2 list
                        // is refetched, and that waits until onResume so it does not reload while
                        // another screen is in front.
                        mAdapter.changeItemLikeCount(eventMarkedChanged.getShowId(), eventMarkedChanged.isStillMarked());
                        //if current tab is most marked , we should refresh it later
                        if (mCurrTypedId == -2) {
                            mPendingRefresh = true;
                        }

                    }
                },
                new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        TLog.e(TAG, "listen marked changed error" + throwable.getMessage());
                    }
                }
        );
        mCompositeSubscription.add(marked);
    }

    private ShowHybridModel makeCacheModel(EventMarkedChanged eventMarkedChanged) {
        ShowHybridModel model = new ShowHybridModel();
        model.setType(1).setData(ShowListSourceManager.getInstance().getItemFromCache(eventMarkedChanged.getShowId()));
        return model;
    }

    /**
     * Runs the pending one-shot work of onViewCreated and the bus handlers, then the staleness
     * check, so one resume can start more than one fetch.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The plugin dialog runs at most once ever, since its preference is saved here; on that
        // resume the default-dialer check is skipped.
        if (mPluginDialogEnable) {
            mPluginDialogEnable = false;
            PrefUtil.setKey("key_plugin_add_dialog_showed", true);
            CallerShowDtWidgetManager.addDestWidget(getActivity());
            StatRecorder.record("path_plugin", "key_plugin_add_dialog_show", 1);
        } else if (mPendingCheckDefaultDialer) {
            checkDefaultApp();
        }
        // The flag is cleared after the refresh starts, so only one refetch happens per batch of
        // like changes.
        if (mPendingRefresh) {
            onRefresh();
            mPendingRefresh = false;
        }

        // The ad render helper is told of each resume; the helper is created in onCreateView.
        if (mFullADRendHelper != null) {
            mFullADRendHelper.onResume();
        }

        // Refresh once more than 30 minutes (1,800,000 ms) have passed since the last list
        // arrived. A value of 0 means no list has arrived yet, so nothing is refetched. The first
        // page is fetched again and replaces the list.
        if (mAdFetchTime != 0 && (System.currentTimeMillis() - mAdFetchTime) > 30 * 60 * 1000) {
            onRefresh();
        }

        // This preference is written false on every resume, including right after checkDefaultApp
        // set it to true during this same call.
        PrefUtil.setKey("default_app_setting", false);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    // 拆分设置页面弹出逻辑
    private void checkDefaultApp() {
        // Runs at most once per view creation because the pending flag is cleared at the end
        // whatever the branch.
        TLog.i(TAG, "check default app called.");
        //check whether need to show default dialog
        if (!IPermissionGuideStrategy.isDefaultPhoneApp() && IPermissionGuideStrategy.isChangeDefaultAppEnable()) {

            // The receiver unregisters itself on either outcome, so it lives only until the
            // default dialer changes once.
            mDialerChangeReceiver = new DefaultDialerReceiver(new DefaultDialerReceiver.DialogChangedCallback() {
                @Override
                public void changeToApp() {
                    unregisterDialerBroadcast();
                }

                @Override
                public void changeToSystem() {
                    unregisterDialerBroadcast();
                }
            });

            // The receiver is registered on the host activity, so unregisterDialerBroadcast must
            // use the same activity.
            getActivity().registerReceiver(mDialerChangeReceiver, mDialerChangeReceiver.getIntentFilter());

            IPermissionGuideStrategy.setDefaultPhoneApp(true);
            PrefUtil.setKey("default_app_setting", true);

            StatRecorder.record("path_matrix_show_caller", "key_default_dialog_ok", 1);
            // Each first-time statistic is recorded once, guarded by its own preference, while the
            // plain counters are recorded on every pass.
            if (!PrefUtil.getKeyBoolean("key_default_dialog_first_ok", false)) {
                PrefUtil.setKey("key_default_dialog_first_ok", true);
                StatRecorder.record("path_matrix_show_caller", "key_default_dialog_first_ok", 1);
            }

            StatRecorder.record("path_matrix_show_caller", "key_default_dialog_show", 1);
            if (!PrefUtil.getKeyBoolean("key_default_dialog_first_show", false)) {
                PrefUtil.setKey("key_default_dialog_first_show", true);
                StatRecorder.record("path_matrix_show_caller", "key_default_dialog_first_show", 1);
            }

        }
        mPendingCheckDefaultDialer = false;
    }

    /**
     * Does nothing until onCreateView has made the presenter; the page and category sent are
     * whatever the shared fields hold at call time.
     */
    private void fetchData() {
        if (mPresenter != null) {
            //获取美图列表
            mPresenter.fetchShowList(mCurrPage, mCurrTypedId);
        }
    }


    /**
     * The page number is raised before the fetch, and no other load-more starts until the page
     * arrives or fails. onShowListFailure puts it back to 1.
     */
    private void loadMore() {
        if (mHasMoreData) {
            mCurrPage++;
            mIsLoading = true;
            fetchData();
        }
    }

    private void updateUI(ShowListHybridModel model) {
        TLog.e(TAG, "total.size : " + model.getShowHybridModels().size());
        // Page 1 after a tab change or refresh replaces the list and scrolls to the top; any other
        // response is appended.
        if (mCurrPage == 1 && isChangingTab) {
            //先清后加
            mAdapter.updateAndClear(model.getShowHybridModels());
            //滚动到顶部
            rvShowList.smoothScrollToPosition(0);
        } else {
            // 追加数据
            mAdapter.update(model.getShowHybridModels());
        }
    }

    /**
     * The adapter's no-more state is kept as the inverse of mHasMoreData, so the footer matches
     * the paging state.
     */
    private void setHasMoreData(int hasNext) {
        mHasMoreData = ResponseUtil.hasNextPage(hasNext);
        mAdapter.setNoMoreData(!mHasMoreData);

    }

    /**
     * The list is hidden and the action button jumps back to the default tab, which is a no-op in
     * loadOrChangeListByCat if that tab is already current.
     */
    public void showNoDataLayout() {
        llNoData.setVisibility(View.VISIBLE);
        splShowList.setVisibility(View.GONE);
        tvNoDataAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCategoryView.jumpTab(mDefaultCatName);
            }
        });
    }

    public void showOrIdleList() {
        splShowList.setVisibility(View.VISIBLE);
        llNoData.setVisibility(View.GONE);
    }

    @Override
    public void onShowList(ShowListHybridModel model) {
        // Any response, even an empty one, resets the staleness clock that onResume checks.
        mAdFetchTime = System.currentTimeMillis();
        mIsLoading = false;

        ShowListModel showListModel = model.getShowListModel();
        splShowList.setRefreshing(false);
        // Only an empty first page counts as no data; an empty later page falls through, appends
        // nothing and takes hasNext from the response.
        if (showListModel == null || (mCurrPage == 1 && showListModel.list.size() == 0)) {
            //no data
            showNoDataLayout();
        } else {
            showOrIdleList();
            updateUI(model);
            // With hasNext showing no further page, mHasMoreData becomes false and scrolling stops
            // requesting pages.
            setHasMoreData(showListModel.hasNext);
            TLog.i(TAG, "list.size=" + showListModel.list.size() + " and has next " + showListModel.hasNext);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for the reward request is handled; a cancel leaves the user on
        // the list with the category still locked.
        if (resultCode == Activity.RESULT_OK && requestCode == TT_REWORDS_REQUEST) {
            // The ids are read back from the result intent instead of the fields, so the tab that
            // was current when the dialog opened is used.
            Bundle bundle = data.getBundleExtra("TT_TAG_FETCH_BUNDLE");
            int showId = bundle.getInt(ShowListFragment.TT_TAG_SHOWID);
            int typeId = bundle.getInt(ShowListFragment.TT_TAG_CATTYPE);
            int currTypedId = bundle.getInt(ShowListFragment.TT_TAG_CAT_ID);
            //解锁看了广告后跳转详情
            ShowDetailActivity.start(getContext(), showId, currTypedId, typeId);
        }
    }

    @Override
    public void onShowListFailure(String errorMsg) {
        TLog.e(TAG, errorMsg);
        splShowList.setRefreshing(false);
        // Resetting the page to 1 and clearing the loading flag lets the next refresh or tab
        // change start again from the first page.
        mCurrPage = 1;
        mIsLoading = false;
        //show error page
        CsBus.getIns().post(new EventChangeToErrorPage());
    }

    @Override
    public void onMoreItemClick() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases what the view created: presenter, bus subscriptions, ad helper and any dialer
        // receiver still registered.
        mPresenter.onDestroy();
        mCompositeSubscription.clear();
        mFullADRendHelper.onDestroy();
        unregisterDialerBroadcast();
    }

    /**
     * Only resets paging state; callers fetch afterwards, and the id passed in is used for logging
     * only.
     */
    private void onChangeCat(int newCatId) {
        TLog.i(TAG, "id" + newCatId);
        mCurrPage = 1;
        isChangingTab = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        TLog.i(TAG, "setUserVisibleHint %b", isVisibleToUser);
    }

    @Override
    public void onEntrance(final View target, final int showId) {
        TLog.i(TAG, "onFirstEntrance");
        //灯塔，需要判断当前页面是否可见，若不可见不执行
        if (this.getUserVisibleHint()) {
            TLog.i(TAG, "current visible");
        } else {
            // When the page is not visible the guide is given up for good, not deferred: the
            // preference is cleared and the listener detached.
            TLog.i(TAG, "current invisible,so do not show lighter");
            //如果不可见，则引导后续执行，不阻塞
            PrefUtil.setKey("first_enter_show_list", false);
            mAdapter.setFirstEntranceListener(null);
            return;
        }

        // 第一个目标点高亮形状
        RectShape shape = new RectShape(DimentionUtil.dp2px(6), DimentionUtil.dp2px(6), 0.0F);
        // All three highlights target the same view and differ only in tip layout, direction and
        // offset; with auto-next on they are shown in turn.
        LighterParameter highlight1 = new LighterParameter.Builder()
                .setHighlightedView(target)
                .setLighterShape(shape)
                .setTipLayoutId(R.layout.cs_intro_tip_show_list_right)
                .setTipViewRelativeDirection(2)
                .setShapeXOffset(DimentionUtil.dp2px(6))
                .setShapeYOffset(DimentionUtil.dp2px(6))
                .setTipViewRelativeOffset(new MarginOffset(DimentionUtil.dp2px(160), 0,
                        0, DimentionUtil.dp2px(10) * -1))
                .build();


        // 第二个目标点高亮形状
        LighterParameter highlight2 = new LighterParameter.Builder()
                .setHighlightedView(target)
                .setTipLayoutId(R.layout.cs_intro_tip_show_list_main)
                .setTipViewRelativeDirection(1)
                .setTipViewRelativeOffset(new MarginOffset(DimentionUtil.dp2px(60) * -1, 0,
                        DimentionUtil.dp2px(230), 0))
                .build();

        // 第三个目标点高亮形状
        LighterParameter highlight3 = new LighterParameter.Builder()
                .setHighlightedView(target)
                .setTipLayoutId(R.layout.cs_intro_tip_show_list_left)
                .setTipViewRelativeDirection(3)
                .setTipViewRelativeOffset(new MarginOffset(DimentionUtil.dp2px(15) * -1, 0,
                        DimentionUtil.dp2px(5), 0))
                .build();


        Lighter.with(getActivity())
                .setBackgroundColor(getResources().getColor(R.color.cs_color_guide))//遮罩层颜色
                .addHighlight(highlight1, highlight2, highlight3) // 添加引导层
                .setAutoNext(true)
                .setOnClickListener(new OnLighterViewClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opening the detail page from the guide passes -1 as the type id because
                        // no item type is known here.
                        ShowDetailActivity.start(v.getContext(), showId, mCurrTypedId, -1);
                    }
                })
                .show();         //显示引导页
        StatRecorder.record("path_matrix_show_caller", "key_hai_wizard_show", "1");
        // Saved after show(), so the guide appears at most once even if the adapter calls
        // onEntrance again.
        PrefUtil.setKey("first_enter_show_list", false);
    }

    @Override
    public int getCurrPage() {
        return mCurrPage;
    }

    /**
     * Reloads page 1 of the current category, replacing the list; called by pull-to-refresh, the
     * bus handler, the pending flag and the staleness check in onResume.
     */
    @Override
    public void onRefresh() {
        TLog.i(TAG, "onRefresh");
        this.onChangeCat(mCurrTypedId);
        fetchData();
    }


    @Override
    public void onTabItemSelect(TabItem item) {
        // Selecting the current tab again is ignored by loadOrChangeListByCat; refreshing it takes
        // a pull-to-refresh.
        loadOrChangeListByCat(item.getId());
    }

    /**
     * The null check and reset make repeated calls harmless, since unregistering a receiver that
     * is not registered throws IllegalArgumentException.
     */
    private void unregisterDialerBroadcast() {
        if (mDialerChangeReceiver != null) {
            getActivity().unregisterReceiver(mDialerChangeReceiver);
            mDialerChangeReceiver = null;
        }
    }

}
