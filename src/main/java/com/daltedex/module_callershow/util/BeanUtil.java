/*
 * Holds only static copy methods. convertShowListModelData and convertShowItem move the same
 * eleven fields in opposite directions, and convertShowListModel wraps one detail answer so list
 * code can treat it as a page.
 */
package com.daltedex.module_callershow.util;

import com.daltedex.module_callershow.model.ShowDetailModel;
import com.daltedex.module_callershow.model.ShowItem;
import com.daltedex.module_callershow.net.models.ShowListModel;

import java.util.ArrayList;

/**
 * Turns the backend's show models into the detail page's items and back.
 */
public class BeanUtil {

    /**
     * Field by field; a field added to both models must be added here and in convertShowItem too.
     */
    public static ShowItem convertShowListModelData(ShowListModel.Data data) {
        ShowItem item = new ShowItem();
        item.setShowId(data.showId);
        item.setCatId(data.catId);
        item.setType(data.type);
        item.setTitle(data.title);
        item.setCoverUrl(data.coverUrl);
        item.setVideoUrl(data.videoUrl);
        item.setAudioUrl(data.audioUrl);
        item.setLikeCount(data.likeCount);
        item.setShareCount(data.shareCount);
        item.setIsLike(data.isLike);
        item.setBalls(data.balls);
        return item;
    }

    /**
     * The reverse of convertShowListModelData, over the same fields.
     */
    public static ShowListModel.Data convertShowItem(ShowItem item) {
        ShowListModel.Data data = new ShowListModel.Data();
        data.showId = item.getShowId();
        data.catId = item.getCatId();
        data.type = item.getType();
        data.title = item.getTitle();
        data.coverUrl = item.getCoverUrl();
        data.videoUrl = item.getVideoUrl();
        data.audioUrl = item.getAudioUrl();
        data.likeCount = item.getLikeCount();
        data.shareCount = item.getShareCount();
        data.isLike = item.getIsLike();
        data.balls = item.getBalls();
        return data;
    }

    /** One show as a single page, with no page after it. */
    public static ShowListModel convertShowListModel(ShowDetailModel model) {
        ShowListModel list = new ShowListModel();
        list.userId = model.userId;
        list.page = 1;
        // hasNext 0 tells list code there is no next page to load.
        list.hasNext = 0;
        list.list = new ArrayList<>();
        // The list holds the model's own show object.
        list.list.add(model.show);
        return list;
    }
}
