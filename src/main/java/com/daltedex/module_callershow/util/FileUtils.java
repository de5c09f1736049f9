package com.daltedex.module_callershow.util;

import com.daltedex.base.tplog.TLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Files of the caller shows and rings: downloads from the backend.
 */
public class FileUtils {
    private static final String TAG = "FileUtils";

    public interface OnDownloadListener {
        void onDownloadSuccess();

        /** progress runs from 0 to 100. */
        void onDownloading(float progress);

        void onDownloadFailed();
    }

    /**
     * Downloads url into dir/name on the calling thread, making dir when missing. A failed
     * download leaves no file behind.
     */
    public static void downloadFileSync(String url, String dir, String name, OnDownloadListener listener) {
        File file = new File(dir, name);
        HttpURLConnection connection = null;
        int reported = -1;
        try {
            File parent = file.getParentFile();
            if (!parent.isDirectory() && !parent.mkdirs()) {
                throw new IOException("can't make " + parent);
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            long total = connection.getContentLength();
            long done = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    if (percent > reported) {
                        reported = percent;
                        listener.onDownloading(percent);
                    }
                }
            }
        } catch (IOException e) {
            TLog.e(TAG, "download failed: " + e.getMessage());
            file.delete();
            listener.onDownloadFailed();
            return;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        if (reported < 100) {
            listener.onDownloading(100);
        }
        listener.onDownloadSuccess();
    }
}
