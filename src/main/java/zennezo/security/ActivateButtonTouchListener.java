/*
 * Handles touches on the activation screen's OK button. Pressing changes the button's look through
 * entactivation.pressButton. Lifting the finger restores the look, reads the typed access code and
 * shows a progress dialog kept in owner.progressDialog. It then runs owner.checkActivation on a
 * new thread, so the network check stays off the UI thread.
 */
package zennezo.security;

import android.app.ProgressDialog;
import android.view.MotionEvent;
import android.view.View;

/** Activate button: checks the typed access code with the activation server, off the UI
 *  thread, while a progress dialog shows. */
final class ActivateButtonTouchListener implements View.OnTouchListener {

    final entactivation owner;

    ActivateButtonTouchListener(entactivation owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                entactivation.pressButton(owner.okButton);
                break;

            case MotionEvent.ACTION_UP:
                entactivation.releaseButton(owner.okButton);
                // The text is read here on the UI thread, and the worker thread only gets this
                // final copy.
                final String accessCode = owner.accessCodeText.getText().toString();
                // The dialog is stored on the owner so that ActivationHandler can dismiss it when
                // the check ends.
                owner.progressDialog = ProgressDialog.show(owner, "Activation", "Checking the access code...");
                new Thread(new Runnable() {
                    public void run() {
                        owner.checkActivation(accessCode);
                    }
                }).start();
                break;
        }
        // Returning true consumes every touch event, so the view's own click handling never runs
        // as well.
        return true;
    }
}
