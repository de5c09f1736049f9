package com.daltedex.smartdialer.retrofit.model;

/**
 * What activation gives the device: its auth token.
 */
public class ActivateModel {
    public String token;
}
