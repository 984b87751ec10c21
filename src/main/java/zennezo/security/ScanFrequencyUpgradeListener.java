/*
 * Sends the upgrade button of the scan frequency setting's prompt to the shared openUpgradePage
 * helper, using the settingsScreen context of the listener that built the prompt.
 */
package zennezo.security;

import android.content.DialogInterface;

/** "Upgrade!" button of the scan frequency setting's Pro-only prompt: opens the vendor's site. */
final class ScanFrequencyUpgradeListener implements DialogInterface.OnClickListener {

    final ScanFrequencyClickListener owner;

    ScanFrequencyUpgradeListener(ScanFrequencyClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        UpgradeClickListener.openUpgradePage(owner.settingsScreen);
    }
}
