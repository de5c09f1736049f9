package com.daltedex.module_callershow.net.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One kind of ball of a gravity-ball show: its picture, how many of it, and its size in px.
 */
public class GravityBallModel implements Serializable {

    @SerializedName("image_url")
    public String imageUrl;

    @SerializedName("count")
    public int count;

    @SerializedName("with")
    public int with;

    @SerializedName("height")
    public int height;
}
