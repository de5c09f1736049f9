/*
 * Hosts the caller-show wrapper page inside a tab. On first view creation it inflates a container
 * layout, then adds a CallerShowWrapperFragment at once if an auth token exists. Without a token
 * it shows a loading fragment and polls for the token once a second before swapping in the
 * wrapper. Visibility hints are passed on to the wrapper. Category requests from outside go to the
 * wrapper or, before it exists, are held in a flag. The poll stops when the wrapper is added or
 * the view is destroyed.
 */
package com.daltedex.smartdialer.v6;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.attached.SkinManager;
import com.daltedex.module_callershow.commons.LoadingFragment;
import com.daltedex.module_callershow.home.CallerShowWrapperFragment;
import com.daltedex.module_callershow.util.FragmentUtil;
import com.daltedex.smartdialer.utils.LayoutParaUtil;
import com.hunting.matrix_showcaller.R;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * matrix 占位fragment
 */
public class TPDMatrixPlaceHolderFragment extends TPDTabFragment {

    private static final String TAG = "TPDMatrixPlaceHolderFragment";

    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();
    /**
     * Created once by doAddMatrixFragment and reused on later adds; null means the wrapper has not
     * been created yet, which isInit and changeToCatId rely on.
     */
    private CallerShowWrapperFragment mCallerShowWrapperFragment;
    private Subscription mNoahSubscription;
    private Subscription mAuthSubscription;
    private boolean mNewestFlag = false;      // 外部请求切换到特定的category标签

    public TPDMatrixPlaceHolderFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onVisibleCreateView() {
        Context context = getContext();
        if (context == null) {
            // In most case, `context == null` should never occur.
            // Report it for bug positioning and close the page.
            CrashReport.postCatchedException(new IllegalStateException("TPDLiveHometownFragment_onVisibleCreateView_confused_case"));
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
            return;
        }
        initView(context);

        checkNoahMessage();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            checkNoahMessage();
        }
        // The FragmentManager does not pass a parent's visibility hint down to its children, so
        // the hosted wrapper gets the same value here; before the wrapper exists nothing is
        // forwarded.
        if (mCallerShowWrapperFragment != null) {
            mCallerShowWrapperFragment.setUserVisibleHint(isVisibleToUser);
        }
    }

    private void initView(Context context) {
        View rootView = SkinManager.getInst().inflate(getActivity(), R.layout.fragment_fate_wrapper);

        mRootView.addView(rootView, LayoutParaUtil.fullPara());
        waitTokenReady();
    }

    private void waitTokenReady() {
        // Without a token, ticks come at about 1 s, 2 s and so on up to 10 s. The first tick that
        // sees a token adds the wrapper, and the unsubscribe inside doAddMatrixFragment keeps
        // onCompleted from running. If all ten ticks pass without a token, the completion callback
        // adds the wrapper anyway, so the loading fragment is replaced after about ten seconds at
        // most.
        if (TextUtils.isEmpty(AccountUtil.getAuthToken())) {
            showLoadingDialog();
            mAuthSubscription = Observable.interval(1, 1, TimeUnit.SECONDS).take(10)
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(interval -> {
                        if (!TextUtils.isEmpty(AccountUtil.getAuthToken())) {
                            doAddMatrixFragment();
                        }
                    }, throwable -> {
                        TLog.e(TAG, "interval error :" + throwable.getMessage());
                        TLog.printStackTrace(throwable);
                    }, () -> {
                        doAddMatrixFragment();
                    });
        } else {
            doAddMatrixFragment();
        }
    }

    private void showLoadingDialog() {
        FragmentUtil.replaceFragmentWithNoAnimation(getChildFragmentManager(), com.daltedex.permission.R.id.container,
                LoadingFragment.newInstance(getClass().getSimpleName()));

    }

    private void doAddMatrixFragment() {

        // Cancelling first stops later ticks and the completion callback from adding the wrapper
        // again; this method runs from inside the tick callback, and unsubscribing there is
        // allowed.
        if (null != mAuthSubscription) {
            if (!mAuthSubscription.isUnsubscribed()) {
                mAuthSubscription.unsubscribe();
            }
            mAuthSubscription = null;
        }

        // This fragment's arguments are handed to the wrapper only when it is first created.
        if (mCallerShowWrapperFragment == null) {
            mCallerShowWrapperFragment = new CallerShowWrapperFragment();
            Bundle args = getArguments();
            if (args != null) {
                TLog.i(TAG, "args = " + args.toString());
                mCallerShowWrapperFragment.setArguments(args);
            }
        }
        // Applies a changeToCatId call that came before the wrapper existed, as category -1; the
        // flag stays set, so later adds do the same.
        if (mNewestFlag) {
            mCallerShowWrapperFragment.changeToCatId(-1);
        }
        // 会触发onResume
        getChildFragmentManager().beginTransaction()
                .replace(com.daltedex.permission.R.id.container, mCallerShowWrapperFragment)
                .commitAllowingStateLoss();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isCurrentPage()) {
            checkNoahMessage();
        }
    }


    private void checkNoahMessage() {
        TLog.i(TAG, "checkNoahMessage");
        if (mNoahSubscription != null && !mNoahSubscription.isUnsubscribed()) {
            mNoahSubscription.unsubscribe();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The poll is cancelled together with the view, so it cannot commit into a container that
        // is gone; a new view creation starts a fresh poll through initView.
        mCompositeSubscription.clear();
        if (null != mNoahSubscription && !mNoahSubscription.isUnsubscribed()) {
            mNoahSubscription.unsubscribe();
        }
        if (null != mAuthSubscription) {
            if (!mAuthSubscription.isUnsubscribed()) {
                mAuthSubscription.unsubscribe();
            }
            mAuthSubscription = null;
        }
    }

    /**
     * Before the wrapper exists, only the flag is kept and the catId value itself is not stored.
     */
    public void changeToCatId(int catId) {
        if (mCallerShowWrapperFragment != null) {
            mCallerShowWrapperFragment.changeToCatId(catId);
        } else {
            mNewestFlag = true;
        }
    }

    /**
     * Unlike changeToCatId, a name request made before the wrapper exists is dropped.
     */
    public void changeToCatName(String category){
        if (mCallerShowWrapperFragment != null) {
            mCallerShowWrapperFragment.changeToCatName(category);
        }
    }
    /**
     * True once doAddMatrixFragment has created the wrapper, even if its replace transaction has
     * not executed yet.
     */
    public boolean isInit(){
        return mCallerShowWrapperFragment != null;
    }
}
