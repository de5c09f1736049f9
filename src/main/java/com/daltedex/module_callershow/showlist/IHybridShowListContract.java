package com.daltedex.module_callershow.showlist;

import com.daltedex.module_callershow.net.models.ShowListHybridModel;

/**
 * The show grid of shows and list ads: what its presenter hands the page.
 */
public interface IHybridShowListContract {

    interface View {
        void onShowList(ShowListHybridModel model);

        void onShowListFailure(String errorMsg);
    }
}
