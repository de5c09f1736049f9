/*
 * Collects how requests are to be made in a chained builder. Each setter stores one value and
 * returns the same builder, so the calls can be strung together.
 */
package com.daltedex.dialer.base.baseutil.net;

/**
 * How the app's requests are made: the debug server and port, gzip, the web view's user agent.
 */
public class RequestConfig {

    public static class RequestConfigBuilder {
        /**
         * The fields are package-private, and unset ones keep Java's defaults: false, null and
         * port 0. A builder given nothing therefore asks for no debug server and no gzip.
         */
        boolean isDebugServer;
        boolean isAdDebugServer;
        String debugServer;
        int debugPort;
        boolean supportGzip;
        String webviewUserAgent;

        public RequestConfigBuilder isDebugServer(boolean value) {
            isDebugServer = value;
            return this;
        }

        public RequestConfigBuilder isAdDebugServer(boolean value) {
            isAdDebugServer = value;
            return this;
        }

        public RequestConfigBuilder debugServer(String value) {
            debugServer = value;
            return this;
        }

        public RequestConfigBuilder debugPort(int value) {
            debugPort = value;
            return this;
        }

        public RequestConfigBuilder supportGzip(boolean value) {
            supportGzip = value;
            return this;
        }

        public RequestConfigBuilder webviewUserAgent(String value) {
            webviewUserAgent = value;
            return this;
        }
    }
}
