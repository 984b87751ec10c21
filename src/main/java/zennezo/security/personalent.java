/*
 * Shows a portrait-only screen without a title bar that holds two buttons, and hands their touches
 * to PersonalentClearListener and PersonalentEntListener. Static helpers let those listeners
 * restyle buttons and store key/value pairs in the VAR table through the helper created in
 * onCreate. saveVar replaces a key by deleting its rows before inserting the new one, and swallows
 * any failure, including a null helper if it is called before onCreate. The button and database
 * fields are static, so they refer to the most recently created instance.
 */
package zennezo.security;

import android.app.Activity;
import android.content.ContentValues;
import android.content.pm.ActivityInfo;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;

import zennezo.ad.database.LocationsDbHelper;

public class personalent extends Activity 
{
	static LocationsDbHelper	varDatabase;
	static Button personalButton;
	static Button enterpriseButton;
	public static void applyDownStyle(Button button)
	{
		int paddingBottom = button.getPaddingBottom();
		int paddingTop = button.getPaddingTop();
		button.setBackgroundResource(R.layout.custom_button_down);
		button.setPadding(0, paddingTop, 0, paddingBottom);
	}
	public static void saveVar(String KeyName, String KeyValue)
	{
		try
		{
			try
			{
				SQLiteDatabase myDb=varDatabase.getWritableDatabase();
				myDb.delete("VAR", "KeyName = ?", new String[] { String.valueOf(KeyName) });
				myDb.close();
			}
			catch (SQLException sqle)
			{
			}	
			
			SQLiteDatabase myDb=varDatabase.getWritableDatabase();
			ContentValues values=new ContentValues();
			values.put("KeyName", KeyName);
			values.put("KeyValue", KeyValue);
			myDb.insert("VAR", null, values);
			myDb.close();	
			
		}
		catch (Exception e)
		{
			
		}
    
	}
	public static void applyUpStyle(Button button)
	{
		int paddingBottom = button.getPaddingBottom();
		int paddingTop = button.getPaddingTop();
		button.setBackgroundResource(R.layout.custom_button);
		button.setPadding(0, paddingTop, 0, paddingBottom);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{ 
		// Must run before setContentView, which makes the platform reject later window-feature
		// requests.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.pelayout);
		varDatabase=new LocationsDbHelper(this);
		personalButton = (Button) this.findViewById(R.id.PersonalButton);
		enterpriseButton = (Button) this.findViewById(R.id.EnterpriseButton);
		personalButton.setOnTouchListener(new PersonalentClearListener(this));
		enterpriseButton.setOnTouchListener(new PersonalentEntListener(this, this));

	}	
	
}
