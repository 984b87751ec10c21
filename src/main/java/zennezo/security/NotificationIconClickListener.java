/*
 * Saves the show-notification-icon checkbox to the "icon.enabled" preference file and logs each
 * change. Turning it on posts a notification whose wording follows the "realtime.enabled"
 * preference. Turning it off cancels all of the app's notifications.
 */
package zennezo.security;

import android.app.NotificationManager;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;

import java.io.IOException;

final class NotificationIconClickListener implements View.OnClickListener 
{
	final settings settings;

	NotificationIconClickListener(settings settings)
	{
		this.settings = settings;
	}

	public final void onClick(View dummy) 
	{
		try {
			if (((CheckBox)this.settings.findViewById(R.id.shownotificationicon)).isChecked()) 
			{		
				Log.v("INFO", "SAVED ICON ON");
				writelog writeToFile = new writelog();
				try {
					writeToFile.writeEventLog("Icon Setting Changed To Visible", main.context);
				}
				catch (IOException e) {}
				// Show the notification matching the realtime setting.
				if (this.settings.getSharedPreferences("realtime.enabled", Context.MODE_PRIVATE).getBoolean("realtime.enabled", true)) {
					// Real time protection enabled.
					this.settings.showNotification("Your system is secure", "Realtime protection enabled");
				}
				else {
					// Real time protection disabled.
					this.settings.showNotification("Your system is NOT secure", "Realtime protection disabled");
				}		
				// The save comes after the notification call, so if showNotification throws, the
				// outer catch skips storing the new value.
				this.settings.getSharedPreferences("icon.enabled", Context.MODE_PRIVATE).edit().putBoolean("icon.enabled", true).commit();
			} 
			else 
			{
				Log.v("INFO", "SAVED ICON OFF");
				writelog writeToFile = new writelog();
				try {
					writeToFile.writeEventLog("Icon Setting Changed To Hide", this.settings.getApplicationContext());
				}
				catch (IOException e) {}
				NotificationManager notificationManager = (NotificationManager) this.settings.getSystemService(Context.NOTIFICATION_SERVICE);
				// cancelAll removes every notification this app has posted, not only the one shown
				// for this setting.
				notificationManager.cancelAll();
				this.settings.getSharedPreferences("icon.enabled", Context.MODE_PRIVATE).edit().putBoolean("icon.enabled", false).commit();
			}
		}
		catch (Exception e) {}
	}
}
