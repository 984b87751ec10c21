/*
 * Sends the upgrade button of the scan day setting's prompt to
 * UpgradeClickListener.openUpgradePage, using the context that the owning click listener keeps in
 * settingsScreen.
 */
package zennezo.security;

import android.content.DialogInterface;

/** "Upgrade!" button of the scan day setting's Pro-only prompt: opens the vendor's site. */
final class ScanDayUpgradeListener implements DialogInterface.OnClickListener {

    final ScanDayClickListener owner;

    ScanDayUpgradeListener(ScanDayClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        UpgradeClickListener.openUpgradePage(owner.settingsScreen);
    }
}
