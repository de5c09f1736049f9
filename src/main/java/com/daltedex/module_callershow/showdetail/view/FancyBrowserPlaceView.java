/*
 * Renders one pager page and hosts the shared view that the front page needs. bindItem fills the
 * cover, title, counts, like state and set state from a ShowItem. bindPlayer, bindPoolBall and
 * bindPanorama move the shared view into mContent through attach, which also sets the listener and
 * click handlers, and then start it. As that view's IVideoStateHook, the page hides its cover once
 * rendering starts and updates hints and the set label when told. While attached, it follows
 * EventTTRewardAdLock on the bus to show or hide the lock.
 */
package com.daltedex.module_callershow.showdetail.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.commercial.CommercialUtil;
import com.daltedex.module_callershow.model.ShowItem;
import com.daltedex.module_callershow.model.adsource.model.DrawAdModel;
import com.daltedex.module_callershow.model.datasource.UsingShowItemManager;
import com.daltedex.module_callershow.showdetail.view.guide.GuideCacheManager;
import com.daltedex.module_callershow.util.RxBus.CsBus;
import com.daltedex.module_callershow.util.RxBus.events.EventTTRewardAdLock;
import com.daltedex.module_callershow.widget.gravityball.PoolBallView;
import com.daltedex.module_callershow.widget.panorama.PanoramaView;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * One page of the detail screen: the show's cover, its title, like, share and set buttons, and a
 * place for the shared view (video, balls or panorama) while the page is in front. Its id is its
 * position in the pager.
 */
public class FancyBrowserPlaceView extends FrameLayout implements IVideoStateHook {
    private static final String TAG = "FancyBrowserPlaceView";
    private final ImageView mCoverIv;
    private final FrameLayout mContent;
    private final TextView mTitleTv;
    private final TextView mLikeTv;
    private final TextView mShareTv;
    private final TextView mSetTv;
    private final TextView mSetHintTv;
    private final TextView mScrollHintTv;
    private final TextView mLockTv;
    private final TextView mRewardHintTv;
    /**
     * The last bound item. Click handlers and hook callbacks read it when they run, not when they
     * are set.
     */
    private ShowItem mItem;
    /**
     * Set only in attach, together with the like, share and set click handlers that use it.
     */
    private VideoPlaceListener mListener;
    /**
     * Set by playAd and not cleared in this class.
     */
    private boolean mAdShown;
    /**
     * Bus subscription made in onAttachedToWindow and ended in onDetachedFromWindow.
     */
    private Subscription mLockSubscription;

    public FancyBrowserPlaceView(Context context) {
        super(context);
        // The layout is inflated into this view, so the lookups below search its children.
        inflate(context, R.layout.cs_view_fancy_browser_place, this);
        mCoverIv = findViewById(R.id.place_cover_iv);
        mContent = findViewById(R.id.place_content);
        mTitleTv = findViewById(R.id.place_title_tv);
        mLikeTv = findViewById(R.id.place_like_tv);
        mShareTv = findViewById(R.id.place_share_tv);
        mSetTv = findViewById(R.id.place_set_tv);
        mSetHintTv = findViewById(R.id.place_set_hint_tv);
        mScrollHintTv = findViewById(R.id.place_scroll_hint_tv);
        mLockTv = findViewById(R.id.place_lock_tv);
        mRewardHintTv = findViewById(R.id.place_reward_hint_tv);
    }

    /** Shows the item's cover and texts; an ad slot shows nothing until playAd. */
    public void bindItem(ShowItem item) {
        mItem = item;
        // Ad slots hide the bottom bar and return early; the cover is left as it is until playAd
        // loads the ad image.
        boolean isShow = item.getType() != ShowItem.TYPE_AD;
        findViewById(R.id.place_bottom_bar).setVisibility(isShow ? VISIBLE : GONE);
        if (!isShow) {
            return;
        }
        if (item.getCoverUrl() != null) {
            Glide.with(getContext()).load(item.getCoverUrl()).centerCrop().into(mCoverIv);
        }
        mTitleTv.setText(item.getTitle());
        mShareTv.setText(String.valueOf(item.getShareCount()));
        bindLike();
        setAsUsingItem();
        // The lock shows when CommercialUtil.checkToTTDrawAdClick is true. The reward hint also
        // needs pref_ttdraw_hint, which counts as true when unset.
        boolean locked = CommercialUtil.checkToTTDrawAdClick();
        mLockTv.setVisibility(locked ? VISIBLE : GONE);
        mRewardHintTv.setVisibility(locked && PrefUtil.getKeyBoolean("pref_ttdraw_hint", true) ? VISIBLE : GONE);
    }

    public void bindPlayer(ShowItem item, int pageId, FancyBrowserPlayerView player, VideoPlaceListener listener) {
        attach(player, listener);
        // The scroll hint shows until PREF_HAVE_PLAY_GUIDE_SCROLL is set, and only while the guide
        // cache allows it.
        boolean hint = !PrefUtil.getKeyBoolean("PREF_HAVE_PLAY_GUIDE_SCROLL", false)
                && GuideCacheManager.getInstance().isScrollHintEnabled();
        mScrollHintTv.setVisibility(hint ? VISIBLE : GONE);
        // The player calls onRenderStart on this page once the video starts, which hides the
        // cover.
        player.play(item, this, listener);
    }

    public void bindPoolBall(ShowItem item, int pageId, PoolBallView poolBallView, VideoPlaceListener listener) {
        attach(poolBallView, listener);
        poolBallView.setStateHook(this);
        // The ball view has no load step here, so rendering counts as started at once.
        onRenderStart();
    }

    public void bindPanorama(ShowItem item, int pageId, PanoramaView panoramaView, VideoPlaceListener listener) {
        attach(panoramaView, listener);
        panoramaView.setStateHook(this);
        // If the panorama fails, the error is only logged and the cover stays up.
        panoramaView.play(this::onRenderStart, e -> TLog.e(TAG, "panorama failed: " + e));
    }

    private void attach(View shared, VideoPlaceListener listener) {
        mListener = listener;
        // A view can have only one parent, so the shared view is removed from the previous page
        // before being added here. If it is already here, it is left in place.
        if (shared.getParent() != mContent) {
            if (shared.getParent() != null) {
                ((ViewGroup) shared.getParent()).removeView(shared);
            }
            mContent.addView(shared, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // The handlers are set on every bind so they reach the newest listener; they read mItem
        // and mListener at click time.
        mLikeTv.setOnClickListener(v -> changeLike());
        findViewById(R.id.place_share_btn).setOnClickListener(v -> mListener.onShareClick(mItem, mShareTv));
        mSetTv.setOnClickListener(v -> {
            // A tap on set hides the set hint before passing the click on.
            mSetHintTv.setVisibility(GONE);
            mListener.onSetWrapperClick(mItem);
        });
    }

    private void changeLike() {
        // Asks for the opposite of the current state, where isLike 1 means liked.
        final boolean like = mItem.getIsLike() != 1;
        // The request runs on the io scheduler and the result is applied on the main thread. On
        // error only a toast is shown and the item is left unchanged.
        mListener.changeLikeState(mItem.getShowId(), like)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(liked -> {
                    // The listener's result decides the new state, and the count moves one step
                    // that way. For example, 12 likes with liked true gives 13, and with liked
                    // false gives 11.
                    mItem.setIsLike(liked ? 1 : 0);
                    mItem.setLikeCount(mItem.getLikeCount() + (liked ? 1 : -1));
                    bindLike();
                }, e -> ToastUtil.showMessageInCenter(getContext(), "操作失败，请检查网络后重试"));
    }

    private void bindLike() {
        boolean liked = mItem.getIsLike() == 1;
        // The label and the selected state both follow isLike == 1, so the selector drawable
        // matches the text.
        mLikeTv.setText((liked ? "已赞 " : "赞 ") + mItem.getLikeCount());
        mLikeTv.setSelected(liked);
    }

    public boolean isAdShown() {
        return mAdShown;
    }

    public void playAd(DrawAdModel ad) {
        // The ad image takes the cover's place, and the ad is reported as exposed on this view.
        mAdShown = true;
        Glide.with(getContext()).load(ad.getAd().getImageUrl()).into(mCoverIv);
        ad.getAd().onExposed(this);
    }

    @Override
    public void onRenderStart() {
        // Until this call, the cover stands in for the shared view.
        mCoverIv.setVisibility(GONE);
        if (mListener != null) {
            mListener.onRenderStart();
        }
    }

    /** Marks the set button by the store of shows in use. */
    @Override
    public void setAsUsingItem() {
        // Compared against the ids of shows in use, so the label changes once the hook hears that
        // this show was set.
        boolean using = UsingShowItemManager.getInstance().getAllUsingCallerShowIds().contains(mItem.getShowId());
        mSetTv.setText(using ? "使用中" : "设为来电秀");
        mSetTv.setSelected(using);
    }

    @Override
    public void hideScrollHint() {
        mScrollHintTv.setVisibility(GONE);
    }

    @Override
    public void displaySetHint() {
        mSetHintTv.setVisibility(VISIBLE);
    }

    @Override
    public void hideTTRewardAdHint() {
        mRewardHintTv.setVisibility(GONE);
    }

    @Override
    public void hideTTRewardAdLock() {
        mLockTv.setVisibility(GONE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each attached page subscribes, so one lock event updates every page on screen on the
        // main thread.
        mLockSubscription = CsBus.getIns().toObservable(EventTTRewardAdLock.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> mLockTv.setVisibility(event.isLocked() ? VISIBLE : GONE));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Paired with onAttachedToWindow, so a detached page stops listening.
        mLockSubscription.unsubscribe();
    }
}
