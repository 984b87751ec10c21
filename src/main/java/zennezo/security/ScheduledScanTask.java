package zennezo.security;

import android.content.Context;
import android.os.Looper;

import java.util.Calendar;
import java.util.TimerTask;

/**
 * Periodic service tick. Each step has its own try, so one failure doesn't stop the later steps or
 * the scan check.
 */
final class ScheduledScanTask extends TimerTask
{
	final BluePoint service;

	ScheduledScanTask(BluePoint service)
	{
		this.service = service;
	}

	public final void run() 
	{
		try 
		{	
			service.maintainAirplaneMode();
		}
		catch (Exception e) {}
		// Process commands if requested.
		try {
			if (BluePoint.commandsPending) {
				// The flag is cleared before processing. If processCommands throws, the commands
				// are not retried until the flag is set again.
				BluePoint.commandsPending = false;
				service.processCommands();
			}
		}
		catch (Exception e) {}
		// Upload device info if requested.
		try {
			if (BluePoint.locateRequested) {
				// Cleared first as well, so a failed upload is not retried until the flag is set
				// again.
				BluePoint.locateRequested = false;
				service.uploadDeviceInfo();
			}
		}
		catch (Exception e) {}
		// Poll for a variable to run a scan
		if (!BluePoint.scanInProgress) 
		{
			// A requested scan takes priority over the schedule. If getVariable throws, scanRequest
			// stays "" and the schedule check runs instead.
			String scanRequest = "";
			try {
				scanRequest = service.getVariable("scan");	
			}
			catch (Exception e) {}		
			if (scanRequest.equals("scan"))
			{
				// Run a requested scan.
				try {
					// The request is deleted before scanning so it runs only once.
					service.deleteVariable("scan");
				}
				catch (Exception e) {}
				// Prepare the background thread
				try {
					// Each run of this task is on the same timer thread. prepare throws once it has a
					// Looper, e.g. on the second scan, and the catch lets the scan go ahead.
					Looper.prepare();
				}
				catch (Exception e) {}		
				// Advise in the log.
				try {
					service.writeEventLog("Scheduled scan running");
				}
				catch (Exception e) {}
				try {
					new mainscan().startScan(false, service.getApplicationContext());
				}
				catch (Exception e){}
				// Advise in the log that we're done.
				try {
					service.writeEventLog("Scheduled scan complete");
				}
				catch (Exception e) {}
			}
			// See if we're enabled for scheduled scanning or not.
			else if (service.getSharedPreferences("scans.enabled", Context.MODE_PRIVATE).getBoolean("scans.enabled", false)) 
			{							
				// See if the frequency is correct.						
				try {
					String frequencyPropertyValue = service.getSharedPreferences("scansfrequency.enabled", Context.MODE_PRIVATE).getString("scansfrequency.enabled", "Weekly");
					if (frequencyPropertyValue.equals("Weekly") || frequencyPropertyValue.equals("Daily")) 
					{
						// Run weekly or daily scan.
						// See if this is the actual day of the week.
						String scanDayPropertyValue = service.getSharedPreferences("scansday.enabled", Context.MODE_PRIVATE).getString("scansday.enabled", "Wednesday");
						// Get the current day of the week
						Calendar calendarObject = Calendar.getInstance();
						// DAY_OF_WEEK runs from SUNDAY to SATURDAY. The names must match
						// the stored scansday values exactly.
						int weekDayValue = calendarObject.get(Calendar.DAY_OF_WEEK);
						String todayDayofWeek = null;
						if (weekDayValue == Calendar.SUNDAY) 
						{
							todayDayofWeek = "Sunday";
						}
						if (weekDayValue == Calendar.MONDAY) 
						{
							todayDayofWeek = "Monday";
						}
						if (weekDayValue == Calendar.TUESDAY) 
						{
							todayDayofWeek = "Tuesday";
						}
						if (weekDayValue == Calendar.WEDNESDAY) 
						{
							todayDayofWeek = "Wednesday";
						}
						if (weekDayValue == Calendar.THURSDAY) 
						{
							todayDayofWeek = "Thursday";
						}
						if (weekDayValue == Calendar.FRIDAY) 
						{
							todayDayofWeek = "Friday";
						}
						if (weekDayValue == Calendar.SATURDAY) 
						{
							todayDayofWeek = "Saturday";
						}
						// Holds the day name of the last scheduled run. Matching it blocks a
						// second run on the same day.
						String lastScanPropertyValue = service.getSharedPreferences("scansday.lastscan", Context.MODE_PRIVATE).getString("scansday.lastscan", "");
						if ((scanDayPropertyValue.equals(todayDayofWeek) || frequencyPropertyValue.equals("Daily")) && !(lastScanPropertyValue.equals(todayDayofWeek))) {
							// See if it's time to scan.
							// Get the current time
							int amPmValue = calendarObject.get(Calendar.AM_PM);
							// HOUR is 0–11, so 14:30 gives HOUR 2 with AM_PM 1, i.e. "2 PM".
							// Midnight gives "0 AM".
							int timeHourValue = calendarObject.get(Calendar.HOUR);
							String fixedHourValue;				
							if (amPmValue == Calendar.AM) {
								fixedHourValue = String.valueOf(timeHourValue) + " AM";
							} else {
								fixedHourValue = String.valueOf(timeHourValue) + " PM";
							}
							String timePropertyValue = service.getSharedPreferences("scanstime.enabled", Context.MODE_PRIVATE).getString("scanstime.enabled", "2 AM");
							// Only the hour is compared, so any tick within that hour qualifies.
							// Writing lastscan first makes later ticks in the hour skip.
							if (fixedHourValue.equals(timePropertyValue)) {
								// It's time to scan perform an on-demand scan.
								service.getSharedPreferences("scansday.lastscan", Context.MODE_PRIVATE).edit().putString("scansday.lastscan", todayDayofWeek).commit();
								// See if we should only scan when charging.
								if (service.getSharedPreferences("scanstime.charging", Context.MODE_PRIVATE).getBoolean("scanstime.charging", false)) {
									// See if we're charging.
									if (BluePoint.chargingStatus.equals("Charging")) {
										// We're charging.  Do the scan.
										BluePoint.scanInProgress = true;			
										try {
											service.writeEventLog("Scheduled scan running");
										}
										catch (Exception e) {}
										// Prepare the background thread
										try {
											Looper.prepare();
										}
										catch (Exception e) {}		
										new mainscan().startScan(false, service.getApplicationContext());
										// This is outside its own try. If startScan throws, the
										// outer catch swallows it and "complete" is not logged.
										service.writeEventLog("Scheduled scan complete");
									}
								}
								else {
									BluePoint.scanInProgress = true;	
									try {
										service.writeEventLog("Scheduled scan running");
									}
									catch (Exception e) {}
									// Prepare the background thread
									try {
										Looper.prepare();
									}
									catch (Exception e) {}		
									new mainscan().startScan(false, service.getApplicationContext());
									service.writeEventLog("Scheduled scan complete");
								}
							}
						}
					}
				}
				catch (Exception e) {}						
			}
		}
	}
}
