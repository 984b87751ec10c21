/*
 * Unticks the scheduled-scan checkbox and opens the upgrade page when the prompt's upgrade button
 * is pressed, using the settings context of the parent listener.
 */
package zennezo.security;

import android.content.DialogInterface;
import android.widget.CheckBox;

/** "Upgrade!" button of the scheduled-scan prompt: opens the vendor's site and leaves the box
 *  unchecked, as the free edition has no scheduled scans. */
final class UpgradeDialogListener implements DialogInterface.OnClickListener {

    private final CheckBox checkBox;
    final ScheduledScanClickListener parent;

    UpgradeDialogListener(ScheduledScanClickListener parent, CheckBox checkBox) {
        this.parent = parent;
        this.checkBox = checkBox;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The box is unticked whatever the page does, because openUpgradePage swallows its own
        // failures.
        this.checkBox.setChecked(false);
        UpgradeClickListener.openUpgradePage(parent.settings);
    }
}
