/*
 * Hosts the ringtone list inside a tab, set up like the caller-show placeholder. On first view
 * creation it inflates the container layout. It adds a RingListFragment at once when an auth token
 * exists. Otherwise it shows a loading fragment and polls for the token every second for up to ten
 * ticks, then adds the list anyway. The list fragment is created once and reused. The auth poll is
 * cancelled when the list is added or in onDestroy, while the other subscriptions are released
 * with the view.
 */
package com.daltedex.smartdialer.v6;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.attached.SkinManager;
import com.daltedex.module_callershow.commons.LoadingFragment;
import com.daltedex.module_callershow.ringtone.RingListFragment;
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
public class TPDMatrixRingPlaceHolderFragment extends TPDTabFragment {

    private static final String TAG = "TPDMatrixPlaceHolderFragment";

    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();
    /**
     * Built on the first add with fixed arguments and kept across view recreation.
     */
    private RingListFragment mRingListFragment;
    private Subscription mNoahSubscription;
    private Subscription mAuthSubscription;
    public TPDMatrixRingPlaceHolderFragment() {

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

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Unlike the caller-show placeholder, the hint is not forwarded to the child list.
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void initView(Context context) {

        View rootView = SkinManager.getInst().inflate(getActivity(), R.layout.fragment_fate_wrapper);
        mRootView.addView(rootView, LayoutParaUtil.fullPara());

        waitTokenReady();
    }

    private void waitTokenReady() {

        // Trace: if the token is empty at first and appears by the fourth tick, the list is added
        // about 4 s in and the poll stops. If the token never appears, completion adds the list
        // after the tenth tick, about 10 s in.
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

        // Cancelling first means later ticks or the completion callback cannot add the list a
        // second time, even though this runs from inside the tick callback.
        if (null != mAuthSubscription) {
            if (!mAuthSubscription.isUnsubscribed()) {
                mAuthSubscription.unsubscribe();
            }
            mAuthSubscription = null;
        }


        if (mRingListFragment == null) {
            // Created only on the first add, with the arguments 1, 1 and null; later calls replace
            // the container with this same instance.
            mRingListFragment = RingListFragment.newInst(1,1,null);
        }

        // 会触发onResume
        getChildFragmentManager().beginTransaction()
                .replace(com.daltedex.permission.R.id.container, mRingListFragment)
                .commitAllowingStateLoss();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Only the composite and mNoahSubscription are released here; the token poll goes on for the
     * kept content, until onDestroy.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mCompositeSubscription.clear();
        if (null != mNoahSubscription && !mNoahSubscription.isUnsubscribed()) {
            mNoahSubscription.unsubscribe();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check is needed because the poll exists only when no token was present at view
        // creation.
        if (null != mAuthSubscription && !mAuthSubscription.isUnsubscribed()) {
            mAuthSubscription.unsubscribe();
        }
    }


}
