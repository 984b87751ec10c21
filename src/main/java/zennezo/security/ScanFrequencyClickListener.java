/*
 * Handles taps on the scan-frequency control of the settings screen. When the package name is
 * zennezo.ad, it turns the scheduled-scan section off and offers an upgrade. Otherwise, once scans
 * are enabled, it shows a single-choice list of Daily and Weekly. ScanFrequencyChoiceListener
 * saves the pick and recolours the day text that this object passes along. The outer catch
 * swallows all exceptions.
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
 * This class listens for clicks of the scans freq buttons and offers the 
 * user choices for the frequency for the scans to run.
 *
 */
final class ScanFrequencyClickListener implements View.OnClickListener
{

	/**
	 * Controls.
	 */
	private final CheckBox checkBox;
	/**
	 * The second checkbox of the section; it is only cleared, in the unavailable-feature branch.
	 */
	private final CheckBox otherCheckBox;
	/**
	 * Day label that this class only hands to the choice listener, so that choosing Daily can grey
	 * it.
	 */
	private final TextView dayText;
	final settings settingsScreen;

	/**
	 * Constructor which passes in the settings screen.
	 */
	ScanFrequencyClickListener(settings settings, CheckBox checkBox, CheckBox otherCheckBox, TextView dayText)
	{
		this.settingsScreen = settings;
		this.checkBox = checkBox;
		this.otherCheckBox = otherCheckBox;
		this.dayText = dayText;
	}

	/**
	 * Event for when the user clicks the frequency button.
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
				
                builder.setPositiveButton("Upgrade!", new ScanFrequencyUpgradeListener(this));
                // The No button does nothing, so tapping it only closes the dialog.
                builder.setNegativeButton("No", new FrequencyCancelListener(this));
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
			    	// Only the toast appears; the stored frequency stays as it was.
			    	Log.v("INFO", "SCHED NOT ENALBED");
		        }
		        else
		        {
		        	//must display the list of choices
					final CharSequence[] items = {"Daily","Weekly"};
					
					// ScanDayClickListener compares against the Daily label offered here, so the
					// two spellings must stay the same.
					AlertDialog.Builder builder = new AlertDialog.Builder(settingsScreen);
				    builder.setTitle("Scan Frequency");
				    // -1 leaves every row unchecked, even when a frequency is already stored.
				    int checkedItem = -1; 
				    builder.setSingleChoiceItems(items, checkedItem, 
				    		new ScanFrequencyChoiceListener(this, items, dayText));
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
