/*
 * Both lookups go through lookUp, which queries the PhoneLookup filter URI for a single column.
 * The name reader returns that column from the first row. The photo reader turns it into a contact
 * URI and decodes the contact's photo stream. Cursors and streams are closed by
 * try-with-resources, and any error becomes a log line and a null result.
 */
package com.daltedex.module_callershow.incomingcall;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.daltedex.base.tplog.TLog;

import java.io.InputStream;

/**
 * The contact behind a phone number, for the incoming caller show and the call notification:
 * null when the number is no contact's, or the contacts can't be read.
 */
public class CallerShowUtil {
    private static final String TAG = "CallerShowUtil";

    public static String getContactNameByPhoneNumber(Context context, String number) {
        // try-with-resources accepts the null cursor that lookUp returns for an empty number and
        // skips closing it.
        try (Cursor cursor = lookUp(context, number, ContactsContract.PhoneLookup.DISPLAY_NAME)) {
            // When several contacts match the number, only the first row is used.
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        } catch (RuntimeException e) {
            TLog.e(TAG, "name lookup error : " + e.getMessage());
            return null;
        }
    }

    public static Bitmap getContactIconByPhoneNumber(Context context, String number) {
        try (Cursor cursor = lookUp(context, number, ContactsContract.PhoneLookup._ID)) {
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, cursor.getLong(0));
            try (InputStream photo = ContactsContract.Contacts.openContactPhotoInputStream(
                    context.getContentResolver(), contactUri)) {
                // A contact without a photo gives a null stream and so a null bitmap.
                return photo == null ? null : BitmapFactory.decodeStream(photo);
            }
        } catch (Exception e) {
            TLog.e(TAG, "photo lookup error : " + e.getMessage());
            return null;
        }
    }

    private static Cursor lookUp(Context context, String number, String column) {
        // Skips the query for a null or empty number, so both callers return null.
        if (TextUtils.isEmpty(number)) {
            return null;
        }
        // The number is URI-encoded so that characters such as # or spaces stay inside one path
        // segment.
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        return context.getContentResolver().query(uri, new String[]{column}, null, null, null);
    }
}
