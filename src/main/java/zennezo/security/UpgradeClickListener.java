/*
 * Gives every upgrade button one static helper. The helper starts a view intent for the Pro page
 * from whatever context the button's owner holds; this listener passes the home screen itself.
 */
package zennezo.security;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/** "Upgrade!" button of the home screen's upgrade prompt: opens the vendor's site. */
final class UpgradeClickListener implements DialogInterface.OnClickListener {

    final main host;

    UpgradeClickListener(main host) {
        this.host = host;
    }

    /** Opens the page where the Pro edition is offered; every "Upgrade!" button comes here. */
    static void openUpgradePage(Context context) {
        try {
            // Any failure to start the page, such as no app being able to view it, is swallowed,
            // so a button click never throws.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor.example")));
        } catch (Exception ignored) {
        }
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        openUpgradePage(host);
    }
}
