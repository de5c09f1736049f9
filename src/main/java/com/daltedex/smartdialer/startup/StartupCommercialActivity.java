package com.daltedex.smartdialer.startup;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.daltedex.ads.platform.AD;
import com.daltedex.dialer.commercial.adbase.AdPresenter;

import java.util.List;

/**
 * The splash ad page: asks the ad layer for one ad, shows it for three seconds, and closes at
 * once when none is filled.
 */
public class StartupCommercialActivity extends Activity implements AdPresenter.IView {
    private static final long SHOW_MILLIS = 3000L;
    private AdPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new AdPresenter(this, this, StartupCommercialManager.SPLASH_TU, 1);
        mPresenter.fetchIfNeeded();
    }

    @Override
    public void render(List<AD> ads) {
        if (ads == null || ads.isEmpty()) {
            finish();
            return;
        }
        TextView view = new TextView(this);
        view.setText(ads.get(0).getTitle());
        setContentView(view);
        ads.get(0).onExposed(view);
        new Handler().postDelayed(this::finish, SHOW_MILLIS);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.destroy();
    }
}
