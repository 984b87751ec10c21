/*
 * Handles main's settings button. A press applies the pressed style; a release restores it and
 * starts the settings activity from main.context. A failed launch is swallowed, and every touch
 * event is consumed, so the view never fires its own click.
 */
package zennezo.security;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

/** Touch handler of the "Settings" button: opens the settings screen. */
final class SettingsTouchListener implements View.OnTouchListener {

    final main host;

    SettingsTouchListener(main host) {
        this.host = host;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                host.applyDownStyle(main.settingsButton);
                break;

            case MotionEvent.ACTION_UP:
                try {
                    host.applyUpStyle(main.settingsButton);
                    Intent intent = new Intent(main.context, settings.class);
                    host.startActivity(intent);
                } catch (Exception ignored) {
                }
                break;
        }
        return true;
    }
}
