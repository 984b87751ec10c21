/*
 * Handles the Upgrade! button by opening the upgrade page through
 * UpgradeClickListener.openUpgradePage, using the settings screen kept by the
 * ChargingClickListener that built the prompt.
 */
package zennezo.security;

import android.content.DialogInterface;

/** "Upgrade!" button of the charging setting's Pro-only prompt: opens the vendor's site. */
final class ChargingUpgradeListener implements DialogInterface.OnClickListener {

    final ChargingClickListener owner;

    ChargingUpgradeListener(ChargingClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        UpgradeClickListener.openUpgradePage(owner.settingsScreen);
    }
}
