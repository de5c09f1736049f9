package com.daltedex.smartdialer.retrofit.service;

import android.app.Application;

import com.daltedex.dialer.base.baseutil.net.TestBackend;
import com.daltedex.smartdialer.retrofit.NetHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.BackendServer;

import static org.junit.Assert.assertEquals;

/** The ad gate's call, as AdGateUtil.checkState makes it, gets the status that the data gives. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdServiceTest {
    private BackendServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = TestBackend.start();
    }

    @After
    public void tearDown() {
        TestBackend.stop(mServer);
    }

    @Test
    public void aListedChannelGetsItsOwnStatusAnOtherTheDefault() {
        AdService service = NetHandler.createService(AdService.class);

        // stubs/server/data/ad_status.json: closed on 01002B, open by default.
        assertEquals("0", service.getFateAdStatus("9039", "01002B", "ad_show_status_showcaller")
                .toBlocking().single().result.show_status);
        assertEquals("1", service.getFateAdStatus("9039", "XXXXXX", "ad_show_status_showcaller")
                .toBlocking().single().result.show_status);
    }
}
