package com.daltedex.dialer.base.account;

import android.os.Looper;

import com.daltedex.smartdialer.AppTestBase;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Activation: the app's start asks the backend for the device's token once, and keeps it. */
public class ActivatorTest extends AppTestBase {

    @Test
    public void theStartGetsATokenAndLaterActivationsKeepIt() throws Exception {
        assertTrue(await(() -> !AccountUtil.getAuthToken().isEmpty()));
        shadowOf(Looper.getMainLooper()).idle();
        String token = AccountUtil.getAuthToken();
        List<String> updates = new ArrayList<>();
        IAccountListener listener = new IAccountListener() {
            @Override
            public void onLoginSuccess(String loginFrom) {
            }

            @Override
            public void onTokenUpdate(String newToken) {
                updates.add(newToken);
            }
        };
        AccountUtil.registerListener(listener);

        // As the deferred start does after consent.
        Activator.initialize();
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(token, AccountUtil.getAuthToken());
        // No new token came (the start's own may still be announced late, under load).
        for (String update : updates) {
            assertEquals(token, update);
        }
        AccountUtil.unregisterListener(listener);
    }
}
