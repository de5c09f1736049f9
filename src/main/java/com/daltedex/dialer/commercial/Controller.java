package com.daltedex.dialer.commercial;

/**
 * The app's switches and values, as the commercial layer names them.
 */
public class Controller {

    public static com.daltedex.smartdialer.Controller getInst() {
        return com.daltedex.smartdialer.Controller.getInst();
    }
}
