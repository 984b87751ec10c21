/*
 * Keeps the press and release handling of EventsButtonTouchListener and only changes the release
 * action, to finishing the events screen.
 */
package zennezo.security;

import android.widget.Button;

/** Close button of the events screen. */
final class EventsActionTouchListener extends EventsButtonTouchListener {

    EventsActionTouchListener(events owner, Button button) {
        super(owner, button);
    }

    @Override
    void onRelease() {
        owner.finish();
    }
}
