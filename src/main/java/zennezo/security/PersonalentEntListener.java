/*
 * Handles the enterprise button on the personalent screen. A release restores the button style,
 * starts entactivation with the context given at construction, and then finishes personalent.
 */
package zennezo.security;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

/** Touch handler of the "Enterprise" button: opens the enterprise activation
 *  screen and closes this one. */
final class PersonalentEntListener implements View.OnTouchListener {

    final personalent owner;
    /**
     * Used only to build the entactivation intent; the owner activity is still the one that starts
     * it.
     */
    private final Context context;

    PersonalentEntListener(personalent owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                personalent.applyDownStyle(personalent.enterpriseButton);
                break;

            case MotionEvent.ACTION_UP:
                try {
                    personalent.applyUpStyle(personalent.enterpriseButton);
                    Intent intent = new Intent(context, entactivation.class);
                    owner.startActivity(intent);
                } catch (Exception ignored) {
                }
                // Outside the try, so personalent closes even when launching entactivation throws.
                owner.finish();
                break;
        }
        return true;
    }
}
