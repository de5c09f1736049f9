/*
 * Raises the loudness of an AAC file by a decibel gain and writes the result next to the source as
 * name_up.aac. volumeUp checks its input and sets the file fields through createFile. A new thread
 * then decodes the AAC to one PCM file, amplifies it into a second, and encodes that back to AAC.
 * The outcome is posted to a main-thread Handler that calls the listener's finish or onError.
 * Output path and name live in fields read when the finish message is handled, so a second
 * volumeUp before then changes what is reported. Both PCM paths are fixed names under
 * FileUtils.SD_PATH, not one per call.
 */
package com.daltedex.module_callershow.ringtone.audio;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.daltedex.base.tplog.TLog;

import java.io.File;
import java.io.IOException;

/**
 * Description: 处理音量大小
 */

public class VolumeManager {

    private static final String TAG = "VolumeManager";

    //文件参数
    private String mOutPath;
    private String mOutName;
    private File mInFile;
    private File mOutFile;
    private File mTempPcmFile;
    private File mTargetPcmFile;

    private final int WHAT_CONVERT_FINISH = 1;
    private final int WHAT_CONVERT_ERROR = 0;
    private final String DEFAULT_SUFFIX = ".aac";

    /**
     * Holds the decoded PCM before amplification; every run overwrites the same file.
     */
    private String tempPcmPath = FileUtils.SD_PATH + "/temp" + ".pcm";
    private String targetPcmPath = FileUtils.SD_PATH + "/target" + ".pcm";

    private Handler mHandler;
    private OnVolumeListener mListener;

    private int mDb = 6;
    /**
     * Linear gain from decibels, 10^(dB/20): the default 6 dB gives 10^0.3, about 1.995, so
     * samples roughly double.
     */
    private double factor = Math.pow(10, mDb / 20.0);
    private int mBitRate = 16;

    public VolumeManager(OnVolumeListener listener) {
        // Bound to the main looper so listener callbacks run on the UI thread, not the worker
        // thread.
        mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case WHAT_CONVERT_FINISH:
                        if (mListener != null) mListener.finish(mOutPath, mOutName);
                        break;
                    case WHAT_CONVERT_ERROR:
                        if (mListener != null) mListener.onError((String) msg.obj);
                        break;
                }
                return false;
            }
        });
        mListener = listener;
    }

    /**
     * 调整音量大小
     *
     * @param inPath  源文件绝对路径  如：/sdcard/test/test1.aac
     * @param aarDir  源文件目录路径  如：/sdcard/test
     * @param aarName 源文件名  如：test1
     */
    public void volumeUp(final String inPath, final String aarDir, final String aarName) {
        TLog.e(TAG, "inPath = " + inPath);
        TLog.e(TAG, "aarDir = " + aarDir);
        TLog.e(TAG, "aarName = " + aarName);
        // Empty arguments return silently with no callback of either kind.
        if (TextUtils.isEmpty(inPath) || TextUtils.isEmpty(aarDir) || TextUtils.isEmpty(aarName)) {
            return;
        }

        // The suffix check is case-sensitive; other inputs are reported as finished unchanged,
        // with the source path and name rather than an _up name.
        if (!inPath.endsWith(DEFAULT_SUFFIX)) {
            if (mListener != null) mListener.finish(inPath, aarName);
            return;
        }

        // Must run before the thread starts, because the worker reads the file fields it sets.
        createFile(inPath, aarDir, aarName);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //aac转换pcm
                    aacToPcm();
                    TLog.e(TAG, "aacToPcm");
                    //调整音量大小
                    VolumeUtil.amplifyPCMData(tempPcmPath, targetPcmPath, mBitRate, (float) factor);
                    TLog.e(TAG, "amplifyPCMData");
                    //pcm转换aac
                    pcmToAac();
                    TLog.e(TAG, "pcmToAac");
                    //发送结果
                    mHandler.sendEmptyMessage(WHAT_CONVERT_FINISH);
                } catch (Exception e) {
                    e.printStackTrace();
                    Message msg = Message.obtain();
                    msg.what = WHAT_CONVERT_ERROR;
                    msg.obj = e.getMessage();
                    mHandler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * 创建输入以及输出文件
     *
     * @param inPath  源文件路径
     * @param aarDir  源文件目录路径
     * @param aarName 源文件名
     */
    private void createFile(String inPath, String aarDir, String aarName) {
        File dir = new File(aarDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // For example, aarDir /sdcard/test and aarName test1 give /sdcard/test/test1_up.aac.
        mOutName = aarName + "_up";
        mOutPath = aarDir + File.separator + mOutName + ".aac";
        mInFile = new File(inPath);
        mOutFile = new File(mOutPath);
        mTempPcmFile = new File(tempPcmPath);
        mTargetPcmFile = new File(targetPcmPath);
    }

    /**
     * aac转换pcm
     */
    private void aacToPcm() throws IOException {
        AacPcmCoder.decodeAacToPcm(mInFile, mTempPcmFile);
    }

    /**
     * pcm转换aac
     */
    private void pcmToAac() throws IOException {
        FileUtils.checkFile(mTargetPcmFile);
        FileUtils.checkFile(mOutFile);
        TLog.e(TAG, "mTargetPcmFile = " + mTargetPcmFile.getPath());
        TLog.e(TAG, "mOutFile = " + mOutFile.getPath());
        AacPcmCoder.encodePcmToAac(mTargetPcmFile, mOutFile);
    }

    /**
     * 设置分贝值，默认为6db
     *
     * @param db
     */
    public void setDB(int db) {
        // The worker reads factor only at the amplify step, so a change before then also applies
        // to a run already started; 12 dB gives about 3.98.
        this.mDb = db;
        this.factor = Math.pow(10, mDb / 20.0);
    }

    /**
     * A running conversion still writes its files, but its result is dropped: pending messages are
     * removed and later ones find no listener.
     */
    public void releaseListener() {
        if (mListener != null) {
            mListener = null;
        }
        mHandler.removeCallbacksAndMessages(null);
    }
}
