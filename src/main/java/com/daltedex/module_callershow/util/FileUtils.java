/*
 * downloadFileSync runs the whole download on the caller's thread and reports progress, success or
 * failure through the listener. isVideoValid and isAudioValid read a file's first bytes through
 * readHead and check them against fixed markers. copyFile and getDirectory make missing folders
 * before writing.
 */
package com.daltedex.module_callershow.util;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.baseutil.BaseUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Files of the caller shows and rings: downloads from the backend, copies and checks.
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
        // Starts at -1 so that the first percent reached, even 0, is reported; after that a
        // percent is reported only when it rises.
        int reported = -1;
        try {
            File parent = file.getParentFile();
            // Fails when dir is neither a folder already nor can be made.
            if (!parent.isDirectory() && !parent.mkdirs()) {
                throw new IOException("can't make " + parent);
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            // Kept as a long so done * 100 cannot overflow; a length of -1 means unknown.
            long total = connection.getContentLength();
            long done = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    // e.g. total 2,000,000 and done 8,192 gives 0; with the length unknown the
                    // percent stays 0 until the end.
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    if (percent > reported) {
                        reported = percent;
                        listener.onDownloading(percent);
                    }
                }
            }
        } catch (IOException e) {
            TLog.e(TAG, "download failed: " + e.getMessage());
            // Removes the partly written file, and the return skips the success report; the
            // finally block still disconnects.
            file.delete();
            listener.onDownloadFailed();
            return;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        // Covers an unknown length, where 100 was never reached in the loop.
        if (reported < 100) {
            listener.onDownloading(100);
        }
        listener.onDownloadSuccess();
    }

    /** The folder sub under the app's internal files folder, made when missing. */
    public static File getDirectory(String sub) {
        File dir = new File(BaseUtil.getAppContext().getFilesDir(), sub);
        // The result of mkdirs is not checked, so the folder is returned even if it could not be
        // made.
        dir.mkdirs();
        return dir;
    }

    public static boolean isFileExists(File file) {
        return file != null && file.isFile();
    }

    public static boolean isFileExists(String path) {
        return path != null && isFileExists(new File(path));
    }

    /** An MP4 file: its first box is "ftyp". */
    public static boolean isVideoValid(String path) {
        byte[] head = readHead(path, 8);
        // Bytes 0 to 3 hold the first box's size, bytes 4 to 7 its type.
        return head != null && head[4] == 'f' && head[5] == 't' && head[6] == 'y' && head[7] == 'p';
    }

    /** An AAC file in ADTS frames: it starts with the 12-bit sync word 0xFFF. */
    public static boolean isAudioValid(String path) {
        byte[] head = readHead(path, 2);
        // Checks the first byte whole and the top four bits of the second.
        return head != null && (head[0] & 0xFF) == 0xFF && (head[1] & 0xF0) == 0xF0;
    }

    private static byte[] readHead(String path, int length) {
        byte[] head = new byte[length];
        try (InputStream in = new FileInputStream(path)) {
            // A single read; a file shorter than length, or one that cannot be opened, gives null.
            return in.read(head) == length ? head : null;
        } catch (IOException e) {
            return null;
        }
    }

    /** Copies from over to, making to's folder when missing. */
    public static boolean copyFile(File from, File to) {
        File parent = to.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            return false;
        }
        // Overwrites to if it exists; any read or write failure gives false.
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            TLog.e(TAG, "copy failed: " + e.getMessage());
            return false;
        }
    }
}
