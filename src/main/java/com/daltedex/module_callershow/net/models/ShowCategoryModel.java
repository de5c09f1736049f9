package com.daltedex.module_callershow.net.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The caller-show categories; a list of them goes to the show list in its arguments.
 */
public class ShowCategoryModel {

    @SerializedName("list")
    public List<Data> list;

    public static class Data implements Serializable {
        @SerializedName("id")
        public int id;

        @SerializedName("name")
        public String name;
    }
}
