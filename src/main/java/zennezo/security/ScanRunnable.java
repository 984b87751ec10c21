/*
 * Runs one complete scan. It first checks the servers, then lists files under "/" and "/sdcard"
 * through FileCollector and mainscan.listFiles. Into the shared map mainscan.foundFiles it records
 * a signature hash for every installed package whose data directory lies under /data/data/, and an
 * MD5 for every eligible file. It then calls mainscan.runRemoteCheck and stores the result in
 * mainscan.pendingRemovals. Progress, pause and cancel go through static fields on mainscan, main
 * and scanscreen and through messages to mainscan.statusHandler; when enterpriseEnabled is set,
 * each stage also sends a ScanStatus line to the console.
 */
package zennezo.security;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Runs a full scan: collects files, hashes installed apps and files, checks
 *  the hashes remotely and reports the results. */
final class ScanRunnable implements Runnable {

    final mainscan scanner;

    /**
     * When false, no scanscreen widget is touched and the pause and cancel flags are ignored. At
     * the end BluePoint.scanInProgress is cleared instead of a message being sent to the status
     * handler.
     */
    private final boolean withUi;
    /**
     * The constructor always sets this to true, so both the root and the /sdcard listings are
     * scanned.
     */
    private final boolean recursive;
    private final Context context;

    ScanRunnable(mainscan scanner, Context context, boolean withUi) {
        this.scanner = scanner;
        this.context = context;
        this.withUi = withUi;
        this.recursive = true;
    }

    @Override
    public final void run() {
        // The shared counter starts at 1 and grows once per package and once per file below.
        // foundFiles is emptied first because an entry is added only when its key is absent, so
        // leftovers from an earlier scan would block this scan's hashes.
        mainscan.currentIndex = 1;
        mainscan.foundFiles.clear();
        boolean serversAlive = false;

        try {
            // A thrown exception counts as servers unreachable. In that case the whole scan is
            // skipped and, with UI, code 2 goes to the status handler.
            serversAlive = ServerChecker.checkServers();
        } catch (Exception ignored) {
        }

        if (serversAlive) {
            mainscan.serversFound = true;

            try {
                if (BluePoint.enterpriseEnabled) {
                    // Each ScanStatus line joins the value of mainscan.readImei, a state word and
                    // the current pendingRemovals count with "!*!", and each later stage sends a
                    // longer run of trailing bars.
                    mainscan.sendToConsole("ScanStatus="
                            + mainscan.readImei(context) + "!*!Scanning!*!"
                            + mainscan.pendingRemovals.size()
                            + "!*!|||");
                }
            } catch (Exception ignored) {
            }

            // FileCollector's list from "/" sets the first progress maximum and is passed to both
            // listFiles calls.
            ArrayList allowedFiles = FileCollector.collectFiles(new File("/"));

            try {
                if (withUi) {
                    scanscreen.progressBar.setMax(allowedFiles.size());
                }
            } catch (Exception ignored) {
            }

            File rootFiles = new File("/");
            File[] fileArray = scanner.listFiles(rootFiles, withUi, allowedFiles);

            File[] files = null;
            if (recursive) {
                File sdcardFiles = new File("/sdcard");
                File[] sdcardArray = scanner.listFiles(sdcardFiles, withUi, allowedFiles);

                // Joins the two listings with the root entries first, so the file loop visits "/"
                // before "/sdcard". Example: 3 root and 2 sdcard entries give a 5-slot array with
                // the sdcard files at indexes 3 and 4.
                files = new File[fileArray.length + sdcardArray.length];

                for (int i = 0; i < fileArray.length; i++) {
                    files[i] = fileArray[i];
                }

                for (int i = 0; i < sdcardArray.length; i++) {
                    files[fileArray.length + i] = sdcardArray[i];
                }
            }

            if (!recursive) {
                files = new File[fileArray.length];
                for (int i = 0; i < fileArray.length; i++) {
                    files[i] = fileArray[i];
                }
            }

            // Update remote scan status
            if (BluePoint.enterpriseEnabled) {
                try {
                    mainscan.sendToConsole("ScanStatus="
                            + mainscan.readImei(context) + "!*!Scanning!*!"
                            + mainscan.pendingRemovals.size()
                            + "!*!||||");
                } catch (Exception ignored) {
                }
            }

            // Count installed apps
            int totalApps = 0;
            try {
                totalApps = mainscan.countInstalledPackages(context);
            } catch (Exception ignored) {
            }

            if (BluePoint.enterpriseEnabled) {
                try {
                    mainscan.sendToConsole("ScanStatus="
                            + mainscan.readImei(context) + "!*!Scanning!*!"
                            + mainscan.pendingRemovals.size()
                            + "!*!|||||");
                } catch (Exception ignored) {
                }
            }

            try {
                if (withUi) {
                    // Both loops share one scale: 40 apps and 200 files give a maximum of 240,
                    // while currentIndex grows once per installed package and once per file.
                    scanscreen.progressBar.setMax(totalApps + files.length);
                }
            } catch (Exception ignored) {
            }

            // resultsReady stays true only while the package loop below runs.
            mainscan.resultsReady = true;

            // GET_SIGNATURES makes the package manager include each package's signing certificates
            // in its PackageInfo.
            final List<PackageInfo> packages = context.getPackageManager()
                    .getInstalledPackages(PackageManager.GET_SIGNATURES);
            mainscan.extraResults.clear();

            for (PackageInfo packageInfo : packages) {

                try {
                    // A 1 ms pause per package; an interrupt is printed and the loop carries on.
                    Thread.sleep(1);
                } catch (InterruptedException e1) {

                    e1.printStackTrace();
                }

                String packageName = "";
                String appLabel = "";
                String dataDir = "";

                // If reading the label or data directory fails, those strings stay empty. An empty
                // dataDir fails the /data/data/ test below, so the package gets no entry but still
                // counts toward progress.
                try {
                    packageName = packageInfo.packageName;
                    appLabel = packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString();
                    dataDir = packageInfo.applicationInfo.dataDir;

                } catch (Exception e) {

                }

                mainscan.currentIndex++;

                if (withUi)
                    scanner.statusHandler
                            .sendMessage(scanner.statusHandler.obtainMessage(0));
                mainscan.scanStep++;

                mainscan.currentFileName = appLabel;
                if (withUi) {

                    // Cancel and pause are checked only with UI. A cancel leaves the package loop,
                    // but the later stages still run. A pause blocks here, polling every 50 ms;
                    // once it ends, this package is still processed and a cancel takes effect at
                    // the next package.
                    if (main.scanCancelled) {
                        break;
                    }

                    if (main.scanPaused) {
                        while (main.scanPaused && main.scanCancelled == false) {

                            try {
                                Thread.sleep(50);
                            } catch (Exception e) {

                            }


                        }
                    }

                }
                String signature = "";

                if (dataDir.contains("/data/data/")) {

                    try {
                        signature = mainscan.getSignatureHash(packageName, context);
                    } catch (Exception e) {

                    }

                    // Keyed by data directory, valued by signature hash. An empty signature, left
                    // when getSignatureHash throws, adds nothing, and the first value stored for a
                    // key is kept.
                    if (!signature.equals("") && !mainscan.foundFiles.containsKey(dataDir)) {
                        mainscan.foundFiles.put(dataDir, signature);

                    }

                }


            }

            if (BluePoint.enterpriseEnabled) {
                try {
                    mainscan.sendToConsole("ScanStatus="
                            + mainscan.readImei(context) + "!*!Scanning!*!"
                            + mainscan.pendingRemovals.size()
                            + "!*!||||||");
                } catch (Exception ignored) {
                }
            }

            mainscan.resultsReady = false;


            for (File file : files) {
                if (withUi) {
                    try {
                        scanscreen.progressBar.setMax(totalApps + files.length);
                    } catch (Exception ignored) {
                    }
                    if (withUi) {

                        // Same cancel and pause handling as the package loop: a cancel leaves the
                        // file loop, and resuming continues with this file.
                        if (main.scanCancelled) {
                            break;
                        }

                        if (main.scanPaused) {
                            while (main.scanPaused && main.scanCancelled == false) {
                                try {
                                    Thread.sleep(50);
                                } catch (InterruptedException ex) {
                                }

                            }
                        }

                    }
                }

                // The index grows for every entry, including files the filter below skips, so the
                // bar still reaches its maximum when many files are skipped.
                mainscan.currentIndex++;

                if (withUi) {
                    scanner.statusHandler
                            .sendMessage(scanner.statusHandler.obtainMessage(0));
                    try {
                        Thread.sleep(1);
                    } catch (InterruptedException e1) {

                        e1.printStackTrace();
                    }
                }
                mainscan.scanStep++;

                try {

                    String path = file.getPath();
                    String extension = "";

                    // The extension keeps its dot, so "/sdcard/song.mp3" gives ".mp3" to match the
                    // literals below; a dot only at index 0 gives no extension.
                    int i = path.lastIndexOf(".");

                    if (i > 0) {
                        extension = path.substring(i);
                    }

                    // Skips anything that is not a regular file, is empty, is 10314578 bytes or
                    // larger, is named timer_list, or has one of the listed image or audio
                    // extensions. Skipped files get no hash but were already counted in progress.
                    if (!file.isFile() || file.length() <= 0L || file.length() >= 10314578L
                            || file.getName().equals("timer_list")
                            || extension.equals(".gif") || extension.equals(".png")
                            || extension.equals(".amr") || extension.equals(".wav")
                            || extension.equals(".mp3") || extension.equals(".jpg")
                            || extension.equals(".jpeg") || extension.equals(".tiff")) {
                        continue;
                    }

                    mainscan.currentFileName = file.getName();
                    // An exception while hashing, such as an unreadable file, is caught below, and
                    // only that file is skipped.
                    String hash = FileHasher.hashFile(path);

                    // The first hash stored for a path is kept; a path seen again is hashed again
                    // but not stored.
                    if (hash != null && hash != "" && path != "" && path != null && !mainscan.foundFiles.containsKey(path)) {
                        mainscan.foundFiles.put(path, hash);
                    }
                } catch (Exception e) {

                }
            }

            if (BluePoint.enterpriseEnabled) {
                try {
                    mainscan.sendToConsole("ScanStatus="
                            + mainscan.readImei(context) + "!*!Scan Finishing!*!"
                            + mainscan.pendingRemovals.size()
                            + "!*!||||||||||||");
                } catch (Exception ignored) {
                }
            }

            try {
                if (withUi) {
                    if (!main.scanCancelled) {
                        // With UI, a cancelled scan skips the remote check, so pendingRemovals
                        // keeps its earlier value and the final ScanStatus reports that value.
                        mainscan.pendingRemovals = scanner.runRemoteCheck(withUi, context);
                    }
                } else {
                    mainscan.pendingRemovals = scanner.runRemoteCheck(withUi, context);
                }
            } catch (Exception ignored) {
            }

            if (BluePoint.enterpriseEnabled) {
                try {
                    mainscan.sendToConsole("ScanStatus="
                            + mainscan.readImei(context) + "!*!Complete!*!"
                            + mainscan.pendingRemovals.size()
                            + "!*!|||||||||||||||||||||||||||||||||||");
                } catch (Exception ignored) {
                }
            }

            // Handle scan results
            if (withUi) {
                if (!main.scanCancelled) {
                    // With UI, every branch ends by sending code 1 and setting main.scanEnded. The
                    // "Scheduled scan complete" notification appears only when the scan was not
                    // cancelled and connectivityChecked is set, and getImei is called only when
                    // removals are pending.
                    if (main.connectivityChecked) {
                        if (mainscan.pendingRemovals.size() > 0) {
                            try {
                                scanner.getImei();
                            } catch (Exception ignored) {
                            }
                            try {
                                scanner.showNotification("Scheduled scan complete");
                            } catch (Exception ignored) {
                            }
                            scanner.statusHandler
                                    .sendMessage(scanner.statusHandler.obtainMessage(1));
                            main.scanEnded = true;
                        } else {
                            try {
                                scanner.showNotification("Scheduled scan complete");
                            } catch (Exception ignored) {
                            }
                            scanner.statusHandler
                                    .sendMessage(scanner.statusHandler.obtainMessage(1));
                            main.scanEnded = true;
                        }
                    } else {
                        scanner.statusHandler
                                .sendMessage(scanner.statusHandler.obtainMessage(1));
                        main.scanEnded = true;
                    }
                } else {
                    scanner.statusHandler
                            .sendMessage(scanner.statusHandler.obtainMessage(1));
                    main.scanEnded = true;
                }
            } else {
                if (mainscan.pendingRemovals.size() > 0) {
                    try {
                        scanner.getImei();
                    } catch (Exception ignored) {
                    }
                }
                // Without UI, the only completion signal is clearing this flag, which
                // MainScanTouchListener reads to choose between starting a scan and toggling
                // pause.
                BluePoint.scanInProgress = false;
            }
        } else {
            if (withUi) {
                // Server check failed. With UI, scanEnded is set before code 2 is sent; without UI
                // nothing is signalled and scanInProgress is left as it was.
                main.scanEnded = true;
                scanner.statusHandler
                        .sendMessage(scanner.statusHandler.obtainMessage(2));
            }
        }
    }
}
