/*
 * Handles a dialog button by unchecking the checkbox it was given; ScheduledScanClickListener
 * attaches it as the "No" button of its upgrade dialog.
 */
package zennezo.security;

import android.content.DialogInterface;
import android.widget.CheckBox;

final class DialogCancelListener implements DialogInterface.OnClickListener {

	private final CheckBox checkBox;
	final ScheduledScanClickListener parent;
	
	DialogCancelListener(ScheduledScanClickListener parent, CheckBox checkBox) {
		this.parent = parent;
		this.checkBox = checkBox;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.checkBox.setChecked(false);
	}
}
