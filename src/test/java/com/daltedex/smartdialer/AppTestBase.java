package com.daltedex.smartdialer;

import android.os.Looper;

import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.baseutil.net.NetHandler;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import server.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * For tests and the start: the app starts as Android starts it (TPApplication), pointed at the
 * backend stand-in, which runs on a free port before the app is created.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public abstract class AppTestBase {
    protected static BackendServer sServer;

    @BeforeClass
    public static void startBackend() throws Exception {
        sServer = BackendServer.start(new File("stubs/server/data"), 0);
        System.setProperty(NetHandler.BASE_URL_PROPERTY, sServer.baseUrl());
    }

    @Before
    public void setUpMediaPlayerAndToken() {
        // Robolectric's player knows no media by itself; every file plays for a second here.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The start's activation ends within the test that started it, so that its answer can't
        // reach a later test's app.
        await(() -> !AccountUtil.getAuthToken().isEmpty());
    }

    @AfterClass
    public static void stopBackend() {
        sServer.stop();
        System.clearProperty(NetHandler.BASE_URL_PROPERTY);
    }

    /**
     * Robolectric makes a new application for each test in one process, while AndroidOHandler
     * keeps the context of the first that set it up; each test's end starts it afresh.
     */
    @After
    public void forgetTheProxyReceiver() throws Exception {
        Field instance = AndroidOHandler.class.getDeclaredField("instance");
        instance.setAccessible(true);
        Constructor<AndroidOHandler> constructor = AndroidOHandler.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        instance.set(null, constructor.newInstance());
    }

    /** Runs the main looper until the condition holds, for 5 s at most; whether it held. */
    public static boolean await(BooleanSupplier condition) {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }
}
