/*
 * Gives the activation screen's close button the same press and release look as the OK button, and
 * finishes the screen when the finger is lifted.
 */
package zennezo.security;

import android.view.MotionEvent;
import android.view.View;

/** Close button of the activation screen. */
final class CloseButtonTouchListener implements View.OnTouchListener {

    final entactivation owner;

    CloseButtonTouchListener(entactivation owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                entactivation.pressButton(owner.closeButton);
                break;

            case MotionEvent.ACTION_UP:
                entactivation.releaseButton(owner.closeButton);
                owner.finish();
                break;
        }
        // Consuming every touch keeps the view's own click handling from running as well.
        return true;
    }
}
