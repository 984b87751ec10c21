/*
 * Saves the frequency chosen in the scan-frequency dialog and makes the day control match it. The
 * selected label is written to the scansfrequency.enabled preference, which ScanDayClickListener
 * reads to decide whether a day list is needed. The day text is greyed for Daily and set to white
 * otherwise. The settings summary is then refreshed and the dialog closed.
 */
package zennezo.security;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.TextView;

/**
 * This class listens for the user's choice of the frequency for scans to run.
 *
 */
final class ScanFrequencyChoiceListener implements DialogInterface.OnClickListener 
{
	
	final ScanFrequencyClickListener owner;
	private final CharSequence[] frequencies;
	/**
	 * Day label passed on by the click listener so that its colour can follow the choice.
	 */
	private final TextView dayText;
	
	ScanFrequencyChoiceListener(ScanFrequencyClickListener owner, CharSequence[] items, TextView dayText) 
	{
		this.owner = owner;
		this.frequencies = items;
		this.dayText = dayText;
	}

	public final void onClick(DialogInterface dialog, int item) 
	{
		
		// The index maps into the same Daily/Weekly array the dialog was built from.
		String selection = (String) frequencies[item];

		SharedPreferences frequencyPrefs = owner.settingsScreen.getSharedPreferences("scansfrequency.enabled", Context.MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = frequencyPrefs.edit();
		prefEditor.putString("scansfrequency.enabled",selection).commit();
		
		Log.v("INFO", "ITEM EQ " + selection);
		
		//if the freq is daily we can disable the day choices by graying them out
		if (selection.equals("Daily") == true)
		{
			dayText.setTextColor(owner.settingsScreen.getResources().
		            getColor(R.color.darkgray));
		}
		else
		{
			dayText.setTextColor(owner.settingsScreen.getResources().
		            getColor(R.color.whitecolor));
		}
		
		// The summary is refreshed only after the preference is committed, so it reads the new
		// frequency.
		owner.settingsScreen.updateScanSummary();
	    dialog.dismiss();
	}
}
