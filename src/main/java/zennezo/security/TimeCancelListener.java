/*
 * Handles the No button of the scan-time upgrade dialog by doing nothing, so the dialog simply
 * closes.
 */
package zennezo.security;

import android.content.DialogInterface;

final class TimeCancelListener implements DialogInterface.OnClickListener 
{
	
	final ScanTimeClickListener owner;
	
	TimeCancelListener(ScanTimeClickListener owner) 
	{
		this.owner = owner;
	}

	public final void onClick(DialogInterface dialog, int item) 
	{
	}
}
