package com.daltedex.module_callershow.showdetail.view;

import android.widget.TextView;

import com.daltedex.module_callershow.model.ShowItem;
import com.daltedex.module_callershow.widget.verticalviewpager.IFancyBrowserVideoLoopHook;

import rx.Observable;

/**
 * What a page of the detail screen asks of its activity.
 */
public interface VideoPlaceListener extends IFancyBrowserVideoLoopHook {
    /** The page's show has started to show. */
    void onRenderStart();

    void onSetWrapperClick(ShowItem showItem);

    /** numTv shows the share count, which a recorded share updates. */
    void onShareClick(ShowItem showItem, TextView numTv);

    /** Emits the new like state once the backend has it. */
    Observable<Boolean> changeLikeState(int showId, boolean like);
}
