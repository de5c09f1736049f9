package com.daltedex.module_callershow.model.datasource;

import com.daltedex.module_callershow.net.models.ShowListModel;
import com.daltedex.module_callershow.showdetail.contactselect.model.ContactModel;
import com.daltedex.module_callershow.showdetail.datasource.DataBaseHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The caller shows in use, as the store (DataBaseHelper) keeps them: set for every number or for
 * chosen contacts.
 */
public class UsingShowItemManager {
    private static final UsingShowItemManager sInstance = new UsingShowItemManager();

    public static UsingShowItemManager getInstance() {
        return sInstance;
    }

    public Set<Integer> getAllUsingCallerShowIds() {
        Set<Integer> ids = new HashSet<>();
        for (ShowListModel.Data show : getAllUsingCallerShow()) {
            ids.add(show.showId);
        }
        return ids;
    }

    /** The shows in use, the one set last first. */
    public List<ShowListModel.Data> getAllUsingCallerShow() {
        return DataBaseHelper.getInstance().getUsingShows();
    }

    /** Keeps the newer data of a show in use. */
    public void updateModel(ShowListModel.Data show) {
        DataBaseHelper.getInstance().updateShow(show);
    }

    /** A show in use that the user liked or unliked: its like state and count follow. */
    public void checkLikeState(int showId, boolean isLike) {
        for (ShowListModel.Data show : getAllUsingCallerShow()) {
            if (show.showId == showId && show.isLike != (isLike ? 1 : 0)) {
                show.isLike = isLike ? 1 : 0;
                show.likeCount += isLike ? 1 : -1;
                updateModel(show);
            }
        }
    }

    /** The show for every number. */
    public void setCurrentUsingShowModel(ShowListModel.Data show) {
        DataBaseHelper.getInstance().setCallerShow(show, Collections.singletonList(DataBaseHelper.FOR_ALL));
    }

    /** The show for each number of the contacts. */
    public void setCurrentUsingShowModel(ShowListModel.Data show, List<ContactModel> contacts) {
        List<String> numbers = new ArrayList<>();
        for (ContactModel contact : contacts) {
            numbers.addAll(contact.getNumbers());
        }
        DataBaseHelper.getInstance().setCallerShow(show, numbers);
    }
}
