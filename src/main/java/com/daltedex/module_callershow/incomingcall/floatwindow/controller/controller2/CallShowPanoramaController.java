package com.daltedex.module_callershow.incomingcall.floatwindow.controller.controller2;

import android.graphics.Bitmap;

import com.daltedex.module_callershow.CallerEntry;
import com.daltedex.module_callershow.incomingcall.floatwindow.controller.CallShowWindowController;
import com.daltedex.module_callershow.model.ShowItem;
import com.daltedex.module_callershow.showdetail.datasource.DataBaseHelper;
import com.daltedex.module_callershow.showdetail.datasource.tables.CallerShowMetaInfo;
import com.daltedex.module_callershow.util.PathUtil;
import com.daltedex.module_callershow.util.ResourceUtil;
import com.daltedex.module_callershow.widget.panorama.PanoramaView;

/**
 * The window of a panorama show: the number's stored panorama picture behind the caller's name,
 * number and buttons of the video window.
 */
public class CallShowPanoramaController extends CallShowWindowController {
    private PanoramaView mPanoramaView;

    @Override
    public boolean show(String name, String number, Bitmap bitmap, boolean recursive) {
        CallerShowMetaInfo callerShow = DataBaseHelper.getInstance().getCallerShowByPhoneNum(number);
        if (mPanoramaView == null && callerShow != null) {
            // The picture that SourceDownloader saved, named by the show id.
            ShowItem item = new ShowItem();
            item.setShowId(callerShow.showId);
            item.setVideoUrl(PathUtil.getPath(ResourceUtil.getPanoramaFilename(), "" + callerShow.showId));
            mPanoramaView = new PanoramaView(CallerEntry.getAppContext(), null);
            mPanoramaView.bindModel(item);
            mPanoramaView.play(null);
            // Over the widget's video, under the caller's name, number and buttons.
            mIncomingView.addView(mPanoramaView, 1);
        }
        return super.show(name, number, bitmap, recursive);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (mPanoramaView != null) {
            mPanoramaView.onDestroy();
        }
    }
}
