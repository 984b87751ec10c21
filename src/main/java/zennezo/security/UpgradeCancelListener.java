/*
 * Handles the No button of the scan-day upgrade dialog by doing nothing, so the dialog simply
 * closes.
 */
package zennezo.security;

import android.content.DialogInterface;

final class UpgradeCancelListener implements DialogInterface.OnClickListener 
{
	
	final ScanDayClickListener owner;
	
	UpgradeCancelListener(ScanDayClickListener owner) 
	{
		this.owner = owner;
	}

	public final void onClick(DialogInterface dialog, int item) 
	{
	}
}
