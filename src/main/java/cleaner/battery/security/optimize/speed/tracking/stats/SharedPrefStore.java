/*
 * Typed get and put over one private SharedPreferences file, looked up by name on every call, so
 * any Context of the app reaches the same data. A getter returns the default when the key is
 * missing. A put makes a one-entry edit and commits it synchronously, returning only after the
 * write.
 */
package cleaner.battery.security.optimize.speed.tracking.stats;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The stats values (keys ea, eb, ra to re, and the uid) in one preferences file. Every put
 * commits at once, since the upload threads write too.
 */
public final class SharedPrefStore {
    static final String FILE_NAME = "stats";

    private SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public long get(Context context, String key, long defValue) {
        return getPrefs(context).getLong(key, defValue);
    }

    public int get(Context context, String key, int defValue) {
        // Reading a key with a type other than the one it was written with throws
        // ClassCastException, so each key must keep a single type.
        return getPrefs(context).getInt(key, defValue);
    }

    public String get(Context context, String key, String defValue) {
        return getPrefs(context).getString(key, defValue);
    }

    public void put(Context context, String key, long value) {
        getPrefs(context).edit().putLong(key, value).commit();
    }

    public void put(Context context, String key, int value) {
        getPrefs(context).edit().putInt(key, value).commit();
    }

    public void put(Context context, String key, String value) {
        getPrefs(context).edit().putString(key, value).commit();
    }
}
