/*
 * Opens the shared locations.db at version 1 and, on upgrade, adds a note text column to the
 * locations table. SQLite table names ignore case, so LOCATIONS names the table that
 * LocationsDbHelper created as locations. Its own onCreate creates nothing.
 */
package zennezo.ad.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public final class LocationsUpgradeDbHelper extends SQLiteOpenHelper {

    public LocationsUpgradeDbHelper(Context context) {
        super(context, "locations.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase _db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase _db, int oldVersion, int newVersion) {
        if (oldVersion < newVersion) {

            String up1 = "";
            String up2 = "";
            String fullUp = null;

            // Only the case for the stored version runs, so an upgrade from 1 to 3 executes just
            // this alter. Old versions other than 1 or 2 leave fullUp null, and nothing is
            // executed.
            switch (oldVersion) {
                case 1:
                    up1 = "alter table LOCATIONS add note text;";
                    fullUp = up1;
                    break;
                case 2:
                    up2 = "";
                    fullUp = up2;
            }
            Log.d("EventsData", "onUpgrade\t: " + fullUp);
            if (fullUp != null) {
                _db.execSQL(fullUp);
            }
        }
    }
}
