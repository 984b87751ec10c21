package zennezo.security;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

/** Close button of the events screen. */
final class EventsActionTouchListener implements View.OnTouchListener {

    final events owner;
    private final Button button;

    EventsActionTouchListener(events owner, Button button) {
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
                owner.finish();
                break;
        }
        return true;
    }
}
