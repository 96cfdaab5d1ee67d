/*
 * Static slots, all starting null, for an application context, the menu item list and four
 * individual menu Records. Because they are static, they are shared across the whole process.
 */
package cleaner.battery.security.optimize.speed.view;

import android.content.Context;

import cleaner.battery.security.optimize.speed.model.Record;

import java.util.List;

public final class MenuState
{
	public static Context appContext = null;
	public static List menuItems = null;
	public static Record notifyMenu = null;
	public static Record recommendMenu = null;
	public static Record privacyMenu = null;
	public static Record pushCleanMenu = null;
}
