/*
 * Holds the last resume time in epoch milliseconds and a per-day usage string, plus the
 * calendar-day difference that ResumeTracker uses to extend that string.
 */
package cleaner.battery.security.optimize.speed.stats.sessions;

import java.util.Calendar;
import java.util.Date;

public final class ResumeRecord
{

    public ResumeRecord(long lastTime, String history)
    {
        this.lastTime = lastTime;
        this.history = history;
    }

    /**
     * Counts calendar days from start to end. Example: Dec 31 to
     * Jan 2 of a non-leap year gives 365 + 2 - 365 = 2. The result is negative when end is before
     * start.
     */
    public static int daysBetween(Date start, Date end)
    {
        // Calendar.getInstance uses the default time zone, so day boundaries follow local time.
        Calendar startCal = Calendar.getInstance();
        startCal.setTime(start);
        Calendar endCal = Calendar.getInstance();
        endCal.setTime(end);
        int startDayOfYear = startCal.get(Calendar.DAY_OF_YEAR);
        int endDayOfYear = endCal.get(Calendar.DAY_OF_YEAR);
        int startYear = startCal.get(Calendar.YEAR);
        int endYear = endCal.get(Calendar.YEAR);
        int days;
        // Across years, the length of each year from startYear up to the year before endYear is
        // added, and the day-of-year difference then fixes the exact dates. Leap example: Dec 31
        // 2020 (day 366) to Jan 2 2021 gives 366 + 2 - 366 = 2.
        if (startYear != endYear)
        {
            days = 0;
            while (startYear < endYear) 
            {
                // Gregorian leap rule, under which 2000 is a leap year and 1900 is not.
                if (startYear % 4 == 0 && startYear % 100 != 0 || startYear % 400 == 0)
                    days += 366;
                else
                    days += 365;
                startYear++;
            }
            days += endDayOfYear - startDayOfYear;
        } else
        {
            days = endDayOfYear - startDayOfYear;
        }
        return days;
    }

    long lastTime;
    String history;
}
