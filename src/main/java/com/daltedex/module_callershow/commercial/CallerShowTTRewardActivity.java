package com.daltedex.module_callershow.commercial;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.daltedex.ads.platform.AD;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.dialer.commercial.strategy.presenters.CommercialAdPresenter;
import com.daltedex.module_callershow.util.CollectionUtils;

import java.util.List;

/**
 * The reward video that unlocks a set or a category. It asks the ad layer for the video of its
 * slot (extra TT_TAG_TU); with none to play it closes at once without the reward (RESULT_CANCELED),
 * handing the caller's TT_TAG_FETCH_BUNDLE back. The reward itself comes only from the ad layer
 * once its video has been watched.
 */
public class CallerShowTTRewardActivity extends Activity {
    private CommercialAdPresenter mPresenter;

    public static void start(Context context) {
        Intent intent = new Intent(context, CallerShowTTRewardActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED, new Intent().putExtra("TT_TAG_FETCH_BUNDLE",
                getIntent().getBundleExtra("TT_TAG_FETCH_BUNDLE")));
        int tu = getIntent().getIntExtra("TT_TAG_TU", AdModuleConstant.SHOW_SET_REWARD_TU);
        mPresenter = new CommercialAdPresenter(this, tu, this::renderAd, 1);
        mPresenter.fetchIfNeeded();
    }

    private void renderAd(List<AD> ads) {
        if (CollectionUtils.isEmpty(ads)) {
            ToastUtil.showMessageInCenter(this, "暂无视频，请稍后再试");
            finish();
            return;
        }
        ImageView adView = new ImageView(this);
        Glide.with(this).load(ads.get(0).getImageUrl()).into(adView);
        setContentView(adView);
        mPresenter.onNativeExposed(adView, ads.get(0));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.onDestroy();
    }
}
