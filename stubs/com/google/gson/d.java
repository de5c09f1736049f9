// Stand-in for a code shrinker's name of Gson: hands on to the real Gson.
package com.google.gson;

public class d {
    private final Gson mGson = new Gson();

    public String a(Object src) {
        return mGson.toJson(src);
    }

    public <T> T a(String json, Class<T> classOfT) {
        return mGson.fromJson(json, classOfT);
    }
}
