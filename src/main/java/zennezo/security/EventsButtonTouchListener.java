package zennezo.security;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

/** Clear button of the events screen: asks before the events are removed. */
final class EventsButtonTouchListener implements View.OnTouchListener {

    final events owner;
    private final Button button;

    EventsButtonTouchListener(events owner, Button button) {
        this.owner = owner;
        this.button = button;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                events.pressButton(button);
                break;

            case MotionEvent.ACTION_UP:
                events.releaseButton(button);
                events.confirmClearEvents(owner);
                break;
        }
        return true;
    }
}
