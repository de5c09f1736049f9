package com.daltedex.module_callershow.ringtone.audio;

import android.os.Environment;

import com.daltedex.base.tplog.TLog;

import java.io.File;
import java.io.IOException;

/**
 * Files of the volume step: where its PCM files go, and making a file before it is written.
 */
public class FileUtils {
    private static final String TAG = "FileUtils";

    /** The external storage's root, where VolumeManager keeps its two PCM files. */
    public static final String SD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();

    /** Makes the file, and its folder, when missing; a file that is there stays as it is. */
    public static void checkFile(File file) {
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory()) {
            parent.mkdirs();
        }
        try {
            file.createNewFile();
        } catch (IOException e) {
            TLog.e(TAG, "can't make " + file + ": " + e.getMessage());
        }
    }
}
