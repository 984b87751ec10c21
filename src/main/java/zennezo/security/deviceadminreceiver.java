/*
 * Records device-admin and password events as key/value rows in the VAR table of the
 * LocationsDbHelper database. Each callback passes a fixed key and value to saveVariable.
 * saveVariable deletes any row with that key and then inserts the new one, so writes made here
 * leave one row per key. Enabling and disabling write hasmdm as 1 or 0, and a password change sets
 * ispasswdchanged to 1. All errors are swallowed, so a failed write never reaches the system
 * callback.
 */
package zennezo.security;

import android.app.admin.DeviceAdminReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import zennezo.ad.database.LocationsDbHelper;

/**
 * Companion class for determining if a device administrator
 * has been enabled or disabled.
 *
 */
public class deviceadminreceiver extends DeviceAdminReceiver
{
    //***********************************************
    // Static Instance Methods
    //***********************************************

	/**
	 * Adds the value into the VAR table for retrieval later.
	 * @param keyName the variable name
	 * @param keyValue the variable value
	 * @param c the context used to open the database
	 */
	private static void saveVariable(String keyName, String keyValue, Context c)
	{
		try
		{
			try
			{
				SQLiteDatabase db = null;
				LocationsDbHelper dbh = new LocationsDbHelper(c);
				db = dbh.getWritableDatabase();
		    	// Removes every row with this key first, so the insert below replaces the value
		    	// instead of adding a row; the key is bound as a parameter, not spliced into the
		    	// SQL.
		    	db.delete("VAR", "KeyName = ?", new String[] { keyName });
		    	db.close();
			}
			catch (SQLException e)
			{
				// A failed delete is only logged, and the insert still runs.
				Log.i("INFO", "delete from Var Table error");
			}
			
			// A new helper and connection are opened because the first one was closed after the
			// delete.
			SQLiteDatabase db = null;
			LocationsDbHelper dbh = new LocationsDbHelper(c);
			db = dbh.getWritableDatabase();
			ContentValues values = new ContentValues();
	            values.put("KeyName", keyName);
	            values.put("KeyValue", keyValue);
	            // SQLiteDatabase.insert reports failure by returning -1 rather than throwing; if
	            // that happens after the delete, the key is left with no row.
	            db.insert("VAR",null, values);
	            db.close();
		}
		catch (Exception e)
		{
			
		}
	}
	
    //***********************************************
    // Receiver Callback Methods
    //***********************************************

    /**
     * A new device admin has been enabled. Sets the value
     * in the VAR table for hasmdm to 1 to indicate it is
     * enabled.
     */
    @Override
	public void onEnabled(Context context, Intent intent)
	{
    	try
    	{
    		// saveVariable already catches everything inside, so this catch only guards the call
    		// itself.
    		saveVariable("hasmdm", "1", context);
    	}
    	catch (Exception enabledex)
    	{
    		
    	}
	}

    /**
     * A new device admin has been disabled, set the value in the
     * VAR table for hasmdm to 0 to indicate it is disabled.
     */
    @Override
	public void onDisabled(Context context, Intent intent)
    {
    	try
    	{
    		// Writes 0 over the value from onEnabled, since saveVariable replaces the existing
    		// row.
    		saveVariable("hasmdm", "0", context);
    	}
    	catch (Exception disabledex)
    	{

    	}
    }
    
    /**
     * Password on the device has been changed, set the ispasswdchanged 
     * variable to 1.
     */
    @Override
    public void onPasswordChanged(final Context c, final Intent intent) 
    {
    	try
    	{
    		// This class only ever writes 1 for this key and never resets it.
    		saveVariable("ispasswdchanged", "1", c);
    	}
    	catch (Exception ex)
    	{

    	}
    }
}
