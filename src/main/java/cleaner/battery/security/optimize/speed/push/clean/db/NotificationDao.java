/*
 * Stores intercepted notifications as rows of the notification_record table and looks them up by
 * package name and notification id. Every method opens its own database from the shared helper and
 * closes it before returning, so no connection is held between calls.
 */
package cleaner.battery.security.optimize.speed.push.clean.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Base64;

import cleaner.battery.security.optimize.speed.push.clean.HookNotification;

public final class NotificationDao {

    public NotificationDbHelper dbHelper;
    private Context context;

    public NotificationDao(Context context) {
        // The application context is kept, so the helper does not hold on to a shorter-lived
        // caller such as an activity.
        this.context = context.getApplicationContext();
        dbHelper = new NotificationDbHelper(this.context);
    }

    /**
     * Returns true when SQLite assigned a row id, since SQLiteDatabase.insert returns -1 on
     * failure. Nothing here checks for an existing row, so inserting the same package and id twice
     * yields two rows.
     */
    public final boolean insert(HookNotification notification) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("package_name", notification.packageName);
        values.put("title", notification.title);
        values.put("text", notification.text);
        // Field names differ from the columns: infoText goes to content, subText to tag and
        // priority to status.
        values.put("content", notification.infoText);
        values.put("inner_intent", notification.intentUri);
        values.put("timestamp", notification.postTime);
        values.put("notification_id", notification.id);
        values.put("tag", notification.subText);
        values.put("status", notification.priority);
        // The icon arrives as Base64 text and is stored as raw bytes. With a null or empty string
        // the image column stays null, and malformed Base64 makes Base64.decode throw
        // IllegalArgumentException before anything is written.
        if (!TextUtils.isEmpty(notification.iconHash)) {
            values.put("image", Base64.decode(notification.iconHash, Base64.DEFAULT));
        }
        boolean inserted = db.insert("notification_record", null, values) > -1;
        if (db != null) {
            db.close();
        }
        return inserted;
    }

    /**
     * Only the display fields and the timestamp change; tag, status and image keep their stored
     * values. Returns true when at least one row matched, so false means no record exists for that
     * package and id pair.
     */
    public final boolean update(HookNotification notification) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("title", notification.title);
        values.put("text", notification.text);
        values.put("content", notification.infoText);
        values.put("inner_intent", notification.intentUri);
        values.put("timestamp", notification.postTime);
        boolean updated = db.update("notification_record",
                values,
                "package_name=? and notification_id=?",
                new String[]{
                        notification.packageName,
                        notification.id + "" }) > 0;
        if (db != null) {
            db.close();
        }
        return updated;
    }

    public final boolean exists(HookNotification notification) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        boolean exists = false;
        // A null or empty package name returns false without opening the database; db and cursor
        // then stay null, so the close steps below do nothing.
        if (!TextUtils.isEmpty(notification.packageName)) {
            db = dbHelper.getReadableDatabase();
            cursor = db.query("notification_record",
                    null,
                    "package_name=? and notification_id=?",
                    new String[]{
                            notification.packageName,
                            notification.id + "" }, null, null, null);
            // Only the presence of a first row matters; no columns are read.
            if (cursor.moveToNext()) {
                exists = true;
            }
        }

        if (cursor != null) {
            cursor.close();
        }

        if (db != null) {
            db.close();
        }
        return exists;
    }

}
