/*
 * OK handler for CleanProgressHandler's "System Secure" alert. It reaches the scanresultsclass
 * activity through owner.owner, starts main using that activity's application context, and
 * finishes the results screen.
 */
package zennezo.security;

import android.content.DialogInterface;
import android.content.Intent;

/** "OK" button of the "System Secure" dialog shown by
 *  {@link CleanProgressHandler}: returns to the main screen. */
final class ReturnToMainDialogListener implements DialogInterface.OnClickListener {

    final CleanProgressHandler owner;

    ReturnToMainDialogListener(CleanProgressHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
        Intent intent = new Intent(
                owner.owner.getApplicationContext(), main.class);
        owner.owner.startActivity(intent);
        owner.owner.finish();
    }
}
