/*
 * Reacts to a tap on the charging checkbox of the settings screen. When the package name is
 * zennezo.ad, it clears both checkboxes, greys the scheduled-scan section and offers an upgrade
 * dialog whose buttons are the upgrade and cancel listeners. Otherwise it requires the
 * scans.enabled preference to be true. It then stores the checkbox's new state in the
 * scanstime.charging preference and writes a matching event-log entry. The outer catch swallows
 * every failure, so a click never throws back to the UI.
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
 * This class listens to the event of the user clicking the charging checkbox.
 *
 */
final class ChargingClickListener implements View.OnClickListener
{

	/**
	 * Controls.
	 */
	private final CheckBox checkBox;
	/**
	 * The second checkbox of the scheduled-scan section; it is only ever cleared, in the
	 * unavailable-feature branch.
	 */
	private final CheckBox otherCheckBox;
	/**
	 * Activity that supplies the view lookups, preferences, resources and dialog context used
	 * below.
	 */
	final settings settingsScreen;

	/**
	 * Constructor which passes in the settings screen.
	 */
	ChargingClickListener(settings settings, CheckBox checkBox, CheckBox otherCheckBox)
	{
		this.settingsScreen = settings;
		this.checkBox = checkBox;
		this.otherCheckBox = otherCheckBox;
	}

	/**
	 * Event for when the user clicks the charging checkbox.
	 */
	public final void onClick(View view)
	{
		try
		{
			if (main.packageName.equals("zennezo.ad"))
			{
				// The box has already toggled by the time onClick runs, so unchecking it here
				// undoes the user's tap.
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
				
				// The dialog is built on the settings activity, so it appears over that screen.
				AlertDialog.Builder builder = new AlertDialog.Builder(settingsScreen);
				
                builder.setTitle("Feature Not Available");
                builder.setIcon(R.drawable.cancelicon);
                builder.setMessage("This feature is only available in the Pro Edition, " +
                		"would you like to upgrade?");
				
                builder.setPositiveButton("Upgrade!", new ChargingUpgradeListener(this));
                builder.setNegativeButton("No", new ChargingCancelListener(this));
                builder.show();
                
			}
			else
			{
				//if scans aren't enabled, forget it -- they MUST be enabled first
				SharedPreferences settings = settingsScreen.getSharedPreferences("scans.enabled", Context.MODE_PRIVATE);
		        boolean scansEnabled = settings.getBoolean("scans.enabled", false);
		        
		        if (scansEnabled == false)
		        {
		        	// This path leaves the stored charging preference untouched.
		        	Toast toast = Toast.makeText(settingsScreen.getApplicationContext(), "Scheduled Scans Must Be Enabled First", Toast.LENGTH_SHORT); 
			    	toast.show();
			    	Log.v("INFO", "SCHED NOT ENALBED");
			    	// Undoes the tap just as the unavailable branch does, so the box never shows
			    	// checked while scans are off.
			    	checkBox.setChecked(false);
		        }
		        else
		        {
		        	Log.v("INFO", "IN CHARGING CHECKBOX");
		        	// isChecked already reflects the state after the tap, so true means the user
		        	// just turned charging-only scans on.
		        	if (checkBox.isChecked() == true)
		        	{
		        		// The value sits in a preferences file named like its key, so it must be
		        		// read back with that same file name and key.
		        		SharedPreferences chargingPrefs = settingsScreen.getSharedPreferences("scanstime.charging", Context.MODE_PRIVATE);
						SharedPreferences.Editor prefEditor = chargingPrefs.edit();
						// commit writes synchronously, so the value is stored before the log entry
						// is attempted.
						prefEditor.putBoolean("scanstime.charging",true).commit();
						
						new writelog();
						try 
						{
							// Logging failures are ignored, so a log problem never affects the
							// saved preference.
							writelog.writeEventLog("Scheduled Scans When Charging Selected", main.context);
						}
						catch (Exception logioe)
						{
							
						}
		        	}
		        	else
		        	{
		        		SharedPreferences chargingPrefs = settingsScreen.getSharedPreferences("scanstime.charging", Context.MODE_PRIVATE);
						SharedPreferences.Editor prefEditor = chargingPrefs.edit();
						prefEditor.putBoolean("scanstime.charging",false).commit();
						new writelog();
						try 
						{
							writelog.writeEventLog("Scheduled Scans Permitted On Battery", main.context);
						}
						catch (Exception logioe)
						{
							
						}
		        	}
		        }
			}
		}
		catch (Exception e)
		{
		}
	}
}
