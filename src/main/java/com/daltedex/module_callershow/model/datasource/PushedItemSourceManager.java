package com.daltedex.module_callershow.model.datasource;

import com.daltedex.module_callershow.model.ShowItem;
import com.daltedex.module_callershow.net.models.ShowListModel;
import com.daltedex.module_callershow.util.BeanUtil;

import java.util.ArrayList;

/**
 * The shows of a detail page opened from a pushed show: the pushed show first, then the later
 * pages of the newest shows (category -1), which that page loads more of.
 */
public class PushedItemSourceManager extends ShowListSourceManager {
    private static final PushedItemSourceManager sInstance = new PushedItemSourceManager();

    public static PushedItemSourceManager getInstance() {
        return sInstance;
    }

    /** The pushed show, as page 1 of the newest shows. */
    public void onReceivePushedItem(ShowItem item) {
        ShowListModel model = new ShowListModel();
        model.page = 1;
        model.hasNext = 1;
        model.list = new ArrayList<>();
        model.list.add(BeanUtil.convertShowItem(item));
        put(-1, 1, model);
    }
}
