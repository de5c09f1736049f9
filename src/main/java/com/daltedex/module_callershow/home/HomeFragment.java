/*
 * Hosts the caller-show list as a child fragment inside a skinned layout and runs an ad helper
 * alongside it. The static factories store the category list and default category name in the
 * arguments. onCreate builds the child list fragment from those arguments. onViewCreated puts the
 * child into its container and starts the ad fetch, and onDestroyView releases the helper.
 * setUserVisibleHint passes visibility on to the child, so the child can load only once it is
 * actually shown.
 */
package com.daltedex.module_callershow.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cloud.a.a;
import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.attached.SkinManager;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.commercial.ShowDetailCommercialHelper;
import com.daltedex.module_callershow.net.models.ShowCategoryModel;
import com.daltedex.module_callershow.showlist.ShowListFragment;
import com.daltedex.module_callershow.util.FragmentUtil;

import java.io.Serializable;
import java.util.List;

import rx.subscriptions.CompositeSubscription;

/**
 * Home fragment.
 */

@a
public class HomeFragment extends Fragment {

    private static final String TAG = "HomeFragment";

    /**
     * Created in onCreate from the arguments and attached in onViewCreated, so the normal fragment
     * lifecycle order guarantees it exists before it is attached.
     */
    private ShowListFragment mListFragment;

    public final static String KEY_DATA_SETS = "key_data_sets";
    public static final String KEY_DEFAULT_CAT_NAME = "key_default_cat_name";
    /**
     * Written only by the three-argument factory when isDeepLink is true. A non-empty value under
     * this key is what makes onCreate choose the deep-link variant of the child.
     */
    public static final String KEY_DEFAULT_CAT_NAME_FROM_DEEPLINK = "key_default_cat_name_from_deeplink";

    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();
    private ShowDetailCommercialHelper mShowDetailCommercialHelper;

    /**
     * Delegates with isDeepLink false, so the deep-link key is never written and onCreate takes
     * the plain path.
     */
    public static HomeFragment newInst(List<ShowCategoryModel.Data> dataList,
                                       String defaultCatName) {
        TLog.i(TAG, "newInst(l, cat name =%s", defaultCatName);
        return newInst(dataList, defaultCatName, false);
    }


    public static HomeFragment newInst(List<ShowCategoryModel.Data> dataList,
                                       String defaultCatName, boolean isDeepLink) {
        TLog.i(TAG, "newInst(l, cat name =%s isDeeplink = " + isDeepLink, defaultCatName);
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        // The cast requires the runtime list to implement Serializable, as ArrayList does; a list
        // type that does not would throw ClassCastException here.
        args.putSerializable(KEY_DATA_SETS, (Serializable) dataList);
        args.putSerializable(KEY_DEFAULT_CAT_NAME, defaultCatName);
        // The name is stored under the plain key in every case, so the deep-link key is an extra
        // marker on top of it, not a replacement.
        if (isDeepLink) args.putString(KEY_DEFAULT_CAT_NAME_FROM_DEEPLINK, defaultCatName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TLog.i(TAG, "onCreate()");
        // 将从category pager 里获取的数据传递给list fragment
        if (!TextUtils.isEmpty(getArguments().getString(KEY_DEFAULT_CAT_NAME_FROM_DEEPLINK, ""))) {
            mListFragment = ShowListFragment.newInstance(getArguments().getSerializable(KEY_DATA_SETS),
                    getArguments().getString(KEY_DEFAULT_CAT_NAME_FROM_DEEPLINK), true);

        } else {
            mListFragment = ShowListFragment.newInstance(getArguments().getSerializable(KEY_DATA_SETS),
                    getArguments().getString(KEY_DEFAULT_CAT_NAME));
        }
        statRecord();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return SkinManager.getInst().inflate(container.getContext(), R.layout.cs_fragment_home, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The child fragment manager ties the list's lifecycle to this fragment. Using replace
        // means a recreated view gets the same child instance put back into the new container.
        FragmentUtil.replaceFragmentWithNoAnimation(getChildFragmentManager(), R.id.cs_fl_show_list_container, mListFragment);
        // A new helper is built for each created view and fetches immediately. Its onDestroy is
        // called from onDestroyView.
        mShowDetailCommercialHelper = new ShowDetailCommercialHelper(getContext(), view);
        mShowDetailCommercialHelper.fetchAd();
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Pagers can call this before the fragment is attached or before onCreate has built the
        // child, so the call is only passed on when both exist.
        if (isAdded() && mListFragment != null) {
            // 将可见性传给child fragment. 达到lazy loading的效果.
            mListFragment.setUserVisibleHint(isVisibleToUser);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The set is cleared and then dropped, so a later call to onDestroyView finds null and
        // skips this block.
        if (mCompositeSubscription != null) {
            mCompositeSubscription.clear();
            mCompositeSubscription = null;
        }
        if (mShowDetailCommercialHelper != null) {
            mShowDetailCommercialHelper.onDestroy();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Records one home-page stat event each time onCreate runs.
     */
    private void statRecord() {
            StatRecorder.record("path_matrix_show_caller",
                    "key_caller_show_home", 1);
    }
}
