/*
 * While enterprise mode is on, each Bluetooth state broadcast that reports the adapter fully on
 * gets a denial notice, and the owner's adapter is switched off again.
 */
package zennezo.security;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class BluetoothStateReceiver extends BroadcastReceiver
{
	
	final BluePoint owner;

	BluetoothStateReceiver(BluePoint point)
	{
	super();
	this.owner = point;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
	try {
		if(BluePoint.enterpriseEnabled && intent!= null) {
		// With Integer.MIN_VALUE as the default, a broadcast without the extra never matches
		// STATE_ON.
		int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, Integer.MIN_VALUE);
		if(state == BluetoothAdapter.STATE_ON) { 
			this.owner.showStatusNotification("BlueTooth is denied");
			this.owner.bluetoothAdapter.disable();
		}
		}
	}
	catch(Exception e) { }
	}
}
