/*
 * Hosts the caller-show home inside a child container, swapping between a loading page, an error
 * page and the home page. A load shows the loading page, then fetches show categories with the
 * current token. It builds the home page from the list, or shows the error page on a bad result, a
 * failure or an error event on the bus. A retry from the error page forces a login wait when there
 * is no token: activation is called every 3 seconds, five times, the load runs as soon as a token
 * comes, and the error page returns if none does. Category choices made before the list loads are
 * held and applied when the home page is built; later ones go out as bus events.
 */
package com.daltedex.module_callershow.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cloud.a.a;
import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.account.IAccountListener;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.dialer.base.fragment.ErrorPageFragment;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.commercial.adbase.util.NetworkUtil;
import com.daltedex.module_callershow.CallerEntry;
import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.commons.LoadingFragment;
import com.daltedex.module_callershow.net.BaseResponse;
import com.daltedex.module_callershow.net.CallerService;
import com.daltedex.module_callershow.net.models.ShowCategoryModel;
import com.daltedex.module_callershow.util.EzalterUtil;
import com.daltedex.module_callershow.util.FragmentUtil;
import com.daltedex.module_callershow.util.ResponseUtil;
import com.daltedex.module_callershow.util.RxBus.CsBus;
import com.daltedex.module_callershow.util.RxBus.events.EventChangeToErrorPage;
import com.daltedex.module_callershow.util.RxBus.events.EventForceCatId;
import com.daltedex.module_callershow.util.RxBus.events.EventForceCatName;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

@a
public class CallerShowWrapperFragment extends Fragment {

    private static final String TAG = "CallerShowWrapperFragment";

    /**
     * Non-null only while a forced login waits; it repeats the activation call.
     */
    private Subscription mAuthSubscription;
    /**
     * Non-null only while a forced login waits for a token; loadData starts no second wait while
     * it is set.
     */
    private IAccountListener mAccountListener;
    private String mDefaultCatName = "热门";//default first category

    /**
     * Collects the category-request and error-event subscriptions of every load; onDestroyView
     * clears them.
     */
    private final CompositeSubscription mCompositeSubscription = new CompositeSubscription();
    /**
     * Empty means no held name; changeToHomeFragment uses a held name and then empties it.
     */
    private String stickyCateName = "";
    /**
     * Set after a successful category response, cleared when a load starts. Until then
     * changeToCatName stores the name instead of posting an event.
     */
    private boolean isDataLoaded = false;
    /**
     * Holds a category id asked for before the categories load; changeToHomeFragment opens the
     * category with that id, as it does a sticky name.
     */
    private Integer stickyCatId;

    public CallerShowWrapperFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.cs_fragment_caller_show_wrapper, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The first load does not force login, so it fetches at once, even with an empty token.
        loadData(false);
    }

    private void loadData(boolean forceLogin) {
        loadLoadingFragment();
        // The loading page takes the home page's place, so a category asked for now is held.
        isDataLoaded = false;
        // Subscribed on every load, each retry included.
        subscribeForErrorPage();

        String token = CallerEntry.getToken();

        // The login wait starts only when all three conditions hold; otherwise the categories are
        // fetched right away.
        if (NetworkUtil.isNetworkAvailable() && forceLogin && TextUtils.isEmpty(token)) {
            // If a wait is already running, nothing new starts, and the loading page stays until
            // that wait ends.
            if (mAccountListener == null) {
                mAccountListener = new IAccountListener() {
                    @Override
                    public void onLoginSuccess(String token) {
                        TLog.i(TAG, "onLoginSuccess %s", token);
                    }

                    @Override
                    public void onTokenUpdate(String token) {
                        super.onTokenUpdate(token);
                        TLog.i(TAG, "onTokenUpdate %s", token);
                        StatRecorder.record("path_matrix_show_caller", "caller_home_page_refresh_token", 1);
                        if (!TextUtils.isEmpty(token)) {
                            doLoadData();
                            // The token has come: a later retry waits for login again, and a later
                            // token loads nothing here.
                            AccountUtil.unregisterListener(mAccountListener);
                            mAccountListener = null;

                            if (mAuthSubscription != null) {
                                if (!mAuthSubscription.isUnsubscribed()) {
                                    mAuthSubscription.unsubscribe();
                                }
                                mAuthSubscription = null;
                            }
                        }
                    }
                };

                AccountUtil.registerListener(mAccountListener);
                // Ticks at 3, 6, 9, 12 and 15 seconds on the main thread, each asking for
                // activation again, then completes.
                mAuthSubscription = Observable.interval(3, TimeUnit.SECONDS)
                        .take(5) //至多15s
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Long>() {
                            @Override
                            public void call(Long tick) {
                                TLog.i(TAG, "do call reactivate");
                                CallerEntry.doActivate();
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                TLog.e(TAG, "interval error :" + throwable.getMessage());
                                TLog.printStackTrace(throwable);
                            }
                        }, new Action0() {
                            // Reached after the fifth tick only if a token has not already
                            // cancelled the subscription; with the token still empty, it drops the
                            // listener and shows the error page.
                            @Override
                            public void call() {
                                TLog.i(TAG, "onComplete called.");
                                String token = CallerEntry.getToken();
                                if (TextUtils.isEmpty(token)) {
                                    if (mAccountListener != null) {
                                        AccountUtil.unregisterListener(mAccountListener);
                                        mAccountListener = null;

                                        changeToErrorFragment();
                                    }

                                }
                            }
                        });
            }
        } else {
            doLoadData();
        }
    }

    private void doLoadData() {

        // The request type is 3, or 5 when needVr is on.
        String type = "3";
        if (EzalterUtil.needVr()) {
            type = "5";
        }

        // The request runs on an io thread, and its result is handled on the main thread, where
        // the fragments are swapped.
        Subscription subscription = NetHandler.createService(CallerService.class)
                .getShowCategories(CallerEntry.getToken(), type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<ShowCategoryModel>>() {
                    @Override
                    public void call(BaseResponse<ShowCategoryModel> showCategoryModelBaseResponse) {
                        // isDataLoaded is set before the home page is built, so held choices are
                        // used once and later choices post events.
                        if (ResponseUtil.isFine(showCategoryModelBaseResponse.resultCode)) {
                            TLog.i(TAG, "changeToHomeFragment with %s", mDefaultCatName);
                            isDataLoaded = true;
                            changeToHomeFragment(showCategoryModelBaseResponse.result.list, mDefaultCatName);
                        } else {
                            changeToErrorFragment();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        TLog.e(TAG, "load current CS categories error:" + throwable.getMessage());
                        TLog.printStackTrace(throwable);
                        changeToErrorFragment();
                    }
                });
        mCompositeSubscription.add(subscription);
    }

    private void loadLoadingFragment() {
        // While detached there is no child fragment manager to swap pages with, so nothing
        // happens.
        if (!isAdded()) {
            return;
        }
        FragmentUtil.replaceFragmentWithNoAnimation(
                getChildFragmentManager(),
                R.id.cs_fl_caller_show_wrapper_container,
                LoadingFragment.newInstance(getClass().getSimpleName())
        );
    }

    private void changeToErrorFragment() {
        if (!isAdded()) {
            return;
        }
        FragmentUtil.replaceFragmentWithNoAnimation(
                getChildFragmentManager(),
                R.id.cs_fl_caller_show_wrapper_container,
                ErrorPageFragment.newInstance(new ErrorPageFragment.ErrorPageListener() {
                    // Retrying forces the login wait when the token is still empty.
                    @Override
                    public void onRetryClick() {
                        loadData(true);
                    }

                    @Override
                    public boolean onSettingClick() {
                        return false;
                    }
                }));
    }

    /**
     * Posting before the load would reach no list, so the id is held; a later call replaces an
     * earlier held id.
     */
    public void changeToCatId(int catId) {
        TLog.i(TAG, "changeToCatId with %s", mDefaultCatName);
        // Like changeToCatName, held back until the data loads: the list hears no event before.
        if (isDataLoaded) {
            CsBus.getIns().post(new EventForceCatId(catId));
        } else {
            stickyCatId = catId;
        }
    }

    public void changeToCatName(String catName) {
        // Same rule as changeToCatId, applied to names.
        if (isDataLoaded) {
            CsBus.getIns().post(new EventForceCatName(catName));
        } else {
            stickyCateName = catName;
        }
    }

    /**
     * Any EventChangeToErrorPage on the bus swaps in the error page on the main thread, whoever
     * sends it.
     */
    private void subscribeForErrorPage() {
        Subscription subscription = CsBus.getIns()
                .toObservable(EventChangeToErrorPage.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<EventChangeToErrorPage>() {
                    @Override
                    public void call(EventChangeToErrorPage eventChangeToErrorPage) {
                        TLog.i(TAG, "on csbus eventChangeToErrorPage");
                        changeToErrorFragment();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        TLog.e(TAG, "listen using changed error" + throwable.getMessage());
                    }
                });

        mCompositeSubscription.add(subscription);
    }

    private void changeToHomeFragment(List<ShowCategoryModel.Data> list, String defaultCatName) {
        // Starts from the default category; a held choice below replaces it.
        HomeFragment home = HomeFragment.newInst(list, mDefaultCatName);
        // A held id that matches a category becomes that category's name, replacing any held name;
        // an id with no match is dropped. Example: with id 7 held and the list holding id 7 named
        // X, the home page opens on X.
        for (ShowCategoryModel.Data data : list) {
            if (stickyCatId != null && data.id == stickyCatId) {
                stickyCateName = data.name;
            }
        }
        stickyCatId = null;
        if (!TextUtils.isEmpty(stickyCateName)) {
            // The three-argument form is used only for a held choice; the default page uses the
            // two-argument form.
            home = HomeFragment.newInst(list, stickyCateName, true);
        }
        FragmentUtil.replaceFragmentWithNoAnimation(
                getChildFragmentManager(),
                R.id.cs_fl_caller_show_wrapper_container,
                home
        );
        // Cleared so a later reload does not reopen the same choice.
        stickyCateName = "";
    }

    /**
     * Returns the deeplink category name from the arguments, or an empty string when there are no
     * arguments or no name.
     */
    private String fromDeeplink() {
        if (getArguments() != null) {
            TLog.i(TAG, "args in wrapper f " + getArguments().toString());
            String key = getArguments().getString("key_default_cat_name_from_deeplink", "");
            if (!TextUtils.isEmpty(key)) {
                return key;
            }
        }
        return "";
    }

    private FragmentManager getManager() {
        return getChildFragmentManager();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isAdded()) {
            return;
        }
        Fragment fragment = getManager().findFragmentById(R.id.cs_fl_caller_show_wrapper_container);
        if (fragment != null) {
            fragment.setUserVisibleHint(isVisibleToUser);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Unlike unsubscribe, clear leaves the composite usable, so a view made again can add
        // subscriptions; it also stops callbacks from swapping pages after the view is gone.
        mCompositeSubscription.clear();

        if (mAuthSubscription != null) {
            if (!mAuthSubscription.isUnsubscribed()) {
                mAuthSubscription.unsubscribe();
            }
            mAuthSubscription = null;
        }
        // Dropping the listener ends a pending login wait, so a late token does not start a load.
        if (mAccountListener != null) {
            AccountUtil.unregisterListener(mAccountListener);
            mAccountListener = null;
        }
    }
}
