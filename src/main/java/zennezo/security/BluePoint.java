/*
 * Runs as a sticky background service. It watches five media folders with file observers, records
 * the installed packages and runs a scan task and a console-sync task every minute. In enterprise
 * mode it also starts log monitors, location listeners and airplane-mode watching. Settings and
 * console data live in the LocationsDbHelper database: the VAR key/value table plus the POLICIES,
 * locations and APPS_BLACK tables, which runServerSync refills from replies split on SEP. Many
 * static fields are shared with other classes, such as the scan state, the console address and the
 * flags for pending commands and locate requests. onDestroy stops what onCreate started: timers,
 * observers, receivers and the geofence listener.
 */
package zennezo.security;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.FileObserver;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import zennezo.ad.database.LocationsDbHelper;

/**
 * The background service that main starts: real-time scanning of new files, requested and
 * scheduled scans and, in enterprise mode, the console sync and the policies it sends.
 */
public class BluePoint extends Service {

    /** Separates the fields of a line exchanged with the enterprise console. */
    static final String SEP = "!*!";

    /**
     * Cleared by MainScanHandler when a complete scan ends.
     */
    public static boolean scanInProgress = false;
    /**
     * True only when the VAR value of "enterprise" is exactly "1". It also gates the console
     * report in sendVirusAlert.
     */
    public static boolean enterpriseEnabled = false;
    /** Commands from the console wait for processCommands. */
    public static boolean commandsPending = false;
    /** The console asked where the device is: the next tick uploads the device info. */
    public static boolean locateRequested = false;
    public static boolean syncRunning = false;
    public static boolean geoFilterEnabled = false;
    public static boolean audioBlockEnabled = false;
    /**
     * Sent as the last field of the device report.
     */
    public static String chargingStatus = "NotCharging";
    /**
     * Loaded from VAR in onCreate; "" when the key is missing.
     */
    public static String consoleIp = "";
    /**
     * Stays 0 when the stored port is missing or is not a number.
     */
    public static int consolePort = 0;
    public static String username = "";
    public static String email = "";
    public static String foregroundAppPermissions = "";
    /**
     * A raw list of package names, refilled from the package manager in every onCreate.
     */
    public static List knownPackages = new ArrayList();
    /**
     * Null until a fix arrives; deviceInfo then sends empty latitude and longitude fields.
     */
    public static Location lastLocation;
    /** When the PIN was last entered; the lock stays away for 60 s after it. */
    public static long lastUnlockTime = 0;
    static int virusCount = 0;

    Context appContext;
    String downloadPath;
    /**
     * Picks the area policies in applyPolicies and is the geo id in the device report. "0" is also
     * the value that maintainAirplaneMode forces.
     */
    String currentGeoId = "0";
    /**
     * The title shown in the enter and exit restricted-area notifications.
     */
    String currentGeoLabel = "";
    /**
     * This and the three flags below are rewritten by every applyPolicies call from the POLICIES
     * table.
     */
    boolean cameraDisabled = false;
    boolean servicesPrevented = false;
    boolean forceStopPrevented = false;
    boolean scanEnabled = false;
    BluetoothAdapter bluetoothAdapter;
    LocationManager locationManager;
    LocationManager gpsLocationManager;
    LocationListener locateListener;
    LocationListener gpsListener;
    /**
     * Both timers are replaced with new ones whenever they are started again, because a cancelled
     * Timer cannot schedule more tasks.
     */
    Timer locationTimer = new Timer();
    Timer gpsTimer = new Timer();
    long lastFixTime;
    long lastGeofenceTime;
    long gpsStopTime;

    private LocationsDbHelper database;
    /**
     * Every Timer made by schedule is kept here, so that onDestroy can cancel each one.
     */
    private final List<Timer> serviceTimers = new ArrayList<Timer>();
    /**
     * The receivers currently registered. unregister and onDestroy use it so that each receiver is
     * unregistered exactly once.
     */
    private final List<BroadcastReceiver> receivers = new ArrayList<BroadcastReceiver>();
    /**
     * One instance each, so that watch can test with contains whether the same receiver is already
     * registered.
     */
    private final BroadcastReceiver wifiReceiver = new WifiStateReceiver(this);
    private final BroadcastReceiver bluetoothReceiver = new BluetoothStateReceiver(this);
    private LocationListener geofenceListener;
    /** The real-time observers, kept so that they keep watching. */
    final List<FileObserver> observers = new ArrayList<FileObserver>();
    /**
     * Null whenever no alarm is playing.
     */
    MediaPlayer alarm;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        // The database must exist before the getVariable calls below read VAR.
        database = new LocationsDbHelper(this);
        enterpriseEnabled = getVariable("enterprise").equals("1");
        consoleIp = getVariable("consoleip");
        try {
            // A missing key gives "", which throws NumberFormatException and leaves the port at 0.
            consolePort = Integer.parseInt(getVariable("consoleport"));
        } catch (NumberFormatException e) {
            consolePort = 0;
        }
        username = getVariable("username");
        email = getVariable("email");

        // Battery changes are watched in every mode, not only in enterprise mode.
        register(new BatteryReceiver(this), Intent.ACTION_BATTERY_CHANGED);

        // One preferences file is handed to all five observers, so each of them reads the same
        // real-time switch.
        SharedPreferences realtime = getSharedPreferences("realtime.enabled", Context.MODE_PRIVATE);
        downloadPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
        // The order of these folders must match the order in which the observers are added below,
        // because the loop pairs folders[i] with observers.get(i).
        String[] folders = {downloadPath, "/sdcard/Messaging", "/sdcard/Music", "/sdcard/media/music", "/sdcard/media/audio"};
        observers.add(new RealtimeScanObserver(this, folders[0], realtime));
        observers.add(new MessagingScanObserver(this, folders[1], realtime));
        observers.add(new MusicFolderObserver(this, folders[2], realtime));
        observers.add(new MediaMusicObserver(this, folders[3], realtime));
        observers.add(new RealtimeFileObserver(this, folders[4], realtime));
        for (int i = 0; i < folders.length; i++) {
            // A folder that does not exist yet could not be watched.
            new File(folders[i]).mkdirs();
            observers.get(i).startWatching();
        }

        // knownPackages is static, so names from an earlier run of the service are dropped first.
        knownPackages.clear();
        for (PackageInfo info : getPackageManager().getInstalledPackages(0)) {
            knownPackages.add(info.packageName);
        }
        // executeOnExecutor with THREAD_POOL_EXECUTOR runs the task in parallel instead of in the
        // default serial queue, so these long-running monitors do not block one another.
        new PackageRemovalMonitor(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // Each task first runs one minute after the service starts and then every minute, each on
        // its own timer.
        schedule(new ScheduledScanTask(this));
        schedule(new ServerSyncTask(this));

        if (enterpriseEnabled) {
            new ActivityLogMonitor(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            new LogcatWatcher(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            new WifiLogMonitor(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
            // GPS requests go through the same manager instance as the network requests.
            gpsLocationManager = locationManager;
            locateListener = new LocateOnceListener(this);
            gpsListener = new LocationUpdateListener(this);
            geofenceListener = new GeofenceListener(this);
            try {
                // Network fixes arrive at most every 60000 ms, with no minimum distance. If the
                // provider is missing or refused, the exception is swallowed and the service runs
                // without geofence updates.
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 60000L, 0F, geofenceListener);
            } catch (Exception noProvider) {
            }
            // Arms the five-minute GPS fallback in case the network gives no fix.
            startLocationTimer();
            register(new AirplaneModeReceiver(this), Intent.ACTION_AIRPLANE_MODE_CHANGED);
            // Applies the stored policies at once, before the first sync a minute later.
            applyPolicies();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to restart the service after killing it. The intent may
        // then be null, which is harmless here because it is ignored.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        for (Timer timer : serviceTimers) {
            timer.cancel();
        }
        locationTimer.cancel();
        gpsTimer.cancel();
        for (FileObserver observer : observers) {
            observer.stopWatching();
        }
        for (BroadcastReceiver receiver : receivers) {
            unregisterReceiver(receiver);
        }
        receivers.clear();
        // locationManager is only set in enterprise mode, which is also the only mode that
        // registered geofenceListener.
        if (locationManager != null) {
            locationManager.removeUpdates(geofenceListener);
        }
        super.onDestroy();
    }

    /** Runs the task every minute on a timer thread of its own. */
    private void schedule(java.util.TimerTask task) {
        // A separate Timer per task means a slow sync does not delay the scheduled scan, and the
        // reverse.
        Timer timer = new Timer();
        timer.schedule(task, 60000L, 60000L);
        serviceTimers.add(timer);
    }

    private void register(BroadcastReceiver receiver, String action) {
        // Every registration is recorded, so that unregister and onDestroy know what is
        // registered.
        registerReceiver(receiver, new IntentFilter(action));
        receivers.add(receiver);
    }

    private void unregister(BroadcastReceiver receiver) {
        // Only receivers still in the list are unregistered, which avoids the
        // IllegalArgumentException that Android throws for a receiver that is not registered.
        if (receivers.remove(receiver)) {
            unregisterReceiver(receiver);
        }
    }

    // ---- VAR settings ----

    String getVariable(String name) {
        // Returns the value of the last matching row, or "" when the name has no row, so callers
        // never get null.
        String value = "";
        Cursor cursor = database.getReadableDatabase().rawQuery(
                "select KeyValue from VAR where KeyName = ?", new String[] { name });
        while (cursor.moveToNext()) {
            value = cursor.getString(0);
        }
        cursor.close();
        return value;
    }

    void putVariable(String name, String value) {
        // Deleting first keeps a single row per name. The "command" rows are the exception:
        // runServerSync inserts them directly so that several can exist.
        deleteVariable(name);
        ContentValues values = new ContentValues();
        values.put("KeyName", name);
        values.put("KeyValue", value);
        database.getWritableDatabase().insert("VAR", null, values);
    }

    void deleteVariable(String name) {
        // Removes every row with this name, including all stored "command" rows.
        database.getWritableDatabase().delete("VAR", "KeyName = ?", new String[] { name });
    }

    void writeEventLog(String message) {
        // A failed log write is ignored so that it never stops the caller.
        try {
            writelog.writeEventLog(message, this);
        } catch (IOException ignored) {
        }
    }

    // ---- notifications ----

    private void notify(String title, String message) {
        // Tapping the notification opens main.
        PendingIntent open = PendingIntent.getActivity(this, 0, new Intent(this, main.class), 0);
        Notification notification = new Notification.Builder(this).setSmallIcon(R.drawable.icon)
                .setContentTitle(title).setContentText(message).setContentIntent(open).build();
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(1, notification);
    }

    void showStatusNotification(String message) {
        // Every notification uses id 1, so each one replaces the one shown before.
        notify("Guardline", message);
    }

    void notifyScanning(String message) {
        showStatusNotification(message);
    }

    void notifySafe(String fileName) {
        notify("Guardline", fileName + " is safe");
    }

    void notifyRemoved(String fileName) {
        notify("Threat Removed", fileName + " was malware and has been removed");
    }

    void notifyRestrictedArea() {
        notify("Entering Restricted Geographic Area", currentGeoLabel);
    }

    void notifyExitRestricted() {
        notify("Exiting Restricted Geographic Area", currentGeoLabel);
    }

    void incrementVirusCount() {
        virusCount++;
    }

    /** Logs a threat and, in enterprise mode, reports it to the console. */
    static void sendVirusAlert(String type, String path, String hash, String action, Context context) {
        try {
            // The event-log write happens in every mode. The console line has the form
            // "VirusAlert=<id>!*!type!*!path!*!hash!*!action".
            writelog.writeEventLog(type + " " + action + ": " + path, context);
        } catch (IOException ignored) {
        }
        if (enterpriseEnabled) {
            mainscan.sendToConsole("VirusAlert=" + mainscan.readImei(context) + SEP + type + SEP + path
                    + SEP + hash + SEP + action);
        }
    }

    /** 1 rings the alarm tone until BackgroundScanTask stops it (0) a minute later. */
    void playAlarm(int on) {
        // The tone loops until playAlarm(0) stops and releases the player. The one-shot Timer runs
        // BackgroundScanTask 60000 ms later.
        if (on == 1) {
            alarm = MediaPlayer.create(appContext, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
            alarm.setLooping(true);
            alarm.start();
            new Timer().schedule(new BackgroundScanTask(this), 60000L);
        } else if (alarm != null) {
            alarm.stop();
            alarm.release();
            alarm = null;
        }
    }

    // ---- enterprise console ----

    /** Fetches the device's policies, locations, blocked apps, variables and pending commands
     *  from the console. A table is only replaced when the console answered. */
    void runServerSync() {
        // The device id from mainscan.readImei keys every request. Each request runs in turn on
        // the calling thread.
        String id = mainscan.readImei(appContext);
        SQLiteDatabase db = database.getWritableDatabase();
        replaceRows(db, "POLICIES", new String[] { "PolName", "PolValue", "locID", "isGlobal" },
                mainscan.sendToConsole("GetPolicies=" + id));
        replaceRows(db, "locations", new String[] { "ID", "title", "latitude", "longitude", "radius" },
                mainscan.sendToConsole("GetLocations=" + id));
        replaceRows(db, "APPS_BLACK", new String[] { "geoID", "FQAPPNAME" },
                mainscan.sendToConsole("GetBlockedApps=" + id));
        // Replies are name/value pairs. "a!*!1!*!b!*!2" stores a=1 and b=2, and an odd trailing
        // field is ignored by the i + 1 bound.
        String[] variables = fields(mainscan.sendToConsole("GetVariables=" + id));
        for (int i = 0; i + 1 < variables.length; i += 2) {
            putVariable(variables[i], variables[i + 1]);
        }
        // Each command gets its own VAR row, inserted directly, because putVariable would keep
        // only the last one. commandsPending tells processCommands that rows are waiting.
        for (String command : fields(mainscan.sendToConsole("GetCommands=" + id))) {
            ContentValues values = new ContentValues();
            values.put("KeyName", "command");
            values.put("KeyValue", command);
            db.insert("VAR", null, values);
            commandsPending = true;
        }
        // Policies are re-applied after the tables are refilled, so new values take effect without
        // waiting for a restart.
        applyPolicies();
    }

    private static String[] fields(String reply) {
        // An empty reply gives no fields, instead of the one empty field that split would return.
        // The -1 limit keeps trailing empty fields so that positions stay aligned: "a!*!!*!" gives
        // ["a", "", ""].
        return reply.equals("") ? new String[0] : reply.split("!\\*!", -1);
    }

    private static void replaceRows(SQLiteDatabase db, String table, String[] columns, String reply) {
        // An empty reply leaves the table untouched, so a console that did not answer does not
        // wipe the stored data.
        String[] values = fields(reply);
        if (values.length == 0) {
            return;
        }
        db.delete(table, null, null);
        // Fields are taken in groups of columns.length, and a short final group is dropped. For
        // example, locations has 5 columns, so 12 fields give 2 rows and the last 2 fields are
        // ignored.
        for (int row = 0; row + columns.length <= values.length; row += columns.length) {
            ContentValues rowValues = new ContentValues();
            for (int i = 0; i < columns.length; i++) {
                rowValues.put(columns[i], values[row + i]);
            }
            db.insert(table, null, rowValues);
        }
    }

    /** Runs the commands that the last sync stored: scan, locate and alarm. */
    void processCommands() {
        // All commands are read and their rows deleted before any of them runs, so each stored
        // command is handled once. Commands other than scan, locate and alarm are dropped.
        List<String> commands = new ArrayList<String>();
        Cursor cursor = database.getReadableDatabase().rawQuery(
                "select KeyValue from VAR where KeyName = ?", new String[] { "command" });
        while (cursor.moveToNext()) {
            commands.add(cursor.getString(0));
        }
        cursor.close();
        deleteVariable("command");
        for (String command : commands) {
            if (command.equals("scan")) {
                // A scan is not started here; a "scan" row is left in VAR instead.
                putVariable("scan", "scan");
            } else if (command.equals("locate")) {
                putVariable("locate", "1");
                locateRequested = true;
            } else if (command.equals("alarm")) {
                playAlarm(1);
            }
        }
    }

    /** The device report: id, last location, geo id and charging state. */
    private String deviceInfo() {
        // With no fix, the latitude and longitude are empty strings. The report then looks like
        // "DeviceInfo=<id>!*!!*!!*!0!*!NotCharging".
        String latitude = lastLocation == null ? "" : String.valueOf(lastLocation.getLatitude());
        String longitude = lastLocation == null ? "" : String.valueOf(lastLocation.getLongitude());
        return "DeviceInfo=" + mainscan.readImei(appContext) + SEP + latitude + SEP + longitude + SEP
                + currentGeoId + SEP + chargingStatus;
    }

    /** Reports the device to the console now, in the calling thread. */
    void uploadDeviceInfo() {
        mainscan.sendToConsole(deviceInfo());
    }

    /** Reports the device to the console off the calling (UI) thread. */
    void uploadDeviceInfoInBackground() {
        // The line is built on the calling thread, so it captures the state at the moment of the
        // call; only the network send runs on the new thread.
        final String line = deviceInfo();
        new Thread(new Runnable() {
            public void run() {
                mainscan.sendToConsole(line);
            }
        }).start();
    }

    // ---- policies ----

    /** Applies the global policies and, while geofencing holds the device in an area, that
     *  area's, which win. */
    void applyPolicies() {
        // Area rows are read after the global ones and overwrite names they share. A global
        // CameraDisabled=1 with an area CameraDisabled=0 ends as false.
        Map<String, Boolean> policies = new HashMap<String, Boolean>();
        SQLiteDatabase db = database.getReadableDatabase();
        readPolicies(db.rawQuery("select PolName, PolValue from POLICIES where isGlobal = ?",
                new String[] { "1" }), policies);
        // Area policies only apply while geoFilterEnabled is true, and only for rows matching
        // currentGeoId.
        if (geoFilterEnabled) {
            readPolicies(db.rawQuery("select PolName, PolValue from POLICIES where isGlobal = ? and locID = ?",
                    new String[] { "0", currentGeoId }), policies);
        }
        cameraDisabled = isSet(policies, "CameraDisabled");
        audioBlockEnabled = isSet(policies, "AudioBlocked");
        servicesPrevented = isSet(policies, "ServicesPrevented");
        forceStopPrevented = isSet(policies, "ForceStopPrevented");
        scanEnabled = isSet(policies, "ScanEnabled");
        // The Wi-Fi and Bluetooth receivers stay registered only while their deny policy is set.
        watch(wifiReceiver, isSet(policies, "WifiDenied"), WifiManager.WIFI_STATE_CHANGED_ACTION);
        watch(bluetoothReceiver, isSet(policies, "BluetoothDenied"), BluetoothAdapter.ACTION_STATE_CHANGED);
    }

    private static void readPolicies(Cursor cursor, Map<String, Boolean> policies) {
        while (cursor.moveToNext()) {
            // Only the value "1" counts as on; every other value is off.
            policies.put(cursor.getString(0), cursor.getString(1).equals("1"));
        }
        cursor.close();
    }

    private static boolean isSet(Map<String, Boolean> policies, String name) {
        // A name with no row gives null, which counts as off.
        return Boolean.TRUE.equals(policies.get(name));
    }

    private void watch(BroadcastReceiver receiver, boolean denied, String action) {
        // A receiver that is already registered is not registered again. When the policy is off,
        // unregister does nothing for a receiver that is not registered.
        if (denied && !receivers.contains(receiver)) {
            register(receiver, action);
        } else if (!denied) {
            unregister(receiver);
        }
    }

    boolean isPackageBlocked(String packageName) {
        // Any APPS_BLACK row with this package blocks it, whatever its geoID.
        Cursor cursor = database.getReadableDatabase().rawQuery(
                "select FQAPPNAME from APPS_BLACK where FQAPPNAME = ?", new String[] { packageName });
        boolean blocked = cursor.moveToFirst();
        cursor.close();
        return blocked;
    }

    /** The package's requested permissions, comma separated; "" when unknown. */
    String getRequestedPermissions(String packageName) {
        try {
            String[] permissions = getPackageManager()
                    .getPackageInfo(packageName, PackageManager.GET_PERMISSIONS).requestedPermissions;
            // requestedPermissions is null for a package that requests none.
            return permissions == null ? "" : TextUtils.join(",", permissions);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** Shows the block notice over the app that was just started. */
    static void notifyActivityChange(BluePoint owner) {
        Intent popup = new Intent(owner.getApplicationContext(), blockpopup.class);
        // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a service context.
        popup.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        owner.startActivity(popup);
    }

    void disableWifi() {
        ((WifiManager) appContext.getSystemService(WIFI_SERVICE)).setWifiEnabled(false);
    }

    /** While airplane mode is on, the device stays in the restricted state (geo id 0). */
    void maintainAirplaneMode() {
        // This only acts while airplane mode is on. Turning it off changes nothing here.
        if (enterpriseEnabled && Settings.Global.getInt(getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) == 1) {
            geoFilterEnabled = true;
            currentGeoId = "0";
            applyPolicies();
        }
    }

    // ---- geofencing ----

    boolean hasLocations() {
        Cursor cursor = database.getReadableDatabase().rawQuery("select count(*) from locations", null);
        // count(*) always returns exactly one row, so moveToFirst always succeeds.
        cursor.moveToFirst();
        boolean any = cursor.getInt(0) > 0;
        cursor.close();
        return any;
    }

    /** The stored location nearest to the point: id, title, latitude, longitude, radius and the
     *  distance to it in whole metres. */
    ArrayList<String> getGeolocationData(double latitude, double longitude) {
        // Stays empty when no locations are stored.
        ArrayList<String> nearest = new ArrayList<String>();
        float best = Float.MAX_VALUE;
        Cursor cursor = database.getReadableDatabase().rawQuery(
                "select ID, title, latitude, longitude, radius from locations", null);
        while (cursor.moveToNext()) {
            float[] distance = new float[1];
            Location.distanceBetween(latitude, longitude, cursor.getDouble(2), cursor.getDouble(3), distance);
            // The strict comparison keeps the first of two equally near locations. With locations
            // at 120.4 m and 80.6 m, the second is kept and its distance is given as "81".
            if (distance[0] < best) {
                best = distance[0];
                nearest.clear();
                for (int i = 0; i < 5; i++) {
                    nearest.add(cursor.getString(i));
                }
                nearest.add(String.valueOf(Math.round(distance[0])));
            }
        }
        cursor.close();
        return nearest;
    }

    /** Falls back to GPS when the network gives no fix for five minutes. */
    void startLocationTimer() {
        // A new Timer is needed because cancelGeoFilteringTimer may already have cancelled the old
        // one.
        locationTimer = new Timer();
        locationTimer.schedule(new NetworkTimerTask(this), 300000L);
    }

    void cancelGeoFilteringTimer() {
        locationTimer.cancel();
    }

    /** 1 asks GPS for fixes for two minutes at most (GpsTimeoutTask); 0 stops them. */
    void setGpsUpdates(int on) {
        if (on == 1) {
            // Passing the main looper makes gpsListener's callbacks run on the main thread,
            // whatever thread called this method.
            gpsLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0F, gpsListener,
                    Looper.getMainLooper());
            gpsTimer = new Timer();
            gpsTimer.schedule(new GpsTimeoutTask(this), 120000L);
        } else {
            gpsLocationManager.removeUpdates(gpsListener);
            gpsTimer.cancel();
        }
    }
}
