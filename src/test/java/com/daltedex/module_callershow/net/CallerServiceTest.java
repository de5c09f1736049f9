/*
 * Calls the CallerService interface built by NetHandler directly and blocks on each Observable
 * with toBlocking().single(), against the backend the test base runs. setUp waits for the app's
 * activation to yield a non-empty token, which every call then passes. The tests cover show-list
 * paging and category filtering, like toggling, and ring search by name.
 */
package com.daltedex.module_callershow.net;

import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.module_callershow.CallerEntry;
import com.daltedex.module_callershow.net.models.ShowListModel;
import com.daltedex.module_callershow.ringtone.bean.ShowRingModel;
import com.daltedex.module_callershow.util.ResponseUtil;
import com.daltedex.smartdialer.AppTestBase;

import org.junit.Before;
import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The backend calls that the caller-show and ringtone lists rest on, against the stand-in. */
public class CallerServiceTest extends AppTestBase {
    private CallerService mService;
    private String mToken;

    @Before
    public void setUp() {
        mService = NetHandler.createService(CallerService.class);
        // The token that the app's own activation got at start.
        assertTrue(await(() -> !CallerEntry.getToken().isEmpty()));
        mToken = CallerEntry.getToken();
    }

    @Test
    public void theNextPageGoesOnWhereThePageEndedUntilTheLast() {
        // Category -1 with pages 1 and 2. The two pages together must hold the whole list.
        ShowListModel first = mService.getShowList(mToken, -1, 1).toBlocking().single().result;
        ShowListModel second = mService.getShowList(mToken, -1, 2).toBlocking().single().result;

        assertTrue(ResponseUtil.hasNextPage(first.hasNext));
        assertFalse(ResponseUtil.hasNextPage(second.hasNext));
        // "最新" (-1) holds every show, newest first: the second page starts below the first.
        assertTrue(second.list.get(0).showId < first.list.get(first.list.size() - 1).showId);
        // The two pages add up to 12 shows, so no further page holds any more.
        assertEquals(12, first.list.size() + second.list.size());
        // Category 12 must return only shows whose catId is 12.
        for (ShowListModel.Data data : mService.getShowList(mToken, 12, 1).toBlocking().single().result.list) {
            assertEquals(12, data.catId);
        }
    }

    @Test
    public void aLikeCountsOncePerDeviceAndTakingItBackUndoesIt() {
        int before = mService.getShow(mToken, 1003).toBlocking().single().result.show.likeCount;
        Map<String, Integer> like = new HashMap<>();
        like.put("show_id", 1003);
        like.put("like", 1);
        mService.changeLikeState(mToken, like).toBlocking().single();
        // The same like is sent twice. The second must still report success while the count rises
        // only once.
        BaseResponse<?> again = mService.changeLikeState(mToken, like).toBlocking().single();

        ShowListModel.Data liked = mService.getShow(mToken, 1003).toBlocking().single().result.show;
        assertTrue(ResponseUtil.isFine(again.resultCode));
        assertEquals(before + 1, liked.likeCount);
        assertEquals(1, liked.isLike);

        // Sending like 0 on the same map takes the like back, and the count returns to its value
        // from before.
        like.put("like", 0);
        mService.changeLikeState(mToken, like).toBlocking().single();
        assertEquals(before, mService.getShow(mToken, 1003).toBlocking().single().result.show.likeCount);
    }

    @Test
    public void searchFindsRingsByName() {
        // Page 1 for the keyword, with an empty map of extra query parameters.
        ShowRingModel model = mService.searchRingList(mToken, 1, "夏", new HashMap<>()).toBlocking().single();

        // Exactly two rings match, and the result reports no next page.
        assertEquals(2, model.getResult().getData().size());
        for (ShowRingModel.ResultBean.DataBean ring : model.getResult().getData()) {
            assertTrue(ring.getName().contains("夏"));
        }
        assertFalse(model.getResult().isHas_next());
    }

}
