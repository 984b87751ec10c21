/*
 * Keeps one static list of scanned items, which screens share for the life of the process.
 */
package zennezo.security;

import java.util.ArrayList;
import java.util.List;

/** Holds the list of scanned items that the scan screen shows (scanscreen.scannedItems). */
public final class classinstall {

    public static List currentScannedItems = new ArrayList();
}
