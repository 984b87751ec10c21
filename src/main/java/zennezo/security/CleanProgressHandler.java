/*
 * Drives the cleaning progress dialog held by a scanresultsclass activity. A message whose arg2 is
 * not -1 advances the bar one step and shows arg1 against the threat count. An arg2 of -1 closes
 * the dialog and opens a summary alert, whose OK button goes back to main through
 * ReturnToMainDialogListener.
 */
package zennezo.security;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

/** Handler that shows the cleaning progress and, when {@code arg2} is -1, the
 *  final "System Secure" dialog. */
final class CleanProgressHandler extends Handler {

    final scanresultsclass owner;

    CleanProgressHandler(scanresultsclass owner) {
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message message) {
        if (message.arg2 == -1) {
            owner.progressDialog.dismiss();
            // Any exception while building or showing the summary is swallowed; the progress
            // dialog was already dismissed above, so the screen is left without either.
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(owner);
                builder.setTitle("System Secure");
                builder.setIcon(R.drawable.icon48);
                builder.setMessage(owner.threats.size() + " threat(s) have been removed.");
                builder.setPositiveButton("OK",
                        new ReturnToMainDialogListener(this));
                builder.show();
            } catch (Exception ignored) {
            }
        } else {
            owner.progressDialog.setMessage("Cleaning " + message.arg1
                    + " of " + owner.threats.size() + " threat(s)");
            // Each non-final message adds exactly one step, whatever its arg1 says.
            owner.progressDialog.incrementProgressBy(1);
        }
    }
}
