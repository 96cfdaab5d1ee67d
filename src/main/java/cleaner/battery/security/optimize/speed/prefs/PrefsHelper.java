/*
 * openEditor returns an editor on a private preferences file; callers must commit or apply it
 * themselves, or the change is lost.
 */
package cleaner.battery.security.optimize.speed.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Base of the preference classes; each of them keeps its values in its own private file.
 */
public class PrefsHelper {

    public static SharedPreferences.Editor openEditor(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
    }
}
