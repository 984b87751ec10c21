/*
 * Builds the whole schema of locations.db when the file is first created. It makes a table of
 * named places with latitude, longitude and radius, an IMEI table, key/value settings, policies,
 * white and black app lists keyed by fingerprint, a byte-count log, an installed-apps inventory
 * and an event log. The other helpers open the same file at version 1 with empty onCreate methods,
 * so this class has to open a fresh file first. Once version 1 is stored, no helper runs onCreate
 * again.
 */
package zennezo.ad.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public final class LocationsDbHelper extends SQLiteOpenHelper {

    public LocationsDbHelper(Context context) {
        super(context, "locations.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase _db) {

        // ID is an INTEGER PRIMARY KEY, so SQLite uses it as the rowid and assigns a value when a
        // row is inserted without one.
        String createLocationsTable = "create table locations"
                + "( ID  INTEGER PRIMARY KEY, "
                + "title VARCHAR(100)," +
                "latitude NUMERIC," +
                "longitude NUMERIC," +
                "radius INTEGER" +
                ");";


        Log.d("locations table creating", "onCreate: "+createLocationsTable);
        _db.execSQL(createLocationsTable);


        String createIMEI = "create table IMEI"
                + "( IMEI  VARCHAR(255)" +
                ")";


        Log.d("IMEI table creating", "onCreate: "+createIMEI);
        _db.execSQL(createIMEI);


        String createVar = "create table  VAR (KEYNAME  VARCHAR(100), " +
                " KEYVALUE  VARCHAR(100) " +
                ");";

        Log.d("VAR table creating", "onCreate: "+createVar);
        _db.execSQL(createVar);


        String createPolTab = "create table  POLICIES (PolName  VARCHAR(100), " +
                " PolValue  VARCHAR(100), locID VARCHAR(100), isGlobal INTEGER"+
                ");";

        Log.d("policies table creating", "onCreate: "+createPolTab);
        _db.execSQL(createPolTab);


        // FINGERPRINT is the primary key, so inserting a second row with the same fingerprint
        // fails with a constraint error. APPS_BLACK below uses the same columns and rule.
        String createAppsWhiteTable = "create table APPS_WHITE"
                + "( geoID  VARCHAR(100), " +
                "FQAPPNAME VARCHAR(100), " +
                "FINGERPRINT VARCHAR(100) PRIMARY KEY, "+
                "USEFINGER INTEGER  " +
                ");";


        Log.d("apps_white table creating", "onCreate: "+ createAppsWhiteTable);
        _db.execSQL(createAppsWhiteTable);


        String createAppsBlackTable = "create table APPS_BLACK"
                + "( geoID  VARCHAR(100), " +
                "FQAPPNAME VARCHAR(100), " +
                "FINGERPRINT VARCHAR(100) PRIMARY KEY, "+
                "USEFINGER INTEGER  " +
                ");";


        Log.d("apps_black table creating", "onCreate: "+createAppsBlackTable);
        _db.execSQL(createAppsBlackTable);

        String createNetDataLogTable = "create table NetDataLog"
                + "( ETIME  INTEGER, " +
                "ByteCount INTEGER " +
                ");";


        Log.d("netdatalog table creating", "onCreate: "+createNetDataLogTable);
        _db.execSQL(createNetDataLogTable);

        // PackageFingerprint is the key here, so each fingerprint appears only once, however many
        // rows share a PackageName.
        String createAllAppsTable = "create table AllApps"
                + "( PackageName  VARCHAR(255), " +
                "PackagePath VARCHAR(255), " +
                "PackageFriendly  VARCHAR(255), " +
                "PackageVersion  VARCHAR(255), " +
                "PackagePermissions  VARCHAR(255), " +
                "PackageFingerprint VARCHAR(100) PRIMARY KEY  " +
                ");";

        Log.d("allapps table creating", "onCreate: "+createAllAppsTable);
        _db.execSQL(createAllAppsTable);

        String createEventsLogTable = "create table EVENTSLOG"
                + "( EVENTSLOGITEM  VARCHAR(255)  " +
                ");";


        Log.d("eventslog table creating", "onCreate: "+createEventsLogTable);
        _db.execSQL(createEventsLogTable);

    }

    /**
     * Runs only when the stored version is lower than the requested one. While fullUp stays null,
     * nothing is executed and only the log line is written.
     */
    @Override
    public void onUpgrade(SQLiteDatabase _db, int oldVersion, int newVersion) {
        if (oldVersion < newVersion) {

            String fullUp = null;

            if (oldVersion == 1 && oldVersion == 2) {
                fullUp = "";
            }
            Log.d("EventsData", "onUpgrade\t: " + fullUp);
            if (fullUp != null) {
                _db.execSQL(fullUp);
            }
        }
    }
}
