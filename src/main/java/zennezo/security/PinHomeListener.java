/*
 * Handles the PIN screen's close button. A release restores the button style, launches the home
 * screen as a new task and finishes pinscreen. Unlike PinOkListener, it sets neither
 * pinscreen.bypassCheck nor BluePoint.lastUnlockTime.
 */
package zennezo.security;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

/** Touch handler of the PIN screen's close button: goes to the home screen and
 *  closes the PIN screen. */
final class PinHomeListener implements View.OnTouchListener {

    final pinscreen owner;

    PinHomeListener(pinscreen owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pinscreen.setButtonPressed(owner.closeButton);
                break;

            case MotionEvent.ACTION_UP:
                try {
                    pinscreen.setButtonNormal(owner.closeButton);
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    owner.startActivity(intent);
                } catch (Exception ignored) {
                }
                // Runs even when the home intent fails, so the PIN screen always closes on
                // release.
                owner.finish();
                break;
        }
        return true;
    }
}
