/*
 * Saves the weekday picked in the scan-day dialog as its label in the scansday.enabled preference,
 * then refreshes the settings summary and closes the dialog. The index comes from the same array
 * the dialog was built with, so it always names a shown label.
 */
package zennezo.security;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

final class ScanDayChoiceListener implements DialogInterface.OnClickListener 
{
	
	final ScanDayClickListener owner;
	private final CharSequence[] days;
	
	ScanDayChoiceListener(ScanDayClickListener owner, CharSequence[] items) 
	{
		this.owner = owner;
		this.days = items;
	}

	public final void onClick(DialogInterface dialog, int item) 
	{
		
		// The cast holds because the items are String literals.
		String selection = (String) days[item];

		SharedPreferences dayPrefs = owner.settingsScreen.getSharedPreferences("scansday.enabled", Context.MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = dayPrefs.edit();
		prefEditor.putString("scansday.enabled",selection).commit();

		owner.settingsScreen.updateScanSummary();
	    dialog.dismiss();
	}
}
