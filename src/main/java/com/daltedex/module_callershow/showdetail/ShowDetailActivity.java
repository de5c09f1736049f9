/*
 * Shows caller shows as full-screen vertical pages and lets the user set the current show as their
 * caller show, share it, or like it. Each page is a video, a gravity-ball scene, a panorama or a
 * draw ad. onCreate or onNewIntent picks a SourceManagerContract from the intent's category id and
 * type. loadData then fills ShowDetailAdapter from that source's cache, and the page listener
 * appends more pages when the user nears the tail. The page transformer attaches one shared
 * player, ball view or panorama view to whichever page has settled. Setting a show runs through
 * alertChoiceDialog, displayChoiceDialog, preSetRingtone, checkExtraPermissions, doSetRingtone and
 * setCallerShow in that order, and pending fields carry the request across a trip to settings or a
 * reward ad.
 */
package com.daltedex.module_callershow.showdetail;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.activity.BaseAppCompatActivity;
import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.dialer.base.baseutil.thread.UiThreadExecutor;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.dialer.base.ui.TouchPalTypeface;
import com.daltedex.module_callershow.CallerEntry;
import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.call.SIMUtil;
import com.daltedex.module_callershow.commercial.CallerShowTTRewardActivity;
import com.daltedex.module_callershow.commercial.CommercialUtil;
import com.daltedex.module_callershow.commercial.ShowDetailCommercialHelper;
import com.daltedex.module_callershow.commercial.ShowListAdCacheManager;
import com.daltedex.module_callershow.commons.C;
import com.daltedex.module_callershow.home.HomeSwitchCacheManager;
import com.daltedex.module_callershow.incomingcall.floatwindow.CallerShowThemeManager;
import com.daltedex.module_callershow.model.ShowItem;
import com.daltedex.module_callershow.model.adsource.model.DrawAdModel;
import com.daltedex.module_callershow.model.datasource.AdInsertTransformer;
import com.daltedex.module_callershow.model.datasource.PushedItemSourceManager;
import com.daltedex.module_callershow.model.datasource.ShowListSourceManager;
import com.daltedex.module_callershow.model.datasource.SingleShowSourceManager;
import com.daltedex.module_callershow.model.datasource.SourceManagerContract;
import com.daltedex.module_callershow.model.datasource.SourceManagerFactory;
import com.daltedex.module_callershow.net.BaseResponse;
import com.daltedex.module_callershow.net.CallerService;
import com.daltedex.module_callershow.net.models.GravityBallModel;
import com.daltedex.module_callershow.net.models.ShareModel;
import com.daltedex.module_callershow.net.models.ShareResultModel;
import com.daltedex.module_callershow.net.models.ShowListModel;
import com.daltedex.module_callershow.notification.NotificationUtils;
import com.daltedex.module_callershow.notification.SwipeNotificationManager;
import com.daltedex.module_callershow.showdetail.contactselect.model.ContactModel;
import com.daltedex.module_callershow.showdetail.controller.CallerShowBehaviorManager;
import com.daltedex.module_callershow.showdetail.datasource.DataBaseHelper;
import com.daltedex.module_callershow.showdetail.dialog.CallerSetBottomDialog;
import com.daltedex.module_callershow.showdetail.dialog.CallerSetDialogListener;
import com.daltedex.module_callershow.showdetail.dialog.DownloadingDialog;
import com.daltedex.module_callershow.showdetail.dialog.ShareBottomDialog;
import com.daltedex.module_callershow.showdetail.dialog.ShareDialogListener;
import com.daltedex.module_callershow.showdetail.dialog.ad.CallerShowSetDoneAdDialog;
import com.daltedex.module_callershow.showdetail.dialog.ad.SIM2NotiDialog;
import com.daltedex.module_callershow.showdetail.dialog.permissions.PermissionGuideDialog;
import com.daltedex.module_callershow.showdetail.dialog.permissions.PermissionGuideListener;
import com.daltedex.module_callershow.showdetail.handler.FullADManager;
import com.daltedex.module_callershow.showdetail.handler.TugHandler;
import com.daltedex.module_callershow.showdetail.view.FancyBrowserPlaceView;
import com.daltedex.module_callershow.showdetail.view.FancyBrowserPlayerView;
import com.daltedex.module_callershow.showdetail.view.VideoPlaceListener;
import com.daltedex.module_callershow.showdetail.view.guide.GuideCacheManager;
import com.daltedex.module_callershow.showdetail.view.guide.PreviewGuideView;
import com.daltedex.module_callershow.util.BeanUtil;
import com.daltedex.module_callershow.util.CollectionUtils;
import com.daltedex.module_callershow.util.DimentionUtil;
import com.daltedex.module_callershow.util.ExternalStorage;
import com.daltedex.module_callershow.util.FileUtils;
import com.daltedex.module_callershow.util.RxBus.CsBus;
import com.daltedex.module_callershow.util.RxBus.events.EventShowDetail;
import com.daltedex.module_callershow.util.RxBus.events.EventTTRewardAdLock;
import com.daltedex.module_callershow.util.SetRingtoneUtil;
import com.daltedex.module_callershow.util.StatusBarUtil;
import com.daltedex.module_callershow.widget.PermissionCheckDialog;
import com.daltedex.module_callershow.widget.gravityball.GravityBallUtil;
import com.daltedex.module_callershow.widget.gravityball.PoolBallView;
import com.daltedex.module_callershow.widget.panorama.PanoramaView;
import com.daltedex.module_callershow.widget.verticalviewpager.IFancyBrowserVideoLoopHook;
import com.daltedex.module_callershow.widget.verticalviewpager.VerticalViewPagerFixed;
import com.daltedex.permission.checker.PermissionListener;
import com.daltedex.permission.checker.PermissionUtil;
import com.daltedex.permission.utils.OSUtil;
import com.daltedex.permission.utils.callershow.CallerShowUtils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.jbox2d.common.Vec2;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Page views call back into this activity through VideoPlaceListener: onRenderStart,
 * onSetWrapperClick, onShareClick and changeLikeState. The activity passes itself to every
 * bindPlayer, bindPoolBall and bindPanorama call made by the page transformer.
 */
public class ShowDetailActivity extends BaseAppCompatActivity implements VideoPlaceListener,IFancyBrowserVideoLoopHook {

    private static final String TAG = ShowDetailActivity.class.getSimpleName();
    /**
     * Static, so it is shared by every instance. It becomes true in onCreate, onNewIntent and
     * onStart, and false in onStop and onDestroy. isShown() reports whichever instance changed it
     * last.
     */
    private static boolean isShown;

    private VerticalViewPagerFixed mViewPager;
    private TextView mBackItv;
    private FancyBrowserPlayerView mFancyBrowserPlayerView;
    private ConstraintLayout mRootView;
    private PanoramaView mPanoramaView;
    private PoolBallView mPoolBallView;
    private ImageView mSoundItv;
    private NetworkChangeReceiver mNetworkChangeReceiver;
    /**
     * Intent extra that holds the show id to open first. saveActivityParams reuses it as a Bundle
     * key for mCurrentId, although recoveryActivityParams does not read it back.
     */
    private static final String TAG_CELLER_ID = "TAG_CELLER_ID";
    private static final String TAG_CAT_ID = "TAG_CAT_ID";
    public static final String TAG_CAT_TYPE = "TAG_CAT_TYPE";
    public static final String TAG_ATTACH_CALLER_SHOW = "TAG_ATTACH_CALLER_SHOW";
    private static final String KEY_PENDING_CONTACT_MODELS = "KEY_PENDING_CONTACT_MODELS";

    /**
     * These three keys, plus KEY_PENDING_CONTACT_MODELS, let a set request interrupted by the
     * permission wizard survive recreation. onResume then replays it through preSetRingtone.
     */
    private static final String KEY_PENDING_SHOW_ITEM = "KEY_PENDING_SHOW_ITEM";
    private static final String KEY_PENDING_KEEP = "KEY_PENDING_KEEP";
    private static final String KEY_HAS_PENDING_SETTING = "KEY_HAS_PENDING_SETTING";
    public static final String TAG_PUSH_CLICK_FROM = "TAG_PUSH_CLICK_FROM";
    /**
     * Stored under TAG_PUSH_CLICK_FROM so onCreate can record where a pushed show was tapped. When
     * the extra is missing, onCreate assumes the notification value.
     */
    public static final int PUSH_CLICK_FROM_NOTIFICATION = 66;
    public static final int PUSH_CLICK_FROM_FLOAT_BANNER = 67;

    Camera camera = null; // 部分vivo/oppo在拍照时需要释放camera
    /**
     * Highest list page loaded so far, starting at 1. loadData raises it to the highest cached
     * page. Load-more replaces it with the page number the server returns, and onDestroy reports
     * it to CallerShowBehaviorManager.
     */
    private int mCurrentPage = 1;
    /**
     * True only between the user tapping the action button of the permission wizard and the next
     * onResume that replays the request. checkExtraPermissions clears it whenever it shows the
     * wizard or runs the set.
     */
    private boolean mHasPendingSetting = false;
    private ShowDetailAdapter mShowDetailAdapter;
    private int mType = -3;
    /**
     * Together these gate load-more. mHasMore follows the server's hasNext flag. mIsLoadingMore
     * stays true from the request until its success or error callback, so at most one request is
     * in flight.
     */
    private boolean mHasMore = true;
    private boolean mIsLoadingMore = false;
    private int mCatId = -1;
    /**
     * Id of the show the user opened. loadData uses it to choose the starting page. It is passed
     * to AdInsertTransformer, and it becomes the load argument instead of a page number when the
     * source is a SingleShowSourceManager.
     */
    private int mCurrentId = -1;
    private SourceManagerContract mSourceManagerContract;
    /**
     * Position last reported by onPageScrolled. transformPage compares each page's id with it to
     * find the page that is current.
     */
    private int mCurrentItem = 0;
    /**
     * False while a drag is in progress. A drag that ends in IDLE without a SETTLING step leaves
     * it false, which is how onPageScrollStateChanged detects a swipe past the edge.
     */
    private boolean mIsScrolled;
    private ShowDetailCommercialHelper mShowDetailCommercialHelper;

    /**
     * True when the last scroll moved toward higher positions. loadDrawAd uses it to skip an empty
     * ad page in the same direction the user was going.
     */
    private boolean isPagerScrollUp = false;
    private int mLastIndex = 0;
    /**
     * Counts page changes where the new position differs from mLastIndex. onDestroy resets it to
     * 0.
     */
    private int mScrollPageCount = 0;
    /**
     * Evaluated in the field initializer, during construction and before onCreate. The controller
     * value must therefore be readable at that point and must parse as an int.
     */
    private int mMaxScrollCount = getScrollCount();
    private ViewPager.OnPageChangeListener mOnPageChangeListener;
    private PreviewGuideView mPreviewGuideView;
    private boolean mHasPreLoadAd = false;

    /**
     * Public and static, so code outside this activity can flag that a reward ad finished.
     * onResume reads it together with mPendingAdShowItem and then clears both, whether or not they
     * were used.
     */
    public static boolean sHasPendingAd = false;
    private ShowItem mPendingAdShowItem;
    /**
     * Every Rx subscription made here is added to this set. onDestroy clears it so that no
     * callback touches views after the activity is gone.
     */
    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();
    private Subscription mDrawAdSubscription = null;
    private long mPermissionSystem;


    /**
     * Opens a pushed show. The category type is TYPE_PUSHED_ITEM, the item travels as a
     * Serializable extra, and the origin is recorded as the float banner. FLAG_ACTIVITY_NEW_TASK
     * is added for non-Activity contexts, because Android needs it to start an activity from such
     * a context.
     */
    public static void start(Context from, ShowItem showItem) {
        Intent intent = new Intent(from, ShowDetailActivity.class);
        intent.putExtra(TAG_CAT_TYPE, SourceManagerFactory.TYPE_PUSHED_ITEM);
        intent.putExtra(TAG_ATTACH_CALLER_SHOW, showItem);
        intent.putExtra(TAG_PUSH_CLICK_FROM, PUSH_CLICK_FROM_FLOAT_BANNER);
        if (!(from instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        from.startActivity(intent);
    }

    /**
     * Opens the list of category catid and source type catType, starting at show id. onCreate
     * reads these extras back through the same TAG keys.
     */
    public static void start(Context context, int id, int catid, int catType) {
        Intent intent = new Intent(context, ShowDetailActivity.class);
        intent.putExtra(TAG_CELLER_ID, id);
        intent.putExtra(TAG_CAT_ID, catid);
        intent.putExtra(TAG_CAT_TYPE, catType);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }


    /**
     * The contact list is cast to ArrayList, so mPendingContactModels must be an ArrayList or null
     * here, or the cast throws. The source manager's own cache is saved separately in
     * onSaveInstanceState.
     */
    private void saveActivityParams(Bundle outState) {
        outState.putInt(ShowDetailActivity.TAG_CELLER_ID, mCurrentId);
        outState.putSerializable(KEY_PENDING_SHOW_ITEM, mPendingShowItem);
        outState.putBoolean(KEY_PENDING_KEEP, mPendingKeep);
        outState.putBoolean(KEY_HAS_PENDING_SETTING, mHasPendingSetting);
        outState.putParcelableArrayList(KEY_PENDING_CONTACT_MODELS, (ArrayList<? extends Parcelable>) mPendingContactModels);
    }

    /**
     * Restores only the pending-set state. The show list itself comes back through
     * mSourceManagerContract.recoveryCache, which onCreate calls first.
     */
    private void recoveryActivityParams(Bundle savedInstanceState) {
        mPendingShowItem = (ShowItem) savedInstanceState.getSerializable(KEY_PENDING_SHOW_ITEM);
        mPendingKeep = savedInstanceState.getBoolean(KEY_PENDING_KEEP);
        mHasPendingSetting = savedInstanceState.getBoolean(KEY_HAS_PENDING_SETTING);
        mPendingContactModels = savedInstanceState.getParcelableArrayList(KEY_PENDING_CONTACT_MODELS);
    }


    /**
     * A reused instance gets a new source for the new category and type and reloads from page 1.
     * Unlike onCreate, it records no push stats and does not call recoveryCache.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        TLog.i(TAG, "onNewIntent(intent = %s)", intent.toString());

        if (intent.hasExtra(TAG_CELLER_ID)) {
            mCurrentId = intent.getIntExtra(TAG_CELLER_ID, -1);
        }
        isShown = true;

        mCatId = intent.getIntExtra(TAG_CAT_ID, -1);
        int catType = intent.getIntExtra(TAG_CAT_TYPE, SourceManagerFactory.SELF_TYPE_UPLOADED);
        TLog.i(TAG, "cat id is %d catType is %d", mCatId, catType);

        // This replaces the previous source outright. Subscriptions still running against the old
        // source stay in mCompositeSubscription until onDestroy.
        mSourceManagerContract = SourceManagerFactory.getManagerContract(mCatId, catType);
        // As onCreate does: the pushed show goes to its source, and the pages load afresh.
        if (mSourceManagerContract instanceof PushedItemSourceManager) {
            ((PushedItemSourceManager) mSourceManagerContract).onReceivePushedItem((ShowItem) intent.getSerializableExtra(TAG_ATTACH_CALLER_SHOW));
        }
        // Resetting these before loadData lets loadData raise mCurrentPage again from the new
        // cache and re-enables load-more.
        mCurrentPage = 1;
        mHasMore = true;
        loadData();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order below matters. The source manager must exist before recoveryCache.
        // setContentView must run before any findViewById. The player and panorama views must
        // exist before the pager's transformer can bind them. loadData comes after
        // mOnPageChangeListener is assigned, because loadData calls it directly for index 0.
        super.onCreate(savedInstanceState);
        TLog.i(TAG, "onCreate()");
        //全局复位全面屏滑动看广告的状态
        FullADManager.getInstance().setScrollCountStatus(false);
        StatusBarUtil.setTransparentStatusBar(ShowDetailActivity.this, false);
        Intent intent = getIntent();
        // Without the extra, mCurrentId keeps -1, and loadData then starts at index 0 unless some
        // item has id -1.
        if (intent.hasExtra(TAG_CELLER_ID)) {
            mCurrentId = intent.getIntExtra(TAG_CELLER_ID, -1);
        }

        isShown = true;

        mCatId = intent.getIntExtra(TAG_CAT_ID, -1);

        int catType = intent.getIntExtra(TAG_CAT_TYPE, SourceManagerFactory.SELF_TYPE_UPLOADED);
        TLog.i(TAG, "cat id is %d catType is %d", mCatId, catType);

        // A pushed item gets extra setup: the item is handed to its source, the home category name
        // is reset, notifications are cleared, and the tap is recorded.
        mSourceManagerContract = SourceManagerFactory.getManagerContract(mCatId, catType);
        if (mSourceManagerContract instanceof PushedItemSourceManager) {
            ((PushedItemSourceManager) mSourceManagerContract).onReceivePushedItem((ShowItem) intent.getSerializableExtra(TAG_ATTACH_CALLER_SHOW));
            HomeSwitchCacheManager.getInstance().setInitCatName("最新");
            NotificationUtils.clearNotification(42);
            SwipeNotificationManager.getInstance(this).removeAllNotification();
            /*
             * 记录推送信息来源
             */
            StatRecorder.record("path_matrix_show_caller", "key_push_msg_notification_click", "1");
            // Any value other than the two known constants records only the generic click stat and
            // no origin.
            int clickFrom = intent.getIntExtra(TAG_PUSH_CLICK_FROM, PUSH_CLICK_FROM_NOTIFICATION);
            if (clickFrom == PUSH_CLICK_FROM_NOTIFICATION) {
                StatRecorder.record("path_matrix_show_caller", "key_push_msg_click_from", "notification");
            } else if (clickFrom == PUSH_CLICK_FROM_FLOAT_BANNER) {
                StatRecorder.record("path_matrix_show_caller", "key_push_msg_click_from", "float_banner");
            }

        }

        // A non-null state means the activity is being recreated. The cached lists and the pending
        // set request are restored before loadData reads the cache.
        if (savedInstanceState != null) {
            mSourceManagerContract.recoveryCache(savedInstanceState);
            //数据恢复
            recoveryActivityParams(savedInstanceState);

        }

        // The entry stat uses mCatId as it came from the intent. The commercial helper starts
        // fetching its ad as soon as the root view is found.
        setContentView(R.layout.cs_activity_show_detail_layout);
        //UIEvent:进入详情页
        CallerShowBehaviorManager.getInstance().onPageEnter(mCatId);
        mRootView = findViewById(R.id.show_detail_root_view);


        mShowDetailCommercialHelper = new ShowDetailCommercialHelper(this, mRootView);
        mShowDetailCommercialHelper.fetchAd();

        mBackItv = findViewById(R.id.back_itv);
        mBackItv.setTypeface(TouchPalTypeface.ICON1_V6);
        mBackItv.setText("L");
        mBackItv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The sound button toggles the shared player and shows the opposite icon. When sound is on
        // it shows music_turn_off, when off music_turn_on, and it records 0 for on and 1 for
        // muted.
        mSoundItv = findViewById(R.id.sound_itv);
        mSoundItv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mFancyBrowserPlayerView != null) {
                    mFancyBrowserPlayerView.hideScrollHint();
                    boolean isUserChooseSoundOn = mFancyBrowserPlayerView.toggleSound();
                    StatRecorder.record("path_matrix_show_caller", "key_sound_mute", isUserChooseSoundOn ? 0 : 1);
                    if (isUserChooseSoundOn) {
                        mSoundItv.setImageResource(R.drawable.music_turn_off);
                    } else {
                        mSoundItv.setImageResource(R.drawable.music_turn_on);
                    }

                } else {
                    TLog.e(TAG, "player view is null");
                }

            }
        });

        // Only one player view exists for the whole pager. transformPage moves it between video
        // pages with bindPlayer instead of creating one player per page.
        mFancyBrowserPlayerView = new FancyBrowserPlayerView(this);
        mFancyBrowserPlayerView.setIsLoop(true);
        initGravityIfNeed();
        // init pano

        mPanoramaView = new PanoramaView(this, null);
        // The panorama reacts to neither touch tracking nor an OnTouchListener here, so vertical
        // swipes still reach the pager.
        mPanoramaView.setTouchTrackingEnabled(false);
        mPanoramaView.setOnTouchListener(null);

        mViewPager = findViewById(R.id.vertical_vp);
        mShowDetailAdapter = new ShowDetailAdapter();
        mViewPager.setAdapter(mShowDetailAdapter);
        // Keeps one page alive on each side of the current page. The adjacent pages already exist
        // when a swipe starts.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                // Direction is inferred by comparing the reported position with the previous one.
                // For example, moving from 4 to 5 sets isPagerScrollUp to true, while an equal
                // position leaves it unchanged.
                if (position > mCurrentItem) {
                    isPagerScrollUp = true;
                } else if (position < mCurrentItem) {
                    isPagerScrollUp = false;
                }

                mCurrentItem = position;

                // Once a drag passes a quarter of a page, the scroll guide counts as learned. The
                // pref is set and the player's scroll hint is hidden.
                if (positionOffset >= 0.25f) {
                    PrefUtil.setKey("PREF_HAVE_PLAY_GUIDE_SCROLL", true);
                    if (mFancyBrowserPlayerView != null) {
                        mFancyBrowserPlayerView.hideScrollHint();
                    }

                }
            }

            @Override
            public void onPageSelected(int position) {
                // This also runs directly from loadData for index 0. The stats, the TugHandler
                // prefetch and the load-more check all apply to the first page too.
                ShowItem item = mShowDetailAdapter.getItem(position);
                if (item != null && CallerShowThemeManager.getInst().isTranparentTheme(item.getCatId())) {
                    StatRecorder.record("path_matrix_show_caller", "key_caller_show_detail_transparent_theme", 1);
                }
                TLog.i(TAG, "onPageSelected : position=[%d], count=[%d]", position, mShowDetailAdapter.getCount());
                //对于当前的详情页的播放的下一个视频进行uri解析
                TugHandler.getInstance().cacheRecommendUrlForPosition(position);
                //上滑加载更多
                if (position >= mShowDetailAdapter.getCount() - 3 && mHasMore && !mIsLoadingMore) {
                    // Load-more starts when the selected page is within three of the end. With 10
                    // pages, selecting position 7 (7 >= 10 - 3) triggers it. The flag is set
                    // before subscribing so further selections do not start a second request.
                    mIsLoadingMore = true;
                    Subscription subscription = mSourceManagerContract.loadShowListData(mSourceManagerContract instanceof SingleShowSourceManager ? mCurrentId : mCurrentPage + 1, mCatId)
                            .flatMap(new Func1<ShowListModel, Observable<List<ShowItem>>>() {
                                @Override
                                public Observable<List<ShowItem>> call(ShowListModel showListModel) {
                                    // Runs on the io scheduler and updates mHasMore and
                                    // mCurrentPage from the response before the items reach the
                                    // main thread. hasNext of 1 means more pages exist, and any
                                    // other value stops load-more.
                                    mHasMore = showListModel.hasNext == 1;
                                    mCurrentPage = showListModel.page;
                                    List<ShowItem> list = new ArrayList<>();
                                    for (ShowListModel.Data data : showListModel.list) {
                                        list.add(BeanUtil.convertShowListModelData(data));
                                    }
                                    return Observable.just(list);
                                }
                            })
                            .compose(new AdInsertTransformer(false, mCurrentId))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<List<ShowItem>>() {
                                @Override
                                public void call(List<ShowItem> showItems) {
                                    TLog.i(TAG, "onPageSelected :  end load more success");
                                    // Success appends to the adapter and frees the guard. The
                                    // error branch only logs and frees the guard, so the next
                                    // qualifying selection retries the same page.
                                    mShowDetailAdapter.appendShows(showItems);
                                    mIsLoadingMore = false;
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    TLog.i(TAG, "onPageSelected :  end load more failed");
                                    TLog.e(TAG, "load more error : " + throwable.getMessage());
                                    TLog.printStackTrace(throwable);
                                    mIsLoadingMore = false;
                                }
                            });
                    // Added to the composite so an unfinished load is dropped in onDestroy.
                    mCompositeSubscription.add(subscription);
                }

                // A page counts as a new view only when the position actually changed. mLastIndex
                // is updated right after, so the count stays accurate.
                if (mLastIndex != position) {
                    mScrollPageCount++;
                }

                //统计被滑动的位置保证准确
                mLastIndex = position;


                //滑动轮播广告
                TLog.e("ShowDetailDebug", "index:" + mCurrentAdIndex + "|||position:" + position + "|||isAd:" + mShowDetailAdapter.isAd(position));
                // mCurrentAdIndex tracks draw-ad rotation: 0 on an ad page, -2 after a video page
                // has been handled, -1 when the next ad should show, and positive counts in
                // between. mUpdate set to true makes transformPage rebind the current page even
                // before it has fully settled.
                if (mShowDetailAdapter.isAd(position)) {
                    mCurrentAdIndex = 0;
                } else {
                    // == -2 说明进入了视频模式
                    if (mCurrentAdIndex == -2) {
                        // Trace from -2: a video page sets the index to 1. With 1 not above 3, the
                        // else branch below sets it back to -2 with mUpdate true. A value of -1 is
                        // left alone by both branches.
                        mCurrentAdIndex = 1;
                    } else if (mCurrentAdIndex != -1) {
                        mCurrentAdIndex += 1;
                        mUpdate = false;
                    }
                    //当前视频模式数大于3则将下次滑到广告模式置为-1
                    if (mCurrentAdIndex > 3 && !ShowListAdCacheManager.getInstance().isCacheEmpty()) {
                        // -1 is chosen only when the count is above 3 and ShowListAdCacheManager
                        // still has ads cached. With an empty cache, the else branch applies
                        // instead.
                        mCurrentAdIndex = -1;
                        mUpdate = true;
                    } else if (mCurrentAdIndex != -1) {
                        //为了在广告模式下只通知一次
                        mCurrentAdIndex = -2;
                        mUpdate = true;
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Shows the "no more" toast when a drag ends in IDLE without SETTLING on any page
                // but the first. For example, pulling past the last page shows it, while pulling
                // down on page 0 does not.
                switch (state) {
                    case ViewPager.SCROLL_STATE_IDLE:
                        if (!mIsScrolled) {
                            if (mCurrentItem != 0) {
                                ToastUtil.showMessageInCenter(ShowDetailActivity.this, "没有更多了哦～");
                            }
                        }
                        mIsScrolled = true;
                        break;
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        mIsScrolled = false;
                        break;

                    case ViewPager.SCROLL_STATE_SETTLING:
                        mIsScrolled = true;
                        break;
                }
            }
        };
        // The same listener object is kept in mOnPageChangeListener so loadData can call
        // onPageSelected itself.
        mViewPager.setOnPageChangeListener(mOnPageChangeListener);
        // The transformer runs for every page on each scroll frame. It does its binding work only
        // for the page that is current, and only when that page is centred or mUpdate is set.
        mViewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                int pageId = page.getId();
                TLog.i(TAG, "transformFancy : pageId=[%d]", pageId);
                // The page's view id is used as its adapter position: it is passed to getItem and
                // compared with mCurrentItem. An offset of 0 marks the current page.
                int offsetId = Math.abs(pageId - mCurrentItem);
                TLog.i(TAG, "transformFancy position == [%f]", position);
                // For ViewPager, position 0 means the page sits exactly centred, so binding waits
                // until a swipe has settled unless mUpdate forces it.
                if (position == 0 || mUpdate) {
                    if (offsetId == 0) {
                        TLog.i(TAG, "transformFancy 1 section");
                        ShowItem currentItem = mShowDetailAdapter.getItem(pageId);

                        TLog.i(TAG, "transformFancy item type : " + currentItem.getType());

                        // Item type 0 is a video page. The shared player is rebound only if it is
                        // not already playing this item's URL, which avoids restarting the video
                        // on every transform call.
                        if (currentItem.getType() == 0) {
                            TLog.i(TAG, "transformFancy  1 current video url is : " + mFancyBrowserPlayerView.getVideoUrl());
                            if (mFancyBrowserPlayerView != null && FancyBrowserPlayerView.STATE_PLAYING == mFancyBrowserPlayerView.getPlayerState() &&
                                    TextUtils.equals(mFancyBrowserPlayerView.getVideoUrl(), currentItem.getVideoUrl())) {
                                TLog.i(TAG, "transformFancy : playing,pageId =[%s]", pageId);
                            } else {
                                if (mFancyBrowserPlayerView != null) {
                                    // Clearing mUpdate here stops repeated rebinds. After binding,
                                    // the show's watch is counted for FullADManager, which
                                    // onBackPressed later compares with mMaxScrollCount.
                                    mUpdate = false;
                                    ((FancyBrowserPlaceView) page).bindPlayer(currentItem, pageId, mFancyBrowserPlayerView, ShowDetailActivity.this);
                                    //记录观看视频次数
                                    if (currentItem != null) {
                                        TLog.i(FullADManager.TAG, "placeView.bindPlayer showid: " + currentItem.getShowId());
                                        FullADManager.getInstance().addWatchVideoCount(currentItem.getShowId());
                                    }
                                    // Play-begin events start only once the opened show has been
                                    // reached. Once mReachedOpenedShow is true it stays true, so
                                    // every later video bound is also marked.
                                    if (!mReachedOpenedShow) {
                                        mReachedOpenedShow = mCurrentId == currentItem.getShowId();
                                    }
                                    if (mReachedOpenedShow) {
                                        CallerShowBehaviorManager.getInstance().markItemAsPlayBegin(currentItem.getShowId());
                                    }
                                }
                            }
                            //取消未完成的广告订阅
                            if (mDrawAdSubscription != null && !mDrawAdSubscription.isUnsubscribed()) {
                                // A video page drops any unfinished draw-ad load and unbinds the
                                // ball and panorama views. Those views cannot keep showing the
                                // previous page's content.
                                mDrawAdSubscription.unsubscribe();
                            }
                            if (mPoolBallView != null) {
                                mPoolBallView.bindItem(null);
                            }
                            if (mPanoramaView != null) {
                                mPanoramaView.bindModel(null);
                            }
                        } else if (currentItem.getType() == 2) {
                            // Type 2 pages use the gravity-ball view. If the ball view is already
                            // bound to this show id, the method returns early so the balls are not
                            // rebuilt.
                            mUpdate = false;
                            // This early return also skips the single-item scroll lock at the end
                            // of the method.
                            if (mPoolBallView != null && mPoolBallView.getBindItem() != null && mPoolBallView.getBindItem().getShowId() == currentItem.getShowId()) {
                                return;
                            }
                            StatRecorder.record("path_matrix_show_caller", "key_gravity_ball_caller_show_detail_show", currentItem.getShowId());
                            // pause video
                            if (mFancyBrowserPlayerView != null) {
                                mFancyBrowserPlayerView.pauseForce();
                            }
                            FancyBrowserPlaceView placeView = (FancyBrowserPlaceView) page;
                            TLog.e("createBody", "doAddBalls " + currentItem.getTitle());
                            doAddBalls(currentItem);
                            mPoolBallView.bindItem(currentItem);
                            placeView.bindPoolBall(currentItem, pageId, mPoolBallView, ShowDetailActivity.this);
                            if (mPanoramaView != null) {
                                mPanoramaView.bindModel(null);
                            }
                        } else if (currentItem.getType() == 3) {
                            // Type 3 pages use the panorama. The same-show check returns early,
                            // skips the single-item scroll lock, and leaves the video player
                            // untouched.
                            if (mPanoramaView.getShowingItem() != null && mPanoramaView.getShowingItem().getShowId() == currentItem.getShowId()) {
                                return;
                            }
                            mPanoramaView.bindModel(currentItem);
                            FancyBrowserPlaceView placeView = (FancyBrowserPlaceView) page;
                            placeView.bindPanorama(currentItem, pageId, mPanoramaView, ShowDetailActivity.this);
                            // The VR hint is shown on the first panorama ever seen; the pref is
                            // then set false so later panoramas hide it.
                            if (PrefUtil.getKeyBoolean("is_debut_vr_panorama", true)) {
                                PrefUtil.setKey("is_debut_vr_panorama", false);
                                showVrPanoramaHintView();
                            } else {
                                hideVrPanoramaHintView();
                            }
                        } else {
                            // Any other type takes the ad path. The video is paused, the ball and
                            // panorama views are released, and a draw ad is loaded unless this
                            // page already shows one.
                            if (mPoolBallView != null) {
                                mPoolBallView.bindItem(null);
                            }
                            if (mFancyBrowserPlayerView != null) {
                                mFancyBrowserPlayerView.pauseForce();
                            }
                            if (mPanoramaView != null) {
                                mPanoramaView.bindModel(null);
                            }
                            FancyBrowserPlaceView placeView = (FancyBrowserPlaceView) page;
                            if (placeView.isAdShown()) {
                                TLog.i(TAG, "transformFancy : ad shown ,pageId =[%s]", pageId);
                            } else {
                                //广告位在此轮播
                                loadDrawAd(placeView);
                            }
                        }

                        // With only one item on page 1, scrolling is turned off. Nothing in this
                        // transformer turns it back on; preSetRingtone does.
                        if (isSingleItem()) {
                            mViewPager.setEnableScroll(false);
                        }
                    }
                }
            }
        });
        // Sets GlobalCacheManager's state to 2 before the first loadData call.
        GlobalCacheManager.getInstance().setState(2);
        loadData();

        StatRecorder.record("path_matrix_show_caller", "key_show_detail_enter", 1);
        registerNetworkChangeReceiver();

        //开启轮播缓存
        ShowListAdCacheManager.getInstance().init();
        // Transparent-theme categories need the camera, so the camera permission is requested when
        // such a category is opened.
        if (CallerShowThemeManager.getInst().isTranparentTheme(mCatId)) {
            StatRecorder.record("path_matrix_show_caller", "key_caller_show_detail_transparent_theme", 1);
            requestCameraPermission();
        }

        // Also runs after the set-done dialog closes. It shows the SIM2 notice only when the flags
        // and device checks in tryShowVivoSim2Dialog all pass.
        tryShowVivoSim2Dialog();

    }

    /**
     * True only on the first page with exactly one item. A list that has loaded more pages never
     * counts as single.
     */
    private boolean isSingleItem() {
        return mCurrentPage == 1 && mShowDetailAdapter.getCount() == 1;
    }

    /**
     * Creates the ball view and an accelerometer listener. The listener is only registered later,
     * in onResume or dealBallsUI, when a gravity-ball page is in use.
     */
    private void initGravityIfNeed() {
        mPoolBallView = new PoolBallView(this);

        // 获取加速度传感器
        mSensorManager = (SensorManager) BaseUtil.getAppContext().getSystemService(Context.SENSOR_SERVICE);
        // getDefaultSensor returns null on devices without an accelerometer. mDefaultSensor then
        // stays null.
        mDefaultSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        listerner = new SensorEventListener() {

            @Override
            public void onSensorChanged(SensorEvent event) {
                if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                    // 传感器事件是实时更新的，但是我们不必每次来更新，否则耗内存
                    int transx = (int) (event.values[0] * 1.0f);
                    // Readings are cut to whole integers before use. An x of 3.7 and a y of -2.4
                    // become 3 and -2.
                    int transy = (int) (event.values[1] * 1.0f);
                    // 这里设置定时为0.2秒
                    if (lastTime != 0 && System.currentTimeMillis() - lastTime <= 200) {
                        // Throttles updates to one every 200 ms. lastTime starts at 0, so the
                        // first event always passes.
                        return;
                    }
                    if (mPoolBallView != null) {
                        // X is negated and both axes are scaled by 6. The sample above gives a
                        // world gravity of (-18, -12).
                        mPoolBallView.getBallView().setWorldGravity(new Vec2(-transx * 6, transy * 6));
                    }
                    lastTime = System.currentTimeMillis();
                }
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }
        };
    }


    /**
     * Stays false until a video bound in transformPage has the id in mCurrentId; from then on
     * every bound video records play-begin.
     */
    private boolean mReachedOpenedShow = false;

    /**
     * Only the first draw-ad attempt records key_first_item_shown; loadDrawAd clears this flag
     * after every attempt.
     */
    private boolean mIsFirstShowDraw = true;

    /**
     * Shows the next cached draw ad on the given page. When the cache is empty, it jumps past the
     * ad page so the user never sees an empty slot.
     */
    private void loadDrawAd(FancyBrowserPlaceView view) {
        if (mIsFirstShowDraw) {
            StatRecorder.record("path_matrix_show_caller", "key_first_item_shown", "1");
        }
        DrawAdModel adModel = ShowListAdCacheManager.getInstance().popAd();
        if (adModel != null) {
            //记录广告显示
            StatRecorder.record("path_matrix_show_caller", "key_draw_ad_shown", "1");
            view.playAd(adModel);
        } else {
            //记录广告位没有返回
            StatRecorder.record("key_draw_ad_empty", "key_draw_ad_empty", "1");
            // Scrolling up at item 5 of 8 jumps to item 6 without animation. At the tail it stays
            // put. Scrolling down jumps back one page unless already at item 0.
            if (isPagerScrollUp) {//向上滚动时
                int nextItem = mViewPager.getCurrentItem() + 1;
                if (nextItem < mShowDetailAdapter.getCount()) {
                    mViewPager.setCurrentItem(nextItem, false);
                } else {
                    TLog.w(TAG, "at tail will not auto scroll next");
                }
            } else {//向下滚动时
                if (mViewPager.getCurrentItem() >= 1) {
                    mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1, false);
                }
            }
        }
        mIsFirstShowDraw = false;
    }

    @Override
    public void onBackPressed() {
        // A pushed show returns to the matrix front page and finishes, instead of going back to
        // the caller, because it may have been opened from a notification.
        if (mSourceManagerContract instanceof PushedItemSourceManager) {
            CallerEntry.goToMatrixFontPage();
            finish();
        } else {
            int watchVideoCount = FullADManager.getInstance().getWatchVideoCount();
            TLog.i(FullADManager.TAG, "watchVideoCount : " + watchVideoCount + ", mMaxScrollCount : " + mMaxScrollCount);
            // The scroll-count status is true when the videos watched reach the limit. With the
            // default limit of 2, watching 2 or more sets it to true and watching 1 sets it to
            // false.
            if (watchVideoCount >= mMaxScrollCount) {
                FullADManager.getInstance().setScrollCountStatus(true);
            } else {
                FullADManager.getInstance().setScrollCountStatus(false);
            }

            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // On an ad page the method returns here. Player resume, pending-ad handling, the pending
        // set replay and sensor registration all wait until a resume on a non-ad page.
        int currentItem = mViewPager.getCurrentItem();
        ShowItem showItem = mShowDetailAdapter.getItem(currentItem);
        if (showItem != null && showItem.getType() == ShowItem.TYPE_AD) {
            TLog.w(TAG, "current playing ad so do nothing");
            return;
        }

        if (mPanoramaView != null) {
            mPanoramaView.onResume();
        }
        if (mFancyBrowserPlayerView != null) {
            mFancyBrowserPlayerView.resumeForce();
        }

        // A reward ad started by alertChoiceDialog has finished. The lock on the item is removed,
        // through the player for videos or an EventTTRewardAdLock(false) on CsBus otherwise, and
        // then the set-choice dialog opens.
        if (sHasPendingAd && mPendingAdShowItem != null) {
            if (mPendingAdShowItem.getType() == 0) {
                if (mFancyBrowserPlayerView != null) {
                    mFancyBrowserPlayerView.hideTTRewardAdLock();
                }
            } else {
                CsBus.getIns().post(new EventTTRewardAdLock(false));
            }

            displayChoiceDialog(mPendingAdShowItem);
        }
        // Cleared on every resume past the ad check, so an unused pending flag never carries over
        // to a later resume.
        sHasPendingAd = false;
        mPendingAdShowItem = null;

        // Replays the set request saved when the user tapped the wizard's action button.
        // preSetRingtone then checks the permissions again.
        if (mHasPendingSetting) {                                           // 如果用户在设置时突然退到后台
            preSetRingtone(mPendingShowItem, mPendingKeep, mPendingContactModels);
        }
        if (mPreviewGuideView != null) {
            mPreviewGuideView.startAnim();
        }


        if (mShowDetailAdapter.getItem(mViewPager.getCurrentItem()) != null) {
            // Category 15 pages use gravity balls. The sensor is registered again, because onPause
            // unregistered it, and the balls get an impulse so they move at once.
            if (mShowDetailAdapter.getItem(mViewPager.getCurrentItem()).getCatId() == 15) {
                if (mSensorManager != null && mPoolBallView != null) {
                    mSensorManager.registerListener(listerner, mDefaultSensor, SensorManager.SENSOR_DELAY_UI);
                    mPoolBallView.getBallView().rockBallByImpulse();
                }
            }
        }
    }

    /**
     * The result only records a stat. Nothing else here depends on whether the camera permission
     * is granted.
     */
    private void requestCameraPermission() {
        PermissionUtil.requestPermission(new String[]{
                        Manifest.permission.CAMERA},
                new PermissionListener() {
                    @Override
                    public void onPermissionGranted(String permission) {
                        StatRecorder.record("path_matrix_show_caller", "key_caller_show_detail_transparent_theme_camera_permission", 1);
                    }

                    @Override
                    public void onPermissionDenied(String permission) {
                        StatRecorder.record("path_matrix_show_caller", "key_caller_show_detail_transparent_theme_camera_permission", 0);
                    }

                    @Override
                    public void onRequestComplete(List<String> grantedPermission, List<String> deniedPermission) {

                    }
                });
    }

    /**
     * Fills the pager from the source's cache, not from the network. Load-more in onPageSelected
     * fetches later pages.
     */
    private void loadData() {
        Subscription subscription = mSourceManagerContract.loadFromCache()
                .flatMap(new Func1<List<ShowListModel>, Observable<List<ShowItem>>>() {
                    @Override
                    public Observable<List<ShowItem>> call(List<ShowListModel> models) {
                        // Pages are sorted ascending so items keep page order. Cached pages 3, 1,
                        // 2 yield items of 1, 2, 3, and mCurrentPage becomes 3 if it was lower.
                        Collections.sort(models, new Comparator<ShowListModel>() {
                            @Override
                            public int compare(ShowListModel o1, ShowListModel o2) {
                                return o1.page - o2.page;
                            }
                        });
                        List<ShowItem> list = new ArrayList<>();
                        for (ShowListModel model : models) {
                            if (model.page > mCurrentPage) {
                                mCurrentPage = model.page;
                            }
                            for (ShowListModel.Data data : model.list) {
                                list.add(BeanUtil.convertShowListModelData(data));
                            }
                        }
                        return Observable.just(list);
                    }
                })
                .compose(new AdInsertTransformer(true, mCurrentId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<ShowItem>>() {
                    @Override
                    public void call(List<ShowItem> showItems) {
                        TLog.i(TAG, "mCurrentId is : " + mCurrentId);
                        // Finds the opened show's position. If it is not in the list, index stays
                        // 0 and the pager starts at the top.
                        int index = 0;
                        for (int i = 0; i < showItems.size(); i++) {
                            if (mCurrentId == showItems.get(i).getShowId()) {
                                index = i;
                                break;
                            }
                        }
                        TLog.i(TAG, "index is : " + index);

                        // The start index is given to the pager before the adapter gets its items,
                        // so the first layout already lands on the opened show.
                        mViewPager.updateCurrentIndex(index);

                        mShowDetailAdapter.setShowItemList(showItems);
                        // onPageSelected is called by hand for index 0, so the first page also
                        // gets the stats, the prefetch and the load-more check.
                        if (index == 0 && mOnPageChangeListener != null) {
                            mOnPageChangeListener.onPageSelected(index);
                        }
                        // TugHandler gets the adapter's current list, which its
                        // cacheRecommendUrlForPosition calls then use.
                        TugHandler.getInstance().updateCurrentTweetList(mShowDetailAdapter.getShowItemList());
                        // The bottom "set" hint is shown once ever. Scroll hints are turned off,
                        // and the pager stays locked until preSetRingtone turns scrolling back on.
                        if (!PrefUtil.getKeyBoolean("PREF_HAVE_BOTTOM_SET_HINT_SHOWN", false)) {
                            GuideCacheManager.getInstance().disableScrollHint();
                            // Posted to the pager so it runs after the adapter change has been
                            // laid out.
                            mViewPager.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mFancyBrowserPlayerView != null) {
                                        mFancyBrowserPlayerView.displaySetHint();
                                        mViewPager.setEnableScroll(false);
                                        PrefUtil.setKey("PREF_HAVE_BOTTOM_SET_HINT_SHOWN", true);
                                    } else {
                                        TLog.w(TAG, "player view is null...");
                                    }
                                }
                            });
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        TLog.printStackTrace(throwable);
                    }
                });
        mCompositeSubscription.add(subscription);
    }

    /**
     * Pauses the shared player and panorama, stops the guide animation, and removes the
     * accelerometer listener. onResume re-registers the listener only on a category 15 page.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mFancyBrowserPlayerView != null) {
            mFancyBrowserPlayerView.pauseForce();
        }
        if (mPanoramaView != null) {
            mPanoramaView.onPause();
        }
        if (mPreviewGuideView != null) {
            mPreviewGuideView.stopAnim();
        }
        if (mSensorManager != null && listerner != null) {
            mSensorManager.unregisterListener(listerner);
        }
    }

    /**
     * Posts EventShowDetail at most once per activity. The filter drops the signal once
     * mHasPreLoadAd is true, and onDestroy resets the flag.
     */
    private void sendPreLoadAdSignal() {
        Subscription subscription = Observable.just(mHasPreLoadAd)
                .filter(new Func1<Boolean, Boolean>() {
                    @Override
                    public Boolean call(Boolean hasPreLoadAd) {
                        if (hasPreLoadAd) {
                            TLog.i(TAG, "has sent pre load ad signal");
                        }
                        // The filter checks the field, not the value it received. A second call
                        // that starts before the first one's subscriber sets the flag would still
                        // pass.
                        return !mHasPreLoadAd;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        TLog.i(TAG, "send pre load ad signal");
                        CsBus.getIns().post(new EventShowDetail());
                        mHasPreLoadAd = true;
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        TLog.e(TAG, "delay post pre load ad error : " + throwable.getMessage());
                        TLog.printStackTrace(throwable);
                    }
                });
        mCompositeSubscription.add(subscription);
    }

    /**
     * Called by a page view when rendering starts. The first render triggers the ad preload
     * signal.
     */
    @Override
    public void onRenderStart() {
        // 预加载广告
        sendPreLoadAdSignal();
    }

    /**
     * A null item is ignored. Transparent-theme items need the camera permission before the choice
     * dialog. Other items go straight to alertChoiceDialog.
     */
    @Override
    public void onSetWrapperClick(final ShowItem showItem) {
        if (showItem == null) {
            return;
        }

        StatRecorder.record("path_matrix_show_caller", "key_set_as_caller_show", showItem.getShowId());
        if (CallerShowThemeManager.getInst().isTranparentTheme(showItem.getCatId())) {
            // 处理部分vivo/oppo机型打开相机前若已调用相机要释放掉
            if (Build.MANUFACTURER.equalsIgnoreCase("vivo") || Build.MANUFACTURER.equalsIgnoreCase("oppo")) {
                // On the two makers checked through Build.MANUFACTURER, the camera is opened and
                // kept in the camera field. Each permission callback releases it afterwards. Any
                // open or release failure is swallowed.
                try {
                    camera = Camera.open();
                } catch (Throwable e) {

                }
            }

            // The choice dialog opens only on grant. A denial records the stat and stops there.
            PermissionUtil.requestPermission(new String[]{
                            Manifest.permission.CAMERA},
                    new PermissionListener() {
                        @Override
                        public void onPermissionGranted(String permission) {
                            StatRecorder.record("path_matrix_show_caller", "key_caller_show_detail_transparent_theme_camera_permission", 1);
                            alertChoiceDialog(showItem);

                            // 处理部分vivo/oppo机型打开相机前若已调用相机要释放掉
                            if (Build.MANUFACTURER.equalsIgnoreCase("vivo") || Build.MANUFACTURER.equalsIgnoreCase("oppo")) {
                                try {
                                    if (camera != null) {
                                        camera.release();
                                    }
                                } catch (Throwable e) {

                                }
                            }
                        }

                        @Override
                        public void onPermissionDenied(String permission) {
                            StatRecorder.record("path_matrix_show_caller", "key_caller_show_detail_transparent_theme_camera_permission", 0);

                            // 处理部分vivo/oppo机型打开相机前若已调用相机要释放掉
                            if (Build.MANUFACTURER.equalsIgnoreCase("vivo") || Build.MANUFACTURER.equalsIgnoreCase("oppo")) {
                                try {
                                    if (camera != null) {
                                        camera.release();
                                    }
                                } catch (Throwable e) {

                                }
                            }
                        }

                        @Override
                        public void onRequestComplete(List<String> grantedPermission, List<String> deniedPermission) {

                        }
                    });
        } else {
            alertChoiceDialog(showItem);
        }
    }

    /**
     * Hides the reward-ad hints, then either starts a reward ad or opens the choice dialog. With
     * the ad, the item is kept in mPendingAdShowItem, and onResume opens the dialog once
     * sHasPendingAd is set.
     */
    private void alertChoiceDialog(ShowItem showItem) {

        //隐藏广告提示
        if (mFancyBrowserPlayerView != null) {
            mFancyBrowserPlayerView.hideTTRewardAdHint();
            PrefUtil.setKey("pref_ttdraw_hint", false);
        }

        if (mPoolBallView != null) {
            mPoolBallView.hideTTRewardAdLock();
            PrefUtil.setKey("pref_ttdraw_hint", false);
        }

        // When CommercialUtil asks for a reward ad first, the set stats below are not recorded on
        // this path.
        if (CommercialUtil.checkToTTDrawAdClick()) {
            CallerShowTTRewardActivity.start(ShowDetailActivity.this);
            mPendingAdShowItem = showItem;

        } else {
            displayChoiceDialog(showItem);

            if (mSourceManagerContract instanceof ShowListSourceManager) {
                StatRecorder.record("path_matrix_show_caller", "key_show_set", "1");
            } else {
                StatRecorder.record("path_matrix_show_caller", "key_self_upload_show_set", "1");
            }
            if (!PrefUtil.getKeyBoolean("key_show_first_set", false)) {
                PrefUtil.setKey("key_show_first_set", true);
                StatRecorder.record("path_matrix_show_caller", "key_show_first_set", "1");
            }
        }
    }

    /**
     * Local shows not yet reviewed cannot be shared and only get a toast. Otherwise a share sheet
     * opens, and its callbacks reach shareUrl or copyUrl with numTv, so the count shown can be
     * updated.
     */
    @Override
    public void onShareClick(final ShowItem showItem, final TextView numTv) {
        if (DataBaseHelper.getInstance().isSelfLocalCallerShow(String.valueOf(showItem.getShowId()))) {
            ToastUtil.showMessageInCenter(this, "还未通过审核，暂时无法分享哦");
        } else {
            final ShareBottomDialog bottomDialog = ShareBottomDialog.newInstance(showItem.getShowId(), showItem.getTitle());
            bottomDialog.setListener(new ShareDialogListener() {
                @Override
                public void share(String type, int id, String title) {
                    shareUrl(type, id, title, numTv);
                }

                @Override
                public void copy(int id, String title) {
                    copyUrl(title, id);
                }
            });
            // commitAllowingStateLoss lets the dialog be added even after state has been saved, at
            // the cost of losing it if the activity is recreated.
            getSupportFragmentManager().beginTransaction().add(bottomDialog, "CallerShareBottomDialog").commitAllowingStateLoss();
        }
    }


    /**
     * Prepares the files for a show and then calls setCallerShow. Gravity-ball shows write a JSON
     * file. Other shows reuse valid local video and audio, or download them behind a progress
     * dialog.
     */
    private void doSetRingtone(final ShowItem showItem, final boolean keep, List<ContactModel> models) {

        TLog.i(TAG, "doSetRingtone called.");

        int showId = showItem.getShowId();
        // Without the caller_show directory, nothing can be stored; the failure is recorded and
        // the set stops.
        if (ExternalStorage.getDirectory("caller_show") == null) {
            StatRecorder.record("path_matrix_show_caller", "key_set_callershow_fail", "GET DIR FIAL");
            return;
        }
        // Every show gets its own folder named after its show id, under the caller_show directory.
        final String callerShowDirName = ExternalStorage.getDirectory("caller_show").getAbsolutePath() + File.separator + showId;
        // Category 15 shows are stored as JSON made from the ShowItem itself instead of media
        // files.
        if (showItem.getCatId() == 15) {
            final String jsonName = callerShowDirName + File.separator + showItem.getTitle() + ".json";
            // The title becomes part of a file name, so the canonical path must stay inside the
            // show's folder. Otherwise the set is refused.
            if (!isInsideDirectory(callerShowDirName, jsonName)) {
                StatRecorder.record("path_matrix_show_caller", "key_set_callershow_fail", "INVALID FILE PATH");
                return;
            }
            //重新下载之前先删除
            GravityBallUtil.deleteGravityFile(jsonName);
            // The old JSON is deleted first. If it still exists after deletion, the set fails with
            // "DELETE FAIL" and no new file is written.
            if (!FileUtils.isFileExists(new File(jsonName))) {
                File callerShowDir = new File(callerShowDirName);
                if (!callerShowDir.exists()) {
                    callerShowDir.mkdir();
                }
                // The whole ShowItem is serialized with fastjson into the file. On success, the
                // set goes ahead and the done stats are recorded.
                if (GravityBallUtil.writeShowItemInFile(jsonName, JSON.toJSONString(showItem))) {
                    TLog.i(TAG, "download completed.");
                    setCallerShow(showItem, keep, models);
                    if (mSourceManagerContract instanceof ShowListSourceManager) {
                        StatRecorder.record("path_matrix_show_caller", "key_show_set_done", showItem.getShowId());
                    } else {
                        StatRecorder.record("path_matrix_show_caller", "key_self_upload_show_set_done", showItem.getShowId());
                    }
                    if (!PrefUtil.getKeyBoolean("key_show_first_set_done", false)) {
                        PrefUtil.setKey("key_show_first_set_done", true);
                        StatRecorder.record("path_matrix_show_caller", "key_show_first_set_done", 1);
                    }
                    checkPlayPreviewGuide();
                } else {
                    StatRecorder.record("path_matrix_show_caller", "key_set_callershow_fail", "WRITE TO JSON FAIL");
                    ToastUtil.showMessageInCenter(this, "下载失败，请检查网络后重试");
                }
            } else {
                StatRecorder.record("path_matrix_show_caller", "key_set_callershow_fail", "DELETE FAIL");
            }
            return;
        }
        // Video and audio files are named after the title, with .mp4 and .aac, inside the show
        // folder.
        String videoName = showItem.getTitle() + ".mp4";
        String audioName = showItem.getTitle() + ".aac";
        String videoFilePath = callerShowDirName + File.separator + videoName;
        String audioFilePath = callerShowDirName + File.separator + audioName;
        if (!isInsideDirectory(callerShowDirName, videoFilePath) || !isInsideDirectory(callerShowDirName, audioFilePath)) {
            StatRecorder.record("path_matrix_show_caller", "key_set_callershow_fail", "INVALID FILE PATH");
            return;
        }
        // Both files must exist and pass the video and audio validity checks to skip the download.
        // A missing or invalid file triggers a fresh download.
        if (FileUtils.isFileExists(videoFilePath) && FileUtils.isFileExists(audioFilePath) &&
                FileUtils.isVideoValid(videoFilePath) && FileUtils.isAudioValid(audioFilePath)) {
            setCallerShow(showItem, keep, models);
            if (mSourceManagerContract instanceof ShowListSourceManager) {
                StatRecorder.record("path_matrix_show_caller", "key_show_set_done", showItem.getShowId());
            } else {
                StatRecorder.record("path_matrix_show_caller", "key_self_upload_show_set_done", showItem.getShowId());
            }
            checkPlayPreviewGuide();
            return;
        }
        // Not cancelable, so the user cannot dismiss the dialog during the download. Only the
        // error or completion callback closes it.
        final DownloadingDialog dialog = new DownloadingDialog();
        dialog.setCancelable(false);
        getSupportFragmentManager().beginTransaction().add(dialog, "DownloadingDialog").commitAllowingStateLoss();

        // The source emits download progress as Float percentages, and completion means the files
        // are ready for setCallerShow.
        Subscription subscription = mSourceManagerContract.downloadShowItemSource(showItem)
                .sample(24, TimeUnit.MILLISECONDS)
                .distinct(new Func1<Float, Integer>() {
                    @Override
                    public Integer call(Float progress) {
                        return progress.intValue();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Float>() {
                    @Override
                    public void call(Float progress) {
                        TLog.d(TAG, "download progress is : " + progress);
                        // The dialog is added asynchronously, so early progress values arriving
                        // before it is visible are skipped.
                        if (dialog.isVisible()) {
                            TextView textView = dialog.getDialog().findViewById(R.id.frag_loading_text);
                            textView.setText("正在下载 " + progress.intValue() + "%");
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On failure the dialog closes and a retry toast is shown. Nothing is set,
                        // and no pending state is kept.
                        dialog.dismissAllowingStateLoss();
                        ToastUtil.showMessageInCenter(ShowDetailActivity.this, "下载失败，请检查网络后重试");
                        TLog.e(TAG, "download error : " + throwable.getMessage());
                        TLog.printStackTrace(throwable);
                    }
                }, new Action0() {
                    @Override
                    public void call() {
                        TLog.i(TAG, "download completed.");
                        // The show is set before the dialog closes. setCallerShow itself opens the
                        // set-done dialog.
                        setCallerShow(showItem, keep, models);
                        dialog.dismissAllowingStateLoss();
                        if (mSourceManagerContract instanceof ShowListSourceManager) {
                            StatRecorder.record("path_matrix_show_caller", "key_show_set_done", showItem.getShowId());
                        } else {
                            StatRecorder.record("path_matrix_show_caller", "key_self_upload_show_set_done", showItem.getShowId());
                        }
                        if (!PrefUtil.getKeyBoolean("key_show_first_set_done", false)) {
                            PrefUtil.setKey("key_show_first_set_done", true);
                            StatRecorder.record("path_matrix_show_caller", "key_show_first_set_done", 1);
                        }
                        checkPlayPreviewGuide();
                    }
                });

        mCompositeSubscription.add(subscription);
    }

    /**
     * Both paths are made canonical, so ".." parts and links are resolved before comparison. Any
     * IOException counts as outside.
     */
    private static boolean isInsideDirectory(String dirPath, String filePath) {
        try {
            String base = new File(dirPath).getCanonicalPath();
            String target = new File(filePath).getCanonicalPath();
            // The separator is appended so a sibling folder does not match. With base .../12, the
            // path .../123/a.mp4 fails, and .../12/../a.json resolves to .../a.json and fails too.
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Rebuilds the audio path the way doSetRingtone does. It must only run after doSetRingtone has
     * found the caller_show directory, because that check is not repeated here.
     */
    private void setCallerShow(ShowItem showItem, boolean keep, List<ContactModel> models) {
        String callerShowDirName = ExternalStorage.getDirectory("caller_show").getAbsolutePath() + File.separator + showItem.getShowId();
        String audioName = showItem.getTitle() + ".aac";
        String audioFilePath = callerShowDirName + File.separator + audioName;

        PrefUtil.setKey("open_wall_paper", true);
        // keep means the user kept the original ringtone, so no ringtone is set. Otherwise the
        // show's audio becomes the ringtone for the chosen contacts, or the default ringtone when
        // none are chosen.
        if (!keep) {
            if (!CollectionUtils.isEmpty(models)) {
                SetRingtoneUtil.setRingtone(ShowDetailActivity.this, audioFilePath, showItem.getTitle(), models);
            } else {
                SetRingtoneUtil.setRingtone(ShowDetailActivity.this, audioFilePath, showItem.getTitle());
            }
        }
        if (CallerShowThemeManager.getInst().isTranparentTheme(showItem.getCatId())) {
            StatRecorder.record("path_matrix_show_caller", "key_caller_show_detail_transparent_theme_set_done", showItem.getShowId());
        }
        if (!PrefUtil.getKeyBoolean("key_show_first_set_done", false)) {
            PrefUtil.setKey("key_show_first_set_done", true);
            StatRecorder.record("path_matrix_show_caller", "key_show_first_set_done", 1);
        }

        // The source records the show as in use for these contacts, and one reward-ad credit is
        // used up through CommercialUtil.
        mSourceManagerContract.setCurrentUsingShowModel(showItem, models);
        CommercialUtil.reduceTTDrawAdCount();

        // Only one view is marked as using the show: the ball view for category 15, the player for
        // any category other than C.VR_CAT_ID, and the panorama for C.VR_CAT_ID.
        if (showItem.getCatId() == 15 && mPoolBallView != null) {
            mPoolBallView.setAsUsingItem(showItem);
        } else if (mFancyBrowserPlayerView != null && showItem.getCatId() != C.VR_CAT_ID) {
            mFancyBrowserPlayerView.setAsUsingItem(showItem);
        } else if (mPanoramaView != null && showItem.getCatId() == C.VR_CAT_ID) {
            mPanoramaView.setAsUsingItem(showItem);
        }
        CallerShowBehaviorManager.getInstance().markItemAsSetDone(showItem.getShowId());
        displayDoneHintDialog();
    }

    /**
     * After the done dialog, the SIM2 flag is set on matching devices with a second SIM card.
     * Closing the dialog then runs tryShowVivoSim2Dialog, so the notice follows the done dialog.
     */
    private void displayDoneHintDialog() {
        CallerShowSetDoneAdDialog callerShowSetDoneDialog = new CallerShowSetDoneAdDialog();
        callerShowSetDoneDialog.setCallback(new CallerShowSetDoneAdDialog.ICallback() {
            @Override
            public void onClose() {
                tryShowVivoSim2Dialog();
            }
        });
        getSupportFragmentManager().beginTransaction().add(callerShowSetDoneDialog, "CallerShowSetDoneAdDialog").commitAllowingStateLoss();

        if (OSUtil.isVivo() && SIMUtil.sim2HasCard(this)) {
            PrefUtil.setKey("KEY_NEED_SHOW_SIM2_DIALOG", true);
        }
    }

    /**
     * Added with commitAllowingStateLoss like the other dialogs. Nothing here sets
     * KEY_HAS_SHOW_SIM2_DIALOG.
     */
    private void showSim2Dialog() {
        SIM2NotiDialog sim2Dialog = new SIM2NotiDialog();
        getSupportFragmentManager().beginTransaction().add(sim2Dialog, "Sim2NotiDialog").commitAllowingStateLoss();
    }

    /**
     * Both choices lead to preSetRingtone: keep passes true and replace passes false. Whether
     * contacts were chosen is recorded as default or special.
     */
    private void displayChoiceDialog(final ShowItem showItem) {
        final CallerSetBottomDialog bottomDialog = new CallerSetBottomDialog();
        // Transparent-theme, category 15 and C.VR_CAT_ID shows hide the video-ringtone option.
        if (CallerShowThemeManager.getInst().isTranparentTheme(showItem.getCatId()) || showItem.getCatId() == 15
                || showItem.getCatId() == C.VR_CAT_ID) {
            bottomDialog.setGoneVideoRingtoneUI(true);
        }
        bottomDialog.setListener(new CallerSetDialogListener() {
            @Override
            public void onKeepOriginClick(List<ContactModel> models) {
                StatRecorder.record("path_matrix_show_caller", "key_ringtone_keep", "1");
                if (CollectionUtils.isEmpty(models)) {
                    StatRecorder.record("path_matrix_show_caller", "key_contact_target_select", "default");
                } else {
                    StatRecorder.record("path_matrix_show_caller", "key_contact_target_select", "special");
                }
                preSetRingtone(showItem, true, models);
            }

            @Override
            public void onReplaceSoundClick(List<ContactModel> models) {
                StatRecorder.record("path_matrix_show_caller", "key_ringtone_replace", "1");
                if (CollectionUtils.isEmpty(models)) {
                    StatRecorder.record("path_matrix_show_caller", "key_contact_target_select", "default");
                } else {
                    StatRecorder.record("path_matrix_show_caller", "key_contact_target_select", "special");
                }
                preSetRingtone(showItem, false, models);
            }
        });
        getSupportFragmentManager().beginTransaction().add(bottomDialog, "CallerSetBottomDialog").commitAllowingStateLoss();
    }

    /**
     * Copies of the last set request, filled by the wizard's action button. onResume and
     * onSaveInstanceState use them to replay it.
     */
    private boolean mPendingKeep;
    private ShowItem mPendingShowItem;
    private List<ContactModel> mPendingContactModels;

    /**
     * Checks runtime permissions before setting. Any missing ones go through PermissionGuideDialog
     * first, and checkExtraPermissions runs only when all are granted.
     */
    private void preSetRingtone(final ShowItem showItem, final boolean keep, final List<ContactModel> models) {
        // Scrolling is turned back on here, which undoes the locks from the set hint and the
        // single-item case.
        mViewPager.setEnableScroll(true);
        List<String> permissionsToCheck = new ArrayList<>();
        // The list is built only when the app targets API 23 or higher. READ_CALL_LOG is added on
        // API 28 or higher and ANSWER_PHONE_CALLS on API 26 or higher, so API 23 to 25 check four
        // permissions.
        if (CallerEntry.getAppContext().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                permissionsToCheck.add(Manifest.permission.READ_CALL_LOG);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                permissionsToCheck.add(Manifest.permission.ANSWER_PHONE_CALLS);
            }
            permissionsToCheck.add(Manifest.permission.CALL_PHONE);
            permissionsToCheck.add(Manifest.permission.WRITE_CONTACTS);
            permissionsToCheck.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            permissionsToCheck.add(Manifest.permission.READ_PHONE_STATE);
        }

        // check all need permission granted or not
        List<String> unGrantedPermissions = filterPermission(permissionsToCheck);
        // The permissions still missing are copied into an array for the guide dialog. If the
        // dialog ends without all granted, only a stat is recorded and the set stops.
        if (unGrantedPermissions != null && unGrantedPermissions.size() > 0) {
            String[] permissions = new String[unGrantedPermissions.size()];
            for (int i = 0; i < unGrantedPermissions.size(); i++) {
                permissions[i] = unGrantedPermissions.get(i);
            }

            // The same listener is set after the dialog object is created. The dialog later
            // reports whether every permission was granted.
            PermissionGuideDialog permissionHintDialog = PermissionGuideDialog.getInstance(permissions);
            permissionHintDialog.setPermissionGuideListener(new PermissionGuideListener() {
                @Override
                public void onGuideDialogDismiss(boolean allPermissionsGranted) {
                    TLog.i(TAG, "onGuideDialogDismiss : " + allPermissionsGranted);
                    if (allPermissionsGranted) {
                        StatRecorder.record("path_matrix_show_caller", "key_set_callershow_first_permission_result", true);
                        checkExtraPermissions(showItem, keep, models);

                    } else {
                        StatRecorder.record("path_matrix_show_caller", "key_set_callershow_first_permission_result", false);
                    }
                }
            });

            getSupportFragmentManager().beginTransaction().add(permissionHintDialog, "PermissionGuideDialog").commitAllowingStateLoss();
            StatRecorder.record("path_matrix_show_caller", "key_set_callershow_first_permission_show", "1");
        } else {
            TLog.i(TAG, "preSetRingtone all permissions granted.");

            checkExtraPermissions(showItem, keep, models);
        }
    }

    /**
     * A second gate for the permissions that CallerShowUtils checks beyond runtime grants. When
     * they are missing, a non-cancelable wizard is shown and the set waits for the next onResume.
     */
    private void checkExtraPermissions(final ShowItem showItem, final boolean keep, final List<ContactModel> models) {

        // When the wizard opens, it is cleared at once. Only the action-button callback sets it
        // true again, so closing the wizard never replays the set.
        if (!CallerShowUtils.allPermissionAllow(this)) {
            PermissionCheckDialog permissionCheckDialog = PermissionCheckDialog.newInstance(PermissionCheckDialog.PERMISSION_NORMAL);
            permissionCheckDialog.setCancelable(false);
            getSupportFragmentManager().beginTransaction().add(permissionCheckDialog, "PermissionSystemDialerDialog").commitAllowingStateLoss();
            permissionCheckDialog.setOnPermissionDialogListener(new PermissionCheckDialog.OnPermissionDialogListener() {
                @Override
                public void onCloseIconClick() {
                    checkPlayPreviewGuide();
                }

                @Override
                public void onActionButtonClick() {
                    // The request is saved before the user leaves for settings. onResume reads
                    // mHasPendingSetting and calls preSetRingtone with these values.
                    mHasPendingSetting = true;
                    mPendingShowItem = showItem;
                    mPendingKeep = keep;
                    mPendingContactModels = models;
                }
            });
            mHasPendingSetting = false;

            StatRecorder.record("path_matrix_show_caller", "key_permission_wizard_show", "1");
            if (!PrefUtil.getKeyBoolean("key_permission_wizard_first_show", false)) {
                PrefUtil.setKey("key_permission_wizard_first_show", true);
                StatRecorder.record("path_matrix_show_caller", "key_permission_wizard_first_show", "1");
            }
        } else {
            if (!PrefUtil.getKeyBoolean("key_set_callershow_secend_permission_result_recorded", false)) {
                PrefUtil.setKey("key_set_callershow_secend_permission_result_recorded", true);
                StatRecorder.record("path_matrix_show_caller", "key_set_callershow_secend_permission_result", true);
            }
            // All permissions are allowed. The pending flag and item are cleared before setting,
            // so a later resume does not repeat this set.
            mHasPendingSetting = false;
            mPendingShowItem = null;
            mPendingKeep = false;
            doSetRingtone(showItem, keep, models);
        }
    }

    /**
     * Removes granted permissions from the list it is given and returns that same list. Below API
     * 23 it returns an empty list, since permissions are granted at install there.
     */
    private List<String> filterPermission(List<String> permissionsToCheck) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return new ArrayList<>();
        }
        // A null or empty input is returned unchanged. The caller's null check covers the null
        // case.
        if (permissionsToCheck == null || permissionsToCheck.size() == 0) {
            return permissionsToCheck;
        }
        for (Iterator<String> iterator = permissionsToCheck.iterator(); iterator.hasNext(); ) {
            String permission = iterator.next();
            if (PermissionUtil.isPermissionGranted(permission)) {
                iterator.remove();
            }
        }
        return permissionsToCheck;
    }

    private void checkPlayPreviewGuide() {
        TLog.i(TAG, "checkPlayPreviewGuide called");
    }

    /**
     * Likes go straight to the current source manager. The returned Observable is the source's
     * own.
     */
    @Override
    public Observable<Boolean> changeLikeState(int showId, boolean like) {
        return mSourceManagerContract.changeLikeState(showId, like);
    }


    /**
     * Shows a toast on every connectivity broadcast while Wi-Fi is not connected, including when
     * switching between mobile networks.
     */
    private class NetworkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectionManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectionManager == null) {
                return;
            }
            // Only the Wi-Fi network's state matters. Mobile data being up still shows the toast.
            NetworkInfo info = connectionManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            boolean wifiEnabled = info.isConnected();
            if (!wifiEnabled) {
                ToastUtil.showMessageInCenter(context, "处于非Wi-Fi环境中浏览视频");
            }
        }
    }

    /**
     * Registered once in onCreate and kept until onDestroy, so the toast can appear even while the
     * activity is stopped.
     */
    private void registerNetworkChangeReceiver() {
        mNetworkChangeReceiver = new NetworkChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mNetworkChangeReceiver, filter);
    }

    /**
     * The field is set to null after unregistering, so a second call returns early instead of
     * unregistering twice.
     */
    private void unregisterNetworkChangeReceiver() {
        if (mNetworkChangeReceiver == null) {
            return;
        }
        unregisterReceiver(mNetworkChangeReceiver);
        mNetworkChangeReceiver = null;
    }

    @Override
    protected void onStop() {
        isShown = false;
        super.onStop();
    }

    /**
     * Clears subscriptions before releasing the views, so no Rx callback runs on destroyed views.
     * It also re-enables scroll hints that loadData may have turned off.
     */
    @Override
    protected void onDestroy() {
        TLog.i(TAG, "onDestroy called.");
        //UIEvent:关闭推荐页
        CallerShowBehaviorManager.getInstance().onPageClose(mCurrentPage);
        mCompositeSubscription.clear();
        unregisterNetworkChangeReceiver();
        GuideCacheManager.getInstance().enableScrollHint();
        mHasPreLoadAd = false;
        mScrollPageCount = 0;
        ShowListAdCacheManager.getInstance().destroy();
        isShown = false;
        if (mShowDetailCommercialHelper != null) {
            mShowDetailCommercialHelper.onDestroy();
        }
        if (mPanoramaView != null) {
            mPanoramaView.onDestroy();
        }
        super.onDestroy();
    }

    public static boolean isShown() {
        return isShown;
    }

    /**
     * Copies the same share address that shareUrl sends, built by getUrl.
     */
    private void copyUrl(String title, int showId) {
        ClipboardManager clipboard = (ClipboardManager) CallerEntry.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("text", getUrl(title, showId));
        clipboard.setPrimaryClip(clip);
        ToastUtil.showMessage(this, "链接已复制到剪贴板中");

    }

    /**
     * Hands the share to CallerEntry. On success, it reports the share to CallerService and
     * updates both the visible count and the cached list data.
     */
    private void shareUrl(final String type, final int showId, final String title, final TextView numTv) {

        CallerEntry.shareWithUrl(this, "好友@了你，快来试用精彩来电秀", "嗨来电，酷炫短视频来电秀，接电话好好玩！", getUrl(title, showId), "", CallerEntry.getAppContext().getPackageName(), type, new CallerEntry.IShareCallback() {
            @Override
            public void onShareSucceed(String platform, String needReward) {
                TLog.e("ShowDetailDebug", "share succeed : " + platform + "|||" + needReward);
                //记录api结果
                StatRecorder.record("path_matrix_show_caller", "key_share_id", showId);
                // The server call runs on io and the result arrives on the main thread. Errors are
                // only logged, and the count shown stays as it was.
                NetHandler.createService(CallerService.class)
                        .recordShare(CallerEntry.getToken(), new ShareModel(showId, type))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<BaseResponse<ShareResultModel>>() {
                            @Override
                            public void call(BaseResponse<ShareResultModel> baseResponse) {
                                if (baseResponse != null) {
                                    TLog.i(TAG, "share net result : " + baseResponse.resultCode);
                                    // result is read without a null check. The new count is shown
                                    // in numTv, the TextView the page passed to onShareClick.
                                    final int newShareCount = baseResponse.result.shareCount;
                                    numTv.setText(String.valueOf(newShareCount));

                                    // The cache is read with toBlocking on the main thread, and
                                    // matching items are changed in place. A later loadData then
                                    // sees the new share count.
                                    mSourceManagerContract.loadFromCache().toBlocking().subscribe(new Action1<List<ShowListModel>>() {
                                        @Override
                                        public void call(List<ShowListModel> models) {
                                            for (ShowListModel model : models) {
                                                for (ShowListModel.Data data : model.list) {
                                                    if (data.showId == showId) {
                                                        data.shareCount = newShareCount;
                                                    }
                                                }
                                            }
                                        }
                                    });
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                TLog.e(TAG, "share net result : " + throwable.getMessage());
                                TLog.printStackTrace(throwable);
                            }
                        });
            }

            @Override
            public void onShareFail(String platform, String error) {
                TLog.e("ShowDetailDebug", "share onShareFail : " + platform + "|||" + error);
            }

            @Override
            public void onShareCancel(String platform, String needReward) {
                TLog.e("ShowDetailDebug", "share onShareCancel : " + platform + "|||" + needReward);
            }
        });
    }

    /**
     * The title is URL-encoded as UTF-8 so it is safe in the query: "a b" becomes "a+b". If
     * encoding fails, the raw title is used.
     */
    private String getUrl(String title, int showId) {
        try {
            title = URLEncoder.encode(title, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "http://downloads.example/web/internal/activities/caller_show_share/index.html?video_title=" + title + "&video_id=" + showId;
    }

    /**
     * The source's cache and the pending-set fields are written before super, so onCreate can
     * restore both from the same Bundle.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        TLog.e("papapaDetail", "onSaveInstanceState");
        mSourceManagerContract.saveCache(outState);
        saveActivityParams(outState);
        super.onSaveInstanceState(outState);
    }


    private SensorManager mSensorManager;
    private Sensor mDefaultSensor;
    /**
     * Created in initGravityIfNeed. It is registered in onResume and dealBallsUI and unregistered
     * in onPause.
     */
    private SensorEventListener listerner;
    /**
     * Time of the last gravity update, used for the 200 ms throttle. Zero means no update yet.
     */
    private long lastTime;

    /**
     * The ball physics are restarted on every start, not just when a gravity-ball page is showing.
     */
    @Override
    protected void onStart() {
        super.onStart();
        isShown = true;
        if (mPoolBallView != null) {
            mPoolBallView.getBallView().onStart();
        }
    }

    /**
     * Builds balls only for category 15. The ball view's old balls are cleared, or a new view is
     * made if none exists.
     */
    private void doAddBalls(ShowItem showItem) {
        if (showItem.getCatId() != 15) {
            return;
        }
        if (mPoolBallView != null) {
            mPoolBallView.getBallView().cleanBalls();
        } else {
            mPoolBallView = new PoolBallView(this);
        }
        List<GravityBallModel> ballModels = new ArrayList<>();
        // This one show id takes its balls from GravityBallUtil.getAppIconBalls instead of the
        // item's own list. A null list on either path adds no balls.
        boolean isAppIconGravity = showItem.getShowId() == 1056128;
        if (isAppIconGravity) {
            List<GravityBallModel> appIconBalls = GravityBallUtil.getAppIconBalls();
            if (appIconBalls != null) {
                ballModels.addAll(appIconBalls);
                dealBallsUI(ballModels, isAppIconGravity);
            }
        } else {
            ArrayList<GravityBallModel> gravityBallModels = showItem.getBalls();
            if (gravityBallModels != null) {
                ballModels.addAll(gravityBallModels);
                dealBallsUI(ballModels, isAppIconGravity);
            }
        }
    }

    /**
     * Adds one ImageView per ball: a model with count 3 adds three views. It then registers the
     * sensor, starts the physics and rocks the balls 100 ms later.
     */
    private void dealBallsUI(List<GravityBallModel> ballModels, boolean isAppIconGravity) {
        if (ballModels == null || ballModels.size() == 0) {
            return;
        }
        for (int index = 0; index < ballModels.size(); index++) {
            // App-icon balls load from a local file at a fixed size. Other balls load from
            // imageUrl, and the dp size used is half of the model's with and height.
            for (int j = 0; j < ballModels.get(index).count; j++) {
                ImageView image = new ImageView(this);
                if (isAppIconGravity) {
                    Glide.with(this).load(new File(ballModels.get(index).imageUrl)).
                            diskCacheStrategy(DiskCacheStrategy.SOURCE).
                            fitCenter().dontAnimate().into(image);
                } else {
                    Glide.with(this).load(ballModels.get(index).imageUrl).
                            diskCacheStrategy(DiskCacheStrategy.SOURCE).
                            fitCenter().dontAnimate().into(image);
                }
                FrameLayout.LayoutParams lp;
                if (isAppIconGravity) {
                    lp = new FrameLayout.LayoutParams(GravityBallUtil.LOCAL_APP_ICON_SIZE_PX, GravityBallUtil.LOCAL_APP_ICON_SIZE_PX);
                    // 标记为圆形图片
                    image.setTag(R.id.circle_tag, true);

                } else {
                    // With a with of 80 and a height of 60, the view is dp2px(40) by dp2px(30)
                    // pixels.
                    int width = DimentionUtil.dp2px(ballModels.get(index).with / 2);
                    int height = DimentionUtil.dp2px(ballModels.get(index).height / 2);
                    lp = new FrameLayout.LayoutParams(width, height);
                    image.setTag(R.id.circle_tag, true);
                }
                lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                mPoolBallView.addView(image, lp);
            }
        }

        // Both ball kinds get the circle tag and are placed top-centre. The physics view then
        // starts from there.
        if (mSensorManager != null && mPoolBallView != null) {
            mSensorManager.registerListener(listerner, mDefaultSensor, SensorManager.SENSOR_DELAY_UI);
        }
        // The impulse is delayed by 100 ms so the physics world has started before the balls are
        // pushed.
        mPoolBallView.getBallView().onStart();

        // 延时触发小球晃动
        UiThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                mPoolBallView.getBallView().rockBallByImpulse();
            }
        }, 100);

    }

    /**
     * Reads the fulltime_video_count controller value as the watched-video limit used by
     * onBackPressed. An empty or missing value gives 2, and a non-numeric value makes
     * Integer.valueOf throw.
     */
    private int getScrollCount() {
        int count;
        String controllerValue = CallerEntry.getControllerValue("fulltime_video_count");
        if (!TextUtils.isEmpty(controllerValue)) {
            count = Integer.valueOf(controllerValue);
        } else {
            count = 2;
        }
        return count;
    }

    /**
     * The SIM2 notice needs all three checks: the need flag set by displayDoneHintDialog, the
     * has-shown flag still false, and a matching device with a card in the second SIM slot.
     */
    private void tryShowVivoSim2Dialog() {
        if (!PrefUtil.getKeyBoolean("KEY_NEED_SHOW_SIM2_DIALOG", false)) {
            return;
        }
        if (PrefUtil.getKeyBoolean("KEY_HAS_SHOW_SIM2_DIALOG", false)) {
            return;
        }
        if (!OSUtil.isVivo() || !SIMUtil.sim2HasCard(this)) {
            return;
        }
        showSim2Dialog();
    }


    /**
     * mUpdate and mCurrentAdIndex are shared between onPageSelected and the page transformer.
     * mUpdate set to true forces a rebind of the current page. mCurrentAdIndex starts at 0 and
     * follows the rotation states described in onPageSelected.
     */
    private boolean mUpdate;
    private int mCurrentAdIndex;

    @Override
    public void onPlayCompletion() {

    }

    @Override
    public void onSeekCompletion() {

    }

    private void showVrPanoramaHintView() {

    }

    private void hideVrPanoramaHintView() {
    }
}
