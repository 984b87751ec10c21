/*
 * Dialog button listener that does nothing itself; the dialog closes through its own button
 * handling. The main reference it stores is never read here.
 */
package zennezo.security;

import android.content.DialogInterface;

/** Dialog button listener that only lets the dialog close. */
final class NoOpDialogListener implements DialogInterface.OnClickListener {

    final main host;

    NoOpDialogListener(main host) {
        this.host = host;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // intentionally empty
    }
}
