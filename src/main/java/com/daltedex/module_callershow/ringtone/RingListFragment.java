/*
 * Shows a paged list of ringtones, either by category or as search results. The category list is
 * fetched from the network, and a local collection tab is put in front of it. Choosing a tab
 * clears the shared state (items, ads, mCurrPage, mCurrTypeId). The list is then refilled from the
 * network, or from the local database for the collection tab. Scrolling near the end loads the
 * next page, with ads mixed in when they are enabled. onCreate registers a home-key receiver and
 * binds a music service, onActivityCreated starts the category fetch once the views exist, and
 * onDestroy cancels requests and undoes the binding and registration.
 */
package com.daltedex.module_callershow.ringtone;

import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltedex.ads.platform.AD;
import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.dialer.base.baseutil.thread.BackgroundExecutor;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.ui.AnimationUtil;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.dialer.commercial.adbase.AdPresenter;
import com.daltedex.dialer.commercial.adbase.util.AdUtils;
import com.daltedex.dialer.commercial.adbase.util.NetworkUtil;
import com.daltedex.dialer.commercial.vip.VIP;
import com.daltedex.module_callershow.CallerEntry;
import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.net.CallerService;
import com.daltedex.module_callershow.ringtone.ad.AdCrontab;
import com.daltedex.module_callershow.ringtone.bean.RingtoneCategoryListBean;
import com.daltedex.module_callershow.ringtone.bean.ShowRingModel;
import com.daltedex.module_callershow.ringtone.bean.TabItem;
import com.daltedex.module_callershow.ringtone.datasource.DatabaseManager;
import com.daltedex.module_callershow.ringtone.litePlayer.LiteMusicService;
import com.daltedex.module_callershow.ringtone.ring.PlayInfoInterface;
import com.daltedex.module_callershow.ringtone.videoad.AdRequestListener;
import com.daltedex.module_callershow.ringtone.videoad.VideoAdAdapter;
import com.daltedex.module_callershow.ringtone.videoad.VideoEventsCallback;
import com.daltedex.module_callershow.ringtone.widget.CategoryTabAdapter;
import com.daltedex.module_callershow.ringtone.widget.CategoryView;
import com.daltedex.module_callershow.showlist.OnNoDataClickListener;
import com.daltedex.module_callershow.showlist.ShowListCallback;
import com.daltedex.module_callershow.swipetoloadlayout.SwipeToLoadLayout;
import com.daltedex.module_callershow.util.CollectionUtils;
import com.daltedex.module_callershow.util.ContextUtil;
import com.daltedex.module_callershow.widget.category.intro.ScrollHintIntroView;
import com.daltedex.permission.alonepermission.AloneRingTonePermission;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import pl.droidsonroids.gif.GifImageView;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * Acts as the adapter's ShowListCallback, so the adapter can ask for the current page through
 * getCurrPage.
 */
public class RingListFragment extends Fragment implements ShowListCallback {
    private static final boolean enableNaughtyAd = false;
    public static final int SEARCH_TYPE = -100;
    private static String KEY_SEARCH_TEXT = "search_text";
    private static String TAG = "RingListFragment";
    public static final String KEY_LOTTERY_ACTIVITY_TYPE = "KEY_LOTTERY_ACTIVITY_TYPE";

    public static final String KEY_LOTTERY_ACTIVITY_HIDDEN = "KEY_LOTTERY_ACTIVITY_HIDDEN";

    public static final String FLOAT_LOTTERY_IMAGE_URL = "FLOAT_LOTTERY_IMAGE_URL";

    public static final String KEY_NAUGHTY_DUCK = "naughty_duck";

    private static String TYPE = "type";
    public static final int REQUEST_CODE_DALTEDEX_PERMISSION_SET_RING = 10000;
    public static final int REQUEST_CODE_VIDEO_AD = 10001;
    public static final int REQUEST_CODE_SET_CALL_TONE = 10002;
    public static final int REQUEST_CODE_UNLOCK_CATEGORY = 10003;
    public static final int REQUEST_CODE_CLICK_NAUGHTY_DUCK = 10004;
    public static final int REQUEST_CODE_CLICK_UNLOCK_LEVEL = 10005;

    public static final int REQUEST_CODE_DALTEDEX_PERMISSION_PLAY_RING = 9999;
    private AnimatorSet mAnimatorSet = new AnimatorSet();
    /**
     * Category id of the tab now shown. The tab listener returns early when the tapped id equals
     * it, and loadMore and the small reload button request pages for it. SEARCH_TYPE here means
     * the local collection tab.
     */
    private int mCurrTypeId = 1;
    /**
     * One-based page number. loadMore increments it before requesting, while a tab switch and
     * doSearch reset it to 1.
     */
    private int mCurrPage = 1;
    private RingListAdapter mAdaper;
    /**
     * Holds every network subscription this fragment starts, so onDestroy can cancel them all at
     * once and no late callback reaches views that are gone.
     */
    private final CompositeSubscription mCompositeSubscription = new CompositeSubscription();
    /**
     * Copied from has_next of each list or search response. The scroll listener calls loadMore
     * only while it is true.
     */
    private boolean mHasMoreData = true;
    /**
     * Set on the first onResume and not reset anywhere in this class.
     */
    private boolean mIsRegisted = false;
    private LiteMusicService.Player player;

    private SwipeToLoadLayout splShowList;
    private RecyclerView mShowList;
    private RecyclerView mSearchList;
    private ViewGroup mSearchView;
    private LinearLayout mLoading;
    private GifImageView mGif;
    private ViewGroup loadingListView, noDataListView, noCollectionData;
    private TextView reloadListView, networkSettingView;
    private CategoryView mCategoryView;
    private RelativeLayout mContainerView;
    private ScrollHintIntroView mScrollHintIntroView;
    private OnNoDataClickListener mNoDataListener;
    private AdPresenter mAdPresenter;
    private RecyclerView.ViewHolder mHolder;
    private int mPostion;
    /**
     * Tab the user tried to open before it was unlocked. onTabItemPreSelect stores it, and the
     * unlock video's onFinish consumes it and sets it back to null.
     */
    private TabItem mPreSelectTabItem;
    /**
     * Ads gathered across all pages of the current tab. They go to the adapter together with
     * items, and a tab switch clears them.
     */
    private List<AD> ads;
    /**
     * Rows from every page loaded so far. Each adapter update passes the whole list, not just the
     * new page. doSearch replaces the list object rather than clearing it.
     */
    private List<ShowRingModel.ResultBean.DataBean> items;
    /**
     * True from the start of a list or search request until its success or error callback runs.
     * This keeps the scroll listener from asking for a second page while one is in flight.
     */
    private boolean isLoadingData;
    /**
     * Set by HomeKeyReceiver when the home or recent-apps key closes system dialogs, and cleared
     * on every onResume.
     */
    private boolean isPressedHomeKey;
    private ViewGroup llNoData;
    private View duckView;
    /**
     * Tracks whether the shown list is moving, so the idle state is acted on once per scroll and
     * not on every idle event.
     */
    private boolean isScrolling = false;
    /**
     * Registered in onCreate and unregistered in onDestroy. The two calls must stay paired, or
     * unregistering throws or the receiver leaks.
     */
    private HomeKeyReceiver homeKeyReceiver = new HomeKeyReceiver();

    /**
     * Source name sent with each list request. toString returns the lower-case string, so loadData
     * passes "chubao" or "xunfei" rather than the constant name.
     */
    enum CategorySource {
        ChuBao("chubao"),
        XunFei("xunfei");

        String source;

        CategorySource(String source) {
            this.source = source;
        }

        @Override
        public String toString() {
            return this.source;
        }
    }

    /**
     * Starts as ChuBao and changes only when a category response reports the platform "xunfei".
     * Nothing in this class sets it back.
     */
    private CategorySource categorySource = CategorySource.ChuBao;

    /**
     * Told whether a search produced rows. Each search response or error calls it at most once.
     */
    public interface SearchCallBack {
        void onResult(boolean hasResult);
    }

    public static final int sRequestRewardADCode = 101;
    public static final int sRequestVIPCode = 102;

    public static final int PERMISSIONS_REQUEST_READ_PHONE_STATE = 100;

    private SearchCallBack mCallback;

    /**
     * Search mode is decided only by a non-empty mSearchText. It picks the loadData path and which
     * RecyclerView gets the scroll listener.
     */
    private boolean isSearch() {
        return !TextUtils.isEmpty(mSearchText);
    }


    private String mSearchText;

    /**
     * Category factory. The type goes into the arguments under "page" and animatorId under TYPE.
     */
    public static RingListFragment newInst(int type, int animatorId, PlayInfoInterface callback) {
        RingListFragment fragment = new RingListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("page", type);
        bundle.putInt(TYPE, animatorId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Search factory. The keyword goes into the arguments, but the search callback is set straight
     * on the instance, so it lives only on this object and not in the arguments bundle.
     */
    public static RingListFragment newInst(String keyword, PlayInfoInterface callback, SearchCallBack searchCallBack) {
        RingListFragment fragment = new RingListFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_SEARCH_TEXT, keyword);
        bundle.putInt("page", 1);
        fragment.setArguments(bundle);
        fragment.setCallBack(searchCallBack);
        return fragment;
    }

    private void setCallBack(SearchCallBack callback) {
        this.mCallback = callback;
    }

    /**
     * Creates the lists before the adapter, which is handed this fragment as its ShowListCallback
     * and the search text. The collection-empty listener switches to the empty-collection view
     * when the adapter reports that the last collected item is gone. It also registers for
     * system-dialog broadcasts and starts the music player service.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        items = new ArrayList<>();
        ads = new ArrayList<>();
        mCurrTypeId = this.getArguments().getInt("", -1);
        // A category fragment has no search key in its arguments, so it gets "" here and isSearch
        // stays false.
        mSearchText = this.getArguments().getString(KEY_SEARCH_TEXT, "");
        mAdaper = new RingListAdapter(getActivity(), this, mCurrTypeId);
        mAdaper.setCallback(this);
        mAdaper.setSearchText(mSearchText);
        mAdaper.setOnAdapterListener(new RingListAdapter.OnAdapterListener() {
            @Override
            public void onCollectionEmpty() {
                showNoCollectionData();
            }

        });
        AdCrontab.clearToday();
        initMusicPlayer();
        // This broadcast carries a "reason" extra, which HomeKeyReceiver reads to tell a home-key
        // or recent-apps press.
        IntentFilter intent = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        getContext().registerReceiver(homeKeyReceiver, intent);
    }

    /**
     * Categories load here, after onCreateView has created mCategoryView and the status views that
     * the response callbacks change.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadCategory();
    }

    /**
     * Adds the tab id to a comma-separated preference string and records the time of this unlock.
     * For example, a stored "3" and item id 7 become "3,7", while an empty store becomes "7". A
     * null item changes nothing. An id that is already stored is appended again.
     */
    private void unlockCategory(TabItem item) {
        if (item == null) {
            return;
        }
        final String stored = PrefUtil.getKeyString("KEY_UNLOCK_CATEGORY", "");
        if (TextUtils.isEmpty(stored)) {
            PrefUtil.setKey("KEY_UNLOCK_CATEGORY", String.valueOf(item.getId()));
        } else {
            PrefUtil.setKey("KEY_UNLOCK_CATEGORY", stored + "," + item.getId());
        }

        PrefUtil.setKey("KEY_UNLOCK_CATEGORY_TIME", System.currentTimeMillis());
    }


    /**
     * Fetches the category list with the caller token on the background executor and handles the
     * result on the main thread, giving up after 10 seconds. A null result, null types, zero types
     * or an error all show the full-screen no-data view. Only a non-empty list fills the tab bar.
     */
    private void loadCategory() {
        // Only logs whether a token exists, never its value.
        Log.d(TAG, "############ " + (TextUtils.isEmpty(CallerEntry.getToken()) ? "no token" : "token set"));
        Subscription subs = NetHandler.createService(CallerService.class)
                .getRingtoneCategoryList(CallerEntry.getToken())
                // switch to running thread queue
                .subscribeOn(BackgroundExecutor.postui())
                // set callback on main thread
                .observeOn(AndroidSchedulers.mainThread())
                .timeout(10, TimeUnit.SECONDS)
                .subscribe(new Action1<RingtoneCategoryListBean>() {
                    @Override
                    public void call(RingtoneCategoryListBean ringtoneCategoryListBean) {
                        // A missing result or type list is logged as a failure stat and stops
                        // here, before any tab is built.
                        if (ringtoneCategoryListBean.getResult() == null || ringtoneCategoryListBean.getResult().getTypes() == null) {
                            showNoData();
                            TLog.e(TAG, "拉取分类列表出错");
                            Map m = new HashMap();
                            m.put("dynamic_requested_category_list_fail", "result null or types null");
                            StatRecorder.record("path_matrix_show_caller", m);
                            return;
                        }
                        // Records the platform and the number of server categories before the
                        // collection tab is added.
                        Map m = new HashMap();
                        m.put("dynamic_requested_category_list_platform", ringtoneCategoryListBean.getResult().getPlatform());
                        m.put("dynamic_requested_category_list_num", ringtoneCategoryListBean.getResult().getTypes().size());
                        StatRecorder.record("path_matrix_show_caller", m);

                        if (ringtoneCategoryListBean.getResult().getTypes().size() > 0) {
                            mCategoryView.setVisibility(View.VISIBLE);
                            List<RingtoneCategoryListBean.Types> types = ringtoneCategoryListBean.getResult().getTypes();
                            // The collection tab is inserted in place at index 0 of the response's
                            // own list, before the list is bound, so it is always the first tab.
                            // Because it is added after the stat above, the recorded count leaves
                            // it out: 5 server types give a stat of 5 and 6 tabs.
                            addCollection(types);

                            TLog.i(TAG, "拉到分类 " + types.size());
                            final String platform = ringtoneCategoryListBean.getResult().getPlatform();
                            // Any other platform string, or none, leaves the source as it was.
                            if (CategorySource.XunFei.source.equals(platform)) {
                                categorySource = CategorySource.XunFei;
                            }

                            // Binds the tabs together with the collection tab. The selection
                            // callback below drives every later list load for this fragment.
                            mCategoryView.bindRingData(types, new CategoryTabAdapter.OnTabItemSelectListener() {
                                @Override
                                public void onTabItemSelect(TabItem item) {
                                    // Tapping the tab already shown does nothing, so its rows and
                                    // page number stay as they are.
                                    final int typeID = item.getId();
                                    if (mCurrTypeId == typeID) {
                                        return;
                                    }

                                    final String name = item.getTitle();

                                    hideNoCollectionData();
                                    // The "上传" tab only opens the upload path. It leaves the list
                                    // and mCurrTypeId untouched, so the previous category stays
                                    // current.
                                    if ("上传".equals(name)) {
                                        StatRecorder.record("path_matrix_show_caller", "key_ring_type_upload", "1");
                                        gotoUpload();
                                    } else {
                                        // The old rows, ads and page number are cleared before the
                                        // new load starts, so the new category's first page does
                                        // not append to the previous tab's items.
                                        mShowList.scrollToPosition(0);
                                        ads.clear();
                                        items.clear();
                                        mCurrPage = 1;
                                        mAdaper.clear();
                                        mAdaper.mTypeId = typeID;
                                        // The collection tab (id -100) reads saved ringtones from
                                        // the local database instead of the network. It hides the
                                        // loading and error views itself, because no request
                                        // callback will do so.
                                        if (typeID == SEARCH_TYPE) {
                                            StatRecorder.record("path_matrix_show_caller", "key_click_collect_list", 1);
                                            StatRecorder.record("path_matrix_show_caller", "key_show_collect_list", 1);
                                            noDataListView.setVisibility(View.GONE);
                                            mLoading.setVisibility(View.GONE);
                                            llNoData.setVisibility(View.GONE);
                                            showCollectionList();
                                        } else {
                                            loadData(mCurrPage, typeID);
                                        }
                                        // Updated after the load is started. loadData received
                                        // typeID directly, but loadMore and the small reload
                                        // button later read mCurrTypeId.
                                        mCurrTypeId = typeID;

                                        StatRecorder.record("path_matrix_show_caller", "user_select_category", item.getId());
                                    }
                                }

                                @Override
                                public void onTabItemPreSelect(TabItem item) {
                                    // Stores the tab before any unlock, because the unlock flow
                                    // only gets a signal with no item and reads the tab from this
                                    // field.
                                    mPreSelectTabItem = item;
                                }

                                @Override
                                public void onUnlockCategory() {
                                    // Plays a rewarded video. Only when it finishes is the stored
                                    // tab unlocked and selected.
                                    unlockCategoryVideoAd();

                                }

                                @Override
                                public void onMoreItemClick() {
                                }

                            });

                            mCategoryView.setOnCategoryViewStateListener(new CategoryView.OnCategoryViewStateListener() {
                                @Override
                                public void onStateChanged(int state) {
                                }

                                @Override
                                public void onScrollChanged() {
                                }
                            });
                        } else {
                            // The server answered with an empty list, which gets the same
                            // full-screen no-data view as a failure.
                            showNoData();
                            TLog.e(TAG, "拉到0个分类");
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        TLog.printStackTrace(throwable);
                        // A request error or the 10-second timeout lands here. The error message
                        // is recorded under the failure key.
                        showNoData();
                        TLog.i("show_list", "error : " + throwable.toString());
                        Map m = new HashMap();
                        m.put("dynamic_requested_category_list_fail", throwable.getMessage());
                        StatRecorder.record("path_matrix_show_caller", m);
                    }
                });
        mCompositeSubscription.add(subs);
    }

    /**
     * Fills the list from the local database in collection mode, with no ads. It sets the
     * adapter's no-more-data flag so nothing further pages in, and loadMore also returns early
     * while the adapter is in collection mode. It appends to items, which the tab switch has just
     * cleared. A null or empty result shows the empty-collection view instead.
     */
    private void showCollectionList() {
        mAdaper.setNoMoreData(true);

        List<ShowRingModel.ResultBean.DataBean> list = DatabaseManager.getRingtoneList();
        if (list == null || list.size() == 0) {
            Log.d(TAG, "no data");
            showNoCollectionData();
        } else {
            Map map = new HashMap();
            map.put("requested_category_list_num", list.size());
            StatRecorder.record("path_matrix_show_caller", map);
            splShowList.setRefreshing(false);
            items.addAll(list);
            mAdaper.setMode(RingListAdapter.MODE_COLLECTION);
            mAdaper.update(items, null, mAdPresenter, RingListAdapter.MODE_COLLECTION);
        }
    }

    /**
     * Inserts the collection tab at index 0 of the given list itself, with id "-100" as a string
     * so it matches SEARCH_TYPE once parsed back by the tab.
     */
    private void addCollection(List<RingtoneCategoryListBean.Types> types) {
        RingtoneCategoryListBean.Types t = new RingtoneCategoryListBean.Types();
        t.setId(String.valueOf(SEARCH_TYPE));
        t.setName("收藏");
        types.add(0, t);
    }

    /**
     * Inflates the layout and wires every button. In search mode the search list is shown and the
     * category bar and main list are hidden. Otherwise the category bar is INVISIBLE, keeping its
     * space, until loadCategory makes it visible. The same adapter and layout manager go to
     * whichever list is shown.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cs_fragment_ring_show_list, container, false);

        mContainerView = (RelativeLayout) view.findViewById(R.id.container);

        llNoData = (ViewGroup) view.findViewById(R.id.no_data);
        // Full-screen retry: hides the error, shows the loading animation, starts activation if no
        // token exists, and fetches categories again right after doActivate returns.
        view.findViewById(R.id.reload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llNoData.setVisibility(View.GONE);
                mLoading.setVisibility(View.VISIBLE);
                AnimationUtil.showLoading(mGif);
                splShowList.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(CallerEntry.getToken())) {
                    Log.d(TAG, "Do activate");
                    CallerEntry.doActivate();
                }
                loadCategory();
            }
        });

        view.findViewById(R.id.network_config).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // go to network settings
                startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
            }
        });


        mShowList = (RecyclerView) view.findViewById(R.id.cs_spl_content_rv);
        mLoading = (LinearLayout) view.findViewById(R.id.loading);
        mLoading.setVisibility(View.VISIBLE);
        mGif = (GifImageView) view.findViewById(R.id.frag_loading_gif);
        AnimationUtil.showLoading(mGif);

        mSearchView = (ViewGroup) view.findViewById(R.id.search);
        // The search entry is hidden in search mode and shown on category pages.
        mSearchView.setVisibility(!TextUtils.isEmpty(mSearchText) ? View.GONE : View.VISIBLE);
        mSearchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatRecorder.record("path_matrix_show_caller", "click_ring_search", "1");
                RingSearchActivity.startActivity(getContext());

            }
        });

        final LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        mSearchList = (RecyclerView) view.findViewById(R.id.cs_search_list);
        splShowList = (SwipeToLoadLayout) view.findViewById(R.id.cs_spl_show_list);
        // Loading more is on and pull-to-refresh is off. The two durations are in milliseconds.
        splShowList.setLoadMoreEnabled(true);
        splShowList.setRefreshEnabled(false);
        splShowList.setRefreshCompleteDelayDuration(800);  // 0.8 second
        splShowList.setRefreshCompleteToDefaultScrollingDuration(600);
        mCategoryView = (CategoryView) view.findViewById(R.id.category_view);

        if (mSearchText != null && mSearchText.length() > 0) {
            mCategoryView.setVisibility(View.GONE);
            mSearchList.setVisibility(View.VISIBLE);
            mShowList.setVisibility(View.GONE);

            mSearchList.setLayoutManager(manager);
            mSearchList.setAdapter(mAdaper);
        } else {
            mSearchList.setVisibility(View.GONE);
            mShowList.setVisibility(View.VISIBLE);
            mCategoryView.setVisibility(View.INVISIBLE);

            mShowList.setLayoutManager(manager);
            mShowList.setAdapter(mAdaper);

        }

        // These animator settings go to the main list even in search mode, where the search list
        // is the one shown.
        mShowList.getItemAnimator().setChangeDuration(300);
        mShowList.getItemAnimator().setMoveDuration(300);

        (isSearch() ? mSearchList : mShowList).addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any non-idle state marks scrolling. The first idle state after it clears the
                // flag and calls hideLotteryBtnAnimation, once per scroll that comes to rest.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) { //滑动停止
                    if (isScrolling) {
                        isScrolling = false;
                        hideLotteryBtnAnimation();
                    }
                } else {
                    if (!isScrolling) {
                        isScrolling = true;
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Only downward scrolls check for the end of the list, and none while a page is
                // loading. For example, 6 visible children starting at position 14 in 20 items
                // gives 6 + 14 >= 20, which triggers loadMore.
                if (dy > 0) {
                    // Recycle view scrolling downwards...
                    //             this if statement detects when user reaches the end of recycle view.
                    int visibleItemCount = manager.getChildCount();
                    int totalItemCount = manager.getItemCount();
                    int pastVisibleItems = manager.findFirstVisibleItemPosition();

                    // The shared layout manager belongs to whichever list was set up above, so the
                    // same check serves both category and search mode.
                    if (mHasMoreData && !isLoadingData && (visibleItemCount + pastVisibleItems) >= totalItemCount) {
                        loadMore();
                    }
                }

            }
        });
        //---------  改变显示界面 --------
        loadingListView = (ViewGroup) view.findViewById(R.id.loading_list);
        noDataListView = (ViewGroup) view.findViewById(R.id.no_data_list);
        reloadListView = (TextView) view.findViewById(R.id.reload_list_small);
        // Retries the same page and category, showing the small loading view while the list and
        // error view are hidden.
        reloadListView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mShowList.setVisibility(View.GONE);
                noDataListView.setVisibility(View.GONE);
                loadingListView.setVisibility(View.VISIBLE);
                loadData(mCurrPage, mCurrTypeId);
            }
        });

        networkSettingView = (TextView) view.findViewById(R.id.network_config_list_small);
        networkSettingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // go to network settings
                startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
            }
        });

        noCollectionData = (ViewGroup) view.findViewById(R.id.no_collection_data);
        View btnCollect = view.findViewById(R.id.btn_collect);
        // Switches to the tab titled "热门". Its tab-select callback then resets and loads the list
        // as for any tab tap.
        btnCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatRecorder.record("path_matrix_show_caller", "key_click_go_to_collect", 1);
                mCategoryView.jumpTab("热门");
            }
        });

        return view;
    }
    public void setNoDataListener(OnNoDataClickListener listener) {
        mNoDataListener = listener;
    }

    /**
     * Only shows a toast with the text "gotoUpload".
     */
    private void gotoUpload() {
        ToastUtil.showMessage(getContext(), "gotoUpload");
    }

    /**
     * Starts the hide animation, then removes the hint view in a posted Runnable that runs on a
     * later pass of the main loop. The parent check keeps a view that is already detached from
     * being removed twice.
     */
    private void removeScrollHintView() {
        mCategoryView.setInIntroMode(false);
        if (mScrollHintIntroView != null) {
            mScrollHintIntroView.playHideAnimation();
            mScrollHintIntroView.post(new Runnable() {
                @Override
                public void run() {
                    if (mScrollHintIntroView.getParent() != null) {
                        ((ViewGroup) mScrollHintIntroView.getParent()).removeView(mScrollHintIntroView);
                    }
                }
            });
        }

    }

    /**
     * Casts the context to Activity, so any other kind of Context throws ClassCastException.
     */
    private static View getRootView(Context context) {
        return ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
    }

    /**
     * Asks for the next page of the current category, except in collection mode. The stat counts
     * only pages from 3 on: with mCurrPage 1 it requests page 2 without a stat, and with 2 it
     * records and requests 3. The page is raised before the request, and an error leaves it there,
     * so the small reload button retries that same page.
     */
    private void loadMore() {
        if (mAdaper.isCollection()) {
            return;
        }
        if (mCurrPage > 1) {
            StatRecorder.record("path_matrix_show_caller", "key_ring_list_loadmore", "1");
        }
        mCurrPage++;
        loadData(mCurrPage, mCurrTypeId);
    }


    /**
     * In search mode it hands the page to doSearch. Otherwise it requests one page of catId from
     * the current source with a 10-second timeout. A page 1 with no rows, or a page 1 that fails,
     * shows the in-list no-data view, while failures on later pages keep the rows already shown.
     * New rows are appended to items and the adapter is given the whole list.
     */
    public void loadData(final int page, final int catId) {
        if (isSearch()) {
            doSearch(mSearchText, page);
            return;
        }

        Log.d(TAG, "loadData");
        isLoadingData = true;
        Subscription subs = NetHandler.createService(CallerService.class)
                .getShowRingList(CallerEntry.getToken(), categorySource.toString(), page, catId, httpParams(getContext()))
                // switch to running thread queue
                .subscribeOn(BackgroundExecutor.postui())
                // set callback on main thread
                .observeOn(AndroidSchedulers.mainThread())
                .timeout(10, TimeUnit.SECONDS)
                // show data
                .subscribe(new Action1<ShowRingModel>() {
                               @Override
                               public void call(ShowRingModel model) {
                                   // Cleared first so that later scrolls can request further
                                   // pages.
                                   isLoadingData = false;
                                   loadingListView.setVisibility(View.GONE);
                                   noDataListView.setVisibility(View.GONE);
                                   mShowList.setVisibility(View.VISIBLE);
                                   // has_next decides whether the scroll listener may call
                                   // loadMore again for this tab.
                                   mHasMoreData = model.getResult().isHas_next();
                                   mAdaper.setNoMoreData(mHasMoreData);
                                   List<ShowRingModel.ResultBean.DataBean> list = model.getResult().getData();
                                   // An empty first page shows the no-data view. An empty later
                                   // page falls through and adds nothing, and one without a list
                                   // is skipped.
                                   if (page <= 1 && (list == null || list.size() == 0)) {
                                       Log.d(TAG, "no data");
                                       showNoListData();
                                   } else if (list != null) {
                                       Map map = new HashMap();
                                       map.put("requested_category_id", catId);
                                       map.put("requested_category_list_num", list.size());
                                       StatRecorder.record("path_matrix_show_caller", map);
                                       // Ends any refresh animation of the swipe layout, whatever
                                       // ad branch follows.
                                       splShowList.setRefreshing(false);

                                       items.addAll(list);
                                       // VIP users get the rows with the ads already gathered and
                                       // no new ad fetch.
                                       if (VIP.sIsVip) {
                                           mAdaper.update(items, ads, mAdPresenter, RingListAdapter.MODE_NORMAL);
                                       } else if (AdUtils.isAdOpen()) {
                                           mAdPresenter = new AdPresenter(getContext(), new AdPresenter.IView() {
                                               @Override
                                               public void render(List<AD> aDs) {
                                                   mLoading.setVisibility(View.GONE);
                                                   llNoData.setVisibility(View.GONE);
                                                   if (CollectionUtils.isEmpty(aDs)) {
                                                       TLog.i(TAG, "load ad list empty");
                                                       mAdaper.update(items, ads, mAdPresenter, RingListAdapter.MODE_NORMAL);
                                                       return;
                                                   }

                                                   TLog.d(TAG, "ad list size is : " + aDs.size());
                                                   // Ads add up across pages just as items do, and the
                                                   // adapter receives both full lists.
                                                   ads.addAll(aDs);
                                                   mAdaper.update(items, ads, mAdPresenter, RingListAdapter.MODE_NORMAL);
                                               }
                                           }, 401001, 3);
                                           mAdPresenter.setConcurrentRequest();
                                           Log.d(TAG, "fetchIfNeeded 22222");
                                           mAdPresenter.fetchIfNeeded();
                                       } else {
                                           mLoading.setVisibility(View.GONE);
                                           llNoData.setVisibility(View.GONE);
                                           mAdaper.update(items, ads, mAdPresenter, RingListAdapter.MODE_NORMAL);
                                       }
                                   }
                               }
                           }, new

                                   Action1<Throwable>() {
                                       // Clears the loading flag so later scrolls can try again,
                                       // and hides the full-screen loading and error views that
                                       // may still be up from the first load.
                                       @Override
                                       public void call(Throwable throwable) {
                                           isLoadingData = false;
                                           mLoading.setVisibility(View.GONE);
                                           llNoData.setVisibility(View.GONE);
                                           TLog.printStackTrace(throwable);
                                           splShowList.setRefreshing(false);
                                           if (page <= 1) {
                                               showNoListData();
                                           }
                                           TLog.i("show_list", "error : " + throwable.toString());
                                           Map m = new HashMap();
                                           m.put("requested_category_id", catId);
                                           m.put("requested_category_list_fail", throwable.getMessage());
                                           StatRecorder.record("path_matrix_show_caller", m);
                                       }
                                   }

                );

        mCompositeSubscription.

                add(subs);

    }

    /**
     * Posted through runOnUiThread and skipped once the activity is no longer alive. It swaps the
     * list for the small no-data view with its retry and network-settings buttons.
     */
    private void showNoListData() {
        if (ContextUtil.activityIsAlive(getActivity())) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingListView.setVisibility(View.GONE);
                    noDataListView.setVisibility(View.VISIBLE);
                    mShowList.setVisibility(View.GONE);
                }
            });
        }

    }

    /**
     * Shows the empty-collection view, whose button jumps to the "热门" tab, in place of the list.
     */
    private void showNoCollectionData() {
        noCollectionData.setVisibility(View.VISIBLE);
        mShowList.setVisibility(View.GONE);
    }

    private void hideNoCollectionData() {
        noCollectionData.setVisibility(View.GONE);
        mShowList.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the full-screen error with reload and network settings. It is posted on the UI thread
     * and skipped if the activity is gone.
     */
    private void showNoData() {
        if (ContextUtil.activityIsAlive(getActivity())) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mLoading.setVisibility(View.GONE);
                    llNoData.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Starts a new search. It replaces items with a new list so that earlier results are not
     * appended to, resets to page 1, and clears the adapter if it exists, since the method is
     * public and may be called before onCreate.
     */
    public void doSearch(String query) {
        items = new ArrayList<>();  //改变items的引用
        this.mSearchText = query;
        mCurrPage = 1;
        if (mAdaper != null) {
            mAdaper.clear();
        }
        doSearch(query, mCurrPage);
    }

    /**
     * Returns a new empty map on each call, so requests carry no extra query parameters from here.
     */
    private HashMap<String, String> httpParams(Context context) {
        HashMap hashMap = new HashMap();
        return hashMap;
    }

    /**
     * Requests one page of search results, with no timeout unlike the category and list requests.
     * Results are appended to items without ads. The callback's answer depends on the total count
     * of items: an empty page 2 after 10 rows on page 1 still reports true. On error, a toast
     * states whether the network is down or the search failed, and the callback gets false.
     */
    private void doSearch(String query, int page) {

        // A null check is needed because the public doSearch can run before onCreateView has
        // created the view.
        if (null != mCategoryView) {
            mCategoryView.setVisibility(View.GONE);
        }

        isLoadingData = true;
        Subscription subscription = NetHandler.createService(CallerService.class)
                .searchRingList(CallerEntry.getToken(), page, query, httpParams(getContext()))
                .subscribeOn(BackgroundExecutor.postui())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ShowRingModel>() {
                    @Override
                    public void call(ShowRingModel model) {
                        isLoadingData = false;
                        mLoading.setVisibility(View.GONE);
                        mSearchView.setVisibility(View.GONE);
                        TLog.i("show_list", new Gson().toJson(model));
                        mHasMoreData = model.getResult().isHas_next();
                        mAdaper.setNoMoreData(mHasMoreData);
                        List<ShowRingModel.ResultBean.DataBean> list = model.getResult().getData();
                        items.addAll(list);
                        mAdaper.update(items, null, null, RingListAdapter.MODE_NORMAL);
                        // Passes the search text to the adapter again after the update, since
                        // doSearch may have changed mSearchText after onCreate passed the first
                        // value.
                        mAdaper.setSearchText(mSearchText);
                        StatRecorder.record("path_matrix_show_caller", "ring_search_response", items.size());

                        if (items.size() == 0) {
                            ToastUtil.showMessageInCenter(getContext(), "没有搜索到相关铃声，换个名字试试吧");
                            if (mCallback != null) {
                                mCallback.onResult(false);
                            }
                        } else {
                            if (mCallback != null) {
                                mCallback.onResult(true);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        isLoadingData = false;
                        StatRecorder.record("path_matrix_show_caller", "ring_search_error", null == throwable ? "null" : throwable.getMessage());
                        throwable.printStackTrace();
                        if (NetworkUtil.isNetworkAvailable()) {
                            ToastUtil.showMessageInCenter(getContext(), "搜索失败，请稍候再试试");
                        } else {
                            ToastUtil.showMessageInCenter(getContext(), "断网了，请连接网络后再试试吧");
                        }
                        if (mCallback != null) {
                            mCallback.onResult(false);
                        }
                    }
                });
        mCompositeSubscription.add(subscription);
        // Recorded right after the request is subscribed, before any response, so every attempt is
        // counted, including ones that fail.
        StatRecorder.record("path_matrix_show_caller", "ring_search_request", query);
    }

    // Marks that the user left via the home key or the recent apps key
    private class HomeKeyReceiver extends BroadcastReceiver {

        /**
         * Names of the reason extra and the two reason values that mean the user left the screen.
         */
        final String SYSTEM_DIALOG_REASON_KEY = "reason";
        final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
        final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

        /**
         * Either reason sets the same flag. Other reasons, a missing extra or another action leave
         * it unchanged.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                if (reason != null) {
                    if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
                        isPressedHomeKey = true;
                    } else if (reason.equals(SYSTEM_DIALOG_REASON_RECENT_APPS)) {
                        isPressedHomeKey = true;
                    }
                }
            }
        }
    }

    /**
     * Starts the service before binding, because a bind with flags 0 does not create the service.
     * Without startService the connection would not arrive until something else started it. The
     * player reaches the adapter through serviceConnection.
     */
    private void initMusicPlayer() {
        getContext().startService(new Intent(getContext(), LiteMusicService.class));
        getContext().bindService(new Intent().setClass(getContext(), LiteMusicService.class),
                serviceConnection, 0);
    }


    /**
     * When the adapter had opened a permission screen, a toast is shown if permission.isRingTone()
     * is true. The flag is then cleared so the toast appears once per trip. The adapter is resumed
     * and the home-key flag reset on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG, "onresume");

        AloneRingTonePermission permission = AloneRingTonePermission.getInstance(getContext());
        if (RingListAdapter.sStartForPermission) {
            if (permission.isRingTone()) {
                ToastUtil.showMessage(getContext(), "铃声设置失败，开启权限才能体验铃声功能哦～");
            }
            RingListAdapter.sStartForPermission = false;
        }
        if (null != mAdaper) {
            mAdaper.onResume();
        }
        // The home-key flag is reset on every resume, so it only describes the most recent absence.
        isPressedHomeKey = false;

        StatRecorder.record("path_matrix_show_caller", "open_ring_list_fragment", 1);

        if (mIsRegisted) return;
        mIsRegisted = true;
    }


    /**
     * VIP results unlock the ring wrapper only if the user is now VIP, whatever the result code.
     * Reward-ad and video-ad results need RESULT_OK. Set-ring permission unlocks on OK, and
     * play-ring permission restarts playback on OK, each recording 1 or 0. A call-tone result only
     * records a stat.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Log.d(TAG, "onActivityResult requestCode:" + requestCode + ",resultCode:" + resultCode);

        if (requestCode == sRequestVIPCode && VIP.sIsVip) {
            mAdaper.setRingWrapper(true);
        } else if (resultCode == Activity.RESULT_OK && requestCode == sRequestRewardADCode) {
            mAdaper.setRingWrapper(true);
        } else if (requestCode == REQUEST_CODE_DALTEDEX_PERMISSION_SET_RING) {
            if (resultCode == Activity.RESULT_OK) {
                mAdaper.setRingWrapper(true);
                StatRecorder.record("path_matrix_show_caller", "launch_request_permission_success", 1);
            } else {
                StatRecorder.record("path_matrix_show_caller", "launch_request_permission_success", 0);
            }
        } else if (requestCode == REQUEST_CODE_DALTEDEX_PERMISSION_PLAY_RING) {
            if (resultCode == Activity.RESULT_OK) {
                mAdaper.startPlay(true);
                StatRecorder.record("path_matrix_show_caller", "launch_request_permission_success", 1);
            } else {
                StatRecorder.record("path_matrix_show_caller", "launch_request_permission_success", 0);
            }

        } else if (requestCode == REQUEST_CODE_VIDEO_AD) {
            if (resultCode == Activity.RESULT_OK) {
                mAdaper.setRingWrapper(true);
            }
        } else if (requestCode == REQUEST_CODE_SET_CALL_TONE) {
            StatRecorder.record("path_matrix_show_caller", "key_back_set_ring", 1);
        }
    }

    /**
     * Without an activity nothing happens. Otherwise a rewarded video is requested and shown once
     * loaded. A request error does nothing, so the tab stays locked and mPreSelectTabItem keeps
     * its value.
     */
    private void unlockCategoryVideoAd() {
        if (getActivity() == null) {
            return;
        }
        final int adTypeId = 401813;
        final VideoAdAdapter videoAdAdapter = new VideoAdAdapter(getActivity(), new VideoEventsCallback() {
            @Override
            public void onFinish() {
                super.onFinish();
                StatRecorder.record("path_matrix_show_caller", "unlock_category_ad_dialog", 1);
                unlockCategory(mPreSelectTabItem);
                mCategoryView.selectTabItem(mPreSelectTabItem);
                mPreSelectTabItem = null;
            }

            @Override
            public void onFailure() {
                super.onFailure();
                StatRecorder.record("path_matrix_show_caller", "unlock_category_ad_dialog", 0);
            }
        }, adTypeId);

        videoAdAdapter.requestAd(new AdRequestListener() {
            @Override
            public void onAdRequestDone() {
                videoAdAdapter.show();
            }

            @Override
            public void onRequestError() {

            }
        });
    }

    @Override
    public void onPause() {
        // Forwards the pause to the adapter, which already exists from onCreate. The null check
        // only guards against calls before onCreate.
        super.onPause();
        if (null != mAdaper) {
            mAdaper.onPause();
        }
    }


    @Override
    public int getCurrPage() {
        return mCurrPage;
    }

    /**
     * Cancels all pending requests first, so no callback touches views after destruction. Then it
     * reverses onCreate's bind and receiver registration. CompositeSubscription.clear unsubscribes
     * each entry and leaves the holder usable.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mCompositeSubscription.clear();
        getContext().unbindService(serviceConnection);
        getContext().unregisterReceiver(homeKeyReceiver);
    }

    /**
     * Both permission requests expect two results. For storage, fewer than two entries or either
     * one denied shows the warning. For playback, success needs two entries that are both granted:
     * a single granted entry still counts as failure.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == RingListAdapter.REQUEST_EXTERNAL_STORAGE) {
            if (grantResults.length <= 1 || grantResults[0] != PackageManager.PERMISSION_GRANTED || grantResults[1] != PackageManager.PERMISSION_GRANTED) {
                ToastUtil.showMessage(getContext(), "开启存储权限，才可以设置铃声");
            }
        } else if (requestCode == RingListAdapter.PERMISSION_REQ_CODE) {
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                ToastUtil.showMessage(getContext(), "权限已开启，现在可以去听铃声啦");
            } else {
                ToastUtil.showMessage(getContext(), "权限未开启，无法播放铃声");
            }
        }
    }

    private void addScrollHintView(ViewGroup container) {
    }

    private void hideLotteryBtnAnimation() {
    }

    private void updateUI() {
    }

    /**
     * On connect, the binder is cast to LiteMusicService.Player and handed to the adapter, which
     * waits for this before it can play. Disconnect and binding death are only logged, so the
     * player field keeps the last binder.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            Log.d(TAG, "onServiceConnected ");
            player = (LiteMusicService.Player) iBinder;
            mAdaper.notifyPlayerConnectSuccess(player);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            Log.d(TAG, "onServiceDisconnected ");
        }

        @Override
        public void onBindingDied(ComponentName name) {
            Log.d(TAG, "onBindingDied ");
        }
    };

}
