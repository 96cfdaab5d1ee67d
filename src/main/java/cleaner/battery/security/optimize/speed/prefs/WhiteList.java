/*
 * getPackages splits the stored string, savePackages overwrites it whole, and removePackage
 * rebuilds it from getPackages without one name.
 */
package cleaner.battery.security.optimize.speed.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the apps the booster leaves alone as one string of package names joined by ';'.
 */
public final class WhiteList extends PrefsHelper
{
    private static final String PREFS_WHITE_LIST = "white_list";
    private static final String KEY_WHITE_LIST = "white_pacakges";

    /**
     * Returns null when nothing is stored.
     */
    public static String[] getPackages(Context context){
        SharedPreferences prf = context.getSharedPreferences(PREFS_WHITE_LIST, Context.MODE_PRIVATE);

        String packageNames = prf.getString(KEY_WHITE_LIST, "");
        // A string of only spaces also counts as empty.
        if("".equals(packageNames) || "".equals(packageNames.trim())){
            return null;
        }else{
            // split drops trailing empty strings, but a leading or doubled ';' yields empty
            // entries.
            return packageNames.split(";");
        }
    }

    public static void savePackages(Context context, String packageNames){
        SharedPreferences.Editor editor = openEditor(context, PREFS_WHITE_LIST);

        editor.putString(KEY_WHITE_LIST, packageNames);
        editor.commit();
    }

    public static void removePackage(final Context context, String packageName) {
        if (packageName == null || "".equals(packageName.trim())) {
            return;
        }

        String[] whitelist = getPackages(context);
        String list = "";
        if (whitelist != null) {
            for (int i = 0; i < whitelist.length; i++) {
                // Every copy of the name is dropped and the rest keep their order.
                if (!packageName.equals(whitelist[i])) {
                    // Removing "b" from "a;b;c" builds ";a;c", and the leading ';' is cut below to
                    // give "a;c".
                    list = list + ";" + whitelist[i];
                }
            }
        }

        list = list.startsWith(";") ? list.substring(1) : list;
        // Removing the only name saves an empty string, which getPackages then reads as null.
        savePackages(context, list);
    }
}
