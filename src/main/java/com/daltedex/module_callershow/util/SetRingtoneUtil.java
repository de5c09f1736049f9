/*
 * Copies an audio file into a ringtone folder on external storage, finds or adds its MediaStore
 * audio row, then points chosen contacts or the device default ringtone at that row's content URI.
 * Both setRingtone overloads follow the same chain: check the context and the source file, check
 * the write-settings permission, pick the folder, call createDir then copyFileToDir, look up the
 * copied path in MediaStore, and apply the resulting URI. The two overloads run these checks in
 * slightly different orders. Each failure records its own reason string under the same stat key
 * and returns false.
 */
package com.daltedex.module_callershow.util;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.module_callershow.CallerEntry;
import com.daltedex.module_callershow.showdetail.contactselect.model.ContactModel;
import com.daltedex.permission.accessibilitypermission.AccessibilityPermissionProcessHaiLaiDianActivity;
import com.daltedex.permission.utils.callershow.CallerShowUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;

public class SetRingtoneUtil {
    private static final String TAG = SetRingtoneUtil.class.getSimpleName();

    private static final String CALLER_SHOW_RINGTONE_DIR_NAME = "caller_show_ringtone";

    private static final String MEIZU_CALLER_SHOW_RINGTONE_DIR_NAME = "Ringtones";

    /**
     * Built once at class load from the external storage root, e.g. a root of /storage/emulated/0
     * gives /storage/emulated/0/caller_show_ringtone.
     */
    private static final String CALLER_SHOW_RINGTONE_PATH = Environment
            .getExternalStorageDirectory().getPath() + "/"
            + CALLER_SHOW_RINGTONE_DIR_NAME;

    private static final String MEIZU_CALLER_SHOW_RINGTONE_PATH = Environment
            .getExternalStorageDirectory().getPath() + "/"
            + MEIZU_CALLER_SHOW_RINGTONE_DIR_NAME;

    /**
     * Return codes of createDir: a new directory was made, the path already exists, or mkdirs
     * failed.
     */
    public static final int FLAG_SUCCESS = 1;
    public static final int FLAG_EXISTS = 2;
    public static final int FLAG_FAILED = 3;


    /**
     * 为指定联系人设置来电铃声
     *
     * @param context
     * @param oldPath 铃声文件路径
     * @param name 铃声标题
     * @param contacts 要设置铃声的联系人
     * @return 是否设置成功
     */
    public static boolean setRingtone(Context context, String oldPath, String name,
            List<ContactModel> contacts) {
        // Each early exit records a distinct reason to StatRecorder, so the failure cause can be
        // told from the stats.
        if (context == null) {
            StatRecorder.record("path_matrix_show_caller",
                    "key_set_callershow_set_ringtone_fail", "context is null");
            return false;
        }

        if (!FileUtils.isFileExists(new File(oldPath))) {
            TLog.e(TAG, "File=null");
            StatRecorder.record("path_matrix_show_caller",
                    "key_set_callershow_set_ringtone_fail", "File=null");
            return false;
        }

        // Without write-settings permission, the permission activity is started and this call
        // fails at once; the caller has to call again after the user grants it.
        if (!CallerShowUtils.checkSysModifyPermission(context)) {
            AccessibilityPermissionProcessHaiLaiDianActivity.start(context);
            StatRecorder.record("path_matrix_show_caller",
                    "key_set_callershow_set_ringtone_fail", "PERMISSION NOT ENABLE");
            return false;
        }

        String ringtonePath;
        // Only a device whose model string contains M463C and runs exactly API 19 uses the
        // Ringtones folder; every other device uses caller_show_ringtone.
        if (Build.MODEL.contains("M463C")
                && (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT)) {
            ringtonePath = MEIZU_CALLER_SHOW_RINGTONE_PATH;
        } else {
            ringtonePath = CALLER_SHOW_RINGTONE_PATH;
        }

        // The createDir result is not checked; copyFileToDir creates the last folder level itself,
        // and its copy result decides success.
        createDir(ringtonePath);
        if (!copyFileToDir(oldPath, ringtonePath)) {
            StatRecorder.record("path_matrix_show_caller",
                    "key_set_callershow_set_ringtone_fail", "COPY FAIL");
            return false;
        }

        // Must equal the path copyFileToDir wrote, because the MediaStore lookup below matches on
        // this exact DATA string.
        String newPath = ringtonePath + "/" + new File(oldPath).getName();

        String ringtoneUri;
        File file = new File(newPath);

        // Marks the file as a ringtone only, not as a notification, alarm or music; these values
        // are used only when a new row is inserted.
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.MediaColumns.TITLE, name);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
        values.put(MediaStore.Audio.Media.IS_ALARM, false);
        values.put(MediaStore.Audio.Media.IS_MUSIC, false);

        // Chooses the internal or external audio table based on the file path.
        Uri uri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
        String deleteId = "";
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, null,
                    MediaStore.MediaColumns.DATA + "=?", new String[] {newPath}, null);
            if (cursor != null && cursor.moveToFirst()) {
                deleteId = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            }

            TLog.i(TAG, "deleteId:" + deleteId);
            // If insert returns null, toString throws, and the catch below reports QUERY ERROR.
            if (!TextUtils.isEmpty(deleteId)) {
                ringtoneUri = uri.toString() + "/" + deleteId;
            } else {
                // 如果指定的 uri 在数据库中不存在
                ringtoneUri = context.getContentResolver().insert(uri, values).toString();
            }
        } catch (Exception e) {
            TLog.e(TAG, "Exception:" + e.getMessage());
            TLog.printStackTrace(e);
            StatRecorder.record("path_matrix_show_caller",
                    "key_set_callershow_set_ringtone_fail",
                    "QUERY ERROR:" + e.getMessage());
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        TLog.i(TAG, "file path is :" + ringtoneUri);

        // Writes CUSTOM_RINGTONE to each contact row by its contact id; an empty list changes no
        // contact and still returns true.
        for (ContactModel model : contacts) {
            ContentValues contactValues = new ContentValues();
            contactValues.put(ContactsContract.Contacts.CUSTOM_RINGTONE, ringtoneUri);
            Uri contentUriUpdate = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,
                    model.getContactId());
            context.getContentResolver().update(contentUriUpdate, contactValues, null, null);
        }

        return true;
    }

    /**
     * Reads the contact's row and returns the first non-null CUSTOM_RINGTONE parsed as a Uri, or
     * null when none is set; the cursor is closed on both return paths.
     */
    private static Uri contactHasCustomRingtone(int contactId) {
        Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);

        String[] projection = { ContactsContract.Contacts.DISPLAY_NAME,
                ContactsContract.Contacts.CUSTOM_RINGTONE };

        Cursor cursor = CallerEntry.getAppContext().getContentResolver().query(contactUri, projection, null, null, null);
        while (cursor.moveToNext()) {
            String customRingtone = cursor.getString(
                    cursor.getColumnIndex(ContactsContract.Contacts.CUSTOM_RINGTONE));

            if (customRingtone != null) {
                cursor.close();
                return Uri.parse(customRingtone);
            }
        }
        cursor.close();

        return null;
    }


    /**
     * 设置系统默认铃声
     *
     * @param context
     * @param oldPath 铃声文件路径
     * @param name 铃声标题
     * @return 是否设置成功
     */
    public static boolean setRingtone(Context context, String oldPath, String name) {

        TLog.i(TAG, "setRingtone(path=" + oldPath);

        if (context == null) {
            StatRecorder.record("path_matrix_show_caller",
                    "key_set_callershow_set_ringtone_fail", "context is null");
            return false;
        }

        if (!FileUtils.isFileExists(new File(oldPath))) {
            TLog.e(TAG, "File=null");
            StatRecorder.record("path_matrix_show_caller",
                    "key_set_callershow_set_ringtone_fail", "File=null");
            return false;
        }

        TLog.e(TAG,"freeline");

        String ringtonePath;
        if (Build.MODEL.contains("M463C")
                && (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT)) {
            ringtonePath = MEIZU_CALLER_SHOW_RINGTONE_PATH;
        } else {
            ringtonePath = CALLER_SHOW_RINGTONE_PATH;
        }

        createDir(ringtonePath);
        if (!copyFileToDir(oldPath, ringtonePath)) {
            StatRecorder.record("path_matrix_show_caller",
                    "key_set_callershow_set_ringtone_fail", "COPY FAIL");
            return false;
        }

        String newPath = ringtonePath + "/" + new File(oldPath).getName();

        // Here the permission is checked after the copy, so the copied file stays in the folder
        // even when this step fails.
        if (!CallerShowUtils.checkSysModifyPermission(context)) {
            AccessibilityPermissionProcessHaiLaiDianActivity.start(context);
            StatRecorder.record("path_matrix_show_caller",
                    "key_set_callershow_set_ringtone_fail", "PERMISSION NOT ENABLE");
            return false;
        }

        TLog.i(TAG, "file path is :" + newPath);

        File file = new File(newPath);

        // Unlike the per-contact overload, all four type flags are true, so a newly inserted row
        // can serve as a ringtone, notification, alarm and music.
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.MediaColumns.TITLE, name);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
        values.put(MediaStore.Audio.Media.IS_ALARM, true);
        values.put(MediaStore.Audio.Media.IS_MUSIC, true);

        Uri uri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
        String deleteId = "";
        Cursor cursor = null;
        Uri newUri = null;
        try {
            cursor = context.getContentResolver().query(uri, null,
                    MediaStore.MediaColumns.DATA + "=?", new String[] {newPath}, null);
            if (cursor != null && cursor.moveToFirst()) {
                deleteId = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            }

            TLog.e(TAG, "deleteId:" + deleteId);
            if (TextUtils.isEmpty(deleteId)) {
                TLog.i(TAG, "insert as new");
                newUri = context.getContentResolver().insert(uri, values);
            } else {
                TLog.i(TAG, "use the old one");
                // The stored id goes through Long.parseLong; a parse failure falls into the catch
                // below and returns false.
                newUri = ContentUris.withAppendedId(uri, Long.parseLong(deleteId));
            }

        } catch (Exception e) {
            StatRecorder.record("path_matrix_show_caller",
                    "key_set_callershow_set_ringtone_fail",
                    "QUERY ERROR:" + e.getMessage());
            TLog.e(TAG, "Exception:" + e.getMessage());
            TLog.printStackTrace(e);
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        if (newUri != null) {
            try {
                // Sets the standard ringtone type first, then the numeric types 8 and 128, then
                // the second SIM slot; an exception at any step returns false, although the
                // earlier settings may already be applied.
                RingtoneManager.setActualDefaultRingtoneUri(context,
                        RingtoneManager.TYPE_RINGTONE, newUri);
                // 非标准的铃声类型值
                RingtoneManager.setActualDefaultRingtoneUri(context,
                        8, newUri);
                RingtoneManager.setActualDefaultRingtoneUri(context,
                        128, newUri);
                RingtoneSettingHelper.applyRingtoneToSim2(context.getContentResolver(), newUri.toString());
            } catch (Exception e) {
                TLog.printStackTrace(e);
                TLog.i(TAG, "设置来电铃声异常 结果大概率可能成功=>>" + name);
                StatRecorder.record("path_matrix_show_caller",
                        "key_set_callershow_set_ringtone_fail", "SET RINGTONE ERROR:" + e.getMessage());
                return false;
            }
            TLog.i(TAG, "设置来电铃声成功=>>" + name);
            return true;
        } else {
            // Reached when insert returned null without throwing.
            StatRecorder.record("path_matrix_show_caller",
                    "key_set_callershow_set_ringtone_fail", "NEW URI IS NULL");
            TLog.e(TAG, "newUri=null");
            return false;
        }
    }

    /**
     * 复制单个文件到目录
     *
     * @param oldPath  String 原文件路径
     * @param newPathDir String 复制后目录路径
     * @return boolean
     */
    public static boolean copyFileToDir(String oldPath, String newPathDir) {
        // mkdir creates only the last path level, so the parent must already exist; setRingtone
        // calls createDir first.
        File file = new File(newPathDir);

        if (!file.exists()) {
            file.mkdir();
        }
        String name = new File(oldPath).getName();

        // E.g. oldPath /sdcard/a/song.mp3 with newPathDir /sdcard/caller_show_ringtone gives
        // /sdcard/caller_show_ringtone/song.mp3; an existing file with that name is overwritten.
        String newPath = newPathDir + "/" + name; // 复制的目录文件路径
        // Both streams are closed however the copy ends.
        try (FileInputStream in = new FileInputStream(oldPath);
             FileOutputStream out = new FileOutputStream(newPath)) {
            int byteread = 0; // 读取的字节数
            byte[] buffer = new byte[1024];
            // read returns -1 at the end of the stream, which ends the loop; each pass writes only
            // the bytes actually read, up to 1024.
            while ((byteread = in.read(buffer)) > 0) {
                out.write(buffer, 0, byteread);
            }
            return true;
        } catch (Exception e) {
            // Any I/O error, including a missing source or a target that cannot be written, is
            // returned as false without logging.
            return false;
        }
    }

    /**
     * 创建目录
     *
     * @param destDirName 目标目录名
     * @return 目录创建成功返回FLAG_SUCCESS，目录已存在返回FLAG_EXISTS, 目录创建失败返回FLAG_FAILED
     */
    public static int createDir(String destDirName) {
        File dir = new File(destDirName);
        // exists() is also true for an ordinary file at this path, and that case is reported as
        // FLAG_EXISTS.
        if (dir.exists()) {
            Log.w(TAG, "The directory [ " + destDirName + " ] has already exists");
            return FLAG_EXISTS;
        }
        // The added separator changes only the log message, because dir was built from the
        // original string.
        if (!destDirName.endsWith(File.separator)) {
            destDirName = destDirName + File.separator;
        }
        // 创建目标目录
        if (dir.mkdirs()) {
            TLog.i(TAG, "create directory [ " + destDirName + " ] success");
            return FLAG_SUCCESS;
        } else {
            Log.e(TAG, "create directory [ " + destDirName + " ] failed");
            return FLAG_FAILED;
        }
    }
}
