/*
 * Handles the No button of the frequency upgrade dialog by doing nothing, so the dialog simply
 * closes.
 */
package zennezo.security;

import android.content.DialogInterface;

final class FrequencyCancelListener implements DialogInterface.OnClickListener 
{
	
	final ScanFrequencyClickListener owner;
	
	FrequencyCancelListener(ScanFrequencyClickListener owner) 
	{
		this.owner = owner;
	}

	public final void onClick(DialogInterface dialog, int item) 
	{
	}
}
