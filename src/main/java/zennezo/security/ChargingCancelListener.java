/*
 * Handles the No button of the charging upgrade dialog by doing nothing, so the dialog simply
 * closes.
 */
package zennezo.security;

import android.content.DialogInterface;

final class ChargingCancelListener implements DialogInterface.OnClickListener 
{
	
	final ChargingClickListener owner;
	
	ChargingCancelListener(ChargingClickListener owner) 
	{
		this.owner = owner;
	}

	public final void onClick(DialogInterface dialog, int item) 
	{
	}
}
