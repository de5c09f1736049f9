package com.daltedex.module_callershow.ringtone.datasource;

/**
 * A row of the ringtone table (the collected and used rings), as DatabaseManager reads and writes
 * it.
 */
public class RingtoneBean {
    public String showId;
    public String url;
    public String urlHead;
    public String name;
    public String author;
    public int playCount;
    public String nickName;
    public String ringDesc;
    public int duration;
}
