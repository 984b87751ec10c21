/*
 * Empty click handler for the OK button of PinOkListener's "Invalid Password" alert. The alert
 * closes by itself, and the PIN field was already cleared before it appeared.
 */
package zennezo.security;

import android.content.DialogInterface;

/** OK button of the "Invalid Password" alert shown by {@link PinOkListener}. */
final class PinInvalidDialogListener implements DialogInterface.OnClickListener {

    final PinOkListener owner;

    PinInvalidDialogListener(PinOkListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // intentionally empty — dismiss without action
    }
}
