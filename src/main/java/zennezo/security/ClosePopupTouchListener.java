package zennezo.security;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

/** Close button of the block notice: goes to the home screen and closes the notice. */
final class ClosePopupTouchListener implements View.OnTouchListener {

    final blockpopup owner;

    ClosePopupTouchListener(blockpopup owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                blockpopup.pressButton(blockpopup.closeButton);
                break;

            case MotionEvent.ACTION_UP:
                blockpopup.releaseButton(blockpopup.closeButton);
                Intent home = new Intent(Intent.ACTION_MAIN);
                home.addCategory(Intent.CATEGORY_HOME);
                home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                owner.startActivity(home);
                owner.finish();
                break;
        }
        return true;
    }
}
