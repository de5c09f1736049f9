package com.daltedex.smartdialer.retrofit.model;

/**
 * A module's ad status for a channel: "1" open, "0" closed.
 */
public class FateModuleStatusModel {
    public String show_status;
}
