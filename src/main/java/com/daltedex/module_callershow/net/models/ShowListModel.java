package com.daltedex.module_callershow.net.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One page of caller shows: the page number, whether a later page exists (1) or not (0), the
 * user the server knows this device as, and the shows.
 */
public class ShowListModel implements Serializable {

    @SerializedName("user_id")
    public String userId;

    @SerializedName("page")
    public int page;

    @SerializedName("has_next")
    public int hasNext;

    @SerializedName("list")
    public List<Data> list;

    /**
     * A show. type 0 is a video, 2 gravity balls, 3 a panorama picture; isLike is 1 when this
     * device likes it.
     */
    public static class Data implements Serializable {
        @SerializedName("show_id")
        public int showId;

        @SerializedName("cat_id")
        public int catId;

        @SerializedName("type")
        public int type;

        @SerializedName("title")
        public String title;

        @SerializedName("cover_url")
        public String coverUrl;

        @SerializedName("video_url")
        public String videoUrl;

        @SerializedName("audio_url")
        public String audioUrl;

        @SerializedName("like_count")
        public int likeCount;

        @SerializedName("share_count")
        public int shareCount;

        @SerializedName("is_like")
        public int isLike;

        @SerializedName("balls")
        public ArrayList<GravityBallModel> balls;
    }
}
