/*
 * Gives the block notice's close button its press and release look, then hands the release to
 * blockpopup's Back handling, so that closing and Back share one path.
 */
package zennezo.security;

import android.view.MotionEvent;
import android.view.View;

/** Close button of the block notice: does what Back does there, going to the home screen and
 *  closing the notice. */
final class ClosePopupTouchListener implements View.OnTouchListener {

    final blockpopup owner;

    ClosePopupTouchListener(blockpopup owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Unlike the entactivation buttons, closeButton is a static field of blockpopup,
                // not a field of the owner.
                blockpopup.pressButton(blockpopup.closeButton);
                break;

            case MotionEvent.ACTION_UP:
                blockpopup.releaseButton(blockpopup.closeButton);
                owner.onBackPressed();
                break;
        }
        return true;
    }
}
