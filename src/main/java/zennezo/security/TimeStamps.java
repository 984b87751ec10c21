/*
 * Formats the current local time as month without padding, two-digit day, four-digit year, 12-hour
 * hour, minutes and an AM/PM marker. If formatting throws, the empty string is returned.
 */
package zennezo.security;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public final class TimeStamps {

    public static String getTimestamp() {

        String timeStamp = "";

        try {
            Calendar c = Calendar.getInstance();

            SimpleDateFormat df = new SimpleDateFormat("M/dd/yyyy h:mm aaa");

            timeStamp = df.format(c.getTime());

        } catch (Exception e) {

        }

        return timeStamp;

    }

}
