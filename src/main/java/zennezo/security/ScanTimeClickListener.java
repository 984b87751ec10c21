/*
 * Handles taps on the scan-time control of the settings screen. When the package name is
 * zennezo.ad, it clears both checkboxes, greys the scheduled-scan section and offers an upgrade.
 * Otherwise, once scans are enabled, it opens a single-choice list of 24 hour labels, and
 * ScanTimeChoiceListener saves the pick. The outer catch swallows all exceptions.
 */
package zennezo.security;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

/**
 * This class listens for clicks of the scans time buttons and offers the 
 * user choices for the time of day for the scans to run.
 *
 */
final class ScanTimeClickListener implements View.OnClickListener
{

	/**
	 * Controls.
	 */
	private final CheckBox checkBox;
	/**
	 * The second checkbox of the section; it is only cleared, in the unavailable-feature branch.
	 */
	private final CheckBox otherCheckBox;
	final settings settingsScreen;

	/**
	 * Constructor which passes in the settings screen.
	 */
	ScanTimeClickListener(settings settings, CheckBox checkBox, CheckBox otherCheckBox)
	{
		this.settingsScreen = settings;
		this.checkBox = checkBox;
		this.otherCheckBox = otherCheckBox;
	}

	/**
	 * Event for when the user clicks the time button.
	 */
	public final void onClick(View view)
	{
		try
		{
			if (main.packageName.equals("zennezo.ad"))
			{
				// Clears both boxes so that no scheduled-scan option appears selected in this
				// build.
				checkBox.setChecked(false);
				otherCheckBox.setChecked(false);
				checkBox.setChecked(false);
				TextView tview = (TextView)settingsScreen.findViewById(R.id.scansdescription);
				tview.setText("");
				tview = (TextView)settingsScreen.findViewById(R.id.scheduledscantitletext);
				tview.setText("Scheduled Scans - Pro Edition only");
				tview = (TextView)settingsScreen.findViewById(R.id.scheduledscanstext);
				tview.setTextColor(settingsScreen.getResources().
			            getColor(R.color.darkgray));
				
				AlertDialog.Builder builder = new AlertDialog.Builder(settingsScreen);
				
                builder.setTitle("Feature Not Available");
                builder.setIcon(R.drawable.cancelicon);
                builder.setMessage("This feature is only available in the Pro Edition, " +
                		"would you like to upgrade?");
				
                builder.setPositiveButton("Upgrade!", new ScanTimeUpgradeListener(this));
                // The No button uses TimeCancelListener, which does nothing, so the dialog just
                // closes.
                builder.setNegativeButton("No", new TimeCancelListener(this));
                builder.show();
			}
			else
			{

				//if scans aren't enabled, forget it -- they MUST be enabled first
				SharedPreferences settings = settingsScreen.getSharedPreferences("scans.enabled", Context.MODE_PRIVATE);
		        // Defaults to false, so an install with no stored value counts as disabled.
		        boolean scansEnabled = settings.getBoolean("scans.enabled", false);
		        
		        if (scansEnabled == false)
		        {
		        	Toast toast = Toast.makeText(settingsScreen.getApplicationContext(), "Scheduled Scans Must Be Enabled First", Toast.LENGTH_SHORT); 
			    	toast.show();
			    	// Only the toast appears; the stored time stays as it was.
			    	Log.v("INFO", "SCHED NOT ENALBED");
		        }
		        else
		        {
					// Labels run from 1 PM to 12 PM and then from 1 AM to 12 AM, so index 0 is 1
					// PM, index 11 is 12 PM and index 23 is 12 AM.
					final CharSequence[] items = {"1 PM","2 PM","3 PM","4 PM","5 PM","6 PM","7 PM","8 PM","9 PM","10 PM","11 PM","12 PM",
							"1 AM","2 AM","3 AM","4 AM","5 AM","6 AM","7 AM","8 AM","9 AM","10 AM","11 AM","12 AM"}; 
					
					
					AlertDialog.Builder builder = new AlertDialog.Builder(settingsScreen);
				    builder.setTitle("Scan Time");
				    // -1 leaves every row unchecked, even when a time is already stored.
				    int checkedItem = -1; 
				    // The choice listener receives the same array, so the clicked index maps back
				    // to the label shown.
				    builder.setSingleChoiceItems(items, checkedItem, new ScanTimeChoiceListener(this, items));
				    AlertDialog alert = builder.create();
				    alert.show();
		        }
			}
		}
		catch (Exception e)
		{
			
		}
	}
}
