/*
 * Handles taps on the scan-day control of the settings screen. When the package name is
 * zennezo.ad, it clears both checkboxes, greys the scheduled-scan section and offers an upgrade.
 * Otherwise, and only if scans are enabled, it reads the stored frequency. For Daily it just says
 * that scans run every day; for any other value it opens a single-choice weekday list, and
 * ScanDayChoiceListener saves the pick. The outer catch swallows all exceptions.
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
 * This class listens for clicks of the scans day buttons and offers the 
 * user choices for the day of the week for the scans to run.  If the user
 * clicks "Daily" as the frequency then scans will run automatically every day.
 *
 */
final class ScanDayClickListener implements View.OnClickListener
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
	ScanDayClickListener(settings settings, CheckBox checkBox, CheckBox otherCheckBox)
	{
		this.settingsScreen = settings;
		this.checkBox = checkBox;
		this.otherCheckBox = otherCheckBox;
	}

	/**
	 * Event for when the user clicks the day button.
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
				
                builder.setPositiveButton("Upgrade!", new ScanDayUpgradeListener(this));
                // The No button uses UpgradeCancelListener, whose owner type is this class.
                builder.setNegativeButton("No", new UpgradeCancelListener(this));
			    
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
			    	// Nothing is stored, so any previously saved day stays as it was.
			    	Log.v("INFO", "SCHED NOT ENALBED");
		        }
		        else
		        {
		        	//if the user has this set to Daily, skip the dialog, not needed
		        	settings = settingsScreen.getSharedPreferences("scansfrequency.enabled", Context.MODE_PRIVATE);
		        	// With no stored frequency the default is Weekly, so the day list is offered
		        	// until Daily is saved by the frequency dialog.
		        	String freqChoice = settings.getString("scansfrequency.enabled", "Weekly");
		        	Log.v("INFO", "THE FREQ " + freqChoice);
		        	// Daily takes the short path: only a toast is shown, and the stored day is
		        	// left unchanged.
		        	if (freqChoice.equals("Daily") == true)
		        	{
		        		//the freq is daily so skip the list
		        		Toast toast = Toast.makeText(settingsScreen.getApplicationContext(), "Scans Are Setup To Run Every Day", Toast.LENGTH_SHORT); 
				    	toast.show();
		        	}
		        	else
		        	{
						// The labels themselves are what gets stored, so the saved value is, for
						// example, Monday rather than an index.
						final CharSequence[] items = {"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"};
			
						AlertDialog.Builder builder = new AlertDialog.Builder(settingsScreen);
					    builder.setTitle("Scan Day");
					    // -1 means no row starts checked, so the list does not show the currently
					    // stored day.
					    int checkedItem = -1; 
					    // The choice listener receives the same array, so the clicked index maps
					    // back to the label shown.
					    builder.setSingleChoiceItems(items, checkedItem, new ScanDayChoiceListener(this, items));
					    AlertDialog alert = builder.create();
					    alert.show();
		        	}
		        }
				
			}
		}
		catch (Exception e)
		{
		}
	}
}
