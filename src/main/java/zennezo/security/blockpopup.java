/*
 * Shows a blocked-application popup whose text comes from the VAR key-value table. onCreate reads
 * CURRENTUSEBLOCKTEXT; when that is empty, it copies GeneralBlockText into it, reads it back, and
 * falls back to a fixed message if it is still empty. Back sends the user to the home screen, and
 * two static helpers swap a button between its pressed and normal backgrounds.
 */
package zennezo.security;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import zennezo.ad.database.LocationsDbHelper;

public class blockpopup extends Activity {
	
	static LocationsDbHelper database;
	static Button closeButton;
	static Button requestAccessButton;
	
	/**
	 * Opens a new helper on each call and returns the KeyValue of the last matching row. It
	 * returns "" when no row matches or any step throws, so a missing key looks the same as an
	 * empty value.
	 */
	private String readKeyValue(String inputKey) {
		String returnValue = "";
		try {
			database = new LocationsDbHelper(this);	
			SQLiteDatabase db = database.getReadableDatabase();				
			Cursor readCursor = db.rawQuery("select KeyValue from VAR where KeyName = ?", new String[] { inputKey });	
			while (readCursor.moveToNext()) {
				returnValue = readCursor.getString(0);				
			}
			readCursor.close();
			db.close();
		}
		catch (Exception e) {}
		return returnValue;
	}
	
	// Button look
	public static void pressButton(Button inputButton) {
		// Top and bottom padding are read before the background swap and put back after it; left
		// and right become 0.
		int currentBottomPadding = inputButton.getPaddingBottom();
		int currentTopPadding = inputButton.getPaddingTop();
		inputButton.setBackgroundResource(R.layout.custom_button_down);
		// setBackgroundResource wrecks the padding, so re-set:
		inputButton.setPadding(0, currentTopPadding, 0, currentBottomPadding);
	}
	
	// Button look
	public static void releaseButton(Button inputButton) {
		int currentBottomPadding = inputButton.getPaddingBottom();
		int currentTopPadding = inputButton.getPaddingTop();
		inputButton.setBackgroundResource(R.layout.custom_button);
		// setBackgroundResource wrecks the padding, so re-set:
		inputButton.setPadding(0, currentTopPadding, 0, currentBottomPadding);
	}
	
	@Override
	public void onBackPressed() {
		// Intercept the back button: go to the home screen and close the popup.
		try {
			// Starts the home screen, then finish() removes the popup so it is not there when the
			// user returns.
			Intent gotoMain = new Intent();
			gotoMain.setAction(Intent.ACTION_MAIN);
			gotoMain.addCategory(Intent.CATEGORY_HOME);
			startActivity(gotoMain);
			finish();
			
		} 
		catch (Exception e) {}
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		
		// Set the content to the block popup layout.
		setContentView(R.layout.blockpopup);
		super.onCreate(savedInstanceState);
		
		// Ensure we only show in portrait mode.
	    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    
	    closeButton = (Button)findViewById(R.id.closepopup);
	    
	    requestAccessButton = (Button)findViewById(R.id.requestaccess);
	    
	    // Set the blocked text.
		TextView defaultTextView = (TextView)findViewById(R.id.blocktextdefault);
		String currentUseBlockText = readKeyValue("CURRENTUSEBLOCKTEXT");
		if (currentUseBlockText.equals("")) {
			// No block text in use yet, take the general block text.
			String generalBlockText = readKeyValue("GeneralBlockText");
			// Insert now.
			try {
				database = new LocationsDbHelper(this);	
				SQLiteDatabase db = database.getWritableDatabase();				
				// Any old row is deleted first so the insert below leaves a single
				// CURRENTUSEBLOCKTEXT row; the two steps use separate connections, not one
				// transaction.
				db.delete("VAR", "KeyName = " + "'" + "CURRENTUSEBLOCKTEXT" + "'", null);	
				db.close();	
			}
			catch (Exception e) {}
			try {
				database = new LocationsDbHelper(this);	
				SQLiteDatabase db = database.getWritableDatabase();				
				ContentValues insertValues = new ContentValues();
				insertValues.put("KeyName", "CURRENTUSEBLOCKTEXT");
				insertValues.put("KeyValue", generalBlockText);
				db.insert("VAR", null, insertValues);
				db.close();	
			}
			catch (Exception e) {}
			// The value is read back from the table; if GeneralBlockText was also missing, the
			// stored value is "" and the fixed message is used.
			currentUseBlockText = readKeyValue("CURRENTUSEBLOCKTEXT");
			if (currentUseBlockText.equals("")) {
				currentUseBlockText = "This application has been blocked by the administrator";
			}
		}
		// The regex matches a backslash followed by n, so a stored "Blocked\nContact admin" shows
		// on two lines.
		String finalBlockText = currentUseBlockText.replaceAll("\\\\n", "\n");
		defaultTextView.setText(finalBlockText);  
	    
	    // Handle the close button.
	    closeButton.setOnTouchListener(new ClosePopupTouchListener(this));    
	}
}
