/*
 * Handles the No button of the clear-events prompt. Doing nothing is enough here.
 */
package zennezo.security;

import android.content.DialogInterface;

/** "No" of the clear-events prompt: the events stay. */
final class ClearEventsCancelListener implements DialogInterface.OnClickListener {

    final events owner;

    ClearEventsCancelListener(events owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // nothing to do: the dialog closes and the events are kept
    }
}
