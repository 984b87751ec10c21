/*
 * Pin prompt activity started by the log monitors. It wires its OK and Close buttons to
 * PinOkListener and PinHomeListener. It reads settings from the VAR table through getKeyValue. The
 * static bypassCheck flag is shared with the monitors, which test and clear it.
 */
package zennezo.security;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import zennezo.ad.database.LocationsDbHelper;

public class pinscreen extends Activity {

	Button okButton, closeButton;
	EditText accessCodeText;
	LocationsDbHelper dbHelper;
	/**
	 * Shared with the monitors: while true, WifiLogMonitor lets one wifi-log match pass and then
	 * clears the flag.
	 */
	public static boolean bypassCheck = false;
	
	private String getKeyValue(String key)
	{
		// Stays empty when no row matches or the query fails, so callers get "" in both cases.
		String value = "";
		try
		{
			dbHelper = new LocationsDbHelper(this);
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			Cursor cursor = db.rawQuery("select KeyValue from VAR where KeyName = ?", new String[] { key });
			// If several rows share the key, the last one read wins.
			while (cursor.moveToNext()) {
				value = cursor.getString(0);
			}
			cursor.close();
			db.close();
			return value;
		}
		catch (Exception e)
		{
			return value;
		}
	}
	
	
	/**
	 * Static entry point so other classes can read VAR values through a given pin screen.
	 */
	static String readKeyValue(pinscreen screen, String key)
	{
		return screen.getKeyValue(key);
	}

	/**
	 * setBackgroundResource can replace the padding with the drawable's own, so top and bottom are
	 * saved and restored while left and right become 0.
	 */
	public static void setButtonPressed(Button b)
	{
	    int bottom, top;
	    bottom = b.getPaddingBottom();
	    top = b.getPaddingTop();
	    b.setBackgroundResource(R.layout.custom_button_down);
	    b.setPadding(0, top, 0, bottom);
	}

	public static void setButtonNormal(Button b)
	{
	   int bottom, top;
	   bottom = b.getPaddingBottom();
	   top = b.getPaddingTop();
	   b.setBackgroundResource(R.layout.custom_button);
	   b.setPadding(0, top, 0, bottom);
	}	
	
	/**
	 * Back sends the user to the home screen instead of closing the prompt, so the prompt stays in
	 * its task.
	 */
	@Override
	public void onBackPressed()
	{
		try
		{
			Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(startMain);
		}
		catch (Exception e) { }
	}
	

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		// A window feature must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Within 60 seconds of a non-zero lastUnlockTime the prompt is sent back and finished.
		// Zero means no time is set, so the prompt shows. Code after finish() still runs, so the
		// layout below is still set up.
		if (System.currentTimeMillis() - BluePoint.lastUnlockTime < 60000 && BluePoint.lastUnlockTime != 0)
		{
			moveTaskToBack(true);
			finish();
		}
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pinlayout);

		dbHelper = new LocationsDbHelper(this);
		okButton = (Button) findViewById(R.id.OKButton);
		closeButton = (Button)findViewById(R.id.CloseButton);
		accessCodeText = (EditText) findViewById(R.id.AccessCodeText);
		
		okButton.setOnTouchListener(new PinOkListener(this));
		
		closeButton.setOnTouchListener(new PinHomeListener(this));
	}
}
