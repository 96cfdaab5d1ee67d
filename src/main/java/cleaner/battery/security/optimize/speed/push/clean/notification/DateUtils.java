/*
 * Static helpers that turn epoch milliseconds into clock or month/day text and convert between day
 * strings and milliseconds. Each call builds a new SimpleDateFormat in the default locale and time
 * zone, so no formatter is shared between threads.
 */
package cleaner.battery.security.optimize.speed.push.clean.notification;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public final class DateUtils {

    private static float defaultValue = 0;

    /**
     * Gives 24-hour hours and minutes, both zero-padded; for example, 9:05 pm becomes 21:05.
     */
    public static String formatTime(long millis) {

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm", Locale
                .getDefault());
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return simpleDateFormat.format(calendar.getTime());
    }

    /**
     * Reads a year, an unpadded month and a two-digit day, the same form that currentDate writes.
     * The result is local midnight of that day, and text that cannot be parsed gives 0 instead of
     * an exception.
     */
    public static long parseDate(String dateStr) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-M-dd",Locale.getDefault());
        long millis = 0;
        try {
            millis = simpleDateFormat.parse(dateStr).getTime();
        } catch (ParseException e) {
        }
        return millis;
    }

    public static String currentDate() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-M-dd",
                Locale.getDefault());
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Adding zero days leaves the calendar at the current moment, so the result is today's
        // date.
        calendar.add(Calendar.DATE, 0);
        return simpleDateFormat.format(calendar.getTime());
    }

    /**
     * Month and day without padding; for example, month 3 and day 7 give 3/7.
     */
    public static String formatMonthDay(long millis) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("M/d", Locale
                .getDefault());
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return simpleDateFormat.format(calendar.getTime());
    }

    /**
     * Produces the same HH:mm text as formatTime.
     */
    public static String formatClock(long millis) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm",
                Locale.getDefault());
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return simpleDateFormat.format(calendar.getTime());
    }

}
