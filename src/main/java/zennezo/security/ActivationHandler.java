/*
 * Runs on the looper it was created on and turns the activation result into an alert dialog. It
 * first closes the progress dialog that ActivateButtonTouchListener opened. It then reads
 * message.what together with owner.activated to choose between success, a rejected code and an
 * unreachable server.
 */
package zennezo.security;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

/** Tells the user how the activation went. Message 2: the server could not be reached or the
 *  request failed; message 1: a reply came, and owner.activated says whether it was accepted. */
final class ActivationHandler extends Handler {

    final entactivation owner;

    ActivationHandler(entactivation owner) {
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message message) {
        try {
            // Any exception while dismissing, such as a null dialog, is swallowed so that the
            // result alert still appears.
            owner.progressDialog.dismiss();
        } catch (Exception ignored) {
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(owner);
        builder.setPositiveButton("OK", null);
        // Both what and activated must agree. A reply of 1 with activated false falls to the next
        // branch. Any value other than 1 or 2 only closes the progress dialog and shows nothing.
        if (message.what == 1 && owner.activated) {
            builder.setTitle("Activated").setIcon(R.drawable.icon48)
                    .setMessage("Enterprise mode is activated.");
            builder.show();
            // requestDeviceAdmin is only called after a successful activation, right after the
            // alert is shown.
            owner.requestDeviceAdmin();
        } else if (message.what == 1) {
            builder.setTitle("Activation Failed").setIcon(R.drawable.cancelicon)
                    .setMessage("The access code is not valid.").show();
        } else if (message.what == 2) {
            builder.setTitle("Activation Failed").setIcon(R.drawable.cancelicon)
                    .setMessage("Could not reach the activation server, try again later.").show();
        }
    }
}
