package zennezo.security;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import java.io.IOException;

/**
 * Scheduled-scan checkbox. In the free edition it always unchecks and offers an upgrade. Otherwise
 * it saves scans.enabled and colors the section white when enabled, dark gray when disabled.
 */
final class ScheduledScanClickListener implements View.OnClickListener 
{
	final settings settings;
	private final CheckBox firstBox;
	private final CheckBox scheduledBox;
	private final TextView frequencyText;
	private final TextView chargingText;
	private final TextView dayText;
	private final TextView timeText;

	/**
	 * scheduledBox's state is read and saved. firstBox is only ever unchecked.
	 */
	ScheduledScanClickListener(settings settings, CheckBox firstBox,
			CheckBox scheduledBox,
			TextView frequencyText, TextView chargingText,
			TextView dayText, TextView timeText)
	{
		this.settings = settings;
		this.firstBox = firstBox;
		this.scheduledBox = scheduledBox;
		this.frequencyText = frequencyText;
		this.chargingText = chargingText;
		this.dayText = dayText;
		this.timeText = timeText;
	}

	public final void onClick(View dummy) 
	{
		try {
			// "zennezo.ad" is the free edition. There the box ends unchecked and
			// scans.enabled is not written.
			if (main.packageName.equals("zennezo.ad")) {
				// This feature is not available in the free edition.  Disallow the scheduled scanning from being marked and prompt the user for upgrade.
				this.firstBox.setChecked(false);
				this.scheduledBox.setChecked(false);
				this.firstBox.setChecked(false);
				((TextView)this.settings.findViewById(R.id.scansdescription)).setText("");
				((TextView)this.settings.findViewById(R.id.scheduledscantitletext)).setText("Scheduled Scans - Pro Edition only");		
				((TextView)this.settings.findViewById(R.id.scheduledscanstext)).setTextColor(this.settings.getResources().getColor(R.color.darkgray));
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(this.settings);
				alertDialog.setTitle("Feature Not Available");
				alertDialog.setIcon(R.drawable.cancelicon);
				alertDialog.setMessage("This feature is only available in the Pro Edition, would you like to upgrade?");              
				// Both dialog buttons get scheduledBox. "No" unchecks it again.
				alertDialog.setPositiveButton("Upgrade!", new UpgradeDialogListener(this, scheduledBox));
				alertDialog.setNegativeButton("No", new DialogCancelListener(this, scheduledBox));
				alertDialog.show();
			}
			else {
				// Change the setting in the shared preferences.
				SharedPreferences storageFile = this.settings.getSharedPreferences("scans.enabled", Context.MODE_PRIVATE);
				// This reads the box state after the click, i.e. the new state.
				if (this.scheduledBox.isChecked()) {
					// Change text colors to denote enabled condition.
					this.frequencyText.setTextColor(this.settings.getResources().getColor(R.color.whitecolor));
					this.chargingText.setTextColor(this.settings.getResources().getColor(R.color.whitecolor));
					// Defaults to "Weekly" when unset, the same default ScheduledScanTask uses.
					// With "Daily", the day text stays dark gray even when enabled.
					String frequencyPropertyValue = this.settings.getSharedPreferences("scansfrequency.enabled", Context.MODE_PRIVATE).getString("scansfrequency.enabled", "Weekly");
					if (frequencyPropertyValue.equals("Daily")) {
						this.dayText.setTextColor(this.settings.getResources().getColor(R.color.darkgray));
					}
					else {
						this.dayText.setTextColor(this.settings.getResources().getColor(R.color.whitecolor));
					}
					this.timeText.setTextColor(this.settings.getResources().getColor(R.color.whitecolor));
					this.settings.getSharedPreferences("scans.enabled", Context.MODE_PRIVATE).edit().putBoolean("scans.enabled", true).commit();
					Log.v("INFO", "SETTING SAVED = TRUE");
					// Runs after the preference is committed, in both branches.
					this.settings.updateScanSummary();
					writelog writeToFile = new writelog();
					try {
						// Log failures are swallowed, so the setting is still saved.
						writeToFile.writeEventLog("Scheduled Scanning Enabled", main.context);
					}
					catch (IOException e) {}
				} else {
					// Change text colors to denote disabled condition
					this.frequencyText.setTextColor(this.settings.getResources().getColor(R.color.darkgray));
					this.dayText.setTextColor(this.settings.getResources().getColor(R.color.darkgray));
					this.timeText.setTextColor(this.settings.getResources().getColor(R.color.darkgray));
					this.chargingText.setTextColor(this.settings.getResources().getColor(R.color.darkgray));
					writelog writeToFile = new writelog();
					try {
						writeToFile.writeEventLog("Scheduled Scanning Disabled", main.context);
					}
					catch (IOException e) {}
					storageFile.edit().putBoolean("scans.enabled", false).commit();
					// Debugging
					Log.v("INFO", "SETTING SAVED = FALSE");
					this.settings.updateScanSummary();
				}
			}
		}
		catch (Exception e) {}	
	}
}
