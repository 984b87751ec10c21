/*
 * Shows logged events from the EVENTSLOG table in a list, with buttons to clear the log and close
 * the screen. loadEvents reads the first column of every row into the list's adapter and also
 * assigns the static database helper. clearEvents uses that helper, so it depends on loadEvents
 * having run in onCreate. confirmClearEvents puts a Yes/No dialog in front of clearing.
 */
package zennezo.security;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;

import zennezo.ad.database.EventsLogDbHelper;

public class events extends Activity {
	
	/**
	 * Static and shared with clearEvents. It stays null until loadEvents assigns it.
	 */
	static EventsLogDbHelper database;
	
	/**
	 * An empty where clause makes SQLiteDatabase.delete remove every row. Only SQLException is
	 * caught, so a null helper throws to the caller.
	 */
	public static void clearEvents( ) {
		try {
			SQLiteDatabase db = database.getWritableDatabase();
			db.delete("EVENTSLOG", "", null);
        	db.close();
		} catch (SQLException e) { }
	}
	
	public static void pressButton(Button button) {
		int padBottom = button.getPaddingBottom();
		int padTop = button.getPaddingTop();
		button.setBackgroundResource(R.layout.custom_button_down);
		button.setPadding(0, padTop, 0, padBottom);
	}
	
	// Asks the user to confirm before all logged events are removed
	static void confirmClearEvents(events activity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		// Not cancelable, so the back key cannot dismiss the dialog; one of Yes or No must be
		// chosen.
		builder.setMessage("Clear all events?").setTitle("Confirm").setIcon(R.drawable.icon48).setCancelable(false)
				.setPositiveButton("Yes", new ClearEventsConfirmListener(activity))
				.setNegativeButton("No", new ClearEventsCancelListener(activity));
		builder.create().show();
	}
	
	/**
	 * Any failure yields an empty list, so the screen shows no events instead of failing. Only
	 * column 0 of each row is shown.
	 */
	private ArrayList loadEvents( ){
		ArrayList values;
		try {
			database = new EventsLogDbHelper(this);
			SQLiteDatabase db = database.getReadableDatabase();
			Cursor cursor = db.rawQuery("select * from EVENTSLOG", null);
				
			values = new ArrayList(); 
			
			while (cursor.moveToNext()){
				String val = cursor.getString(0);
				values.add(val);
			}	
	
			cursor.close();
			db.close();
		} catch (Exception e) {
			values = new ArrayList(); 
		}
				
		return values;
	}
	
	public static void releaseButton(Button button) {
		int padBottom = button.getPaddingBottom();
		int padTop = button.getPaddingTop();
		button.setBackgroundResource(R.layout.custom_button);
		button.setPadding(0, padTop, 0, padBottom);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before content is added, which setContentView below
		// does.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.events);
		
		ListView eventList = (ListView) findViewById(R.id.event_list);
		Button clear = (Button) findViewById(R.id.clear_events);
		Button close = (Button) findViewById(R.id.close_events);
		
		// If building the adapter fails, the list is left without one and stays empty.
		try {
			ArrayList values = loadEvents( );
			ArrayAdapter arrayAdapter = new ArrayAdapter(getApplicationContext(), R.layout.custom_events, values);
			eventList.setAdapter(arrayAdapter);
		} catch (Exception e) { }
		
		clear.setOnTouchListener(new EventsButtonTouchListener(this, clear));
		close.setOnTouchListener(new EventsActionTouchListener(this, close));

	}
}
