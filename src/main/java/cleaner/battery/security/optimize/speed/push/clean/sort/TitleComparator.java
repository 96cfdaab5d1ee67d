/*
 * Orders PackageItem objects by label alone with the default locale's Collator, so labels sort by
 * language rules rather than by character codes.
 */
package cleaner.battery.security.optimize.speed.push.clean.sort;

import java.text.Collator;
import java.util.Comparator;

import cleaner.battery.security.optimize.speed.push.clean.notification.PackageItem;

public final class TitleComparator implements Comparator {
    private final Collator collator = Collator.getInstance();

    @Override
    public final int compare(Object o1, Object o2) {
        return collator.compare(((PackageItem) o1).label, ((PackageItem) o2).label);
    }
}
