/*
 * Shows a centered 240dp dialog with a close button and, when ads are enabled, one native ad under
 * a split line. bindView wires the close button, then builds a CommercialAdPresenter whose IAdView
 * callback receives the fetched ads later and renders the first one: image, logo, click forwarding
 * and exposure report. If ads are off, or the list comes back empty, hideAd collapses the ad area
 * instead. The presenter lives from bindView until onDestroyView releases it. The remaining
 * overrides give BaseSlideInDialog its style, size, gravity and dim.
 */
package com.daltedex.module_callershow.showdetail.dialog.ad;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daltedex.ads.platform.AD;
import com.daltedex.ads.platform.impl.gdt.GdtUnifiedListener;
import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.advertisement.util.AdUtils;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.ui.TouchPalTypeface;
import com.daltedex.dialer.commercial.AdsUtils;
import com.daltedex.dialer.commercial.strategy.interfaces.IAdView;
import com.daltedex.dialer.commercial.strategy.presenters.CommercialAdPresenter;
import com.daltedex.module_callershow.CallerEntry;
import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.commercial.AdModuleConstant;
import com.daltedex.module_callershow.commons.GlideRoundTransform;
import com.daltedex.module_callershow.showdetail.dialog.BaseSlideInDialog;
import com.daltedex.module_callershow.util.CollectionUtils;
import com.daltedex.module_callershow.util.DimentionUtil;

import java.util.List;

/**
 * 设置成功弹窗
 */

public class CallerShowSetDoneAdDialog extends BaseSlideInDialog {
    private static final String TAG = "CallerShowSetDoneAdDialog";
    private ImageView mAdIv;
    private FrameLayout mAdClickWrapper;
    private ViewGroup mAdContainer;
    private View mSplitLineView;
    private ImageView mAdLogo;
    private CommercialAdPresenter mCommercialAdPresenter;

    @Override
    public int getLayoutRes() {
        return R.layout.cs_dialog_caller_show_set_done;
    }

    /**
     * The type string is put in the arguments bundle under "type" rather than a field, so the
     * fragment framework restores it if the dialog is recreated.
     */
    public static CallerShowSetDoneAdDialog newInstance(String type) {
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        CallerShowSetDoneAdDialog dialog = new CallerShowSetDoneAdDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void bindView(View view) {
        TextView closeTv = view.findViewById(R.id.close_itv);
        // The close control is a glyph drawn with an icon typeface, so its text is a character
        // code, not a label.
        closeTv.setText("G");
        closeTv.setTypeface(TouchPalTypeface.ICON1_V6);
        closeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is optional and fires before dismissal. dismissAllowingStateLoss
                // avoids the exception a plain dismiss throws once the host has saved its state.
                if (mCallback != null) {
                    mCallback.onClose();
                }
                dismissAllowingStateLoss();
            }
        });

        mAdClickWrapper = view.findViewById(R.id.fl_click_wrapper);
        mAdIv = view.findViewById(R.id.ad_content_iv);
        mAdContainer = view.findViewById(R.id.ad_container);
        mSplitLineView = view.findViewById(R.id.ad_split_line_view);
        mAdLogo = view.findViewById(R.id.ad_logo);
        // These views must be bound before this point because renderAd uses them. Without ads,
        // hideAd runs at once, and since getHeight is WRAP_CONTENT the dialog shrinks to its
        // remaining content.
        if (AdUtils.isAdOpen()) {
            mCommercialAdPresenter = new CommercialAdPresenter(getContext(), AdModuleConstant.SHOW_SET_DONE_TU, new IAdView() {
                @Override
                public void renderAd(List<AD> adList) {
                    // An empty result hides the ad area rather than leaving an empty frame.
                    if (CollectionUtils.isEmpty(adList)) {
                        TLog.i(TAG, "load ad list empty");
                        hideAd();
                        return;
                    }
                    TLog.d(TAG, "ad list size is : " + adList.size());
                    // The split line and container are shown only once there is an ad to fill
                    // them.
                    mSplitLineView.setVisibility(View.VISIBLE);
                    mAdContainer.setVisibility(View.VISIBLE);
                    // Only the first ad is used; any further entries in the list are ignored.
                    final AD adObject = adList.get(0);
                    String adImgUrl = adObject.getImageUrl();
                    TLog.d(TAG, "adImgUrl is : " + adImgUrl);
                    // 广告渲染
                    Glide.with(getContext()).load(adImgUrl)
                            .bitmapTransform(new GlideRoundTransform(getContext()))
                            .into(mAdIv);

                    mAdClickWrapper.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A tap on the wrapper records the same stat key as the listener's
                            // onAdClicked below, then passes the tapped view to the presenter.
                            StatRecorder.record("path_matrix_show_caller", "key_click_caller_show_set_done_ad_click", 1);
                            mCommercialAdPresenter.onNativeClicked(v, adObject);
                        }
                    });

                    // set ad logo
                    String adIcon = AdsUtils.getAdIcon(mAdLogo, adObject);
                    // The logo is loaded only for a non-empty icon URL, and through the
                    // application context rather than the dialog's context used for the ad image.
                    if (!TextUtils.isEmpty(adIcon)) {
                        Glide.with(CallerEntry.getAppContext())
                                .load(adIcon)
                                .into(mAdLogo);
                    }
                    // The ad slot is 231x130dp, just inside the 240dp dialog width. showNativeAd
                    // places the ad into the wrapper with these params; its listener reports
                    // clicks with mAdIv as the view. Exposure is reported last, after the ad is
                    // laid out and clickable.
                    int width = DimentionUtil.dp2px(231);
                    int height = DimentionUtil.dp2px(130);
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
                    mCommercialAdPresenter.showNativeAd(mAdClickWrapper, layoutParams, adObject, new GdtUnifiedListener() {
                        @Override
                        public void onAdClicked() {
                            StatRecorder.record("path_matrix_show_caller", "key_click_caller_show_set_done_ad_click", 1);
                            mCommercialAdPresenter.onNativeClicked(mAdIv, adObject);
                        }
                    });
                    // 广告曝光
                    mCommercialAdPresenter.onNativeExposed(mAdClickWrapper, adObject);
                }
            }, 1);
            // Fetching starts only after the presenter exists; renderAd then runs with the result,
            // so the ad area stays as laid out until it arrives.
            mCommercialAdPresenter.fetchIfNeeded();
            TLog.d(TAG, "ad now is fetching");
        } else {
            TLog.i(TAG, "ad now is closing");
            hideAd();
        }
    }

    /**
     * GONE, not INVISIBLE, so the hidden ad area takes no space in the dialog.
     */
    private void hideAd() {
        mSplitLineView.setVisibility(View.GONE);
        mAdContainer.setVisibility(View.GONE);
    }

    @Override
    public int getDialogStyle() {
        return R.style.CSBaseSlideDialog;
    }

    @Override
    public int getWidth() {
        // A fixed 240dp width leaves a small margin around the 231dp ad slot.
        return DimentionUtil.dp2px(240);
    }

    @Override
    public int getHeight() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public int getWindowGravity() {
        return Gravity.CENTER;
    }

    @Override
    public float getDimAmount() {
        // Dims the screen behind the dialog to 55%.
        return 0.55f;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Destroying and nulling the presenter ties its lifetime to the view and makes a second
        // onDestroyView a no-op.
        if (mCommercialAdPresenter != null) {
            mCommercialAdPresenter.onDestroy();
            mCommercialAdPresenter = null;
        }
    }

    /**
     * Null by default, in which case the close button only dismisses the dialog.
     */
    private ICallback mCallback;

    public interface ICallback {
        void onClose();
    }

    public void setCallback(ICallback callback) {
        mCallback = callback;
    }
}
