/*
 * Gives each install a fixed tier, stored by name in the private "tier" file.
 */
package cleaner.battery.security.optimize.speed.tier;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Random;

public final class TierResolver {

    /**
     * The tier is picked at random on first use and kept, so a user stays in the same tier.
     */
    public static Tier resolveTier(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("tier", Context.MODE_PRIVATE);
        String name = prefs.getString("tier", null);
        if (name == null) {
            Tier[] tiers = Tier.values();
            // Each tier has an equal chance. The name is stored rather than the ordinal, so
            // reordering the enum keeps users in place, but renaming a constant makes valueOf
            // throw.
            name = tiers[new Random().nextInt(tiers.length)].name();
            prefs.edit().putString("tier", name).commit();
        }
        return Tier.valueOf(name);
    }
}
