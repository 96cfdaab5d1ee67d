/*
 * Keeps the notification whitelist as one semicolon-separated string of package names in a private
 * SharedPreferences file. getWhiteList splits that string into an array, saveWhiteList overwrites
 * it whole, and removeFromWhiteList rebuilds it without the given name and saves it back.
 */
package cleaner.battery.security.optimize.speed.push.clean.notification;

import android.content.Context;
import android.content.SharedPreferences;

import cleaner.battery.security.optimize.speed.prefs.PrefsHelper;

public final class WhiteListStore extends PrefsHelper
{
    private static final String PREFS_NOTIFICATION_WHITE_LIST = "push_clean_white_list";
    /***
     * WhiteList,used to save packageName
     */
    private static final String KEY_WHITE_LIST = "white_pacakges";
    /**
     * Get From shared preferences
     * 
     * @param context
     * @return String[] 
     */
    public static String[] getWhiteList(Context context){
        SharedPreferences prf = context.getSharedPreferences(PREFS_NOTIFICATION_WHITE_LIST, Context.MODE_PRIVATE);
        
        String packageNames = prf.getString(KEY_WHITE_LIST, "");
        // A missing, empty or blank value gives null rather than an empty array, so callers must
        // check for null.
        if("".equals(packageNames) || "".equals(packageNames.trim())){
            return null;
        }else{
            // Entries are not trimmed, so a space after a separator stays part of the name.
            return packageNames.split(";");
        }
    }
    
    /***
     * save into shared preferences
     * 
     * @param contxt
     * @param packageNames
     */
    public static void saveWhiteList(Context contxt,String packageNames){
        SharedPreferences.Editor editor = openEditor(contxt, PREFS_NOTIFICATION_WHITE_LIST);
        
        editor.putString(KEY_WHITE_LIST, packageNames);
        // commit writes the value synchronously before returning.
        editor.commit();
    }
    
    public static void removeFromWhiteList(final Context context, String packageName) {
        // A null or blank name leaves the stored list untouched.
        if (packageName == null || (packageName != null && "".equals(packageName.trim()))) {
            return;
        }

        String[] whitelist = getWhiteList(context);
        String list = "";
        if (whitelist != null) {
            for (int i = 0; i < whitelist.length; i++) {
                // Every entry equal to the name is dropped, duplicates included; the rest keep
                // their order, each with a separator in front.
                if (!packageName.equals(whitelist[i])) {
                    list = list + ";" + whitelist[i];
                }
            }
        }

        // Strips the leading separator; for example, entries a and c build ;a;c, which becomes
        // a;c. If nothing remains, the empty string is saved, which getWhiteList reads back as
        // null.
        list = list.startsWith(";") ? list.substring(1) : list;
        saveWhiteList(context, list);
    }
}
