/*
 * Shows the personal tab: user name and account, and entries to settings, the user's caller shows,
 * the agreement page and the about page. On first view creation it inflates the layout, wires
 * click handlers and fills the user info through doInit. When the tab is not hidden, it also
 * subscribes to the host activity's signal center so init and resume steps follow tab starts,
 * switches and resumes. doInit publishes that init has finished, and onResume publishes a resume
 * signal; the two are combined to drive doResume. Account and host-info listeners refresh the user
 * info until onDestroy, which also releases the subscriptions.
 */
package com.daltedex.smartdialer.v6;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.account.IAccountListener;
import com.daltedex.dialer.base.attached.SkinManager;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.module_callershow.mycallershow.MyCallerShowActivity;
import com.daltedex.smartdialer.Controller;
import com.daltedex.smartdialer.feedback.AboutDaltedexActivity;
import com.daltedex.smartdialer.feedback.ArgumentDaltedexActivity;
import com.daltedex.smartdialer.host.HostInfoManager;
import com.daltedex.smartdialer.host.IHostInfoChangeListener;
import com.daltedex.smartdialer.host.NicknameChangeDialog;
import com.daltedex.smartdialer.model.ModelManager;
import com.daltedex.smartdialer.performance.PerformanceMonitor;
import com.daltedex.smartdialer.settingspage.SettingsCommonActivity;
import com.daltedex.smartdialer.utils.CustomLogUtil;
import com.daltedex.smartdialer.utils.LoginUtil;
import com.hunting.matrix_showcaller.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class TPDProfitFragment extends TPDTabFragment {

    public static final String TAG = "TPDProfitFragment";
    /**
     * Tab index of this page; values from the tab signals are compared with it to pick out events
     * for this tab.
     */
    private static int FRAGMENT_PERSONAL = 1;

    /**
     * Holds the signal subscriptions and every host-info load; cleared only in onDestroy, so
     * pending loads outlive a view destroy.
     */
    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();

    /**
     * Set in onAttach and cleared in onDetach; doInit, onResume and setupSignals dereference it,
     * so they need the fragment to be attached.
     */
    public TPDTabActivity tpdTabActivity;    //将Activity的引用向下传递
    private IAccountListener mLoginListener;
    private IHostInfoChangeListener mHostInfoChangeListener;
    private boolean mSignInSwitch = false;      //自动签到开关

    private TextView mUserNameTv, mUserPhoneTv;
    private ImageView mEditIv;
    private ViewGroup mSettingItemView;

    /**
     * Shared by the name, the edit icon and the info area. When logged out it starts login; when
     * logged in it adds the nickname dialog as a child fragment, and commitAllowingStateLoss lets
     * that add go through after state has been saved.
     */
    private View.OnClickListener mAccountClickListener = view -> {
        StatRecorder.record("path_matrix_callershow_settings", "key_nickname_click", 1);
        if (!LoginUtil.isLogged()) {
            AccountUtil.login(getContext(), TAG);
        } else {
            NicknameChangeDialog nicknameChangeDialog = new NicknameChangeDialog();
            getChildFragmentManager().beginTransaction().add(nicknameChangeDialog, "NicknameChangeDialog")
                    .commitAllowingStateLoss();
        }
    };

    /**
     * Each call starts a fresh user-info load and pushes true to the init-finished signal, which
     * the combined subscriptions in setupSignals react to.
     */
    public void doInit() {
        TLog.i(TAG, "doInit");
        updateUserInfoUI();
        tpdTabActivity.getSignalCenter().profitFragmentInitFinishedSignal.onNext(true);
    }

    public TPDProfitFragment() {

    }


    /**
     * Undoes initAccountListener and drops pending host-info loads and the tab signals'
     * subscriptions so callbacks stop after destroy.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mLoginListener != null) {
            AccountUtil.unregisterListener(mLoginListener);
            mLoginListener = null;
        }

        if (mHostInfoChangeListener != null) {
            HostInfoManager.getInstance().removeOnHostInfoChangeListener(mHostInfoChangeListener);
            mHostInfoChangeListener = null;
        }


        mCompositeSubscription.clear();
    }

    @Override
    public void onDestroyView() {
        TLog.i(TAG, "onDestroyView");
        super.onDestroyView();
    }

    /**
     * Hidden when the SHOULD_HIDE_SHOW preference is true (default false) or tab_is_davinci may
     * not show; in that case no signals are wired and onResume calls doResume directly.
     */
    private boolean isTabHide() {
        return PrefUtil.getKeyBoolean("SHOULD_HIDE_SHOW",false) ||
                !Controller.canShow("tab_is_davinci");
    }

    @Override
    public void onResume() {
        super.onResume();
        TLog.i(TAG, "onResume");

        // User info is reloaded on every resume, for example after returning from login or
        // settings.
        doInit();

        if (isTabHide()) {
            doResume();
        } else {
            // Does not call doResume itself. The combineLatest in setupSignals calls it once
            // init-finished and resume are both true; for example, an init value of true followed
            // by this resume value of true leads to doResume.
            tpdTabActivity.getSignalCenter().profitFragmentResumeSignal.onNext(true);
        }
    }

    void doResume() {
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    public void showAutoSignInDialogFragment(boolean switchStatus) {

        if (!switchStatus) {
            return;
        }
    }

    @Override
    protected void onVisibleCreateView() {
        TLog.i(TAG, "onVisibleCreateView in");

        // The root is a vertical LinearLayout, and the inflated layout is added to fill it.
        mRootView.setOrientation(LinearLayout.VERTICAL);
        View rootView = SkinManager.getInst().inflate(getContext(), R.layout.profit_tab_fragment);
        mRootView.addView(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        mUserNameTv = mRootView.findViewById(R.id.user_name_tv);
        mUserNameTv.setOnClickListener(mAccountClickListener);

        mUserPhoneTv = mRootView.findViewById(R.id.user_phone_tv);

        mEditIv = mRootView.findViewById(R.id.edit_iv);
        mEditIv.setOnClickListener(mAccountClickListener);

        mRootView.findViewById(R.id.info_wrapper).setOnClickListener(mAccountClickListener);

        // The avatar only starts login; when the user is already logged in, a tap does nothing.
        mRootView.findViewById(R.id.avatar_iv).setOnClickListener(v -> {
            if (!LoginUtil.isLogged()) {
                AccountUtil.login(getContext(), TAG);
            }
        });

        mSettingItemView = mRootView.findViewById(R.id.task_setting_view);
        mSettingItemView.setOnClickListener(v -> {
            Intent settingsIntent = new Intent(ModelManager.getContext(), SettingsCommonActivity.class);
            settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(settingsIntent);
        });

        // 上传模块
        mRootView.findViewById(R.id.upload_item).setOnClickListener(v->{
            MyCallerShowActivity.start(getActivity());
            StatRecorder.record("path_matrix_show_caller", "key_click_my_caller_show_entry", 1);
        });

        mRootView.findViewById(R.id.argument_item).setOnClickListener(view -> {
            Intent intent = new Intent(getContext(), ArgumentDaltedexActivity.class);
            startActivity(intent);
        });

        mRootView.findViewById(R.id.about_item).setOnClickListener(view -> {
            Intent launchingIntent = new Intent(getContext(), AboutDaltedexActivity.class);
            startActivity(launchingIntent);
        });

        TLog.i(TAG, "isTabHide = " + isTabHide());
        TLog.i(TAG, "" + !Controller.canShow("tab_is_davinci"));

        // doInit runs before the branch. With the tab hidden it runs a second time; otherwise
        // setupSignals subscribes so that later tab events can run it again.
        doInit();

        if (isTabHide()) {
            doInit();
        } else {
            setupSignals();
        }

        TLog.i(TAG, "onVisibleCreateView end");
        // Posted so both timestamps are taken only after the current main-thread work, including
        // this view setup, has finished.
        mRootView.post(() -> {
            PerformanceMonitor.recordTimestamp("activityProfitShown", System.currentTimeMillis());
            PerformanceMonitor.recordTimestamp("profitShown", System.currentTimeMillis());
        });

        // Registered after the views exist; onDestroy unregisters both listeners.
        initAccountListener();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a TPDTabActivity; any other activity makes this cast throw a
        // ClassCastException.
        tpdTabActivity = (TPDTabActivity) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        tpdTabActivity = null;
    }

    /**
     * Three subscriptions, which onDestroy drops. The first re-runs doInit when this tab is started
     * or switched to, but only if init has not finished yet.
     */
    void setupSignals() {
        mCompositeSubscription.add(Observable.merge(tpdTabActivity.getSignalCenter().startingTabSignal.filter(new Func1<Integer, Boolean>() {
            @Override
            public Boolean call(Integer tab) {
                return tab == FRAGMENT_PERSONAL;
            }
        }), tpdTabActivity.getSignalCenter().tabSwitchSignal.filter(new Func1<Integer, Boolean>() {
            @Override
            public Boolean call(Integer tab) {
                return tab == FRAGMENT_PERSONAL;
            }
        }))
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object object) {
                        // doInit runs again only while the latest init-finished value is false;
                        // once any doInit has pushed true, tab events no longer rerun it.
                        if (tpdTabActivity.getSignalCenter().profitFragmentInitFinishedSignal.getValue() == false) {
                            CustomLogUtil.keyEventLog(TPDProfitFragment.this, "doInit");
                            TLog.i("PerformanceMonitor", "  TPDProfitFragment.doInit.begin");
                            doInit();
                            TLog.i("PerformanceMonitor", "  TPDProfitFragment.doInit.end");
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        TLog.e(TAG, "load profit error:" + throwable.getMessage());
                        TLog.printStackTrace(throwable);
                    }
                }));


        // combineLatest emits only after both subjects have emitted at least once, and then again
        // on every new value from either. Because doInit and onResume both push true, each later
        // doInit or onResume calls doResume again.
        mCompositeSubscription.add(Observable.combineLatest(tpdTabActivity.getSignalCenter().profitFragmentInitFinishedSignal, tpdTabActivity.getSignalCenter().profitFragmentResumeSignal,
                new Func2<Boolean, Boolean, Boolean>() {
                    @Override
                    public Boolean call(Boolean initFinished, Boolean resumed) {
                        return initFinished && resumed;
                    }
                })
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean ready) {
                        if (ready) {
                            TLog.i(TAG, "call doResume");
                            CustomLogUtil.keyEventLog(TPDProfitFragment.this, "doResume");
                            doResume();
                        }
                    }
                }));

        // Each switch to tab 1 after init has finished passes the auto sign-in switch on. A new
        // init value also does this while the last switch was to this tab.
        mCompositeSubscription.add(Observable.combineLatest(tpdTabActivity.getSignalCenter().profitFragmentInitFinishedSignal, tpdTabActivity.getSignalCenter().tabSwitchSignal,
                new Func2<Boolean, Integer, Boolean>() {
                    @Override
                    public Boolean call(Boolean initFinished, Integer tab) {
                        return initFinished && tab == FRAGMENT_PERSONAL;
                    }
                })
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean ready) {
                        if (ready) {
                            TLog.i(TAG, "another singal");
                            showAutoSignInDialogFragment(mSignInSwitch);
                        }
                    }
                }));
    }

    /**
     * When logged in, host info is loaded on an io thread, and the nickname, account name and edit
     * icon are set on the main thread; each call adds a new subscription that stays in the
     * composite until onDestroy. When logged out, a login prompt is shown and the phone and edit
     * icon are hidden.
     */
    public void updateUserInfoUI() {
        if (LoginUtil.isLogged()) {
            Subscription sub = HostInfoManager.getInstance().getHostInfo()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(info -> {
                        TLog.d(TAG, "load host user nick name : " + info);
                        // The views are null until onVisibleCreateView has run, and doInit from
                        // onResume can come before it.
                        if (mUserNameTv != null) {
                            mUserNameTv.setText(info.getNickName());
                        }
                        if (mUserPhoneTv != null) {
                            mUserPhoneTv.setText(info.getAccountName());
                            mUserPhoneTv.setVisibility(View.VISIBLE);
                        }
                        if (mEditIv != null) {
                            mEditIv.setVisibility(View.VISIBLE);
                        }
                    }, throwable -> {
                        TLog.e(TAG, "read host user name error : " + throwable.getMessage());
                        TLog.printStackTrace(throwable);
                    });
            mCompositeSubscription.add(sub);
        } else {
            if (mUserNameTv != null) {
                mUserNameTv.setText("点击登录");
            }
            if (mUserPhoneTv != null) {
                mUserPhoneTv.setVisibility(View.GONE);
            }
            if (mEditIv != null) {
                mEditIv.setVisibility(View.GONE);
            }
        }
    }

    private void initAccountListener() {
        // Login and host-info changes both refresh the user info; logout first deletes the
        // show_auto_sign_date preference and then refreshes, so the logged-out view is shown.
        mLoginListener = new IAccountListener() {
            @Override
            public void onLoginSuccess(String loginFrom) {
                TLog.i(TAG, "loginFrom: %s", loginFrom);
                updateUserInfoUI();
            }

            @Override
            public void onLoginExitByUser(String loginFrom, int resultCode) {
                TLog.i(TAG, "loginFrom: %s, resultCode: %s", loginFrom, resultCode);
            }

            @Override
            public void onLogoutSuccess(boolean force) {
                super.onLogoutSuccess(force);
                PrefUtil.deleteKey("show_auto_sign_date");
                updateUserInfoUI();
            }
        };
        AccountUtil.registerListener(mLoginListener);

        mHostInfoChangeListener = new IHostInfoChangeListener() {
            @Override
            public void onHostInfoChanged() {
                updateUserInfoUI();
            }
        };
        HostInfoManager.getInstance().addOnHostInfoChangeListener(mHostInfoChangeListener);
    }


    /**
     * Formats the current date as a four-digit year, month and day joined by hyphens, in the
     * default time zone; a new formatter is made on each call.
     */
    private String getPresentTime() {
        Date date = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return simpleDateFormat.format(date);
    }

}
