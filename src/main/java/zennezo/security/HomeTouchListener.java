/*
 * Handles touches on main's exit button. A release restores the normal style and sends an
 * ACTION_MAIN intent with CATEGORY_HOME, which brings up the device home screen without finishing
 * this activity.
 */
package zennezo.security;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

/** Touch handler of the exit button: returns to the home screen. */
final class HomeTouchListener implements View.OnTouchListener {

    final main host;

    HomeTouchListener(main host) {
        this.host = host;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                host.applyDownStyle(main.exitButton);
                break;

            case MotionEvent.ACTION_UP:
                try {
                    host.applyUpStyle(main.exitButton);
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    host.startActivity(intent);
                } catch (Exception ignored) {
                }
                break;
        }
        return true;
    }
}
