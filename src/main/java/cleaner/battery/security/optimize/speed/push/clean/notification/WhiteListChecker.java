/*
 * Answers whether a package name is in the stored whitelist by loading WhiteListStore's entries
 * into a set and testing membership. When no list is stored, the answer is false.
 */
package cleaner.battery.security.optimize.speed.push.clean.notification;

import android.content.Context;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * 判断是否是白名单
 */
public final class WhiteListChecker
{
    /**
     * 根据包名判断是否是在白名单
     * 
     * @param pkgName
     * @param context
     * @return true：该包名存在于白名单中
     */
    public static final boolean isInWhiteList(String pkgName,Context context){
        String[] whiteList = WhiteListStore.getWhiteList(context);
        Set<String> setlist = new HashSet<String>();
        if(whiteList!=null){
            setlist.addAll(Arrays.asList(WhiteListStore.getWhiteList(context)));
        }
        return setlist.contains(pkgName) ? true:false;
    }
    
}
