/*
 * Animates the ringtone volume from its current share up to a 300 scale, then sets the ring stream
 * to its maximum (volume-up mode) or half its maximum (recover mode). start() packs a ringtone
 * record and a mode into the intent, and onCreate reads them, draws the starting level and builds
 * a RaiseVolumeRunnable. That runnable's listener reposts it every 50 ms on the enlarge button's
 * queue, updating the views and, in volume-up mode, the music stream. A tap on the enlarge button
 * passes a chain of permission checks, then tries to download and set the chosen ringtone, or with
 * no record looks up the system one, and starts the animation and a preview playback. The flags
 * isOptimizing and hasEnlarged are shared between the ticker, onPause and back handling, where a
 * video ad runs before the page closes.
 */
package com.daltedex.module_callershow.ringtone;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.ExternalStorage;
import com.daltedex.dialer.base.baseutil.thread.BackgroundExecutor;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.commercial.adbase.AdPresenter;
import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.model.NetworkErrorException;
import com.daltedex.module_callershow.ringtone.audio.OnVolumeListener;
import com.daltedex.module_callershow.ringtone.audio.RingtoneRetriever;
import com.daltedex.module_callershow.ringtone.audio.VolumeManager;
import com.daltedex.module_callershow.ringtone.bean.ShowRingModel;
import com.daltedex.module_callershow.ringtone.datasource.DatabaseManager;
import com.daltedex.module_callershow.ringtone.litePlayer.OnAudioFocusPlayerManager;
import com.daltedex.module_callershow.ringtone.videoad.AdRequestListener;
import com.daltedex.module_callershow.ringtone.videoad.VideoAdAdapter;
import com.daltedex.module_callershow.ringtone.videoad.VideoEventsCallback;
import com.daltedex.module_callershow.ringtone.widget.CustomDialog;
import com.daltedex.module_callershow.ringtone.widget.SimpleRoundProgress;
import com.daltedex.module_callershow.util.FileUtils;
import com.daltedex.module_callershow.util.LottieAnimUtils;
import com.daltedex.module_callershow.util.SetRingtoneUtil;
import com.daltedex.permission.accessibilitypermission.AccessibilityPermissionProcessHaiLaiDianActivity;
import com.daltedex.permission.utils.callershow.CallerShowUtils;

import java.io.File;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class EnlargeVolumeActivity extends FragmentActivity implements View.OnClickListener {
    private final String TAG = getClass().getSimpleName();
    private SimpleRoundProgress roundProgressView;
    private TextView previewRingView;
    private TextView progressView;
    private ViewGroup updatingView;
    private TextView updatingProgressView;
    private LottieAnimationView updatingAnimView;
    private ProgressBar updatingProgressBarView;
    private TextView enlargeView;
    private ImageView mFinishIv;
    /**
     * Built in onCreate only when the audio service is available, and reused by every doEnlarge.
     */
    private RaiseVolumeRunnable raiseVolumeRunnable;
    private AudioManager audioManager;
    /**
     * Music stream level read in onCreate; it is only logged on destroy, and nothing restores it.
     */
    private int initMusicVolume;
    /**
     * Maximum of the ring stream, not the music stream. It is the denominator of the starting
     * percentage and the target set when the animation finishes.
     */
    private int maxVolume;
    private int maxMusicVolume;
    /**
     * Gate for the volume-up ticker: onLevel stops reposting once this is false, and onPause
     * clears it.
     */
    private boolean isOptimizing;
    private NotificationManager notificationManager;
    private static final String KEY_BUNDLE = "key_bundle";
    private static final String KEY_RINGTONE_DATA = "key_ringtone_data";
    private static final String KEY_MODE = "key_mode";
    public static final int MODE_VOLUME_UP = 0;
    public static final int MODE_VOLUME_RECOVER = 1;
    /**
     * Read from the intent; stays 0 (MODE_VOLUME_UP) when the intent has no extras.
     */
    private int mMode;
    private ShowRingModel.ResultBean.DataBean mRingtoneData;
    /**
     * Delay in milliseconds between ticks, so a full run from 0 to 300 at RAISE_DELTA takes 60
     * ticks, about 3 seconds plus frame time.
     */
    private static final int REFRESH_INTERVAl = 50;
    /**
     * Added to the 0–300 counter each tick.
     */
    private static final int RAISE_DELTA = 5;
    /**
     * Milliseconds before the back and finish icons appear, used for both.
     */
    private static final int DURATION = 3000;
    /**
     * Request code for the notification policy settings screen; handled in onActivityResult.
     */
    public static final int REQUEST_OPEN_DND_PERMISSION = 1000;
    /**
     * Request code for the accessibility permission flow opened from openRequestPermission.
     */
    public static final int REQUEST_CODE_DALTEDEX_PERMISSION = 1001;
    private ConstraintLayout mPreAdLayout;
    private ViewGroup mPreVideoContainer;
    private ConstraintLayout mDoneAdLayout;
    private ViewGroup mDoneVideoContainer;
    public static final String KEY_ENLARGED_VOLUME = "KEY_ENLARGED_VOLUME";
    private ImageView mPreAdPlatformIv;
    private ImageView mDoneAdPlatformIv;
    private ImageView mPreAdIv;
    private ImageView mDoneAdIv;
    private AdPresenter mDoneAdPresenter;
    private AdPresenter mPreAdPresenter;
    private ImageView mBackIv;
    /**
     * Preference flag set when an animation finishes; onCreate reads it to pick the page statistic
     * type.
     */
    private String KEY_RECORD_ENLARGED = "KEY_RECORD_ENLARGED";
    private OnAudioFocusPlayerManager audioPlayerManager = new OnAudioFocusPlayerManager();
    /**
     * Set by doEnlarge; once true, back shows a video ad instead of closing at once.
     */
    private boolean hasEnlarged;
    /**
     * True when the page was started without a ringtone record; the default system ringtone is
     * then used instead of a download.
     */
    private boolean mFromMeFragment = false;
    private RelativeLayout setSuccessLayout;
    private TextView tipTv;

    /**
     * Nests the record and mode in a bundle under KEY_BUNDLE, which initExtraData unpacks. A null
     * dataBean makes the page run in default-ringtone mode.
     */
    public static void start(Context context, ShowRingModel.ResultBean.DataBean dataBean, int mode) {
        Intent intent = new Intent(context, EnlargeVolumeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_RINGTONE_DATA, dataBean);
        bundle.putInt(KEY_MODE, mode);
        intent.putExtra(KEY_BUNDLE, bundle);
        context.startActivity(intent);
    }

    private void setStreamVolume(int type, int volume) {
        // From API 24, changing a stream volume needs notification policy access. Without it, only
        // the settings screen is requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (notificationManager.isNotificationPolicyAccessGranted()) {
                audioManager.setStreamVolume(type, volume, 0);
            } else {
                requestPermission();
            }
        } else {
            audioManager.setStreamVolume(type, volume, 0);
        }
    }

    private void requestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Intent intent = new Intent(android.provider.Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Started in this task, so the result arrives when the user comes back from the
            // settings screen.
            startActivityForResult(intent, REQUEST_OPEN_DND_PERMISSION);
        }
    }

    /**
     * Before API 23 permissions are granted at install, so this returns true; otherwise both read
     * and write storage must be granted.
     */
    private boolean hasStoragePermission() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_OPEN_DND_PERMISSION) {
            // Checks the grant itself instead of resultCode, which the settings screen does not
            // set.
            if (hasPermission()) {
                if (mFromMeFragment) {
                    StatRecorder.record("path_matrix_show_caller", "key_get_not_disturb_permission_me", 1);
                } else {
                    StatRecorder.record("path_matrix_show_caller", "key_get_not_disturb_permission", 1);
                }
                clickEnlargeBtn();
            }
            Log.d(TAG, "REQUEST_OPEN_DND_PERMISSION " + (resultCode == RESULT_OK));
        } else if (requestCode == REQUEST_CODE_DALTEDEX_PERMISSION) {
            // Here resultCode decides, unlike the policy branch above: only RESULT_OK from the
            // accessibility flow retries the whole click chain.
            if (resultCode == RESULT_OK) {
                if (mFromMeFragment) {
                    StatRecorder.record("path_matrix_show_caller", "key_result_open_permission_me", 1);
                } else {
                    StatRecorder.record("path_matrix_show_caller", "key_result_open_permission", 1);
                }
                clickEnlargeBtn();
            } else {
                if (mFromMeFragment) {
                    StatRecorder.record("path_matrix_show_caller", "key_result_open_permission_me", 0);
                } else {
                    StatRecorder.record("path_matrix_show_caller", "key_result_open_permission", 0);
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops preview playback and the ticker; nothing restarts either on resume, so a run
        // interrupted here needs another tap.
        if (audioPlayerManager.isPlaying()) {
            audioPlayerManager.pausePlayer();
        }
        isOptimizing = false;
        enlargeView.removeCallbacks(raiseVolumeRunnable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (audioPlayerManager != null) {
            audioPlayerManager.releasePlayer();
        }
        if (mDoneAdPresenter != null) {
            mDoneAdPresenter.destroy();
        }
        if (mPreAdPresenter != null) {
            mPreAdPresenter.destroy();
        }
        Log.d(TAG, "destroy " + initMusicVolume);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_finish || id == R.id.back) {
            this.onBackPressed();
        }
    }

    /**
     * Every end of the ad closes the page: playback end, playback failure and request error all
     * call finish, and only a completed request shows the ad.
     */
    private void loadVideoAd() {
        VideoAdAdapter adAdapter = new VideoAdAdapter(this, new VideoEventsCallback() {
            @Override
            public void onFinish() {
                finish();
            }

            @Override
            public void onFailure() {
                finish();
            }
        }, 401808);
        adAdapter.requestAd(new AdRequestListener() {
            @Override
            public void onRequestError() {
                finish();
            }

            @Override
            public void onAdRequestDone() {
                adAdapter.show();
            }
        });
    }

    public boolean hasPermission() {
        // Below API 24 this always reports granted, as setStreamVolume needs no policy access
        // there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return notificationManager.isNotificationPolicyAccessGranted();
        } else {
            return true;
        }
    }

    /**
     * Starts the visible run: shows the ongoing view with its animation, hides the pre-ad layout
     * and reveals the back icon after DURATION.
     */
    private void doEnlarge() {
        LottieAnimUtils.startLottieAnim(updatingAnimView, "lottie_animations/enlarge_volume");
        updatingView.setVisibility(View.VISIBLE);
        mPreAdLayout.setVisibility(View.INVISIBLE);
        // Cleared and then set again around the post, so the ticker sees the flag true by the time
        // its first run executes on the next pass of the queue.
        isOptimizing = false;
        hasEnlarged = true;
        mBackIv.postDelayed(new Runnable() {
            @Override
            public void run() {
                mBackIv.setVisibility(View.VISIBLE);
            }
        }, DURATION);
        // Removing first keeps a second tap from queuing two tickers on the same runnable.
        enlargeView.removeCallbacks(raiseVolumeRunnable);
        enlargeView.post(raiseVolumeRunnable);
        if (mFromMeFragment) {
            StatRecorder.record("path_matrix_show_caller", "key_show_volume_optimize_page_me", 1);
        } else {
            StatRecorder.record("path_matrix_show_caller", "key_show_volume_optimize_page", 1);
        }
        isOptimizing = true;
        // Volume-up drops the music stream to 1 so the ticker can raise it step by step during the
        // run.
        if (mMode == MODE_VOLUME_UP) {
            setStreamVolume(AudioManager.STREAM_MUSIC, 1);
        }

        // Default-ringtone mode plays the system ringtone URI; otherwise the record's remote URL
        // is streamed. Called on the main thread, so runOnUiThread runs the task at once.
        if (mFromMeFragment) {
            runOnUiThread(new PlayTask(null, getDefaultRingtonePath()));
        } else {
            runOnUiThread(new PlayTask(mRingtoneData.getUrl(), null));
        }
    }

    /**
     * Plays one preview source, preferring the URL over the URI; when both are empty or null
     * nothing plays, though any earlier player is still released.
     */
    class PlayTask implements Runnable {
        String url;
        Uri uri;

        PlayTask(String url, Uri uri) {
            this.url = url;
            this.uri = uri;
            TLog.e(TAG, "url = " + url);
        }

        @Override
        public void run() {
            // Releases any earlier player first, so a repeated play never leaves two players
            // running.
            audioPlayerManager.releasePlayer();
            if (!TextUtils.isEmpty(url)) {
                audioPlayerManager.startPlay(url, new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                Log.d(TAG, "ready");
                            }
                        }, new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                // The player is freed as soon as the preview ends rather than
                                // waiting for destroy.
                                audioPlayerManager.releasePlayer();
                                Log.d(TAG, "release");
                            }
                        },
                        null, null);
            } else if (uri != null) {
                audioPlayerManager.startPlay(uri, new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                Log.d(TAG, "ready");
                            }
                        }, new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                audioPlayerManager.releasePlayer();
                                Log.d(TAG, "release");
                            }
                        },
                        null, null);
            }
        }
    }


    /**
     * 一键放大音量表示:从当前音量到为300%
     * 恢复音量表示已恢复到50%
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_enlarge_volume);
        initExtraData();
        // No record in the intent means the caller wants the device's default ringtone handled.
        if (mRingtoneData == null) {
            mFromMeFragment = true;
        }

        mBackIv = (ImageView) findViewById(R.id.back);
        mBackIv.setOnClickListener(this);

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        enlargeView = (TextView) findViewById(R.id.enlarge);
        enlargeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickEnlargeBtn();
            }
        });
        roundProgressView = (SimpleRoundProgress) findViewById(R.id.round_process);
        progressView = (TextView) findViewById(R.id.progress);
        updatingView = (ViewGroup) findViewById(R.id.ongoing);
        updatingProgressView = (TextView) findViewById(R.id.updating_progress);
        setSuccessLayout = findViewById(R.id.rl_set_success);
        tipTv = findViewById(R.id.tv_tip);
        updatingProgressBarView = (ProgressBar) findViewById(R.id.updating_progressbar);
        updatingAnimView = (LottieAnimationView) findViewById(R.id.updating_anim);

        mFinishIv = (ImageView) findViewById(R.id.back_finish);
        mFinishIv.setOnClickListener(this);
        // The finish icon, like the back icon in doEnlarge, appears only after DURATION.
        mFinishIv.postDelayed(new Runnable() {
            @Override
            public void run() {
                mFinishIv.setVisibility(View.VISIBLE);
            }
        }, DURATION);
        final TextView enlargeStateView = (TextView) findViewById(R.id.enlarge_progress_txt);

        mPreAdLayout = findViewById(R.id.layout_ad);
        // Hidden at start; doEnlarge keeps it hidden.
        mPreAdLayout.setVisibility(View.INVISIBLE);

        mDoneAdLayout = findViewById(R.id.layout_ad_done);
        mPreVideoContainer = findViewById(R.id.video_ad_container);
        mDoneVideoContainer = findViewById(R.id.video_ad_container_done);

        mPreAdPlatformIv = findViewById(R.id.iv_ad_platform);
        mDoneAdPlatformIv = findViewById(R.id.iv_ad_platform_done);

        mPreAdIv = findViewById(R.id.iv_ad_pre);
        mDoneAdIv = findViewById(R.id.iv_ad_done);

        // Volume-up shows the success layout only when a specific ringtone record was passed;
        // recover mode hides it and the updating percentage.
        if (mMode == MODE_VOLUME_UP) {
            if (mFromMeFragment) {
                StatRecorder.record("path_matrix_show_caller", "key_show_current_volume_page_me", 1);
            } else {
                StatRecorder.record("path_matrix_show_caller", "key_show_current_volume_page", 1);
            }
            enlargeView.setText("一键放大音量");
            tipTv.setText("可一键提升至最大音量");
            if (mFromMeFragment) {
                setSuccessLayout.setVisibility(View.INVISIBLE);
            } else {
                setSuccessLayout.setVisibility(View.VISIBLE);
            }
            updatingProgressView.setVisibility(View.VISIBLE);
        } else {
            if (mFromMeFragment) {
                StatRecorder.record("path_matrix_show_caller", "key_show_one_key_recovery_volume_btn_me", 1);
                StatRecorder.record("path_matrix_show_caller", "key_show_recovery_volume_page_me", 1);
            } else {
                StatRecorder.record("path_matrix_show_caller", "key_show_one_key_recovery_volume_page", 1);
                StatRecorder.record("path_matrix_show_caller", "key_show_recovery_volume_page", 1);
            }
            enlargeView.setText("一键恢复音量");
            tipTv.setText("已增至最大音量，可一键恢复音量");
            updatingProgressView.setVisibility(View.INVISIBLE);
            setSuccessLayout.setVisibility(View.INVISIBLE);
        }
        previewRingView = (TextView) findViewById(R.id.preview);
        previewRingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMode == MODE_VOLUME_UP) {
                    if (mFromMeFragment) {
                        StatRecorder.record("path_matrix_show_caller", "key_click_listen_more_ring_btn_up_me", 1);
                    } else {
                        StatRecorder.record("path_matrix_show_caller", "key_click_listen_more_ring_btn_up", 1);
                    }
                } else {
                    if (mFromMeFragment) {
                        StatRecorder.record("path_matrix_show_caller", "key_click_listen_more_ring_btn_recover_me", 1);
                    } else {
                        StatRecorder.record("path_matrix_show_caller", "key_click_listen_more_ring_btn_recover", 1);
                    }
                }
                // Marks the enlarged-volume preference before closing, whichever mode the page ran
                // in.
                PrefUtil.setKey(KEY_ENLARGED_VOLUME, true);
                finish();
            }
        });

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
            initMusicVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            maxMusicVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

            int level = audioManager.getStreamVolume(AudioManager.STREAM_RING);
            Log.d(TAG, "init level " + level);
            // Page statistic: 0 when the ring stream is below maximum, 1 when at maximum with no
            // earlier finished run, 2 when at maximum after one.
            boolean recordHasEnlarged = PrefUtil.getKeyBoolean(KEY_RECORD_ENLARGED, false);
            boolean isMax = level == maxVolume;

            int showType = isMax ? (recordHasEnlarged ? 2 : 1) : 0;
            StatRecorder.record("path_matrix_show_caller", "show_enlarge_volume_page", showType);

            // Maps the ring level into 0–90, then feeds the 0–300 counter directly. Example: level
            // 4 of 7 gives 400 * 0.9 / 7 = 51.4, so 51; level 7 of 7 gives 90.
            int startProgress = (int) (level * 100 * 0.9f / maxVolume);
            // Recover mode first shows the full 300 and a full circle. The first tick then redraws
            // from startProgress plus 5, for example 95 when the ring was at 7 of 7.
            if (mMode == MODE_VOLUME_RECOVER) {
                progressView.setText(getString(R.string.current_volume, 300));
                roundProgressView.setProgress(100);
            } else {
                progressView.setText(getString(R.string.current_volume, startProgress));
                roundProgressView.setProgress(startProgress);
            }
            updatingProgressBarView.setProgress(startProgress);
            updatingProgressView.setText(getString(R.string.current_volume, startProgress));
            // The listener runs on the main thread, because the runnable is posted to a view, and
            // it reposts the runnable itself after each level; onFinish does not repost, which
            // ends the loop.
            raiseVolumeRunnable = new RaiseVolumeRunnable(enlargeView, new OnProgressChangeListener() {
                @Override
                public void onLevel(int progress, int curLevel) {
                    updateUI(curLevel);

                    if (mMode == MODE_VOLUME_UP) {
                        if (isOptimizing) {
                            // Maps the tick's 0–100 percentage onto the music stream. Example: 50
                            // percent of a maximum of 15 gives 7. At 100 percent the level equals
                            // the maximum, and the check below skips it.
                            int musicLevel = (int) (progress * 1f * maxMusicVolume / 100);
                            if (musicLevel < maxMusicVolume) {
                                setStreamVolume(AudioManager.STREAM_MUSIC, musicLevel);
                            }
                        } else {
                            Log.w(TAG, "aborted");
                            return;
                        }
                    }

                    // In recover mode isOptimizing is not consulted, so only onPause's
                    // removeCallbacks stops the ticks.
                    enlargeView.postDelayed(raiseVolumeRunnable, REFRESH_INTERVAl);
                }

                @Override
                public void onFinish() {
                    // onFinish is already called on the main thread, so this block runs
                    // immediately.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.d(TAG, "Finish");
                            // Recorded for both modes; onCreate's statistic uses it on the next
                            // visit.
                            PrefUtil.setKey(KEY_RECORD_ENLARGED, true);
                            updatingProgressBarView.setVisibility(View.INVISIBLE);
                            previewRingView.setVisibility(View.VISIBLE);
                            enlargeStateView.setText("音量优化成功");
                            // A volume-up run leaves the shared state enlarged, a recovery run not.
                            EnlargeManager.getInstance().setEnlargeState(mMode == MODE_VOLUME_UP);

                            if (mMode == MODE_VOLUME_UP) {
                                setStreamVolume(AudioManager.STREAM_RING, maxVolume);
                                if (mFromMeFragment) {
                                    StatRecorder.record("path_matrix_show_caller", "key_volume_value_in_volume_optimize_page_me", maxMusicVolume);
                                } else {
                                    StatRecorder.record("path_matrix_show_caller", "key_volume_value_in_volume_optimize_page", maxMusicVolume);
                                }
                            } else {
                                if (mFromMeFragment) {
                                    StatRecorder.record("path_matrix_show_caller", "key_show_recovery_volume_result_page_me", 1);
                                } else {
                                    StatRecorder.record("path_matrix_show_caller", "key_show_recovery_volume_result_page", 1);
                                }
                                // Integer half of the ring maximum, for example 7 gives 3.
                                setStreamVolume(AudioManager.STREAM_RING, maxVolume / 2);
                            }
                        }
                    });
                }
            }, startProgress);
        }
    }

    /**
     * Runs the gates in order, each returning after it starts its own prompt: accessibility
     * permission dialog, fixed-volume toast, notification policy settings, then runtime storage
     * permissions. Only when all pass does it start the ringtone work and the animation, which
     * then run side by side.
     */
    private void clickEnlargeBtn() {
        if (mMode == MODE_VOLUME_UP) {
            if (mFromMeFragment) {
                StatRecorder.record("path_matrix_show_caller", "key_click_one_key_volume_up_btn_me", 1);
            } else {
                StatRecorder.record("path_matrix_show_caller", "key_click_one_key_volume_up_btn", 1);
            }
        } else {
            if (mFromMeFragment) {
                StatRecorder.record("path_matrix_show_caller", "key_click_one_key_recovery_volume_btn_me", 1);
            } else {
                StatRecorder.record("path_matrix_show_caller", "key_click_one_key_recovery_volume_btn", 1);
            }
        }

        if (!CallerShowUtils.allPermissionAllow(this)) {
            openRequestPermission();
            return;
        }

        if (isVolumeFixed()) {
            Toast.makeText(EnlargeVolumeActivity.this, "手机可能不支持音量放大功能", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!hasPermission()) {
            requestPermission();
            return;
        }

        if (!hasStoragePermission()) {
            requestPermissions(RingListAdapter.PERMISSIONS_STORAGE,
                    RingListAdapter.REQUEST_EXTERNAL_STORAGE);
            return;
        }

        if (mFromMeFragment) {
            handleDefaultRingVolumeUp();
        } else {
            doSetting();
        }
        // Runs without waiting for the download or the ringtone lookup started just above.
        doEnlarge();
    }

    private void initExtraData() {
        final Intent intent = getIntent();
        // Reads the nested bundle that start() writes; with no extras, the record stays null and
        // the mode stays MODE_VOLUME_UP.
        if (intent != null && intent.getExtras() != null) {
            Bundle bundle = intent.getBundleExtra(KEY_BUNDLE);
            mRingtoneData = bundle.getParcelable(KEY_RINGTONE_DATA);
            mMode = bundle.getInt(KEY_MODE);
        }
    }

    /**
     * 弹窗引导打开放大音量所需的无障碍权限
     */
    public void openRequestPermission() {
        View view = LayoutInflater.from(this)
                .inflate(R.layout.cs_dialog_request_permission_with_ad, null);
        ImageView itv = view.findViewById(R.id.close_itv);
        // The pref only picks between two wordings of the same prompt.
        boolean showMode = PrefUtil.getKeyBoolean("KEY_LOTTERY_ACTIVITY_TYPE", false);
        TextView content = view.findViewById(R.id.done_content_tv);
        content.setText(showMode ? "仅差一步，即可成功放大音量" : "就差一步就成功啦!");
        final CustomDialog requestPermissionDialog = new CustomDialog(EnlargeVolumeActivity.this,
                getResources().getDimension(R.dimen.dialog_width),
                view, R.style.BottomDialog);
        // Closing is limited to the two buttons below, each of which sends its own statistic.
        requestPermissionDialog.setCanceledOnTouchOutside(false);
        requestPermissionDialog.show();
        if (mFromMeFragment) {
            StatRecorder.record("path_matrix_show_caller", "key_show_dialog_open_permission_me", 1);
        } else {
            StatRecorder.record("path_matrix_show_caller", "key_show_dialog_open_permission", 1);
        }

        view.findViewById(R.id.launch_request_permission).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFromMeFragment) {
                    StatRecorder.record("path_matrix_show_caller", "key_click_dialog_open_permission_me", 1);
                } else {
                    StatRecorder.record("path_matrix_show_caller", "key_click_dialog_open_permission", 1);
                }
                // The result comes back to onActivityResult under
                // REQUEST_CODE_DALTEDEX_PERMISSION, which retries the click chain on success.
                AccessibilityPermissionProcessHaiLaiDianActivity.startForResult(EnlargeVolumeActivity.this, REQUEST_CODE_DALTEDEX_PERMISSION);
                if (requestPermissionDialog.isShowing()) {
                    requestPermissionDialog.dismiss();
                }
            }
        });
        itv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFromMeFragment) {
                    StatRecorder.record("path_matrix_show_caller", "key_close_dialog_open_permission_me", 1);
                } else {
                    StatRecorder.record("path_matrix_show_caller", "key_close_dialog_open_permission", 1);
                }
                if (requestPermissionDialog.isShowing()) {
                    requestPermissionDialog.dismiss();
                }
            }
        });
    }

    /**
     * Converts the 0–300 counter to the 0–100 bars: 150 gives 50. The text fields get the counter
     * itself.
     */
    private void updateUI(int curLevel) {
        int progress = (int) (curLevel * 1f / 3);
        roundProgressView.setProgress(progress);
        progressView.setText(getString(R.string.current_volume, curLevel));
        updatingProgressBarView.setProgress(progress);
        updatingProgressView.setText(getString(R.string.current_volume, curLevel));
    }

    /**
     * 判断系统音量是否固定、不可调节
     */
    private boolean isVolumeFixed() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return audioManager.isVolumeFixed();
        }
        return false;
    }

    /**
     * Performs one tick per run: adds RAISE_DELTA to the counter, clamps it at 300 and reports it,
     * or reports onFinish once the counter is already 300. Example from 51: ticks report 56, 61, …
     * 296, then 300, and the next run finishes.
     */
    static final class RaiseVolumeRunnable implements Runnable {
        View host;
        OnProgressChangeListener listener;
        /**
         * Static, so every instance shares one counter and each construction overwrites it. The
         * counter runs on a 0–300 scale and starts from the percentage the page opened with.
         */
        static int startVolume = 0;

        RaiseVolumeRunnable(View host, OnProgressChangeListener listener, int startVolume) {
            this.host = host;
            this.listener = listener;
            // Overwrites the shared counter; after a finished run it stays at 300, so a later post
            // goes straight to onFinish.
            RaiseVolumeRunnable.startVolume = startVolume;
        }

        @Override
        public void run() {
            if (listener != null) {
                if (startVolume < 300) {
                    startVolume += RAISE_DELTA;
                    if (startVolume > 300) {
                        startVolume = 300;
                    }
                    // The 0–100 percentage of the counter: 150 gives 50, 300 gives 100.
                    int targetPercent = (int) (startVolume * 100f / 300);
                    listener.onLevel(targetPercent, startVolume);
                } else {
                    listener.onFinish();
                }
            }
        }
    }

    /**
     * onLevel receives the 0–100 percentage and the raw 0–300 counter; onFinish fires for each run
     * made after the counter reached 300.
     */
    interface OnProgressChangeListener {
        void onLevel(int progress, int curLevel);

        void onFinish();
    }


    /**
     * Repeats the accessibility check so a direct call also opens the permission dialog.
     */
    private void doSetting() {
        if (!CallerShowUtils.allPermissionAllow(this)) {
            openRequestPermission();
            return;
        }
        setRing();
    }

    /**
     * 网络可用时下载并设置来电铃声，否则弹toast提示检查网络
     */
    private void setRing() {
        // Without a network the toast is shown and nothing is downloaded or set.
        if (!NetworkUtil.isNetworkAvailable()) {
            Toast.makeText(EnlargeVolumeActivity.this,
                    "来电铃声设置失败!\n请检查你的网络连接~",
                    Toast.LENGTH_SHORT).show();
            return;
        }

        downRing(mRingtoneData.getUrl());
    }

    /**
     * Sets the system ringtone from the file, then stores the record's show id under RINGTONE_CALL
     * and saves the record to the database.
     */
    private void setSystemRing(String ringPath, String ringName) {
        SetRingtoneUtil.setRingtone(EnlargeVolumeActivity.this, ringPath, ringName);
        StatRecorder.record("path_matrix_show_caller", "set_ring_type_in_enlarge_volume", 1);
        PrefUtil.setKey("RINGTONE_CALL", mRingtoneData.getShow_id());
        DatabaseManager.saveOrUpdate(mRingtoneData);
    }

    private String getDirPath() {
        // Falls back to the directory from FileUtils when external storage gives none.
        File ringDir = ExternalStorage.getDirectory("ring");
        if (ringDir == null) {
            ringDir = FileUtils.getDirectory("ring");
        }
        return ringDir.getAbsolutePath();
    }

    private void downRing(final String url) {
        // Success does not signal the subscriber; only the failure path calls onError, so the
        // subscriber's toast appears only on a failed download.
        Observable.unsafeCreate(new Observable.OnSubscribe<Float>() {
            @Override
            public void call(Subscriber<? super Float> subscriber) {
                final String fileName = getRingName();
                FileUtils.downloadFileSync(url,
                        getDirPath(),
                        fileName,
                        new FileUtils.OnDownloadListener() {
                            @Override
                            public void onDownloadSuccess() {
                                Log.e(TAG, "down_success ");
                                // The downloaded ring is set first. In volume-up mode it is set
                                // again from the VolumeManager result.
                                setSystemRing(getDownloadRingPath(), mRingtoneData.getName());
                                if (mMode == MODE_VOLUME_UP) {
                                    handleRingVolumeUp();
                                }
                            }

                            @Override
                            public void onDownloading(float progress) {
                            }

                            @Override
                            public void onDownloadFailed() {
                                Log.e(TAG, "down_fail " + fileName);
                                // A failure reaches the subscriber only while it is still
                                // subscribed. Its onError says that the ring was not set.
                                if (subscriber != null && !subscriber.isUnsubscribed()) {
                                    subscriber.onError(new NetworkErrorException(5001, "音频下载出错"));
                                }
                            }
                        });
            }
        }).subscribeOn(BackgroundExecutor.postui())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Float>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(EnlargeVolumeActivity.this, "来电铃声设置失败!\n请检查你的网络连接~", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(Float aFloat) {

                    }
                });
    }

    /**
     * The volume-up pass reads the downloaded file and writes its result into the ring directory.
     * On success that result replaces the ring set just before; on error the downloaded ring stays
     * set.
     */
    private void handleRingVolumeUp() {
        new VolumeManager(new OnVolumeListener() {
            @Override
            public void finish(String ringPath, String ringName) {
                TLog.d(TAG, "handleRingVolumeUp success !");
                setSystemRing(ringPath, ringName);
            }

            @Override
            public void onError(String msg) {

            }
        }).volumeUp(getDownloadRingPath(), getDirPath(), mRingtoneData.getName());
        // Records the downloaded path as a string, right after volumeUp is called and whether or
        // not it has finished.
        StatRecorder.record("path_matrix_show_caller", "key_revert_kdxf_ringtone_type", getDownloadRingPath());
    }

    /**
     * Default-ringtone mode changes no file here: it only looks up the system ringtone and records
     * its path.
     */
    private void handleDefaultRingVolumeUp() {
        RingtoneRetriever.getSystemRingtone(this, RingtoneRetriever.RingType.RingTone, new RingtoneRetriever.OnRetrieveListener() {
            @Override
            public void onRetrieve(RingtoneRetriever.RingData ringData) {
                if (ringData != null) {
                    StatRecorder.record("path_matrix_show_caller", "key_revert_user_ringtone_type", ringData.getPath());
                }
            }
        });

    }

    /**
     * Drops any query string, takes the last path segment, and returns the text from its last
     * dot: ".../song.mp3?x=1" gives ".mp3". A segment without a dot gives "".
     */
    private String getDownloadRingPath() {
        // Same directory and file name as downRing writes to, so the later steps find the
        // downloaded file.
        return getDirPath() + "/" + getRingName();
    }

    private String getRingName() {
        // Joins the record's name with the URL's suffix. File.getName keeps only the last path
        // segment, so a name "a/b" with suffix ".mp3" gives "b.mp3".
        return new File(mRingtoneData.getName() + RingListAdapter.parseSuffix(mRingtoneData.getUrl())).getName();
    }

    private Uri getDefaultRingtonePath() {
        // Can be null when no default ringtone is set; PlayTask then plays nothing.
        return RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE);
    }

    @Override
    public void onBackPressed() {
        // After an enlargement, back shows a video ad, and the page closes when the ad finishes or
        // fails, or when there is none.
        if (hasEnlarged) {
            loadVideoAd();
        } else {
            super.onBackPressed();
        }
    }
}
