/*
 * migrate has an empty body, so a call reads and writes nothing.
 */
package cleaner.battery.security.optimize.speed.prefs;

import android.content.Context;

/**
 * Brings stored settings up to the current version's format. This version's files are the first
 * ones, so there is nothing to migrate yet.
 */
public final class SettingsMigration extends PrefsHelper {

    public static void migrate(Context context) {
    }
}
