package com.daltedex.smartdialer.utils.debug;

import android.os.AsyncTask;

/**
 * The app's background task: work in doInBackground, off the calling thread.
 */
public abstract class TAsyncTask extends AsyncTask<Object, Object, Object> {

    /** Loads AsyncTask on the calling (main) thread, so that its handler binds to the main looper. */
    public static void init() {
        try {
            Class.forName(AsyncTask.class.getName());
        } catch (ClassNotFoundException e) {
            // part of the platform
        }
    }
}
