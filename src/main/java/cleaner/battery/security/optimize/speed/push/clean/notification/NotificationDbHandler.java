/*
 * Runs notification-record database work on the looper it is given and reports results to the
 * manager's UiHandler by message code. Code 0 stores one StatusBarNotification, 4 stores a list, 2
 * loads all rows newest first, 1 deletes one record by package and notification id, and 3 deletes
 * all rows; each reply goes back to UiHandler under the same code. The manager is held weakly, so
 * messages that arrive after it is gone, or while it has no listener, are dropped. The loading
 * flag, read through isLoading, is true only while a code-2 load runs.
 */
package cleaner.battery.security.optimize.speed.push.clean.notification;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.service.notification.StatusBarNotification;
import android.util.Base64;

import cleaner.battery.security.optimize.speed.push.clean.HookNotification;
import cleaner.battery.security.optimize.speed.push.clean.db.NotificationDao;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class NotificationDbHandler extends Handler {
    private Context appContext;
    private WeakReference owner;
    private NotificationDao dao;
    private boolean loading;

    /**
     * Keeps only the application context, so no shorter-lived context is retained, and creates the
     * DAO once for use by every message.
     */
    public NotificationDbHandler(Context context, NotificationDataManager dataManager, Looper looper) {
        super(looper);
        this.appContext = context.getApplicationContext();
        this.owner = new WeakReference(dataManager);
        this.dao = new NotificationDao(this.appContext);
    }

    public final void handleMessage(Message message) {
        NotificationDataManager manager = (NotificationDataManager) this.owner.get();
        // Both the manager and its listener must exist, because the listener is the UiHandler that
        // receives every reply.
        if (manager != null && NotificationDataManager.getListener(manager) != null) {
            UiHandler listener = NotificationDataManager.getListener(manager);
            switch (message.what) {
                case 0:
                    StatusBarNotification notification = (StatusBarNotification) message.obj;
                    if (notification != null) {
                        HookNotification entity = new HookNotification(notification, this.appContext);
                        // exists decides between update and insert, and only a write that returns
                        // true is passed on to the UI.
                        boolean stored = this.dao.exists(entity) ? this.dao.update(entity) : this.dao.insert(entity);
                        if (stored) {
                            listener.sendMessage(listener.obtainMessage(0, entity));
                            return;
                        }
                        return;
                    }
                    return;
                case 2:
                    // Set before the query and cleared after it, so isLoading reports true while
                    // rows are being read.
                    this.loading = true;
                    SQLiteDatabase readableDatabase = this.dao.dbHelper.getReadableDatabase();
                    List records = new ArrayList();
                    // The column order here fixes the indexes read below, from 0 for package_name
                    // to 9 for status; _id DESC puts the most recently inserted rows first.
                    Cursor query = readableDatabase.query("notification_record", new String[]{"package_name", "title", "text", "content", "inner_intent", "image", "timestamp", "notification_id", "tag", "status"}, null, null, null, null, "_id DESC");
                    while (query.moveToNext()) {
                        HookNotification entity2 = new HookNotification();
                        entity2.packageName = query.getString(0);
                        entity2.title = query.getString(1);
                        entity2.text = query.getString(2);
                        // The mapping is not by name: content goes to infoText, tag to subText and
                        // status to priority.
                        entity2.infoText = query.getString(3);
                        entity2.intentUri = query.getString(4);
                        byte[] blob = query.getBlob(5);
                        // A null image column leaves iconHash unset, and the row is still kept.
                        if (blob != null) {
                            // Rows with an empty image are skipped
                            if (blob.length <= 0) {
                                continue;
                            }
                            // Base64.DEFAULT wraps the output with line breaks.
                            entity2.iconHash = Base64.encodeToString(blob, Base64.DEFAULT);
                        }
                        entity2.postTime = query.getLong(6);
                        entity2.id = query.getInt(7);
                        entity2.subText = query.getString(8);
                        entity2.priority = query.getInt(9);
                        records.add(entity2);
                    }
                    if (query != null) {
                        query.close();
                    }
                    if (readableDatabase != null) {
                        // Closing here ends this connection, so the next message gets a fresh one
                        // from dbHelper.
                        readableDatabase.close();
                    }
                    // An empty table sends nothing, so the UI keeps its current list; queued
                    // code-2 replies are removed first so that only this newest full list is
                    // delivered.
                    if (!records.isEmpty()) {
                        listener.removeMessages(2);
                        listener.sendMessage(listener.obtainMessage(2, records));
                    }
                    this.loading = false;
                    return;
                case 1:
                    HookNotification record = (HookNotification) message.obj;
                    if (record != null) {
                        String packageName = record.packageName;
                        int notificationId = record.id;
                        SQLiteDatabase writableDatabase = this.dao.dbHelper.getWritableDatabase();
                        if (writableDatabase != null) {
                            // Deletes every row with this package and notification id, whatever
                            // its tag; the id is passed as text for the selection argument.
                            writableDatabase.delete("notification_record", "package_name=? and notification_id=? ", new String[]{packageName, String.valueOf(notificationId)});
                            writableDatabase.close();
                        }
                        // Any queued code-1 reply is removed before sending, so a burst of deletes
                        // leads to a single refresh.
                        listener.removeMessages(1);
                        listener.sendEmptyMessage(1);
                        return;
                    }
                    return;
                case 3:
                    SQLiteDatabase writableDatabase2 = this.dao.dbHelper.getWritableDatabase();
                    if (writableDatabase2 != null) {
                        // A null where-clause deletes every row of the table.
                        writableDatabase2.delete("notification_record", null, null);
                        writableDatabase2.close();
                    }
                    // Queued code-3 replies are collapsed into one in the same way as for single
                    // deletes.
                    listener.removeMessages(3);
                    listener.sendEmptyMessage(3);
                    return;
                case 4:
                    List list = (List) message.obj;
                    if (list != null && !list.isEmpty()) {
                        List storedRecords = new ArrayList();
                        int size = list.size();
                        // Each non-null notification is written as in code 0, but the successes
                        // are batched into one code-4 reply instead of one message each.
                        for (int i = 0; i < size; i++) {
                            StatusBarNotification statusBarNotification = (StatusBarNotification) list.get(i);
                            if (statusBarNotification != null) {
                                HookNotification record2 = new HookNotification(statusBarNotification, this.appContext);
                                boolean stored = this.dao.exists(record2) ? this.dao.update(record2) : this.dao.insert(record2);
                                if (stored) {
                                    storedRecords.add(record2);
                                }
                            }
                        }
                        // If nothing was stored, no reply is sent.
                        if (!storedRecords.isEmpty()) {
                            listener.sendMessage(listener.obtainMessage(4, storedRecords));
                            return;
                        }
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Reads the flag that is set during a code-2 load.
     */
    public static boolean isLoading(NotificationDbHandler handler) {
        return handler.loading;
    }
}
