/*
 * Handles touches on main's help button. A press applies the pressed style; a release restores the
 * normal style and opens the contact page with an ACTION_VIEW intent, so whichever app handles
 * that address takes over.
 */
package zennezo.security;

import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

/** Touch handler of the help button: opens the contact page in a browser. */
final class ContactTouchListener implements View.OnTouchListener {

    final main host;

    ContactTouchListener(main host) {
        this.host = host;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                host.applyDownStyle(main.helpButton);
                break;

            case MotionEvent.ACTION_UP:
                try {
                    host.applyUpStyle(main.helpButton);
                    Intent intent = new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("http://vendor.example/presentationlayer/pages/contactus.aspx"));
                    host.startActivity(intent);
                } catch (Exception ignored) {
                }
                break;
        }
        // Returning true consumes every event, moves and cancels included, so the view gets no
        // click callbacks of its own.
        return true;
    }
}
