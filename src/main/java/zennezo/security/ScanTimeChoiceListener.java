/*
 * Saves the hour chosen in the scan-time dialog as its label, for example 3 PM, in the
 * scanstime.enabled preference, then refreshes the settings summary and closes the dialog.
 */
package zennezo.security;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

/**
 * This class listens for the user's choice of the time for scheduled scans
 * to run.
 *
 */
final class ScanTimeChoiceListener implements DialogInterface.OnClickListener 
{
	
	final ScanTimeClickListener owner;
	private final CharSequence[] times;
	
	ScanTimeChoiceListener(ScanTimeClickListener owner, CharSequence[] items) 
	{
		this.owner = owner;
		this.times = items;
	}

	public final void onClick(DialogInterface dialog, int item) 
	{
		
		// The index maps back into the label array the dialog was built from, so item 0 is 1 PM
		// and item 23 is 12 AM.
		String selection = (String) times[item];

		SharedPreferences timePrefs = owner.settingsScreen.getSharedPreferences("scanstime.enabled", Context.MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = timePrefs.edit();
		
		if (selection == "12 AM")
		{
			selection = "0 AM";
		}
		
		// commit writes synchronously, so updateScanSummary below reads the new time.
		prefEditor.putString("scanstime.enabled",selection).commit();
		
		owner.settingsScreen.updateScanSummary();
	    dialog.dismiss();
	}
}
