/*
 * Formats the current local time as month/day/year with a 12-hour clock and AM/PM marker,
 * returning an empty string on failure.
 */
package zennezo.security;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public final class DateStamp
{
	public static String getTimestamp()
	{
		String returnValue = "";
		try
		{
			Calendar now = Calendar.getInstance();
			SimpleDateFormat sdf = new SimpleDateFormat("M/dd/yyyy h:mm aaa");
			returnValue = sdf.format(now.getTime());
		}
		catch (Exception e)
		{
			
		}
		return returnValue;
	}
}
