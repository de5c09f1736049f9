/*
 * Shows the first-launch screen of the dialer: a looping muted video, a bouncing pickup button and
 * a privacy consent panel whose agreement and policy terms open in BrowserActivity. onCreate
 * builds all of this, and onClick moves the user between the consent panel and a second "you must
 * agree" panel. Any agree button leads to requestPermission, whose completion callback records
 * consent, stores the widget checkbox choice and starts the next screen before finishing. An
 * account listener registered in onCreate and removed in onDestroy also leaves for the startup
 * intent when a login ends. Back presses are swallowed while newPolicy is set, so leaving this
 * screen goes through consent or a login callback.
 */
package com.daltedex.smartdialer.startup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.account.IAccountListener;
import com.daltedex.dialer.base.pref.PrefEssentialUtil;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.ui.AnimationUtil;
import com.daltedex.ezalter.EzalterClient;
import com.daltedex.module_callershow.dtplugin.CallerShowDtWidgetManager;
import com.daltedex.module_callershow.widget.ijkplayer.IjkVideoView;
import com.daltedex.module_callershow.widget.ijkplayer.VideoStateListener;
import com.daltedex.permission.checker.PermissionListener;
import com.daltedex.permission.checker.PermissionUtil;
import com.daltedex.smartdialer.assist.BrowserActivity;
import com.daltedex.smartdialer.tools.Activator;
import com.daltedex.smartdialer.utils.AdGateUtil;
import com.daltedex.smartdialer.utils.DimentionUtil;
import com.daltedex.smartdialer.utils.IntentUtil;
import com.daltedex.smartdialer.utils.LoginUtil;
import com.daltedex.smartdialer.utils.NetworkUtil;
import com.daltedex.smartdialer.utils.OSUtil;
import com.daltedex.smartdialer.v6.TPDTabActivity;
import com.hunting.matrix_showcaller.R;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class LandingPageActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "LandingPageActivity NEW_LOGIN";

    /**
     * Set to true in onCreate; while true the consent panels take over and both the video-end tap
     * and back press do nothing.
     */
    boolean newPolicy;

    /**
     * Looping, muted player for the landing video; resumed and paused with the activity and
     * released in onDestroy.
     */
    private IjkVideoView mVideoView;

    private View mHangup;
    private View mPickup;
    private TextView mMainTv;
    private TextView mSubTv;
    private ImageView mImageView;

    public final static String EXTRA_SHOW_ADS = "extra_show_ads";
    public final static String EXTRA_SHOW_APP_GUIDE = "extra_show_app_guide";
    /**
     * Kept in a field so onDestroy can unregister the same instance that initAccountListener
     * registered.
     */
    private IAccountListener mLoginListener;

    /**
     * Read in requestPermission's completion callback, so its checked state at the moment of
     * consent is what gets stored.
     */
    private CheckBox mCbPluginEnable;
    private LinearLayout mCbWrapper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Performance log pairs with the end marker after the stat record below, bracketing most
        // of the setup work.
        TLog.i("PerformanceMonitor", "LandingPageActivity.onCreate.begin");
        super.onCreate(savedInstanceState);
        StatRecorder.record("path_matrix_caller_show", "key_greeting_show", "1");

        newPolicy = true;
        // 适配全面屏
        fullScreen();


        setContentView(R.layout.landing_guide_startup);
        mVideoView = findViewById(R.id.video);
        mVideoView.setLooping(true);
        mVideoView.setMute(true);
        mVideoView.setVideoStateListener(new VideoStateListener() {
            @Override
            public void onBufferingUpdate(int percent) {

            }

            @Override
            public void onSeekComplete() {

            }

            @Override
            public boolean onError(int what, int extra) {
                return false;
            }

            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                return false;
            }

            @Override
            public void onSurfaceDestroyed() {

            }

            @Override
            public void onPrepared(IMediaPlayer iMediaPlayer) {

            }

            // When newPolicy is false, the end of a video pass acts as a tap on the content area,
            // which goes on to request permissions.
            @Override
            public void onCompletion() {
                TLog.i(TAG, "onCompletion called");
                if (!newPolicy) {
                    findViewById(R.id.content).performClick();
                }
            }

            @Override
            public void onBufferingStart() {

            }

            @Override
            public void onBufferingEnd() {

            }

            @Override
            public void onRenderingStart() {

            }

            @Override
            public void onSeekRenderingStart() {

            }
        });

        mHangup = findViewById(R.id.hangup);
        mPickup = findViewById(R.id.pickup);
        mMainTv = findViewById(R.id.title);
        mSubTv = findViewById(R.id.subtitle);
        mImageView = findViewById(R.id.icon);
        mCbWrapper = findViewById(R.id.cb_widget_enable_wrapper);
        // Created before startAnimation because the animation's end listener posts its restart to
        // this handler.
        mAnimationHandler = new Handler();
        // Must follow the lookup of mPickup, which is the view being animated.
        startAnimation();
        mCbPluginEnable = findViewById(R.id.cb_widget_enable);
        // Only on Huawei devices with the destination widget enabled is the checkbox touched here;
        // elsewhere it keeps its layout default, and that default is what requestPermission
        // stores.
        if (CallerShowDtWidgetManager.isDestWidgetAddEnable() && OSUtil.isHuawei()) {
            // 广告未开启且已有广告展示状态时，此项隐藏
            if (AdGateUtil.isAdOpen() || TextUtils.isEmpty(PrefUtil.getKeyString("fate_ad_show_status", ""))) {
                mCbPluginEnable.setChecked(true);
                mCbWrapper.setVisibility(View.VISIBLE);
            } else {
                mCbPluginEnable.setChecked(false);
                mCbWrapper.setVisibility(View.GONE);
            }

        }

        // The player receives a file path, so the asset is copied into the cache directory on
        // every onCreate, overwriting any earlier copy.
        mVideoView.play(getAssetsCacheFile(this, "landing_video.mp4"));

        findViewById(R.id.privacy_container).setOnClickListener(this);
        HashMap<String, Object> map = new HashMap<>();
        map.put("greeting", 1);
        map.put("event_name", "event_android_login");
        StatRecorder.record("path_custom_event", map);

        TLog.i("PerformanceMonitor", "LandingPageActivity.onCreate.end");

        initAccountListener();

        TLog.i(TAG, "call bg thread init skin");

        findViewById(R.id.content).setOnClickListener(this);
        findViewById(R.id.user_rules_separate_btn).setOnClickListener(this);
        findViewById(R.id.user_rules_disagree_btn).setOnClickListener(this);
        findViewById(R.id.deny_user_rules_disagree_btn).setOnClickListener(this);
        findViewById(R.id.deny_user_rules_separate_btn).setOnClickListener(this);

        TextView privacyContent = findViewById(R.id.privacy_content);
        TextView denyPrivacyContent = findViewById(R.id.deny_privacy_content);
        // LinkMovementMethod is what routes taps inside the text to the ClickableSpan objects set
        // below; without it the terms would not respond.
        privacyContent.setMovementMethod(LinkMovementMethod.getInstance());
        denyPrivacyContent.setMovementMethod(LinkMovementMethod.getInstance());

        SpannableString privacyText = new SpannableString("请充分阅读并理解用户协议和隐私政策，如您同意以上协议的全部内容，请点击“同意并继续”，开始使用秀来电。");
        SpannableString denyPrivacyText = new SpannableString("您需要同意用户协议和隐私政策，才能开始使用秀来电");

        // Offsets are character indices into the fixed text. In privacyText, 8..12 covers the
        // four-character user agreement term and 13..17 the privacy policy term. In denyPrivacyText
        // the same terms sit at 5..9 and 10..14. Any change to either string needs all eight ranges
        // recomputed.
        privacyText.setSpan(new AgreeClickSpan(), 8, 12, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        denyPrivacyText.setSpan(new AgreeClickSpan(), 5, 9, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        // Drawn over the same range as the clickable span so the term shows in this color instead
        // of the default link color.
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#ffa668"));
        privacyText.setSpan(span, 8, 12, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        denyPrivacyText.setSpan(span, 5, 9, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        privacyText.setSpan(new PrivacyClickSpan(), 13, 17, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        denyPrivacyText.setSpan(new PrivacyClickSpan(), 10, 14, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan span2 = new ForegroundColorSpan(Color.parseColor("#ffa668"));
        privacyText.setSpan(span2, 13, 17, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        denyPrivacyText.setSpan(span2, 10, 14, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        privacyContent.setText(privacyText);
        // A transparent highlight stops the span from flashing a background color when pressed.
        privacyContent.setHighlightColor(getResources().getColor(com.daltedex.permission.R.color.transparent));
        denyPrivacyContent.setText(denyPrivacyText);
        denyPrivacyContent.setHighlightColor(getResources().getColor(com.daltedex.permission.R.color.transparent));

        // The new consent panel is shown and the plain privacy link is hidden but kept in layout,
        // as INVISIBLE rather than GONE.
        if (newPolicy) {
            findViewById(R.id.new_private_wrapper).setVisibility(View.VISIBLE);
            findViewById(R.id.privacy_container).setVisibility(View.INVISIBLE);
        }

        StatRecorder.record("path_matrix_callershow", "key_launcher_page_show", 1);

    }

    /**
     * Registers one listener whose callbacks both leave this screen for the startup intent with
     * cleared top, so a login flow finishing here never returns to the landing page.
     */
    private void initAccountListener() {

        mLoginListener = new IAccountListener() {
            @Override
            public void onLoginSuccess(String loginFrom) {
                TLog.i(TAG, "loginFrom: %s", loginFrom);
                StatRecorder.record("path_register_optimize", "start_use_success", 1);
                Intent intent = IntentUtil.getStartupIntentClearTop(LandingPageActivity.this, false);
                startActivity(intent);
                finish();
            }

            @Override
            public void onLoginExitByUser(String loginFrom, int resultCode) {
                TLog.i(TAG, "loginFrom: %s, resultCode: %s", loginFrom, resultCode);
                // 未登录时直接进入，已登录却收到此回调则上报异常
                if (!LoginUtil.isLogged()) {
                    Intent intent = IntentUtil.getStartupIntentClearTop(LandingPageActivity.this, false);
                    startActivity(intent);
                    finish();
                } else {
                    CrashReport.postCatchedException(new IllegalStateException(
                            "user login but got onLoginExitByUser callback"));
                }
            }
        };

        AccountUtil.registerListener(mLoginListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause so the looping video does not keep playing while the activity is in
        // the background.
        mVideoView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mVideoView.pause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Video release, the guess_phone_account flag and listener removal all run on every
        // destroy, whether the user consented or left by login.
        mVideoView.releaseWithoutStop();
        PrefUtil.setKey("guess_phone_account", true);
        AccountUtil.unregisterListener(mLoginListener);
        StatRecorder.record("path_usage_sequence", "usage_id", "009");
    }

    /**
     * Any exception from the framework call is logged and turned into a false return instead of
     * crashing the activity.
     */
    @Override
    public boolean moveTaskToBack(boolean nonRoot) {
        try {
            return super.moveTaskToBack(nonRoot);
        } catch (Exception e) {
            TLog.e(TAG, "moveTaskToBack fail with exception=[%s]", e.getMessage());
            return false;
        }
    }


    /**
     * Drives the one-second gap between pickup button bounce cycles in startAnimation.
     */
    private Handler mAnimationHandler;

    /**
     * 将assets中的文件写入缓存并返回文件路径
     *
     * @param context 上下文
     * @param video   assets中的文件名
     * @return 缓存文件的绝对路径
     */
    private String getAssetsCacheFile(Context context, String video) {
        // The cache file takes the asset's own name, so a second call with the same name reuses
        // and rewrites the same file.
        File cacheFile = new File(context.getCacheDir(), video);
        try (InputStream inputStream = context.getAssets().open(video);
             FileOutputStream outputStream = new FileOutputStream(cacheFile)) {
            byte[] buf = new byte[1024];
            int len;
            // Copies in 1024-byte chunks until read returns 0 or -1; an IOException prints the
            // trace and the path is still returned, whatever the file holds.
            while ((len = inputStream.read(buf)) > 0) {
                outputStream.write(buf, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return cacheFile.getAbsolutePath();
    }

    @Override
    public void onClick(View view) {
        // The four consent buttons form two panels: disagree swaps new_private_wrapper for
        // deny_private_wrapper, re-read swaps back, and either agree button calls
        // requestPermission.
        switch (view.getId()) {
            case R.id.privacy_container:
                Intent intent = new Intent(this, BrowserActivity.class);
                // Title and URL go to BrowserActivity as CharSequence extras under the keys it is
                // started with elsewhere in this file.
                intent.putExtra("target_forward_title", getResources().getText(R.string.privacy_statement));
                intent.putExtra("target_forward_url", getResources().getText(R.string.privacy_statement_new_link));
                startActivity(intent);
                break;
            case R.id.content:
                // While newPolicy is set, taps on the content area are ignored so only the
                // explicit agree buttons start the permission request.
                if (newPolicy) {
                    break;
                }
                requestPermission();
                break;
            // First-panel agreement; tracked under its own stat key so it can be told apart from
            // agreement after the deny panel.
            case R.id.user_rules_separate_btn:// 同意
                StatRecorder.record("path_matrix_callershow", "key_separate_agree_click", 1);
                requestPermission();
                break;
            case R.id.user_rules_disagree_btn: // 不同意
                // Hides the consent panel and shows the deny panel; no permission request is made,
                // and back is ignored, so the user stays on one of the two panels.
                findViewById(R.id.new_private_wrapper).setVisibility(View.GONE);
                findViewById(R.id.deny_private_wrapper).setVisibility(View.VISIBLE);
                StatRecorder.record("path_matrix_callershow", "key_separate_disagree_click", 1);
                break;
            case R.id.deny_user_rules_disagree_btn:// 重新查看协议
                findViewById(R.id.new_private_wrapper).setVisibility(View.VISIBLE);
                findViewById(R.id.deny_private_wrapper).setVisibility(View.GONE);
                StatRecorder.record("path_matrix_callershow", "key_privacyy_popup_read_click", 1);
                break;
            case R.id.deny_user_rules_separate_btn:// 同意 二次确认
                StatRecorder.record("path_matrix_callershow", "key_privacy_popup_agree_click", 1);
                requestPermission();
                break;
        }
    }

    /**
     * From Lollipop the layout extends behind a transparent status bar; on KitKat only the
     * translucent status flag is set; older versions are left unchanged.
     */
    private void fullScreen() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                View decorView = window.getDecorView();
                // LAYOUT_FULLSCREEN lets content draw under the status bar, and LAYOUT_STABLE
                // keeps insets steady when system bars change.
                int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                decorView.setSystemUiVisibility(option);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            } else {
                Window window = getWindow();
                WindowManager.LayoutParams attributes = window.getAttributes();
                attributes.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                window.setAttributes(attributes);
            }
        }
    }

    /**
     * Consent is assumed the moment any agree button is pressed: the landing page flag is cleared
     * before the permission dialog, and the completion callback continues in the same way whatever
     * the user granted.
     */
    private void requestPermission() {
        // Cleared before the request, so the flag is already false even if the activity is closed
        // during the permission dialog.
        PrefEssentialUtil.setKey("need_show_landing_page", false);
        PermissionUtil.requestPermission(
                new String[]{
                        "android.permission.ACCESS_COARSE_LOCATION",
                        "android.permission.ACCESS_FINE_LOCATION",
                        "android.permission.READ_PHONE_STATE"},
                new PermissionListener() {
                    @Override
                    public void onPermissionGranted(String permission) {
                        TLog.i(TAG, permission + " : granted.");
                    }

                    @Override
                    public void onPermissionDenied(String permission) {
                        TLog.i(TAG, permission + " : denied.");
                        // A toast is shown for each denied permission, so denying all three shows
                        // it three times.
                        Toast.makeText(LandingPageActivity.this, "拒绝权限将无法正常使用个性化推荐", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onRequestComplete(List<String> granted, List<String> denied) {
                        // The granted and denied lists are not consulted; EzalterClient is set up
                        // with the device identifier from Activator only after the permission
                        // round ends.
                        String uid = Activator.getUniqueIdentifier();
                        EzalterClient.getInstance().initialize(LandingPageActivity.this, "daltedex.showcaller.android.matrix", uid, "", null);
                        //弹出权限请求后即user同意使用，可以开始
                        UserPrivacyManager.getInstance().onUserPrivacyAccept();

                        // A failure while recording this stat is only logged, so it cannot stop
                        // the navigation below.
                        try {
                            HashMap<String, Object> map = new HashMap<>();
                            map.put("login_start_use", 1);
                            map.put("event_name", "event_android_login");
                            StatRecorder.record("path_custom_event", map);
                        } catch (Exception e) {
                            TLog.printStackTrace(e);
                        }
                        //是否启用插件
                        if (CallerShowDtWidgetManager.isDestWidgetAddEnable() && mCbPluginEnable != null) {
                            PrefUtil.setKey("key_plugin_widget_enable", mCbPluginEnable.isChecked());
                            if (mCbPluginEnable.isChecked()) {
                                StatRecorder.record("path_plugin", "key_plugin_checkin", 1);
                            } else {
                                StatRecorder.record("path_plugin", "key_plugin_checkout", 1);
                            }
                        }

                        // When the ad gate still has a pending check, WaitingActivity takes over
                        // and this activity finishes without starting the main tabs.
                        if (AdGateUtil.isNeedWaitingCheckFinish()) {
                            Intent intent = new Intent(LandingPageActivity.this, WaitingActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            StatRecorder.record("path_register_optimize", "start_use", 1);
                            Intent intent = new Intent(LandingPageActivity.this, TPDTabActivity.class);
                            // The launcher category is added to the intent that opens
                            // TPDTabActivity, the main tab screen.
                            intent.addCategory(Intent.CATEGORY_LAUNCHER);
                            startActivity(intent);

                            if (NetworkUtil.isNetworkAvailable()) {
                                // Started after the tab activity so the waiting screen opens on
                                // top of it; it is skipped when no network is available.
                                Intent waitingIntent = new Intent(LandingPageActivity.this, StartupWaitingActivity.class);
                                startActivity(waitingIntent);
                            } else {
                                //  无网络时不显示首次启动广告
                                PrefUtil.setKey("first_show_startup_ad", false);
                            }

                            StatRecorder.record("path_matrix_caller_show", "key_greeting_click", "1");

                            // Finishing here ends the landing page in both branches, after the
                            // next screens have been started.
                            finish();
                        }
                    }
                });
    }

    /**
     * Bounces the pickup button up 20dp and back: 150 ms per pass, repeat count 3 with REVERSE
     * gives four passes (up, down, up, down), so each burst lasts 600 ms and ends where it
     * started. The end listener then waits 1000 ms and calls this method again, repeating every
     * 1.6 seconds.
     */
    public void startAnimation() {
        // The y offset is negative because screen y grows downward, so the button moves up by
        // dp2px(20) pixels.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, -DimentionUtil.dp2px(20));
        translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        translateAnimation.setDuration(150);
        translateAnimation.setRepeatCount(3);
        translateAnimation.setRepeatMode(TranslateAnimation.REVERSE);
        translateAnimation.setAnimationListener(new AnimationUtil.SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {

                super.onAnimationEnd(animation);
                mAnimationHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startAnimation();
                    }
                }, 1000);
            }
        });

        mPickup.startAnimation(translateAnimation);
    }

    @Override
    public void onBackPressed() {
        // With newPolicy true the back key is swallowed, so the user must answer the consent panel
        // or finish a login to leave this screen.
        if (!newPolicy) {
            super.onBackPressed();
        }
    }

    /**
     * Clickable span over the user agreement term in both consent texts; opening the agreement
     * page does not change the panel state.
     */
    class AgreeClickSpan extends ClickableSpan {

        @Override
        public void updateDrawState(TextPaint tp) {
            // super applies the link color and underline, then the underline and any shadow are
            // removed so the term reads as colored text only.
            super.updateDrawState(tp);
            tp.setUnderlineText(false);
            tp.clearShadowLayer();
        }

        @Override
        public void onClick(View widget) {
            // The agreement click is recorded before BrowserActivity is started with the agreement
            // title and link resources.
            StatRecorder.record("path_matrix_callershow", "key_separate_user_agreement_click", 1);
            Intent intent = new Intent(LandingPageActivity.this, BrowserActivity.class);
            intent.putExtra("target_forward_title", getResources().getText(R.string.separate_agreement_statement));
            intent.putExtra("target_forward_url", getResources().getText(R.string.separate_agreement_new_link));
            startActivity(intent);
        }
    }

    /**
     * Same drawing rules as AgreeClickSpan, but over the privacy policy term and with its own stat
     * key and link resources.
     */
    class PrivacyClickSpan extends ClickableSpan {

        @Override
        public void updateDrawState(TextPaint tp) {
            super.updateDrawState(tp);
            // Underline and shadow are removed after super so the privacy term matches the
            // agreement term in the same sentence.
            tp.setUnderlineText(false);
            tp.clearShadowLayer();
        }

        @Override
        public void onClick(View widget) {
            // The privacy click is recorded first, then the policy page opens above this activity,
            // which stays on its current panel.
            StatRecorder.record("path_matrix_callershow", "key_separate_privacy_click", 1);
            Intent intent = new Intent(LandingPageActivity.this, BrowserActivity.class);
            intent.putExtra("target_forward_title", getResources().getText(R.string.separate_privacy_statement));
            intent.putExtra("target_forward_url", getResources().getText(R.string.separate_statement_new_link));
            startActivity(intent);
        }
    }

}
