/*
 * Drives a complete scan. startScan resets the step, marks BluePoint.scanInProgress and runs a
 * ScanRunnable either on a new thread or on the current one. During the walk, listFiles filters a
 * candidate list for each folder, and runRemoteCheck sends every hash in foundFiles to
 * FileScanClient; flagged answers become infectedFiles and virus alerts. Progress goes to
 * statusHandler as message 8. Helper methods also read the device id from the local database and
 * exchange a single line with the enterprise console over a socket.
 */
package zennezo.security;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zennezo.ad.database.LocationsDbHelper;

/**
 * A complete scan (ScanRunnable does the walk) and its state, which the scan and results screens
 * read. Built on the thread whose Looper takes its progress messages.
 */
public final class mainscan {

    /**
     * startScan resets only scanStep; these counters keep their last values until ScanRunnable
     * sets them again.
     */
    public static int currentIndex = 1;
    public static int totalFiles = 0;
    public static String currentFileName = "";
    public static String progressText = "0%";
    public static int scanStep = 0;
    /** path -> MD5 of every file and app the scan hashed */
    public static Map foundFiles = new HashMap();
    /** path -> verdict code ("1".."8") of what the scan servers flagged */
    public static Map pendingRemovals = new HashMap();
    /**
     * Holds the result of the last runRemoteCheck. The map is replaced as a whole, so a reader
     * holding the old map keeps seeing the old verdicts.
     */
    public static Map infectedFiles = new HashMap();
    public static List extraResults = new ArrayList();
    public static boolean resultsReady = false;
    public static boolean skipUpload = false;
    public static boolean returnToMain = false;
    /** false once a scan found no scan server; main then reports no connectivity */
    public static boolean serversFound = true;
    /**
     * Taken from System.nanoTime, so it only measures elapsed time and is not a clock time.
     */
    static long startTime;

    final Handler statusHandler;
    final Handler resultHandler;
    private Context context;

    public mainscan() {
        statusHandler = new ProgressHandler(this);
        // Results go to the home screen's uiHandler only when the global context is that screen;
        // otherwise the field is null, and any use of it must allow for that.
        resultHandler = main.context instanceof main ? ((main) main.context).uiHandler : null;
    }

    /** A scan from the Scan button (withUi) runs on its own thread and reports its progress;
     *  a background scan runs in the caller's thread. */
    public final void startScan(boolean withUi, Context context) {
        this.context = context;
        // The flag is set before the thread starts, so the Scan button's caller sees the scan as
        // running at once.
        BluePoint.scanInProgress = true;
        scanStep = 0;
        startTime = System.nanoTime();
        ScanRunnable scan = new ScanRunnable(this, context, withUi);
        // With the UI, scanInProgress is not cleared here, because this method returns before the
        // scan thread ends.
        if (withUi) {
            new Thread(scan).start();
        } else {
            scan.run();
            // A background scan has finished by this point, so the flag is cleared. If run throws,
            // the flag stays set.
            BluePoint.scanInProgress = false;
        }
    }

    /** The entries of allowed in dir, and below it only when deep scanning is on. */
    final File[] listFiles(File dir, boolean withUi, ArrayList allowed) {
        // The deepscan.enabled preference is read on every call, so a change takes effect at the
        // next folder. It defaults to on.
        boolean deep = context.getSharedPreferences("deepscan.enabled", Context.MODE_PRIVATE).getBoolean("deepscan.enabled", true);
        // A trailing slash is added so that /sdcard does not match /sdcard2/x. For example, dir
        // /sdcard gives the prefix /sdcard/, which matches /sdcard/a/b.txt in deep mode.
        String prefix = dir.getPath().endsWith("/") ? dir.getPath() : dir.getPath() + "/";
        List<File> files = new ArrayList<File>();
        // allowed must hold only File objects; any other element throws ClassCastException here.
        for (Object entry : allowed) {
            File file = (File) entry;
            // Deep mode keeps everything under dir at any depth. Otherwise only direct children
            // are kept, compared by File.equals on the parent.
            if (deep ? file.getPath().startsWith(prefix) : dir.equals(file.getParentFile())) {
                files.add(file);
            }
        }
        return files.toArray(new File[0]);
    }

    /** Asks the scan servers about each hash found; returns, and keeps in infectedFiles, the
     *  paths they flag with their verdicts. */
    final Map runRemoteCheck(boolean withUi, Context context) {
        Map verdicts = new HashMap();
        for (Object item : foundFiles.entrySet()) {
            Map.Entry found = (Map.Entry) item;
            String path = (String) found.getKey();
            // The verdict starts as "0", so a lookup that throws counts as clean and the loop
            // moves on to the next hash.
            String verdict = "0";
            try {
                verdict = FileScanClient.scanFile((String) found.getValue(), path, !skipUpload);
            } catch (Exception ignored) {
            }
            // Only a single digit from 1 to 8 counts as a verdict. A null answer, "0" or any
            // longer reply is not flagged: "3" is kept, "10" is not.
            if (verdict != null && verdict.matches("[1-8]")) {
                verdicts.put(path, verdict);
                BluePoint.sendVirusAlert("Malware", path, (String) found.getValue(), "Found", context);
            }
            if (withUi) {
                // Message 8 is sent once per hash whatever the verdict, so the progress handler
                // gets one message for each item checked.
                statusHandler.sendMessage(statusHandler.obtainMessage(8));
            }
        }
        // infectedFiles is replaced only after the loop, so while the check runs it still holds
        // the previous scan's verdicts.
        infectedFiles = verdicts;
        return verdicts;
    }

    /** The number of installed packages. */
    static int countInstalledPackages(Context context) {
        return context.getPackageManager().getInstalledPackages(0).size();
    }

    /** Upper-case hex MD5 of the package's signing certificate. */
    static String getSignatureHash(String packageName, Context context) throws Exception {
        Signature[] signatures = context.getPackageManager()
                .getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
        // Only the first signature is hashed. A package with no signatures throws here.
        byte[] digest = MessageDigest.getInstance("MD5").digest(signatures[0].toByteArray());
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            // Masking with 0xff keeps negative bytes from being sign-extended, and %02X pads each
            // byte, so the 16-byte digest always gives 32 upper-case hex digits.
            hex.append(String.format("%02X", b & 0xff));
        }
        return hex.toString();
    }

    /** This device's id, as main stored it in the IMEI table. */
    static String readImei(Context context) {
        String imei = "";
        // A database is opened and closed on every call. The result is "" when the IMEI table is
        // empty, and only the first row is read.
        SQLiteDatabase db = new LocationsDbHelper(context).getReadableDatabase();
        Cursor cursor = db.rawQuery("select IMEI from IMEI", null);
        if (cursor.moveToFirst()) {
            imei = cursor.getString(0);
        }
        cursor.close();
        db.close();
        return imei;
    }

    /** Sends one line to the enterprise console and returns its one-line reply, "" when none. */
    static String sendToConsole(String line) {
        Socket socket = new Socket();
        try {
            // The connect waits up to 7 seconds and the read up to 15. On any failure, including a
            // timeout, the caller gets "", the same as an empty reply.
            socket.connect(new InetSocketAddress(BluePoint.consoleIp, BluePoint.consolePort), 7000);
            socket.setSoTimeout(15000);
            // Autoflush on println sends the line before the reply is read; without it, the
            // request would sit in the buffer and the read would time out.
            PrintWriter out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), "UTF-8"), true);
            out.println(line);
            String reply = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8")).readLine();
            // Only the first line of the reply is read. A connection closed with no reply gives
            // null, which is mapped to "".
            return reply == null ? "" : reply;
        } catch (Exception e) {
            return "";
        } finally {
            try {
                socket.close();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Uses the context from the last startScan, so startScan must have run first, because that is
     * what sets context.
     */
    final String getImei() {
        return readImei(context);
    }

    /** Shows the message in the home screen's status notification. */
    final void showNotification(String msg) {
        // When the global context is not the home screen, the message is dropped.
        if (main.context instanceof main) {
            ((main) main.context).showNotification(msg);
        }
    }
}
