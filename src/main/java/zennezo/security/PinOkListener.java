/*
 * When the PIN screen's OK button is released, compares the typed code with the value stored under
 * "setpincode". A mismatch clears the field and shows an alert that PinInvalidDialogListener
 * closes. A match records the current time in BluePoint.lastUnlockTime, moves the task to the
 * back, sets pinscreen.bypassCheck and finishes the screen.
 */
package zennezo.security;

import android.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;

/** Touch handler of the PIN screen's OK button: unlocks when the entered code
 *  matches the stored PIN, otherwise shows an "Invalid Password" dialog. */
final class PinOkListener implements View.OnTouchListener {

    final pinscreen owner;

    PinOkListener(pinscreen owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pinscreen.setButtonPressed(owner.okButton);
                break;

            case MotionEvent.ACTION_UP:
                // Any exception, including one from reading the stored value, lands in the catch
                // below, which neither clears the field nor unlocks.
                try {
                    pinscreen.setButtonNormal(owner.okButton);

                    if (!owner.accessCodeText.getText().toString().equals(pinscreen.readKeyValue(owner, "setpincode"))
                            && owner.accessCodeText.getText().toString() != pinscreen.readKeyValue(owner, "setpincode")) {
                        owner.accessCodeText.setText("");

                        AlertDialog.Builder builder = new AlertDialog.Builder(owner);
                        builder.setTitle("Invalid Password");
                        builder.setIcon(R.drawable.cancelicon);
                        builder.setMessage("Invalid password, try again.");
                        builder.setPositiveButton("OK",
                                new PinInvalidDialogListener(this));
                        builder.show();
                    } else {
                        BluePoint.lastUnlockTime = System.currentTimeMillis();
                        owner.moveTaskToBack(true);
                        pinscreen.bypassCheck = true;
                        owner.finish();
                    }
                } catch (Exception ignored) {
                }
                break;
        }
        return true;
    }
}
