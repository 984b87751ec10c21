/*
 * Sends the upgrade button of the scan time setting's prompt to
 * UpgradeClickListener.openUpgradePage, using the settingsScreen context held by the owning click
 * listener.
 */
package zennezo.security;

import android.content.DialogInterface;

/** "Upgrade!" button of the scan time setting's Pro-only prompt: opens the vendor's site. */
final class ScanTimeUpgradeListener implements DialogInterface.OnClickListener {

    final ScanTimeClickListener owner;

    ScanTimeUpgradeListener(ScanTimeClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        UpgradeClickListener.openUpgradePage(owner.settingsScreen);
    }
}
