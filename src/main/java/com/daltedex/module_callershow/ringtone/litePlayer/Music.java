/*
 * Carries one ring between screens and services; its identity is the id alone, so two musics with
 * the same id but a different name or URL count as the same, and a null id matches only another
 * null id.
 */
package com.daltedex.module_callershow.ringtone.litePlayer;

import android.os.Parcel;
import android.os.Parcelable;

import com.daltedex.module_callershow.ringtone.bean.ShowRingModel;

/**
 * A ring as the player holds it: id, name, author and URL. Two musics are equal when their ids
 * are; it goes into intent extras as a Parcelable and into the last-played record as JSON.
 */
public class Music implements Parcelable {
    private String musicId;
    private String musicName;
    private String musicAuthor;
    private String musicUrl;

    /**
     * Copies the four fields from a ring-list entry, with show_id as the id.
     */
    public Music(ShowRingModel.ResultBean.DataBean data) {
        musicId = data.getShow_id();
        musicName = data.getName();
        musicAuthor = data.getAuthor();
        musicUrl = data.getUrl();
    }

    /**
     * Reads the four strings in the order writeToParcel writes them; changing one order without
     * the other swaps the fields.
     */
    protected Music(Parcel in) {
        musicId = in.readString();
        musicName = in.readString();
        musicAuthor = in.readString();
        musicUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(musicId);
        dest.writeString(musicName);
        dest.writeString(musicAuthor);
        dest.writeString(musicUrl);
    }

    @Override
    public int describeContents() {
        // 0: the parcel holds no file descriptors.
        return 0;
    }

    public static final Creator<Music> CREATOR = new Creator<Music>() {
        @Override
        public Music createFromParcel(Parcel in) {
            return new Music(in);
        }

        @Override
        public Music[] newArray(int size) {
            return new Music[size];
        }
    };

    public String getMusicId() {
        return musicId;
    }

    public String getMusicName() {
        return musicName;
    }

    public String getMusicAuthor() {
        return musicAuthor;
    }

    public String getMusicUrl() {
        return musicUrl;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Music)) {
            return false;
        }
        String id = ((Music) o).musicId;
        // Name, author and URL are ignored, so a lookup in a queue or list finds a music by its id
        // alone.
        return musicId == null ? id == null : musicId.equals(id);
    }

    @Override
    public int hashCode() {
        // Built from the id alone to stay consistent with equals; a null id hashes to 0.
        return musicId == null ? 0 : musicId.hashCode();
    }

    @Override
    public String toString() {
        return "Music{" + musicId + ", " + musicName + "}";
    }
}
