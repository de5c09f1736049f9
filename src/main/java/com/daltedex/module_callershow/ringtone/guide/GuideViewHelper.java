package com.daltedex.module_callershow.ringtone.guide;

import android.app.Activity;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

import com.daltedex.module_callershow.ringtone.guide.style.CenterBottomStyle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds and shows a GuideView over the activity's window: the targets to light, each with the
 * style that places its tip, the light's shape, how dark the rest is (alpha, 0 to 255) and who
 * hears of its end.
 */
public class GuideViewHelper {
    private final Activity mActivity;
    private final Map<View, CenterBottomStyle> mTargets = new LinkedHashMap<>();
    private LightType mType = LightType.Rectangle;
    private int mAlpha = 200;
    private GuideView.OnDismissListener mOnDismissListener;
    private GuideView mGuideView;

    public GuideViewHelper(Activity activity) {
        mActivity = activity;
    }

    public GuideViewHelper addView(View target, CenterBottomStyle style) {
        mTargets.put(target, style);
        return this;
    }

    public GuideViewHelper type(LightType type) {
        mType = type;
        return this;
    }

    public GuideViewHelper alpha(int alpha) {
        mAlpha = alpha;
        return this;
    }

    public GuideViewHelper onDismiss(GuideView.OnDismissListener onDismissListener) {
        mOnDismissListener = onDismissListener;
        return this;
    }

    /** Shows the guide once the window has laid its targets out. */
    public void postShow() {
        final ViewGroup decor = (ViewGroup) mActivity.getWindow().getDecorView();
        decor.post(new Runnable() {
            @Override
            public void run() {
                mGuideView = new GuideView(mActivity, mType, mAlpha, mOnDismissListener);
                int[] location = new int[2];
                for (Map.Entry<View, CenterBottomStyle> target : mTargets.entrySet()) {
                    View view = target.getKey();
                    view.getLocationInWindow(location);
                    mGuideView.addTarget(new RectF(location[0], location[1],
                            location[0] + view.getWidth(), location[1] + view.getHeight()), target.getValue());
                }
                decor.addView(mGuideView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        });
    }

    public void viewDismiss() {
        if (mGuideView != null) {
            mGuideView.dismiss();
        }
    }
}
