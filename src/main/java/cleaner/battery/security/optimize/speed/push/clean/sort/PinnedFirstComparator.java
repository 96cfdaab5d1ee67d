/*
 * Orders PackageItem objects so enabled items come before disabled ones, and items with the same
 * state by label using the default locale's Collator. For example, an enabled Zoom sorts before a
 * disabled Alarm.
 */
package cleaner.battery.security.optimize.speed.push.clean.sort;

import java.text.Collator;
import java.util.Comparator;

import cleaner.battery.security.optimize.speed.push.clean.notification.PackageItem;

public final class PinnedFirstComparator implements Comparator {
    private final Collator collator = Collator.getInstance();

    @Override
    public final int compare(Object o1, Object o2) {
        if (((PackageItem) o1).enabled && !((PackageItem) o2).enabled) {
            return -1;
        }

        if (!((PackageItem) o1).enabled && ((PackageItem) o2).enabled) {
            return 1;
        }

        return collator.compare(((PackageItem) o1).label, ((PackageItem) o2).label);
    }
}
