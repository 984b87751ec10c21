/*
 * Handles the personal button on the personalent screen. A release restores the button style,
 * stores "enterprise" as "0" and blanks the console IP and port through personalent.saveVar, then
 * finishes the screen.
 */
package zennezo.security;

import android.view.MotionEvent;
import android.view.View;

/** Touch handler of the "Personal" button: clears the enterprise settings and
 *  closes the screen. */
final class PersonalentClearListener implements View.OnTouchListener {

    final personalent owner;

    PersonalentClearListener(personalent owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                personalent.applyDownStyle(personalent.personalButton);
                break;

            case MotionEvent.ACTION_UP:
                try {
                    personalent.applyUpStyle(personalent.personalButton);
                    personalent.saveVar("enterprise", "0");
                    personalent.saveVar("consoleip", "");
                    personalent.saveVar("consoleport", "");
                } catch (Exception ignored) {
                }
                // finish sits outside the try, so the screen closes even when a save throws; any
                // settings not yet written are then left as they were.
                owner.finish();
                break;
        }
        return true;
    }
}
