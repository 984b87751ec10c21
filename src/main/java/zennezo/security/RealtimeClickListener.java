/*
 * Saves the realtime-protection checkbox to the "realtime.enabled" preference file, logs the
 * change and reposts the notification to match. It uses the same two messages that
 * NotificationIconClickListener shows for this preference.
 */
package zennezo.security;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;

import java.io.IOException;

final class RealtimeClickListener implements View.OnClickListener 
{
	final settings settings;

	RealtimeClickListener(settings settings)
	{
		this.settings = settings;
	}

	public final void onClick(View dummy) 
	{
		try {
			// Change the setting in the shared preferences.
			SharedPreferences storageFile = this.settings.getSharedPreferences("realtime.enabled", Context.MODE_PRIVATE);
			if (((CheckBox)this.settings.findViewById(R.id.realtimecheckbox)).isChecked()) {		
				Log.v("INFO", "SAVED REALTIME ON");
				writelog logEntryToFile = new writelog();
				try {
					logEntryToFile.writeEventLog("Realtime Protection Enabled", main.context);
				}
				catch (IOException e) {}
				// In this branch the notification is posted before the save, while the off branch
				// saves first; if showNotification throws here, the outer catch leaves the old
				// value stored.
				this.settings.showNotification("Your system is secure", "Realtime protection enabled");
				storageFile.edit().putBoolean("realtime.enabled", true).commit();
			} else {
				Log.v("INFO", "SAVED REALTIME OFF");
				storageFile.edit().putBoolean("realtime.enabled", false).commit();
				writelog logEntryToFile = new writelog();
				try {
					logEntryToFile.writeEventLog("Realtime Protection Disabled", main.context);
				}
				catch (IOException e) {}
				this.settings.showNotification("Your system is NOT secure", "Realtime protection disabled");
			}
		}
		catch (Exception e) {}	
	}
}
