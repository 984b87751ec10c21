/*
 * Shows an events-screen button as pressed on ACTION_DOWN. On ACTION_UP it restores the look and
 * then calls onRelease, which here asks for confirmation through events.confirmClearEvents.
 * Subclasses change the action by overriding onRelease, because onTouch is final.
 */
package zennezo.security;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

/** Clear button of the events screen: asks before the events are removed. */
class EventsButtonTouchListener implements View.OnTouchListener {

    final events owner;
    private final Button button;

    EventsButtonTouchListener(events owner, Button button) {
        this.owner = owner;
        this.button = button;
    }

    /** What the button does once released. */
    void onRelease() {
        // The events are not cleared here. The prompt's Yes and No listeners decide.
        events.confirmClearEvents(owner);
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                events.pressButton(button);
                break;

            case MotionEvent.ACTION_UP:
                events.releaseButton(button);
                onRelease();
                break;
        }
        // Returning true consumes every touch, so the button's own click handling never runs.
        return true;
    }
}
