/*
 * Handles touches on main's events button. A press applies the pressed style; a release restores
 * it and starts the events activity from the shared main.context. A failed launch is swallowed and
 * the touch still counts as consumed.
 */
package zennezo.security;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

/** Touch handler of the "Events" button: opens the events screen. */
final class EventsTouchListener implements View.OnTouchListener {

    final main host;

    EventsTouchListener(main host) {
        this.host = host;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                host.applyDownStyle(main.eventsButton);
                break;

            case MotionEvent.ACTION_UP:
                try {
                    host.applyUpStyle(main.eventsButton);
                    Intent intent = new Intent(main.context, events.class);
                    host.startActivity(intent);
                } catch (Exception ignored) {
                }
                break;
        }
        // Actions other than down and up pass through the switch untouched but are still reported
        // as consumed.
        return true;
    }
}
