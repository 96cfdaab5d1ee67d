package cleaner.battery.security.optimize.speed.utils.apps;

import cleaner.battery.security.optimize.speed.core.app.SimpleAppInfo;

/**
 * One running or installed app. The same objects go to the grid and to the clean overlay.
 */
public class AppInfo extends SimpleAppInfo {
}
