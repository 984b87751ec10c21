/*
 * Formats the current local time as month, two-digit day, four-digit year, then 12-hour clock time
 * with an AM/PM marker. It returns an empty string if formatting fails.
 */
package zennezo.security;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public final class TimestampUtil 
{

	/**
	 * Formats and returns the date in M/dd/yyyy h:mm aaa.
	 * @return String - The date to return.
	 */
	public static String getCurrentDateTime()
	{
		String dt = "";
		
		try
		{
			final Calendar cal = Calendar.getInstance();
			SimpleDateFormat sdf = new SimpleDateFormat("M/dd/yyyy h:mm aaa");
		    dt = sdf.format(cal.getTime());
		}
		catch (Exception e)
		{
			
		}
		
		return dt;
	}
}
