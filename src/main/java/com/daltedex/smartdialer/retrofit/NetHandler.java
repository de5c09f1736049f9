package com.daltedex.smartdialer.retrofit;

/**
 * The backend's services: hands on to the base layer's NetHandler.
 */
public class NetHandler {

    public static <T> T createService(Class<T> service) {
        return com.daltedex.dialer.base.baseutil.net.NetHandler.createService(service);
    }
}
