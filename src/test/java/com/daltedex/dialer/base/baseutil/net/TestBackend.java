package com.daltedex.dialer.base.baseutil.net;

import android.content.Context;

import com.daltedex.dialer.base.baseutil.BaseUtil;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import server.BackendServer;

/**
 * For tests: starts the backend stand-in on a free port with the project's data and points the
 * app at it, with BaseUtil on the test's application.
 */
public class TestBackend {

    public static BackendServer start() throws IOException {
        BaseUtil.init(new BaseUtil.IAdapter() {
            @Override
            public Context getAppContext() {
                return RuntimeEnvironment.getApplication();
            }

            @Override
            public String getLoginSecret() {
                return "";
            }

            @Override
            public boolean isDebugMode() {
                return false;
            }

            @Override
            public boolean isStrictDebugMode() {
                return false;
            }

            @Override
            public boolean isDebugServer() {
                return false;
            }

            @Override
            public RequestConfig.RequestConfigBuilder getRequestConfigBuilder() {
                return new RequestConfig.RequestConfigBuilder();
            }

            @Override
            public LooopRequestConfig getLooopConfig() {
                return null;
            }

            @Override
            public String getChannelCode() {
                return "";
            }

            @Override
            public String[] getPassivePages() {
                return new String[0];
            }

            @Override
            public String getSimPhoneNumber() {
                return "";
            }

            @Override
            public ArrayList<String> getWS2ProxyAddress() {
                return new ArrayList<>();
            }
        });
        BackendServer server = BackendServer.start(new File("stubs/server/data"), 0);
        pointAt(server);
        return server;
    }

    public static void pointAt(BackendServer server) {
        System.setProperty(NetHandler.BASE_URL_PROPERTY, server.baseUrl());
        NetHandler.init();
    }

    public static void stop(BackendServer server) {
        server.stop();
        System.clearProperty(NetHandler.BASE_URL_PROPERTY);
    }
}
