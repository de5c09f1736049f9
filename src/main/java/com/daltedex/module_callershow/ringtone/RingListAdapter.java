/*
 * Backs a RecyclerView list of ringtone rows with native ad entries spliced in, plus one trailing
 * footer or no-more row outside collection mode. update() fills the items list, and item counting,
 * view typing, binding and every id lookup read that same list, so a position stays valid only
 * until the next update or removal. Playback goes through a LiteMusicService.Player handed in by
 * notifyPlayerConnectSuccess; its play and pause callbacks move the play flag and the expanded
 * row, and binding then draws that state. Setting a ringtone runs from a row tap through
 * permission checks, an optional video-ad unlock and a type chooser to downRing and setSystemRing,
 * and the chosen show id is stored in preferences so bound rows can show the in-use marker.
 */
package com.daltedex.module_callershow.ringtone;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.listener.OnGuideChangedListener;
import com.app.hubert.guide.listener.OnHighlightDrewListener;
import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;
import com.app.hubert.guide.model.HighlightOptions;
import com.bumptech.glide.Glide;
import com.daltedex.ads.platform.AD;
import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.ExternalStorage;
import com.daltedex.dialer.base.baseutil.thread.BackgroundExecutor;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.commercial.AdsUtils;
import com.daltedex.dialer.commercial.adbase.AdPresenter;
import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.model.NetworkErrorException;
import com.daltedex.module_callershow.ringtone.audio.OnVolumeListener;
import com.daltedex.module_callershow.ringtone.audio.VolumeManager;
import com.daltedex.module_callershow.ringtone.bean.ShowRingModel;
import com.daltedex.module_callershow.ringtone.counter.MusicCounter;
import com.daltedex.module_callershow.ringtone.datasource.DatabaseManager;
import com.daltedex.module_callershow.ringtone.guide.GuideView;
import com.daltedex.module_callershow.ringtone.guide.GuideViewHelper;
import com.daltedex.module_callershow.ringtone.guide.LightType;
import com.daltedex.module_callershow.ringtone.guide.style.CenterBottomStyle;
import com.daltedex.module_callershow.ringtone.litePlayer.LiteMusicService;
import com.daltedex.module_callershow.ringtone.litePlayer.Music;
import com.daltedex.module_callershow.ringtone.litePlayer.OnMusicStateListener;
import com.daltedex.module_callershow.ringtone.ring.RingRewardUtil;
import com.daltedex.module_callershow.ringtone.videoad.AdRequestListener;
import com.daltedex.module_callershow.ringtone.videoad.VideoAdAdapter;
import com.daltedex.module_callershow.ringtone.videoad.VideoEventsCallback;
import com.daltedex.module_callershow.ringtone.widget.CustomDialog;
import com.daltedex.module_callershow.ringtone.widget.RingtoneSetting;
import com.daltedex.module_callershow.showlist.ShowListCallback;
import com.daltedex.module_callershow.util.DimentionUtil;
import com.daltedex.module_callershow.util.FileUtils;
import com.daltedex.module_callershow.util.LottieAnimUtils;
import com.daltedex.module_callershow.util.SetRingtoneUtil;
import com.daltedex.permission.accessibilitypermission.AccessibilityPermissionProcessHaiLaiDianActivity;
import com.daltedex.permission.alonepermission.AloneRingTonePermission;
import com.daltedex.permission.utils.callershow.CallerShowUtils;
import com.iflytek.lib.localringset.b.b;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class RingListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "RingListAdapter";

    /**
     * View types; TYPE_FOOTER and TYPE_NO_MORE are only ever returned for the last adapter
     * position.
     */
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_FOOTER = 1;
    public static final int TYPE_NO_MORE = 2;
    public static final int TYPE_AD = 3;

    /**
     * find() succeeds for any URL that contains a '?', since both \S* parts may match nothing;
     * parseSuffix uses it only as that test.
     */
    static final Pattern pattern = Pattern.compile("\\S*[?]\\S*");
    /**
     * One span instance that every highlight() call reuses to colour the matched part of names and
     * authors.
     */
    private static ForegroundColorSpan SPAN_STYLE = new ForegroundColorSpan(Color.parseColor("#FFC946"));

    /**
     * Changed through setNoMoreData or setNoMoreDataAndRefresh; getItemViewType reads it to turn
     * the last slot into the no-more row.
     */
    private boolean mHasMoreData = true;

    private Context mContext;
    /**
     * Row the ringtone actions apply to; set by row and set-ring clicks, setClickItem and the
     * permission dialog, and read by setRingWrapper, doSetRing, setRing and startPlay(boolean).
     */
    private ShowRingModel.ResultBean.DataBean mClickItem;//点击的的Item
    private ShowRingModel.ResultBean.DataBean mPlayClickItem;//点击播放的的Item
    private ShowListCallback mCallback;
    private boolean isCollection;
    private Fragment mFragment;
    private String mSearchText;
    private AdPresenter mAdPresenter;
    /**
     * Show id of the row whose button panel is open; onBindViewHolder compares each row's id with
     * it, and the player's onPlay callback moves it to the ringtone that starts.
     */
    private String mExpandRingId;
    /**
     * Show id last bound as playing; setPlayState uses it to find and clear the old row's play
     * flag when another row starts.
     */
    private String mPlayingId;
    public int mTypeId = -1;

    /**
     * Modes for update() and setMode; collection mode drops the trailing slot and removes a row as
     * soon as it is uncollected.
     */
    public static final int MODE_NORMAL = 0;//正常模式
    public static final int MODE_COLLECTION = 1;//收藏模式

    /**
     * The context is later cast to Activity and FragmentActivity for guides and dialogs, and the
     * fragment starts activities and asks for permissions, so both must come from the hosting
     * screen. The guide preferences are opened once here for the pref field.
     */
    public RingListAdapter(Context context, Fragment fragment, int typeId) {
        mContext = context;
        mFragment = fragment;
        mTypeId = typeId;
        pref = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void setOnAdapterListener(OnAdapterListener adapterListener) {
        mAdapterListener = adapterListener;
    }

    private OnAdapterListener mAdapterListener;

    private LiteMusicService.Player player;

    /**
     * Called once the player service is bound; until then player is null and isPlaying falls back
     * to the rows' own flags, while pausing and queueing do nothing. The listener maps each
     * callback's music id back to a row with getIndexById, so callbacks for ringtones not in the
     * current list get -2 and are ignored.
     */
    public void notifyPlayerConnectSuccess(LiteMusicService.Player player) {
        this.player = player;
        player.addMusicStateListener(new OnMusicStateListener() {
            @Override
            public void onPlay(Music lastPlay) {
                String id = lastPlay.getMusicId();
                Log.d(TAG, "onPlay " + id);
                int index = getIndexById(id);
                if (index >= 0) {
                    // Rebind the row that was expanded before so its panel closes, then move the
                    // panel to the row that started playing.
                    closeLastExpendState();
                    mExpandRingId = id;
                    setPlayState(index, true);
                }
            }

            @Override
            public void onPause(Music lastPlay) {
                String id = lastPlay.getMusicId();
                Log.d(TAG, "onPause " + id);
                int index = getIndexById(id);
                if (index >= 0) {
                    setPlayState(index, false);
                }
            }

            @Override
            public void onIdle() {
            }

            @Override
            public void onPlayAllFinish() {
            }
        });
    }

    /**
     * Only asks for a rebind; the panel state is derived from mExpandRingId during binding, so the
     * caller must change that field afterwards, as onPlay does.
     */
    private void closeLastExpendState() {
        int lastIndex = getIndexById(mExpandRingId);
        if (lastIndex >= 0) {
            notifyItemChanged(lastIndex);
        }
    }

    /**
     * Linear scan over items that skips ad objects. An empty id or no match returns -2, so callers
     * test for index >= 0. Example: items [R1, AD, R2] and R2's id give 2, the raw list index,
     * which is also the adapter position because list entries map one to one to positions.
     */
    private int getIndexById(String showId) {
        if (TextUtils.isEmpty(showId)) {
            return -2;
        }
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof ShowRingModel.ResultBean.DataBean) {
                if (showId.equals(((ShowRingModel.ResultBean.DataBean) items.get(i)).getShow_id())) {
                    return i;
                }
            }
        }
        return -2;
    }

    /**
     * Builds the row's status by comparing its show id with the ids saveRingStatus stored for
     * call, SMS, alarm and tone; a missing preference reads as "" and so matches no non-empty id.
     */
    private RingtoneSetting.RingInfo getRingStatus(ShowRingModel.ResultBean.DataBean dataBean) {
        String showId = dataBean.getShow_id();
        return new RingtoneSetting.RingInfo(showId,
                showId.equals(PrefUtil.getKeyString("RINGTONE_CALL", "")),
                showId.equals(PrefUtil.getKeyString("RINGTONE_SMS", "")),
                showId.equals(PrefUtil.getKeyString("RINGTONE_ALARM", "")),
                showId.equals(PrefUtil.getKeyString("RINGTONE_TONE", ""))
        );
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (TYPE_NORMAL == viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.cs_item_show_list_ring, parent, false);
            return new NormalVH(view);
        } else if (TYPE_FOOTER == viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.cs_item_show_list_footer, parent, false);
            return new FooterVH(view);
        } else if (TYPE_NO_MORE == viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.cs_item_show_list_no_more, parent, false);
            return new NoMoreVH(view);
        } else if (TYPE_AD == viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.cs_item_show_list_ring_ad, parent, false);
            return new AdVH(view);
        }
        return null;
    }

    /**
     * Builds a rounded highlight over the whole row with the given hint view centred below it, 40
     * dp away; callers call postShow and keep the helper so they can dismiss it later.
     */
    private GuideViewHelper guideViewHelper(RecyclerView.ViewHolder holder, View view, GuideView.OnDismissListener onDismissListener) {
        return new GuideViewHelper((Activity) mContext)
                .addView(holder.itemView, new CenterBottomStyle((view), DimentionUtil.dp2px(40)))
                .type(LightType.FILLET)
                .alpha(200)
                .onDismiss(onDismissListener);
    }

    private void showGuidePlay(RecyclerView.ViewHolder holder) {
        if (!pref.getBoolean(FIRST_GUIDE, true)) {
            return;
        }
        StatRecorder.record("path_matrix_show_caller", "show_user_guide_play", 1);
        ViewGroup rootView = (ViewGroup) ((Activity) mContext).getWindow().getDecorView();
        View view = LayoutInflater.from(mContext).inflate(R.layout.cs_layout_guide_play, rootView, false);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.itemView.performClick();
                StatRecorder.record("path_matrix_show_caller", "click_user_guide_play", 1);
            }
        });
        guideViewHelperPlay = guideViewHelper(holder, view, null);
        guideViewHelperPlay.postShow();
        isInGuidePlayMode = true;
    }

    /**
     * Kept so showGuideSetRing and the set-ring click can dismiss the overlays they opened.
     */
    private GuideViewHelper guideViewHelperPlay;
    private GuideViewHelper guideViewHelperSet;

    /**
     * Preference file and key for the one-time guides; FIRST_GUIDE reads true until the next-ring
     * guide is shown or the set-ring guide step is used.
     */
    final String PREF_NAME = "guide_ringtone";
    final String FIRST_GUIDE = "isFirstGuide";
    private SharedPreferences pref;

    /**
     * Second guide step: it always closes the play guide, then, while the first-guide flag is
     * still true, points at the set-ring button of the same row. Tapping the hint clicks
     * iv_set_ring in that row, whose handler leaves guide mode. guideViewHelperPlay must already
     * exist when this runs.
     */
    private void showGuideSetRing(RecyclerView.ViewHolder holder) {
        guideViewHelperPlay.viewDismiss();
        isInGuidePlayMode = false;

        SharedPreferences pref = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        if (!pref.getBoolean(FIRST_GUIDE, true)) {
            return;
        }
        StatRecorder.record("path_matrix_show_caller", "show_user_guide_set_ringtone", 1);
        ViewGroup rootView = (ViewGroup) ((Activity) mContext).getWindow().getDecorView();
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_guide_set_ring, rootView, false);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.itemView.findViewById(R.id.iv_set_ring).performClick();
                StatRecorder.record("path_matrix_show_caller", "click_user_guide_set_ringtone", 1);
            }
        });

        guideViewHelperSet = guideViewHelper(holder, view, null);
        guideViewHelperSet.postShow();
        isInGuideSetRingtoneMode = true;
    }

    private static Set<Integer> sDefaultIds = new HashSet<>();

    static {
        sDefaultIds.add(1);
        sDefaultIds.add(2);
    }

    /**
     * Locked on odd counts: 1 or 3 sets today lock the next set behind a video ad, while 0 or 2
     * leave it free. The counter itself is written outside this class.
     */
    private boolean isInLockedState() {
        return PrefUtil.getKeyInt("KEY_RINGTONE_SET_TIMES_TODAY", 0) % 2 == 1;
    }

    /**
     * Controller of the next-ring guide, kept so the highlight click can remove it.
     */
    private Controller controller = null;

    /**
     * One-time guide drawn when position 0 binds. It runs only when KEY_ENLARGED_VOLUME is true
     * and the first-guide flag is still set; onShowed clears that flag, so the guide appears at
     * most once while that preference lasts.
     */
    private void guide(RecyclerView.ViewHolder holder) {
        if (!PrefUtil.getKeyBoolean("KEY_ENLARGED_VOLUME", false)) {
            return;
        }

        if (!pref.getBoolean(FIRST_GUIDE, true)) {
            return;
        }

        Log.d(TAG, "guide");
        HighlightOptions options = new HighlightOptions.Builder()
                .setOnHighlightDrewListener(new OnHighlightDrewListener() {
                    @Override
                    public void onHighlightDrew(Canvas canvas, RectF rectF) {
                        Paint p = new Paint();
                        p.setColor(Color.parseColor("#09c999"));
                        p.setStyle(Paint.Style.STROKE);
                        p.setStrokeWidth(4);
                        canvas.drawRoundRect(rectF, 10, 10, p);
                    }
                })
                .setOnClickListener(v -> {
                    holder.itemView.performClick();
                    if (controller != null) {
                        controller.remove();
                    }
                })
                .build();

        // The highlight rectangle is fixed in screen coordinates, from 148 dp down to 148 + 76 dp
        // across the full display width, rather than measured from the row.
        float top = DimentionUtil.dp2px(148);
        float bottom = DimentionUtil.dp2px(76);
        int width = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();

        GuidePage page = GuidePage.newInstance()
                .addHighLightWithOptions(new RectF(0, top, width, top + bottom), HighLight.Shape.ROUND_RECTANGLE, 10, options)
                .setEverywhereCancelable(true)
                .setLayoutRes(R.layout.first_guide_next_ring);

        controller = NewbieGuide.with((Activity) mContext)
                .setLabel("next_ring")
                .addGuidePage(page)
                .setOnGuideChangedListener(new OnGuideChangedListener() {
                    @Override
                    public void onShowed(Controller controller) {
                        //显示
                        pref.edit().putBoolean(FIRST_GUIDE, false).apply();
                    }

                    @Override
                    public void onRemoved(Controller controller) {

                    }
                })
                .build();
        controller.show();
    }

    /**
     * Binds one adapter position by holder type. Listeners are created on each bind and capture
     * the bind-time position and dataBean, so a click keeps using those values even if items
     * shifted since, until the row is bound again.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof NormalVH) {
            final NormalVH nvh = (NormalVH) holder;
            ShowRingModel.ResultBean.DataBean dataBean = (ShowRingModel.ResultBean.DataBean) items.get(position);

            // A null entry is logged and the holder is left with its previous content.
            if (dataBean == null) {
                Log.e(TAG, "onBindViewHolder throws a npe situation @" + position);
                return;
            }
            // With search text, the first case-insensitive match in the name and author is
            // coloured; without it the plain text is shown.
            highlight(nvh.ringName, dataBean.getName(), mSearchText);
            highlight(nvh.ringAuthor, dataBean.getAuthor(), mSearchText);
            nvh.playCountTv.setText(String.valueOf(dataBean.getPlayCountString()));
            nvh.duration.setText(mContext.getString(R.string.ringtone_duration, String.valueOf(dataBean.getDuration())));
            nvh.div1.setText(mContext.getString(R.string.ringtone_div));
            nvh.div2.setText(mContext.getString(R.string.ringtone_div));

            if (TextUtils.isEmpty(dataBean.getRing_desc())) {
                nvh.desc.setVisibility(View.GONE);
            } else {
                nvh.desc.setVisibility(View.VISIBLE);
                nvh.desc.setText(dataBean.getRing_desc());
            }

            // A row counts as playing when its own flag is set or the player reports it; binding
            // such a row records it as the current playing row for setPlayState.
            if (isPlaying(dataBean)) {
                mPosition = position;
                mPlayingId = dataBean.getShow_id();
                nvh.playBtn.setImageResource(R.drawable.stop);
                startAnim(nvh.anim, View.VISIBLE);
            } else {
                nvh.playBtn.setImageResource(R.drawable.play_ring);
                startAnim(nvh.anim, View.INVISIBLE);
            }

            // The in-use marker follows the stored preference ids, so it changes once setRing
            // saves a new status and rows are rebound.
            RingtoneSetting.RingInfo ringInfo = getRingStatus(dataBean);
            if (ringInfo.isInUse()) {
                nvh.usedTv.setVisibility(View.VISIBLE);
            } else {
                nvh.usedTv.setVisibility(View.GONE);
            }
            // Rows shown in RingUploadFragment, matched by class simple name, hide the play count
            // and its icon.
            if (mFragment != null && "RingUploadFragment".equals(mFragment.getClass().getSimpleName())) {
                nvh.playCountTv.setVisibility(View.GONE);
                nvh.playCountImg.setVisibility(View.GONE);
            } else {
                nvh.playCountTv.setVisibility(View.VISIBLE);
                nvh.playCountImg.setVisibility(View.VISIBLE);
            }
            // 按钮
            if (TextUtils.equals(dataBean.getShow_id(), mExpandRingId)) {
                // A ringtone already in use shows the checked icon in place of the animated set
                // button and never the lock; otherwise the lock icon follows isInLockedState.
                if (ringInfo.isInUse()) {
                    nvh.setRingIv.setImageResource(R.drawable.cs_icon_ring_checked);
                    nvh.setRingLottie.setVisibility(View.GONE);
                    nvh.lockedIv.setVisibility(View.GONE);
                } else {
                    nvh.setRingIv.setImageResource(0);
                    nvh.setRingLottie.setVisibility(View.VISIBLE);
                    startSetRingAnim(nvh.setRingLottie);
                    nvh.lockedIv.setVisibility(isInLockedState() ? View.VISIBLE : View.GONE);
                }

                if (DatabaseManager.ringCollected(dataBean.getShow_id())) {
                    nvh.collectIv.setImageResource(R.drawable.cs_icon_like_checked);
                } else {
                    nvh.collectIv.setImageResource(R.drawable.cs_icon_like_uncheck);
                }

                StatRecorder.record("path_matrix_show_caller", "key_show_buttons", 1);
                nvh.morebtnsCv.setVisibility(View.VISIBLE);
                nvh.bottomLineView.setVisibility(View.GONE);
                nvh.moreBtn.setVisibility(View.INVISIBLE);

                // The volume button is visible only when KEY_LOTTERY_ACTIVITY_TYPE is true; its
                // icon offers recovery or boost depending on EnlargeManager's current state.
                int lottery = PrefUtil.getKeyBoolean("KEY_LOTTERY_ACTIVITY_TYPE", false) ? 1 : 0;
                if (lottery == 1) {
                    nvh.volumeUpIv.setVisibility(View.VISIBLE);
                    StatRecorder.record("path_matrix_show_caller", "key_show_volume_up_btn", 1);
                } else {
                    nvh.volumeUpIv.setVisibility(View.INVISIBLE);
                    StatRecorder.record("path_matrix_show_caller", "key_show_recovery_volume_btn", 1);
                }


                if (EnlargeManager.getInstance().isEnlarged()) {
                    nvh.volumeUpIv.setImageResource(R.drawable.cs_icon_recover_volume);
                } else {
                    nvh.volumeUpIv.setImageResource(R.drawable.cs_icon_up_volume);
                }
            } else {
                nvh.morebtnsCv.setVisibility(View.GONE);
                nvh.moreBtn.setVisibility(View.VISIBLE);
                nvh.bottomLineView.setVisibility(View.VISIBLE);
                stopSetRingAnim(nvh.setRingLottie);
                nvh.volumeUpIv.setVisibility(View.INVISIBLE);

                StatRecorder.record("path_matrix_show_caller", "key_hide_buttons", 1);

            }

            // Row tap: records the row as the click item, then opens the permission dialog when
            // the Utils OS check holds and CallerShowUtils reports missing permissions, pauses the
            // row if it is playing, or starts playing it. Starting needs a network; without one
            // only a toast is shown.
            nvh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mClickPosition = position;
                    mClickItem = dataBean;
                    // While the play guide is up, only the first row reacts: tapping it moves the
                    // guide to the set-ring step and then goes on to play; other rows do nothing.
                    if (isInGuidePlayMode) {
                        if (position == 0) {
                            showGuideSetRing(holder);
                        } else {
                            return;
                        }
                    }
                    if (Utils.isHuaWeiOS() && !CallerShowUtils.allPermissionAllow(mContext)) {
                        openRequestPermission(false);
                    } else {
                        if (isPlaying(dataBean)) {
                            pausePlay(position);
                        } else {
                            if (!NetworkUtil.isNetworkAvailable()) {
                                Toast.makeText(mContext, "来电铃声设置失败!\n请检查你的网络连接~", Toast.LENGTH_SHORT).show();
                                return;
                            }

                            if (isCollection) {
                                StatRecorder.record("path_matrix_show_caller", "KEY_CLICK_PLAY_RING_COLLECT_PAGE", 1);
                            }
                            // false makes startPlay count this listen itself before it builds the
                            // queue.
                            startPlay(dataBean.getShow_id(), false); // 正常播放的，不存在本次操作前达成了加计数解锁条件
                        }
                    }
                }
            });

            // 设为铃声
            nvh.setRingIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Set-ring tap. During the set-ring guide only the first row continues: it
                    // ends the guide, clears the first-guide flag and opens the permission dialog,
                    // and every row then returns. Outside the guide, missing caller-show
                    // permissions open the same dialog; otherwise setRingWrapper(false) runs the
                    // normal flow with this row as mClickItem.
                    mClickPosition = position;
                    mClickItem = dataBean;
                    if (isCollection) {
                        StatRecorder.record("path_matrix_show_caller", "key_click_set_ring_collect_page", 1);
                    }
                    StatRecorder.record("path_matrix_show_caller", "key_ring_set_click", mClickItem.getShow_id());
                    if (isInGuideSetRingtoneMode) {
                        if (position == 0) {
                            guideViewHelperSet.viewDismiss();
                            isInGuideSetRingtoneMode = false;
                            pref.edit().putBoolean(FIRST_GUIDE, false).apply();
                            openRequestPermission(true);
                        }
                        return;
                    }
                    if (!CallerShowUtils.allPermissionAllow(mContext)) {
                        openRequestPermission(true);
                        return;
                    }
                    setRingWrapper(false);
                }
            });

            // 消息铃声
            nvh.setToneIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (isCollection) {
                        StatRecorder.record("path_matrix_show_caller", "key_click_tone_btn_collect_page", 1);
                    } else {
                        StatRecorder.record("path_matrix_show_caller", "key_click_tone_btn", 1);
                    }

                    // The tone button bypasses setRingWrapper: it hands a RingInfo with only the
                    // tone flag to RingtoneSetting.gotoToneSetting, with a request code defined on
                    // RingListFragment.
                    RingtoneSetting.RingInfo ringInfo = new RingtoneSetting.RingInfo(dataBean.getShow_id(), false, false, false, true);
                    RingtoneSetting.gotoToneSetting(mContext, ringInfo, RingListFragment.REQUEST_CODE_SET_CALL_TONE);
                    TLog.i(TAG, "set ringtone");
                }
            });

            // 收藏
            nvh.collectIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the collected state kept by DatabaseManager. In collection mode,
                    // uncollecting removes the row from the list at once and reports an empty list
                    // through OnAdapterListener; elsewhere only the icon changes.
                    if (DatabaseManager.ringCollected(dataBean.getShow_id())) {
                        DatabaseManager.delete(dataBean);
                        if (isCollection) {
                            StatRecorder.record("path_matrix_show_caller", "key_hide_buttons_collect_page", 0);

                            items.remove(dataBean);
                            // getAdapterPosition is used, not the captured position, because
                            // earlier removals may have shifted this row.
                            notifyItemRangeRemoved(nvh.getAdapterPosition(), 1);
                            // In collection mode getItemCount equals items.size(), so 0 here means
                            // the last collected ringtone was just removed.
                            if (getItemCount() == 0) {
                                if (mAdapterListener != null) {
                                    mAdapterListener.onCollectionEmpty();
                                }
                            }
                        } else {
                            StatRecorder.record("path_matrix_show_caller", "key_click_collect_btn", 0);
                            nvh.collectIv.setImageResource(R.drawable.cs_icon_like_uncheck);
                        }
                    } else {
                        StatRecorder.record("path_matrix_show_caller", "key_click_collect_btn", 1);

                        DatabaseManager.saveOrUpdate(dataBean);
                        // Posted with zero delay so the swap runs after the current click handling
                        // on the UI thread; it stops the collect animation and shows the checked
                        // icon.
                        nvh.collectIv.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                nvh.collectLottie.cancelAnimation();
                                nvh.collectLottie.setVisibility(View.GONE);
                                nvh.collectIv.setVisibility(View.VISIBLE);
                                nvh.collectIv.setImageResource(R.drawable.cs_icon_like_checked);
                            }
                        }, 0);

                    }
                }
            });

            // 音量放大
            nvh.volumeUpIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Opens EnlargeVolumeActivity for this ringtone in recover mode when the boost
                    // is active, and in volume-up mode otherwise.
                    if (EnlargeManager.getInstance().isEnlarged()) {
                        StatRecorder.record("path_matrix_show_caller", "key_click_recovery_volume_btn", 1);
                        EnlargeVolumeActivity.start(mContext, dataBean, EnlargeVolumeActivity.MODE_VOLUME_RECOVER);
                    } else {
                        StatRecorder.record("path_matrix_show_caller", "key_click_volume_up_btn", 1);
                        EnlargeVolumeActivity.start(mContext, dataBean, EnlargeVolumeActivity.MODE_VOLUME_UP);
                    }
                }
            });
        } else if (holder instanceof NoMoreVH) {
            NoMoreVH noMoreVH = (NoMoreVH) holder;
            // On the first page the no-more row keeps its text hidden; later pages, or no callback
            // at all, show the end-of-list text.
            if (mCallback != null && mCallback.getCurrPage() == 1) {
                noMoreVH.tvNoMoreTitle.setVisibility(View.GONE);
            } else {
                noMoreVH.tvNoMoreTitle.setVisibility(View.VISIBLE);
                noMoreVH.tvNoMoreTitle.setText("没有更多了..");//显示没有更多内容
            }
        } else if (holder instanceof AdVH) {
            final AdVH adVH = (AdVH) holder;

            // Ad positions hold the AD objects that update() inserted.
            final AD ad = (AD) items.get(position);

            adVH.setAd(ad);

            Glide.with(mContext).load(ad.getImageUrl()).centerCrop().into(adVH.adIcon);
            adVH.adTitle.setText(ad.getDesc());
            adVH.adContent.setText(mContext.getString(R.string.ad_in_list, ad.getTitle().trim()));
            adVH.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mAdPresenter != null) {
                        mAdPresenter.onNativeClicked(v, ad);
                    }

                }
            });
            // Exposure is reported on every bind of the row, not once per ad.
            if (mAdPresenter != null) {
                mAdPresenter.onNativeExposed(adVH.itemView, ad);
            }

            // Ads matched by the AdsUtils check also report exposure on the ad object itself.
            if (AdsUtils.isTouTiaoAd(ad)) {
                ad.onExposed(adVH.itemView);
            }
        } else if (holder instanceof FooterVH && mFragment != null
                && "RingUploadFragment".equals(mFragment.getClass().getSimpleName())) {
            ((FooterVH) holder).bind();
        }

        // Runs after each bind of position 0, of any view type; guide() returns early unless its
        // preference conditions hold.
        if (position == 0) {
            guide(holder);
        }
    }

    /**
     * Used when the volume boost is on: VolumeManager reads the downloaded file and writes a
     * louder copy into the ring directory, and its finish callback sets that copy as the system
     * sound without saving status. onError does nothing, so no sound is set on failure.
     */
    private void handleRingVolumeUp(ShowRingModel.ResultBean.DataBean dataBean, RingtoneSetting.RingInfo ringInfo) {
        VolumeManager volumeManager = new VolumeManager(new OnVolumeListener() {
            @Override
            public void finish(String outPath, String outName) {
                TLog.d(TAG, "handleRingVolumeUp success !");
                setSystemRing(dataBean, outPath, outName, ringInfo, false);
            }

            @Override
            public void onError(String msg) {

            }
        });

        volumeManager.volumeUp(getDownloadRingPath(dataBean), getDirPath(), ringBaseName(dataBean.getName()));
    }

    /**
     * Local path that downRing downloads to, for example <ring dir>/My_Song.mp3 for the name
     * "My/Song" and the URL ".../x.mp3?t=1".
     */
    private String getDownloadRingPath(ShowRingModel.ResultBean.DataBean dataBean) {
        return getDirPath() + "/" + getRingFileName(dataBean);
    }

    /**
     * Base name from the ring's display name plus the extension of the URL's last segment; a
     * segment without a dot gives a file with no extension.
     */
    private String getRingFileName(ShowRingModel.ResultBean.DataBean dataBean) {
        return ringBaseName(dataBean.getName()) + parseSuffix(dataBean.getUrl());
    }

    /**
     * Slashes and backslashes become underscores so the name stays a single path segment, for
     * example "a/b\c" gives "a_b_c".
     */
    private static String ringBaseName(String name) {
        if (name == null) {
            return null;
        }
        return name.replace('/', '_').replace('\\', '_');
    }

    public static final int PERMISSION_REQ_CODE = 0x84;

    /**
     * Shows a bottom dialog for the permission step. Its launch button needs mClickPosition >= 0;
     * it starts AccessibilityPermissionProcessHaiLaiDianActivity for a result through the
     * fragment, choosing the set-ring or play-ring request code from isSetRing, and re-reads
     * mClickItem from items at that position.
     */
    public void openRequestPermission(boolean isSetRing) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.cs_dialog_request_permission_with_ad, null);
        ImageView closeIV = (ImageView) view.findViewById(R.id.close_itv);

        final CustomDialog requestPermissionDialog = new CustomDialog(mContext,
                mContext.getResources().getDimension(R.dimen.dialog_width), view, R.style.BottomDialog);
        // Touching outside does not close it; only the close icon or the launch button dismiss it.
        requestPermissionDialog.setCanceledOnTouchOutside(false);
        requestPermissionDialog.show();

        view.findViewById(R.id.launch_request_permission).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickPosition < 0) {
                    return;
                }
                TLog.i("PermissionRoute", "request permission");

                Intent intent = new Intent(mContext, AccessibilityPermissionProcessHaiLaiDianActivity.class);
                intent.putExtra("key_is_need_back_to_code", true);
                mFragment.startActivityForResult(intent, isSetRing ? RingListFragment.REQUEST_CODE_DALTEDEX_PERMISSION_SET_RING : RingListFragment.REQUEST_CODE_DALTEDEX_PERMISSION_PLAY_RING);

                mClickItem = (ShowRingModel.ResultBean.DataBean) items.get(mClickPosition);

                if (requestPermissionDialog.isShowing()) {
                    requestPermissionDialog.dismiss();
                }

                StatRecorder.record("path_matrix_show_caller", "click_launch_request_permission", 1);
            }
        });
        closeIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (requestPermissionDialog.isShowing()) {
                    requestPermissionDialog.dismiss();
                }

                StatRecorder.record("path_matrix_show_caller", "close_launch_request_permission", 1);
            }
        });
        StatRecorder.record("path_matrix_show_caller", "show_launch_request_permission", 1);
    }

    /**
     * Storage permissions that setRingWrapperStep2 requests with REQUEST_EXTERNAL_STORAGE when
     * either one is not granted.
     */
    public static String[] PERMISSIONS_STORAGE = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"
    };
    public static final int REQUEST_EXTERNAL_STORAGE = 1;

    /**
     * Set to true just before asking for the standalone ringtone permission; it is public and
     * static and is never cleared in this class.
     */
    public static boolean sStartForPermission = false;
    /**
     * Moves the play flag between rows. When a row is selected, the row found through mPlayingId
     * loses its flag and is rebound first, unless it is the same row; then the target's flag is
     * set or cleared and rebound. pos must index a DataBean, which getIndexById ensures for its
     * callers.
     */
    private void setPlayState(int pos, boolean selected) {
        if (selected) {
            Log.d(TAG, "wanna pause " + mPosition);
            int playingPos = getIndexById(mPlayingId);
            if (playingPos >= 0 && playingPos != pos) {
                Object data = items.get(playingPos);
                if (!(data instanceof ShowRingModel.ResultBean.DataBean)) {
                    return;
                }
                ((ShowRingModel.ResultBean.DataBean) data).setPlay(false);
                notifyItemChanged(playingPos);
            }
        }
        ShowRingModel.ResultBean.DataBean data = (ShowRingModel.ResultBean.DataBean) items.get(pos);
        data.setPlay(selected);
        notifyItemChanged(pos);
        Log.d(TAG, "setPlayState " + pos);
        mPosition = pos;
        mPlayClickItem = data;
    }

    static String parseSuffix(String url) {
        Matcher matcher = pattern.matcher(url);
        // The query is cut off first, then only the last path segment is used. For example,
        // ".../rings/song.mp3?t=1" gives "song.mp3" and then ".mp3". The suffix is the text from
        // the last dot, so "a.b.mp3" gives ".mp3"; a segment without a dot gives "".
        String[] split = (matcher.find() ? url.split("\\?")[0] : url).split("/");
        String suffix = split[split.length-1];
        return suffix.contains(".") ? suffix.substring(suffix.lastIndexOf('.')) : "";
    }

    /**
     * Both stay -1 until a row is bound as playing or clicked; clear() puts them back to -1.
     */
    private int mPosition = -1;
    private int mClickPosition = -1;

    /**
     * Restores the action target from outside; mClickPosition becomes the first index with a
     * matching show id, and stays unchanged if none matches.
     */
    public void setClickItem(ShowRingModel.ResultBean.DataBean clickItem) {
        mClickItem = clickItem;
        for (int i = 0; i < items.size(); i++) {
            Object item = items.get(i);
            if (item instanceof ShowRingModel.ResultBean.DataBean) {
                if (clickItem.getShow_id().equals(((ShowRingModel.ResultBean.DataBean) item).getShow_id())) {
                    mClickPosition = i;
                    return;
                }
            }
        }
    }

    /**
     * Entry to the set-ringtone flow for mClickItem. If the standalone ringtone permission is
     * still needed, it asks for it and stops. With rerun true, passed after a finished unlock
     * video, it skips the lock and the chooser and sets the call ringtone only. Otherwise a locked
     * state leads to the unlock video, and an unlocked one opens the RingtoneSetting chooser,
     * whose selection continues in setRingWrapperStep2.
     */
    public void setRingWrapper(boolean rerun) {
        TLog.i(TAG, "setRingWrapper(force=" + rerun);
        AloneRingTonePermission aloneRingTonePermission = AloneRingTonePermission.getInstance(mContext);
        TLog.i(TAG, "aloneRingTonePermission.isRingtone=" + aloneRingTonePermission.isRingTone());
        if (aloneRingTonePermission.isRingTone()) {
            sStartForPermission = true;
            aloneRingTonePermission.callRingtonePermission();
        } else {
            if(rerun) {
                StatRecorder.record("path_matrix_show_caller", "force_set_ringtone_after_permission", 1);
                setRingWrapperStep2(new RingtoneSetting.RingInfo(mClickItem.getShow_id(), true, false, false, false));
                return;
            }

            if (isInLockedState()) {
                // The unlock dialog shows only once: its button clears
                // KEY_SHOW_DIALOG_BEFORE_RINGTONE_SET_TIMES_TODAY, so later locked attempts go
                // straight to the video and record the same click statistic.
                if (PrefUtil.getKeyBoolean("KEY_SHOW_DIALOG_BEFORE_RINGTONE_SET_TIMES_TODAY", true)) {
                    StatRecorder.record("path_matrix_show_caller", "show_unlock_ad_dialog", 1);
                    UnlockAdDialog adDialog = new UnlockAdDialog(mContext, mContext.getString(R.string.watch_video_to_unlock), mContext.getString(R.string.unlock_now), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PrefUtil.setKey("KEY_SHOW_DIALOG_BEFORE_RINGTONE_SET_TIMES_TODAY", false);
                            setRingVideoAd();

                            StatRecorder.record("path_matrix_show_caller", "click_unlock_ad_dialog", 1);
                        }
                    });
                    adDialog.show();
                } else {
                    PrefUtil.setKey("KEY_SHOW_DIALOG_BEFORE_RINGTONE_SET_TIMES_TODAY", false);
                    setRingVideoAd();
                    StatRecorder.record("path_matrix_show_caller", "click_unlock_ad_dialog", 1);
                }
                return;
            }

            RingtoneSetting ringtoneSetting = new RingtoneSetting(mContext, getRingStatus(mClickItem), new RingtoneSetting.OnChoiceAction() {
                @Override
                public void onSelect(RingtoneSetting.RingInfo ringInfo) {
                    setRingWrapperStep2(ringInfo);
                }
            }, new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    StatRecorder.record("path_matrix_show_caller", "dismiss_set_ringtone_list_dialog", 1);
                }
            }, null);

            ringtoneSetting.show();
        }
    }

    /**
     * Requests a video ad for the given ad slot and shows it once loaded; finishing it reruns
     * setRingWrapper with rerun true. Without a fragment activity, or when the request fails,
     * nothing happens.
     */
    private void setRingVideoAd() {
        if (mFragment != null && mFragment.getActivity() != null) {
            VideoAdAdapter adAdapter = new VideoAdAdapter(mFragment.getActivity(), new VideoEventsCallback() {
                @Override
                public void onFinish() {
                    super.onFinish();
                    setRingWrapper(true);
                }
            }, 401810);

            adAdapter.requestAd(new AdRequestListener() {
                @Override
                public void onAdRequestDone() {
                    adAdapter.show();
                }

                @Override
                public void onRequestError() {

                }
            });
        }

    }

    /**
     * Same video flow for the listening-level lock: finishing the video shows a success toast and
     * calls startPlay(true) for mClickItem, which counts the listen before startPlay(String,
     * boolean) checks the lock again.
     */
    private void unlockLevelVideoAd() {
        if (mFragment != null && mFragment.getActivity() != null) {
            VideoAdAdapter adAdapter = new VideoAdAdapter(mFragment.getActivity(), new VideoEventsCallback() {
                @Override
                public void onFinish() {
                    super.onFinish();
                    Toast.makeText(mContext, R.string.level_unlock_success, Toast.LENGTH_SHORT).show();
                    startPlay(true);
                    StatRecorder.record("path_matrix_show_caller", "unlock_level_success", getMusicCounter().level());
                }
            }, 401032);

            adAdapter.requestAd(new AdRequestListener() {
                @Override
                public void onAdRequestDone() {
                    adAdapter.show();
                }

                @Override
                public void onRequestError() {

                }
            });
        }
    }

    /**
     * On API level M and later both storage permissions must be granted first; if either is
     * missing, the fragment asks for them and this call ends, so nothing is set until this step is
     * called again.
     */
    public void setRingWrapperStep2(RingtoneSetting.RingInfo ringInfo) {
        TLog.i(TAG, "setRingWrapperStep2(ringInfo=" + ringInfo);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Check if we have write permission
            int permission1 = ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE);
            int permission2 = ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);

            if (permission1 != PackageManager.PERMISSION_GRANTED || permission2 != PackageManager.PERMISSION_GRANTED) {
                // We don't have permission so prompt the user
                try {
                    mFragment.requestPermissions(PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
        }

        doSetRing(ringInfo);
    }

    /**
     * A null mClickItem is reported to crash reporting as a caught exception instead of being
     * thrown.
     */
    public void doSetRing(RingtoneSetting.RingInfo ringInfo) {
        if (mClickItem == null) {
            Throwable t = new IllegalArgumentException("RingListAdapter doSetRing mClickItem is null");
            CrashReport.postCatchedException(t);
        } else {
            setRing(mClickItem, ringInfo);
        }
    }

    /**
     * Mixed list of DataBean rows and AD objects; adapter positions index it directly, with one
     * extra slot past its end outside collection mode.
     */
    private List<Object> items = new ArrayList<Object>();//内容列表

    @Override
    public int getItemCount() {
        // An empty list gives 0, so no footer shows either. Outside collection mode one slot is
        // added for the footer or no-more row, so 12 items give 13 positions.
        if (items == null || items.size() == 0) {
            return 0;
        }
        return isCollection ? items.size() : items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The checks run in order. The last position is the no-more row when no more data is
        // expected. Otherwise, outside collection mode with more than 10 items, the extra last
        // slot is the loading footer, and any other slot past the items, such as slot 8 of an
        // 8-item list, is no-more. Real positions map by object class. Example: 15 items with more
        // data expected give 16 positions, and position 15 is TYPE_FOOTER.
        if (position == getItemCount() - 1 && !mHasMoreData) {
            return TYPE_NO_MORE;
        } else if (!isCollection && items.size() > 10 && position + 1 == getItemCount()) {
            return TYPE_FOOTER;
        } else if (position >= items.size()) {
            return TYPE_NO_MORE;
        } else {
            Object obj = items.get(position);
            if (obj instanceof ShowRingModel.ResultBean.DataBean) {
                return TYPE_NORMAL;
            } else if (obj instanceof AD) {
                return TYPE_AD;
            }

        }
        return TYPE_NORMAL;
    }

    /**
     * Time the stop animation began in stopAnim; 0 when it is not running.
     */
    long startTime = 0;

    /**
     * Any visibility other than VISIBLE hides the view with GONE, so the INVISIBLE that
     * onBindViewHolder passes also frees the view's space.
     */
    public void startAnim(final LottieAnimationView animationView, int visibility) {
        if (visibility == View.VISIBLE) {
            animationView.setVisibility(View.VISIBLE);
            LottieAnimUtils.startLottieAnim(animationView, "lottie_animations/ring_play_anim", false);
            animationView.loop(true);

        } else {
            animationView.setVisibility(View.GONE);
        }
    }

    /**
     * newAnim starts the looping stop animation on animationView and stamps startTime; otherwise
     * it resets the stamp, puts the static stop image back and restarts the play animation on
     * playAnim.
     */
    public void stopAnim(final LottieAnimationView animationView, final LottieAnimationView playAnim, boolean newAnim) {
        if (newAnim) {
            animationView.setVisibility(View.VISIBLE);
            LottieAnimUtils.startLottieAnim(animationView, "lottie_animations/stop_json", false);
            startTime = System.currentTimeMillis();
            animationView.loop(true);

        } else {
            startTime = 0;
            Log.i("qu_stopAnimLongTime", "animTime" + animationView.getDuration());
            animationView.setImageResource(R.drawable.stop);
            startAnim(playAnim, View.VISIBLE);
        }
    }

    private void startSetRingAnim(final LottieAnimationView setRingAnim) {
        LottieAnimUtils.startLottieAnim(setRingAnim, "lottie_animations/lottie_set_ring", true);
    }

    private void stopSetRingAnim(final LottieAnimationView setRingAnim) {
        setRingAnim.cancelAnimation();
    }

    /**
     * Replaces the whole list and rebinds everything. Each ad goes in at the slot from
     * position(i), measured in the list as already grown; an ad whose slot is not before the
     * current end is skipped and the loop goes on. Example: with 10 rows and two ads, the first
     * lands at index 6 (size 11), and the second's slot 13 is past the end, so it is dropped. The
     * mode is set before the refresh so getItemCount sees it.
     */
    public void update(List<ShowRingModel.ResultBean.DataBean> items, List<AD> adItems, AdPresenter adPresenter, int mode) {
        this.items.clear();

        this.items.addAll(items);

        this.mAdPresenter = adPresenter;
        if (adItems != null && adItems.size() > 0) {
            for (int i = 0; i < adItems.size(); i++) {
                int position = position(i);
                if (position < this.items.size()) {
                    Log.d(TAG, "insert @ " + position);
                    this.items.add(position, adItems.get(i));
                }
            }

        }
        setMode(mode);
        notifyDataSetChanged();
    }

    // 广告插入位置：6, 13, 20, 29, ...
    private int position(int index) {
        // Recursive: each step adds 7, except indexes divisible by 3 (3, 6, ...), which add 9;
        // index 4 gives 29 + 7 = 36.
        return index == 0 ? 6 : position(index - 1) + (index > 0 && (index % 3) == 0 ? 9 : 7);
    }

    public void setCallback(ShowListCallback callback) {
        mCallback = callback;
    }

    /**
     * Writes this show id under each preference key whose flag is set; keys for unset flags keep
     * the ringtone saved earlier.
     */
    private void saveRingStatus(ShowRingModel.ResultBean.DataBean dataBean, RingtoneSetting.RingInfo ringInfo) {
        String showId = dataBean.getShow_id();
        if (ringInfo.isCallStatus()) {
            PrefUtil.setKey("RINGTONE_CALL", showId);
        }
        if (ringInfo.isSmsStatus()) {
            PrefUtil.setKey("RINGTONE_SMS", showId);
        }
        if (ringInfo.isAlarmStatus()) {
            PrefUtil.setKey("RINGTONE_ALARM", showId);
        }
        if (ringInfo.isToneStatus()) {
            PrefUtil.setKey("RINGTONE_TONE", showId);
        }
        ringInfo.isInUse();
    }

    /**
     * Needs a network, otherwise only a toast is shown. downRing starts the download, and its
     * success callback applies the file without saving status. This method also calls
     * setSystemRing on the same expected path with status saving on, shows the done dialog unless
     * the tone flag is set, stores the ring in the database and rebinds rows so in-use markers
     * change. Any exception is only logged.
     */
    private void setRing(ShowRingModel.ResultBean.DataBean dataBean, RingtoneSetting.RingInfo ringInfo) {
        if (!NetworkUtil.isNetworkAvailable()) {
            Toast.makeText(mContext, "来电铃声设置失败!\n请检查你的网络连接~", Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            downRing(dataBean, ringInfo);
            RingRewardUtil.addCount();
            String soundFileName = getRingFileName(dataBean);
            // Same path that downRing writes to, built here without waiting for the download.
            String soundFilePath = getDirPath() + "/" + soundFileName;
            setSystemRing(dataBean, soundFilePath, soundFileName, ringInfo, true);
            if (!ringInfo.isToneStatus()) {
                displayDoneHintDialog();
            }

            // doSetRing calls this with mClickItem, so saving mClickItem stores the same ring as
            // dataBean.
            DatabaseManager.saveOrUpdate(mClickItem);//儲存使用過的鈴聲到數據庫
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
            TLog.i("RingListFragment", "error:" + e.toString());
        }

    }

    /**
     * Added with commitAllowingStateLoss so the dialog does not fail if the activity state was
     * already saved; mContext must be a FragmentActivity.
     */
    public void displayDoneHintDialog() {
        RingSetDoneAdDialog dialog = RingSetDoneAdDialog.newInstance("type_ring_set");
        FragmentManager fm = ((FragmentActivity) mContext).getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(dialog, "RingSetDoneAdDialog");
        ft.commitAllowingStateLoss();
    }

    /**
     * Applies the file for each flag set in ringInfo: the call ringtone through SetRingtoneUtil,
     * and SMS and alarm through RingtoneSetting with a handler that only logs the outcome. No
     * branch here applies the tone flag. needSaveStatus true also records the show id through
     * saveRingStatus.
     */
    private void setSystemRing(final ShowRingModel.ResultBean.DataBean dataBean, String soundFilePath, String soundFileName, RingtoneSetting.RingInfo ringInfo, boolean needSaveStatus) {
        b ringtoneSetResultHandler = new b() {
            @Override
            public void onRingtoneSetSuccess(int i, String s, String s1) {
                Log.d(TAG, "onRingtoneSetSuccess " + i + " " + s1);
            }

            @Override
            public void onRingtoneSetFailed(int i, String s, String s1) {
                Log.d(TAG, "onRingtoneSetFailed " + i + " " + s1);
            }

            @Override
            public void onSettingsPermissionDenied(int i, String s, String s1) {
                Log.d(TAG, "onSettingsPermissionDenied " + i + " " + s1);
            }
        };
        TLog.i(TAG, "ringInfo=" + ringInfo.toString());
        if (ringInfo.isCallStatus()) {
            SetRingtoneUtil.setRingtone(mContext, soundFilePath, soundFileName);

            if (isCollection) {
                SetRingtoneUtil.setRingtone(mContext, soundFilePath, soundFileName);
                if (isCollection) {
                    StatRecorder.record("path_matrix_show_caller", "key_type_set_ring_collect_page", "call");
                } else {
                    StatRecorder.record("path_matrix_show_caller", "set_ring_type", "call");
                }
            }
        }

        if (ringInfo.isSmsStatus()) {
            RingtoneSetting.setSms(mContext, soundFilePath, soundFileName, ringtoneSetResultHandler);//设置短信铃声
            if (isCollection) {
                StatRecorder.record("path_matrix_show_caller", "key_type_set_ring_collect_page", "sms");
            } else {
                StatRecorder.record("path_matrix_show_caller", "set_ring_type", "sms");
            }

        }

        if (ringInfo.isAlarmStatus()) {
            RingtoneSetting.setAlarm(mContext, soundFilePath, soundFileName, ringtoneSetResultHandler);//设置闹钟铃声
            if (isCollection) {
                StatRecorder.record("path_matrix_show_caller", "key_type_set_ring_collect_page", "alarm");
            } else {
                StatRecorder.record("path_matrix_show_caller", "set_ring_type", "alarm");
            }

        }

        if (needSaveStatus) {
            saveRingStatus(dataBean, ringInfo);
        }
    }

    /**
     * Wraps FileUtils.downloadFileSync in an Observable subscribed on the
     * BackgroundExecutor.postui() scheduler and observed on the main thread. On success the file
     * is applied at once, boosted first when EnlargeManager reports enlarged; a failure sends a
     * NetworkErrorException to onError, which only logs it.
     */
    private void downRing(ShowRingModel.ResultBean.DataBean dataBean, RingtoneSetting.RingInfo ringInfo) {
        Observable.unsafeCreate(new Observable.OnSubscribe<Float>() {
            @Override
            public void call(final Subscriber<? super Float> subscriber) {
                String dataUrl = dataBean.getUrl();
                final String destPath = getDirPath();
                final String soundFileName = getRingFileName(dataBean);
                FileUtils.downloadFileSync(dataUrl, destPath, soundFileName,
                        new FileUtils.OnDownloadListener() {
                            @Override
                            public void onDownloadSuccess() {
                                Log.i(TAG, "down_success " + soundFileName + "  " + (ringInfo == null ? "" : ringInfo.toString()));
                                // Same boost state the volume button shows: when it is on, the
                                // louder copy is set instead of the original.
                                if (EnlargeManager.getInstance().isEnlarged()) {
                                    handleRingVolumeUp(dataBean, ringInfo);
                                } else {
                                    String fileName = getRingFileName(dataBean);
                                    String filePath = getDirPath() + "/" + fileName;
                                    setSystemRing(dataBean, filePath, fileName, ringInfo, false);
                                }
                            }

                            @Override
                            public void onDownloadFailed() {
                                Log.w(TAG, "down_fail " + soundFileName);
                                // onError is delivered only while the subscriber is still
                                // subscribed.
                                if (subscriber != null && !subscriber.isUnsubscribed()) {
                                    subscriber.onError(new NetworkErrorException(5001, "音频下载出错"));
                                }
                            }

                            @Override
                            public void onDownloading(float progress) {
                            }
                        });
            }
        })
                .subscribeOn(BackgroundExecutor.postui())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Float>() {

                    @Override
                    public void onCompleted() {
                        TLog.i("RingListFragment", "onCompleted:");
                    }

                    @Override
                    public void onError(Throwable e) {
                        TLog.i("RingListFragment", "down_error:" + e.toString());
                    }

                    @Override
                    public void onNext(Float progress) {

                    }
                });
    }



    /**
     * Rebinds every row so in-use markers, collected icons and the boost icon are read again from
     * preferences, the database and EnlargeManager.
     */
    public void onResume() {
        notifyDataSetChanged();
    }

    public void onPause() {
    }

    /**
     * Refreshes only when the value actually changes; setNoMoreData changes it without a refresh.
     */
    public void setNoMoreDataAndRefresh(boolean hasMoreData) {
        if (mHasMoreData != hasMoreData) {
            mHasMoreData = hasMoreData;
            notifyDataSetChanged();
        }
    }

    public void setNoMoreData(boolean hasMoreData) {
        if (mHasMoreData != hasMoreData) {
            mHasMoreData = hasMoreData;
        }
    }

    /**
     * Any mode other than MODE_COLLECTION means the normal list with the extra trailing slot.
     */
    public void setMode(int mode) {
        isCollection = (mode == MODE_COLLECTION);
    }

    public boolean isCollection() {
        return isCollection;
    }

    /**
     * Resets tracking without touching items; the empty ids make getIndexById return -2, so
     * closeLastExpendState and setPlayState find no previous row.
     */
    public void clear() {
        mPosition = -1;
        mClickPosition = -1;
        mPlayingId = "";
        mExpandRingId = "";
    }

    public void setSearchText(String searchText) {
        mSearchText = searchText;
    }

    /**
     * Caches the row's views once per holder; each id comes from cs_item_show_list_ring, and an id
     * missing from it leaves its field null.
     */
    public static class NormalVH extends RecyclerView.ViewHolder {
        LottieAnimationView playBtn;
        TextView ringName;
        TextView ringAuthor;
        TextView playCountTv;
        TextView uploadName;
        TextView duration;
        TextView div1;
        TextView div2;
        TextView desc;

        ImageView playCountImg;
        LottieAnimationView anim;
        ImageView collectIv;
        ImageView moreBtn;
        TextView collectTv;
        View bottomLineView;
        TextView usedTv;
        TextView setToneTv;
        ImageView setToneIv;
        LottieAnimationView setRingLottie;
        ConstraintLayout morebtnsCv;
        ImageView setRingIv;
        TextView setRingTv;
        LottieAnimationView collectLottie;
        ImageView lockedIv;
        ImageView volumeUpIv;

        NormalVH(View itemView) {
            super(itemView);
            playBtn = (LottieAnimationView) itemView.findViewById(R.id.play_btn);
            ringName = (TextView) itemView.findViewById(R.id.ring_name);
            ringAuthor = (TextView) itemView.findViewById(R.id.ring_aut);
            anim = (LottieAnimationView) itemView.findViewById(R.id.play_anim);
            playCountTv = (TextView) itemView.findViewById(R.id.play_count);
            playCountImg = (ImageView) itemView.findViewById(R.id.play_count_icon);
            uploadName = (TextView) itemView.findViewById(R.id.upload_name);
            duration = (TextView) itemView.findViewById(R.id.ring_duration);
            desc = (TextView) itemView.findViewById(R.id.ring_desc);

            div1 = (TextView) itemView.findViewById(R.id.div1);
            div2 = (TextView) itemView.findViewById(R.id.div2);


            moreBtn = (ImageView) itemView.findViewById(R.id.iv_more);
            morebtnsCv = (ConstraintLayout) itemView.findViewById(R.id.cv_btns);

            setRingIv = (ImageView) itemView.findViewById(R.id.iv_set_ring);
            setRingTv = (TextView) itemView.findViewById(R.id.tv_set_ring);
            collectTv = (TextView) itemView.findViewById(R.id.tv_collect);
            collectIv = (ImageView) itemView.findViewById(R.id.iv_collect);
            bottomLineView = itemView.findViewById(R.id.view_bottom_line);
            usedTv = (TextView) itemView.findViewById(R.id.tv_uesd);
            setToneTv = (TextView) itemView.findViewById(R.id.tv_set_tone);
            setToneIv = (ImageView) itemView.findViewById(R.id.iv_set_tone);
            setRingLottie = (LottieAnimationView) itemView.findViewById(R.id.lottie_set_ring);
            collectLottie = (LottieAnimationView) itemView.findViewById(R.id.lottie_collect);

            lockedIv = (ImageView) itemView.findViewById(R.id.iv_ring_locked);

            volumeUpIv = (ImageView) itemView.findViewById(R.id.iv_volume_up);
        }
    }

    public static class FooterVH extends RecyclerView.ViewHolder {
        ProgressBar bar;
        TextView text;

        FooterVH(View itemView) {
            super(itemView);
            bar = (ProgressBar) itemView.findViewById(R.id.holder_load_more_nearby_progress);
            text = (TextView) itemView.findViewById(R.id.holder_load_more_nearby_hint);
        }

        /**
         * Hides the progress bar and the hint; it is called only for RingUploadFragment, so other
         * lists keep the layout's defaults.
         */
        public void bind() {
            bar.setVisibility(View.GONE);
            text.setVisibility(View.GONE);
        }

    }

    public static class NoMoreVH extends RecyclerView.ViewHolder {
        TextView tvNoMoreTitle;

        NoMoreVH(View itemView) {
            super(itemView);
            tvNoMoreTitle = (TextView) itemView.findViewById(R.id.cs_tv_no_more_title);
        }
    }

    public static class AdVH extends RecyclerView.ViewHolder {
        /**
         * Ad last bound to this holder, kept through setAd.
         */
        AD ad;

        ImageView adIcon;
        TextView adTitle;
        TextView adContent;
        ImageView adPlatformId;

        public AdVH(View itemView) {
            super(itemView);
            adIcon = (ImageView) itemView.findViewById(R.id.ad_icon);
            adTitle = (TextView) itemView.findViewById(R.id.ad_name);
            adContent = (TextView) itemView.findViewById(R.id.ad_content);
            adPlatformId = (ImageView) itemView.findViewById(R.id.iv_ad_platform);

        }

        public void setAd(AD ad) {
            this.ad = ad;
        }
    }

    /**
     * Ring directory from ExternalStorage, or from FileUtils when that one is null; every download
     * and boosted-copy path is built from it.
     */
    private File getDirFile() {
        File dir = ExternalStorage.getDirectory("ring");

        if(dir == null) {
            dir = FileUtils.getDirectory("ring");
        }

        return dir;
    }

    private String getDirPath() {
        return getDirFile().getAbsolutePath();
    }

    private File getFile(String name) {
        return new File(getDirFile(), name);
    }

    /**
     * Colours the first case-insensitive occurrence of key, with the span from start to start +
     * key length; content "Rock Song" and key "song" colour indexes 5 to 9. A bad range is
     * reported to crash reporting, and the text is still set without colour.
     */
    private static void highlight(TextView tv, String content, String key) {
        if (TextUtils.isEmpty(key)) {
            tv.setText(content);
            return;
        }
        int start = indexOfIgnoreCase(content, key);
        if (start > -1) {
            int end = start + key.length();
            SpannableString textSpannable = new SpannableString(content);
            try {
                textSpannable.setSpan(SPAN_STYLE, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            } catch (IndexOutOfBoundsException e) {
                CrashReport.postCatchedException(new IndexOutOfBoundsException(String.format("%s#%s#%s#%s#%s",
                        start, end, content.length(), content, key)));
                e.printStackTrace();
            }
            tv.setText(textSpannable);
        } else {
            tv.setText(content);
        }
    }

    /**
     * Naive search: each start i is tried against the whole key with isSame. Empty input, or a key
     * longer than the content, gives -1. The inner loop stops at the content's end, so only runs
     * where j2 reaches l2 count. Example: "Hello" and "LL" return 2.
     */
    private static int indexOfIgnoreCase(String content, String key) {
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(key)) {
            return -1;
        }
        int l1 = content.length();
        int l2 = key.length();

        if (l1 < l2) {
            return -1;
        }

        for (int i = 0; i < l1; i++) {
            int j2 = 0, i2 = i;

            boolean same = true;

            for (; i2 < l1 && j2 < l2; i2++, j2++) {
                if (!isSame(content.charAt(i2), key.charAt(j2))) {
                    same = false;
                    break;
                }
            }

            if (same && j2 == l2) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Equal characters, or two ASCII letters whose codes differ by 32, the gap between the cases
     * ('a' is 97, 'A' is 65). Other letters match only exactly. && binds tighter than ||, so the
     * letter tests apply only to the second alternative.
     */
    private static boolean isSame(char c1, char c2) {
        return c1 == c2 || (('a' <= c1 && c1 <= 'z') || ('A' <= c1 && c1 <= 'Z'))
                && (('a' <= c2 && c2 <= 'z') || ('A' <= c2 && c2 <= 'Z'))
                && (c1 - c2 == 32 || c2 - c1 == 32);

    }

    /**
     * Either the row's own flag, set by setPlayState, or the player's report counts; with no
     * player only the flag is used.
     */
    private boolean isPlaying(ShowRingModel.ResultBean.DataBean item) {
        return item.isPlay() || (player != null && player.isPlaying(new Music(item)));
    }

    /**
     * Pauses whatever the player is playing; the row's flag changes when the player's onPause
     * callback arrives.
     */
    private void pausePlay(int position) {
        if (player != null) {
            player.pause();
        }
    }

    /**
     * Guide flags: showGuidePlay and showGuideSetRing set them, and the row and set-ring clicks
     * read and clear them.
     */
    private boolean isInGuidePlayMode = false;
    private boolean isInGuideSetRingtoneMode = false;

    /**
     * Counts listens per show id and decides the listening lock; one counter lasts as long as the
     * adapter.
     */
    private MusicCounter musicCounter = new MusicCounter();

    public MusicCounter getMusicCounter() {
        return musicCounter;
    }

    /**
     * Used after an unlock video: counts the listen for mClickItem first, then passes newJoin so
     * startPlay(String, boolean) does not count it again. Does nothing when no row has been
     * clicked.
     */
    public void startPlay(boolean newJoin) {
        if (mClickItem != null) {
            getMusicCounter().increase(mClickItem.getShow_id());
            startPlay(mClickItem.getShow_id(), newJoin);
        }
    }

    /**
     * @param newJoin 有足够的新次数通过解锁权限
     */
    private void startPlay(String showId, boolean newJoin) {
        // Plays from this row to the end of the list. An id not in the list does nothing; a locked
        // counter shows the level dialog instead, whose upgrade button starts the unlock video.
        int pos = getIndexById(showId);
        if (pos < 0) return;

        if (getMusicCounter().isLocked()) {
            UnlockLevelDialog unlockDialog = new UnlockLevelDialog(mContext, getMusicCounter().level(), new UnlockLevelDialog.OnClickUpgradeListener() {
                @Override
                public void onUpgrade() {
                    unlockLevelVideoAd();
                    StatRecorder.record("path_matrix_show_caller", "click_unlock_level_listen_ring", getMusicCounter().level());
                }
            });
            unlockDialog.show();
            return;
        }

        // 提前记录，下次续播
        if(!newJoin) {
            getMusicCounter().increase(showId);
        }

        // The queue holds this row and every later ringtone row, skipping ads: for items [R0, R1,
        // AD, R2] and R1 it is R1, R2. It is never empty, since pos holds a DataBean.
        List<Music> list = new ArrayList<>();
        for (int i = pos; i < items.size(); i++) {
            Object item = items.get(i);
            if (item instanceof ShowRingModel.ResultBean.DataBean) {
                list.add(new Music((ShowRingModel.ResultBean.DataBean) item));
            }

        }

        StatRecorder.record("path_matrix_show_caller", "key_ring_listen_click", ((ShowRingModel.ResultBean.DataBean) items.get(pos)).getShow_id());
        if (player != null) {
            // With no player yet, the listen is still counted and recorded, but nothing plays.
            player.addToQueue(list, true);
            player.play(list.get(0));
        }
    }

    /**
     * Implemented by the host to learn that collection mode has just lost its last row.
     */
    public interface OnAdapterListener {
        void onCollectionEmpty();
    }
}
