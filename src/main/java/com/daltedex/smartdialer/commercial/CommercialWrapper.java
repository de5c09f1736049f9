package com.daltedex.smartdialer.commercial;

/**
 * The app's side of the commercial layer, handed in when it loads.
 */
public class CommercialWrapper {
}
