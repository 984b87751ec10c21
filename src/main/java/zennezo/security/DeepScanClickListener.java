/*
 * Saves the deep-scan checkbox to the "deepscan.enabled" preference file on each click and writes
 * an event log entry for the change.
 */
package zennezo.security;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;

final class DeepScanClickListener implements View.OnClickListener 
{
	final settings settings;
	private final CheckBox deepScanBox;

	DeepScanClickListener(settings settings, CheckBox deepScanBox)
	{
		this.settings = settings;
		this.deepScanBox = deepScanBox;
	}

	public final void onClick(View dummy) {
		try {
			// Reads the box by its view id, not through the deepScanBox field; the field is only
			// written after the save.
			if (((CheckBox)this.settings.findViewById(R.id.deepscanningcheckbox)).isChecked()) {		
				Log.v("INFO", "SAVED DEEPSCAN ON");
				writelog logEntryToFile = new writelog();
				// A failed log write is swallowed so the preference still gets saved.
				try {
					logEntryToFile.writeEventLog("Deep Scanning Enabled", main.context);
				}
				catch (Exception e) {}
			    // Change the setting in the shared preferences.
				SharedPreferences storageFile = this.settings.getSharedPreferences("deepscan.enabled", Context.MODE_PRIVATE);
				// commit() applies the edit before returning, so the read just below sees the true
				// stored here.
				storageFile.edit().putBoolean("deepscan.enabled", true).commit();
				// Set the checkbox as we continue on.
				if (storageFile.getBoolean("deepscan.enabled", true)) {
					Log.v("INFO", "SETTING DEEPSCAN READ = TRUE");
					this.deepScanBox.setChecked(true);
				}
				else {
					Log.v("INFO", "SETTING DEEPSCAN READ = FALSE");
					this.deepScanBox.setChecked(false);
				}
			} else {
				writelog logEntryToFile = new writelog();
				try {
					logEntryToFile.writeEventLog("Deep Scanning Disabled", main.context);
				}
				catch (Exception e) {}
				// Change the setting in the shared preferences.
				this.settings.getSharedPreferences("deepscan.enabled", Context.MODE_PRIVATE).edit().putBoolean("deepscan.enabled", false).commit();
				Log.v("INFO", "SAVED DEEPSCAN OFF");
			}
		}
		catch (Exception e) {}	
	}
}
