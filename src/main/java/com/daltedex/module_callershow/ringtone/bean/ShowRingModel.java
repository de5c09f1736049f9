/*
 * A server reply for one page of rings. The result holds the has_next flag and the list of rings.
 * Each ring is a DataBean that can be passed between Android components in a Parcel: writeToParcel
 * and the Parcel constructor write and read its fields in one fixed order and must stay in step.
 * play is declared transient, but the Parcel writes it explicitly, so a parcelled ring keeps its
 * playing mark.
 */
package com.daltedex.module_callershow.ringtone.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A page of rings: whether a later page exists and the rings on this one.
 */
public class ShowRingModel extends BaseResult {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private boolean has_next;
        private List<DataBean> data;

        public boolean isHas_next() {
            return has_next;
        }

        public List<DataBean> getData() {
            return data;
        }

        /**
         * A ring: its id, file URL, name, author, play count and duration in seconds. play marks
         * the row that plays now; the server never sends it.
         */
        public static class DataBean implements Parcelable {
            private String show_id;
            private String url;
            private String url_head;
            private String name;
            private String author;
            private int play_count;
            private String nick_name;
            private String ring_desc;
            private int duration;
            private transient boolean play;

            /**
             * With this constructor a ring can be made empty and filled through its setters, with
             * play false.
             */
            public DataBean() {
            }

            /**
             * The fields are read in exactly the order writeToParcel wrote them: show_id, url,
             * url_head, name, author, play_count, nick_name, ring_desc, duration, then play.
             * Reading out of order would shift every later field, so a new field has to go in the
             * same place in both methods.
             */
            protected DataBean(Parcel in) {
                show_id = in.readString();
                url = in.readString();
                url_head = in.readString();
                name = in.readString();
                author = in.readString();
                play_count = in.readInt();
                nick_name = in.readString();
                ring_desc = in.readString();
                duration = in.readInt();
                // Any non-zero byte reads as true; writeToParcel writes only 1 or 0.
                play = in.readByte() != 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(show_id);
                dest.writeString(url);
                dest.writeString(url_head);
                dest.writeString(name);
                dest.writeString(author);
                dest.writeInt(play_count);
                dest.writeString(nick_name);
                dest.writeString(ring_desc);
                dest.writeInt(duration);
                // play is written as one byte, 1 for true and 0 for false.
                dest.writeByte((byte) (play ? 1 : 0));
            }

            @Override
            public int describeContents() {
                // 0 means the ring holds no file descriptors.
                return 0;
            }

            /**
             * Android finds this creator by the field name CREATOR to rebuild rings, and arrays of
             * them, from a Parcel.
             */
            public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
                @Override
                public DataBean createFromParcel(Parcel in) {
                    return new DataBean(in);
                }

                @Override
                public DataBean[] newArray(int size) {
                    return new DataBean[size];
                }
            };

            public String getShow_id() {
                return show_id;
            }

            public void setShow_id(String show_id) {
                this.show_id = show_id;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public String getUrl_head() {
                return url_head;
            }

            public void setUrl_head(String url_head) {
                this.url_head = url_head;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getAuthor() {
                return author;
            }

            public void setAuthor(String author) {
                this.author = author;
            }

            public int getPlay_count() {
                return play_count;
            }

            public void setPlay_count(int play_count) {
                this.play_count = play_count;
            }

            /** The play count as the list shows it: 12345 is "1.2万", below 10000 the number. */
            public String getPlayCountString() {
                // Counts below 10000 show in full: 9999 is "9999", and 0 is "0".
                if (play_count < 10000) {
                    return String.valueOf(play_count);
                }
                // From 10000 up, the count is divided by 10000 and shown with one decimal: 15000
                // gives "1.5万", 10000 gives "1.0万" and 99999 rounds to "10.0万". Locale.US keeps
                // the decimal point a dot.
                return String.format(java.util.Locale.US, "%.1f万", play_count / 10000f);
            }

            public String getNick_name() {
                return nick_name;
            }

            public void setNick_name(String nick_name) {
                this.nick_name = nick_name;
            }

            public String getRing_desc() {
                return ring_desc;
            }

            public void setRing_desc(String ring_desc) {
                this.ring_desc = ring_desc;
            }

            public int getDuration() {
                return duration;
            }

            public void setDuration(int duration) {
                this.duration = duration;
            }

            public boolean isPlay() {
                return play;
            }

            public void setPlay(boolean play) {
                this.play = play;
            }
        }
    }
}
