/*
 * Opens the shared locations.db at version 1 and, on upgrade, adds a note text column to POLICIES.
 * With an empty onCreate, it depends on LocationsDbHelper having created the file and its tables
 * before this helper opens it.
 */
package zennezo.ad.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public final class PoliciesDbHelper extends SQLiteOpenHelper {

    public PoliciesDbHelper(Context context) {
        super(context, "locations.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase _db) {
        // Tables are created by LocationsDbHelper
    }

    @Override
    public void onUpgrade(SQLiteDatabase _db, int oldVersion, int newVersion) {
        if (oldVersion < newVersion) {

            String up1 = "";
            String up2 = "";
            String fullUp = null;

            // The stored version selects one statement only, so moving from 1 to 3 runs just this
            // alter. Any old version other than 1 or 2 leaves fullUp null, and execSQL is skipped.
            switch (oldVersion) {
                case 1:
                    up1 = "alter table POLICIES add note text;";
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
