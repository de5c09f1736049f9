package com.daltedex.dialer.base.account;

import android.app.Application;
import android.os.Looper;
import android.text.TextUtils;

import com.daltedex.dialer.base.baseutil.net.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Activation: the device's token is asked for once, kept, and asked again after a failure. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ActivatorTest {
    private BackendServer mServer;
    private final List<String> mUpdates = new ArrayList<>();
    private final IAccountListener mListener = new IAccountListener() {
        @Override
        public void onLoginSuccess(String loginFrom) {
        }

        @Override
        public void onTokenUpdate(String token) {
            mUpdates.add(token);
        }
    };

    @Before
    public void setUp() throws Exception {
        mServer = TestBackend.start();
        AccountUtil.registerListener(mListener);
    }

    @After
    public void tearDown() {
        AccountUtil.unregisterListener(mListener);
        TestBackend.stop(mServer);
    }

    @Test
    public void theTokenIsIssuedOnceAndKept() throws Exception {
        Activator.initialize();
        String token = awaitToken();
        assertEquals(1, mUpdates.size());
        assertEquals(token, mUpdates.get(0));

        // A fresh backend would give a new token: none is asked for while one is kept.
        mServer.stop();
        mServer = BackendServer.start(new File("stubs/server/data"), 0);
        TestBackend.pointAt(mServer);
        Activator.initialize();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(token, AccountUtil.getAuthToken());
        assertEquals(1, mUpdates.size());
    }

    @Test
    public void aFailedActivationIsAskedAgainLater() throws Exception {
        mServer.stop();
        Activator.initialize();
        Thread.sleep(300);
        assertEquals("", AccountUtil.getAuthToken());

        mServer = BackendServer.start(new File("stubs/server/data"), 0);
        TestBackend.pointAt(mServer);
        // As the caller-show home does: activate again while no token has come.
        for (int i = 0; i < 100 && TextUtils.isEmpty(AccountUtil.getAuthToken()); i++) {
            Activator.initialize();
            Thread.sleep(50);
        }
        assertFalse(awaitToken().isEmpty());
    }

    private String awaitToken() throws InterruptedException {
        for (int i = 0; i < 100 && TextUtils.isEmpty(AccountUtil.getAuthToken()); i++) {
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return AccountUtil.getAuthToken();
    }
}
