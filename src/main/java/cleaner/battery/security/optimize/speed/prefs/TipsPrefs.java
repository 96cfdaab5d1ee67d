package cleaner.battery.security.optimize.speed.prefs;

/**
 * The "app_tips" file: which one-time tips have been shown (white_list_tip). Callers write it
 * through openEditor.
 */
public final class TipsPrefs extends PrefsHelper {
}
