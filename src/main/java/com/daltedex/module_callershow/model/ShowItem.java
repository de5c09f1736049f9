/*
 * A serializable holder for one page of the detail screen, filled field by field through setters.
 * An ad slot sets only its type, so its show id and counts stay 0 and its strings and ball list
 * stay null.
 */
package com.daltedex.module_callershow.model;

import com.daltedex.module_callershow.net.models.GravityBallModel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One page of the detail screen: a show (type 0 video, 2 gravity balls, 3 panorama) or an ad
 * slot (type 1).
 */
public class ShowItem implements Serializable {
    public static final int TYPE_AD = 1;

    private int showId;
    private int catId;
    /**
     * Holds 0, 2 or 3 for a show, or TYPE_AD for an ad slot. Nothing here checks the value, so a
     * setter call can store any int.
     */
    private int type;
    private String title;
    private String coverUrl;
    private String videoUrl;
    private String audioUrl;
    private int likeCount;
    private int shareCount;
    /**
     * This is an int flag, not a boolean, and it is stored as given.
     */
    private int isLike;
    /**
     * Both ArrayList and GravityBallModel are Serializable, so an item that holds balls can still
     * be serialized whole. The field stays null for an ad slot and for any item whose balls were
     * never set.
     */
    private ArrayList<GravityBallModel> balls;

    /** An ad slot. */
    public static ShowItem adSlot() {
        // Only the type is set here. Code that reads a slot's show fields gets 0 or null, never
        // the data of a real show.
        ShowItem item = new ShowItem();
        item.type = TYPE_AD;
        return item;
    }

    public int getShowId() {
        return showId;
    }

    public void setShowId(int showId) {
        this.showId = showId;
    }

    public int getCatId() {
        return catId;
    }

    public void setCatId(int catId) {
        this.catId = catId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getShareCount() {
        return shareCount;
    }

    public void setShareCount(int shareCount) {
        this.shareCount = shareCount;
    }

    public int getIsLike() {
        return isLike;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    public ArrayList<GravityBallModel> getBalls() {
        return balls;
    }

    public void setBalls(ArrayList<GravityBallModel> balls) {
        this.balls = balls;
    }
}
