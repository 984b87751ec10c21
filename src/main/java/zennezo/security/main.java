/*
 * Runs the main screen. On creation it prepares the key/value and device-id databases, applies
 * one-time preference migrations, starts a 250 ms timer task and the BluePoint service, and wires
 * the buttons to touch listeners. On first run it stores a device id and opens the personalent
 * screen. Many fields are static and reachable from other classes, including the scan flags and
 * view references. Nearly every step catches and discards its own exceptions, so a failure leaves
 * defaults in place and the rest of onCreate still runs.
 */
package zennezo.security;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RemoteViews;
import android.widget.TableLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;

import zennezo.ad.database.LocationsDbHelper;
import zennezo.ad.database.ImeiDbHelper;

public class main extends Activity implements View.OnTouchListener
{
	/**
	 * Assigned in onCreate, so this static holds the most recently created instance.
	 */
	public static Context context;
	static TextView versionText;
	static Button scanAllButton, settingsButton, eventsButton, exitButton, helpButton;
	static TableLayout mainLayout;
	/**
	 * Raw list of items found by a scan; resetScan empties it.
	 */
	List foundItems = new ArrayList();
	public boolean showingDialog = false;
	public boolean scanning = false;
	public static String packageName = "";
	static TextView websiteText;
	private Timer scheduler;
	int progress;
	static LayoutInflater layoutInflater;
	static View dialogView; 
	static public List scanServers = new ArrayList();
	/**
	 * Static scan flags shared across classes; the file observers set scanCancelled to false
	 * before each realtime scan, and resetScan clears both.
	 */
	public static boolean scanCancelled = false;
	public static boolean scanPaused = false;
	public static boolean ready = false;
	public static boolean serviceStarted = false;
	/**
	 * Helper for the VAR key/value table; onCreate assigns it before the first saveVar, and
	 * readKeyValue replaces it with a fresh helper on each call.
	 */
	static LocationsDbHelper varDatabase;
	static ImeiDbHelper imeiDatabase;
	/**
	 * Returns KeyValue for keyName from VAR; if several rows match, the last one read wins, and no
	 * row or any failure yields the empty string, which the first-run checks treat like "1".
	 */
	private String readKeyValue(String keyName)
	{
		String returnValue = "";
		try
		{
			varDatabase = new LocationsDbHelper(this);
			SQLiteDatabase myDb = varDatabase.getReadableDatabase();
			Cursor results = myDb.rawQuery("select KeyValue from VAR where KeyName = ?", new String[] { String.valueOf(keyName) });
			while(results.moveToNext())
				returnValue = results.getString(0);
			results.close();
			myDb.close();

		}	
		catch (Exception e)
		{
			
		}


		return returnValue;
	}
	public String screenSize= "Large";
	public static boolean scanEnded = false;
	public static boolean upgradeShown = false;
	public static boolean connectivityChecked = false;
	static LocationsDbHelper scanDatabase;
	/**
	 * Shared generator for randomId, created without an explicit seed.
	 */
	static Random random = new Random();
	
	// Device id: IMEI if usable, else the WiFi MAC without colons, else a random id
	private String getImei()
	{
		String deviceId = "";
		try
		{
			TelephonyManager manager = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
			deviceId = manager.getDeviceId();
		}
		catch (Exception e) {

		}
		try
		{
			if (deviceId == null || deviceId.equals("") || deviceId.equals("000000000000000"))
			{		
				deviceId = getWifiMac();
			}
			
			if (deviceId == null || deviceId.equals(""))
			{
				deviceId = randomId();			
			}		
			else
			{
				// Both IMEI and MAC values reach here; stripping colons turns a MAC such as
				// a1:b2:c3:d4:e5:f6 into a1b2c3d4e5f6.
				deviceId = deviceId.replace(":", "");
				
			}
		}
		catch (Exception e)
		{
			// Any unexpected failure still ends with a random id instead of passing the exception
			// on.
			deviceId = randomId();
		}
		return deviceId;
	}	
	private String getWifiMac()
	{

		String wifiMac = "";
		try
		{
			WifiManager wfManager =  (WifiManager) this.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wInfo = wfManager.getConnectionInfo();
			wifiMac = wInfo.getMacAddress();
		}
		catch (Exception e)
		{
			
		}
		return wifiMac;
	}
	/**
	 * Builds a 10-character id, drawing each character uniformly from the 36 digits and uppercase
	 * letters, giving 36^10 possible ids.
	 */
	private static String randomId() 
	{
		final String AB = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	    StringBuilder sb = new StringBuilder(10);
	    for( int i = 0; i < 10; i++ ) 
	    {
	      sb.append(AB.charAt( random.nextInt(AB.length())));
	    }
	   return sb.toString();
	}
	/**
	 * Reads the boolean icon.enabled from the preferences file of the same name, defaulting to
	 * true when unset and returning false if reading throws.
	 */
	private boolean isIconEnabled()
	{
		boolean enableValue = true;
		try
		{
			boolean isenabled = this.getSharedPreferences("icon.enabled", Context.MODE_PRIVATE).getBoolean("icon.enabled", true);
			if(isenabled)
			{
				enableValue = true;
			}
			else
			{
				enableValue = false;
			}						
		}
		catch (Exception e)
		{
			enableValue = false;
		}		
		return enableValue;
	}
	/**
	 * Reads the same icon.enabled flag, with the same defaults, as isIconEnabled.
	 */
	private boolean isNotificationEnabled()
	{
		boolean enableValue = true;
		try
		{
			boolean isenabled = this.getSharedPreferences("icon.enabled", Context.MODE_PRIVATE).getBoolean("icon.enabled", true);
			if(isenabled)
			{
				enableValue = true;
			}
			else
			{
				enableValue = false;
			}						
		}
		catch (Exception e)
		{
			enableValue = false;
		}		
		return enableValue;
	}
	/**
	 * Returns the display's density scale factor, or 1 if the metrics cannot be read; callers
	 * treat 1.5 or more as a large screen.
	 */
	public final float getDensity()
	{
		float density = 1;
		try
		{
			DisplayMetrics metrics = new DisplayMetrics();
			WindowManager windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
			windowManager.getDefaultDisplay().getMetrics(metrics);		
			density = metrics.density;

		}
		catch (Exception e)
		{
			
		}
		return density;
	}
	/**
	 * Swaps in the pressed background, then restores the vertical padding read beforehand and
	 * zeroes the horizontal padding, because setting a background resource can replace padding
	 * with the drawable's own.
	 */
	public void applyDownStyle(Button button)
	{
		int paddingBottom = button.getPaddingBottom();
		int paddingTop = button.getPaddingTop();
		button.setBackgroundResource(R.layout.custom_button_down);
		button.setPadding(0, paddingTop, 0, paddingBottom);
	}
	/**
	 * Removes every VAR row for keyName; only SQLException is ignored, so other exceptions, such
	 * as a null helper, reach the caller.
	 */
	public void deleteVar(String keyName)
	{
		try
		{
			SQLiteDatabase myDb=varDatabase.getWritableDatabase();
			myDb.delete("VAR", "KeyName = ?", new String[] { String.valueOf(keyName) });
			myDb.close();
		}
		catch (SQLException sqle)
		{
		}		
	}
	/**
	 * Replaces a key's value by deleting its rows and then inserting one fresh row, so
	 * readKeyValue finds a single match; each step opens and closes the database itself, and any
	 * failure is swallowed.
	 */
	public void saveVar(String KeyName, String KeyValue)
	{
		try
		{
			deleteVar(KeyName);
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
	/**
	 * Clears scanPaused and, if mainscan.returnToMain is set, relaunches this activity and resets
	 * the flag so the relaunch happens once per request.
	 */
	public final void restoreMainScreen()
	{
		try
		{
			scanPaused = false;
			if (mainscan.returnToMain == true)
			{
				Log.i("INFO", "HIDESCAN");
				Intent mainIntent = new Intent(this, main.class);				
				startActivity(mainIntent);
				mainscan.returnToMain = false;
			}
		}
		catch(Exception e)
		{
		}	
	}
	public void applyUpStyle(Button button)
	{
		int paddingBottom = button.getPaddingBottom();
		int paddingTop = button.getPaddingTop();
		button.setBackgroundResource(R.layout.custom_button);
		button.setPadding(0, paddingTop, 0, paddingBottom);
	}
	/**
	 * Posts the lasting status notification with id 1 when notifications are enabled, showing a
	 * fixed first line and msg as the second line. A tap reopens this activity, reusing an
	 * existing top instance through CLEAR_TOP and SINGLE_TOP.
	 */
	public final void showNotification(String msg)
	{
		try
		{

			if (isNotificationEnabled())
			{
				NotificationManager notificationManager = (NotificationManager) this.getSystemService(
						Context.NOTIFICATION_SERVICE);
				
				CharSequence from = "";
				CharSequence message = "";
				long when = System.currentTimeMillis();
				Notification notification = new Notification(R.drawable.icon, "Guardline", when);
				// When icon.enabled is true, the entry is marked ongoing and cannot be cleared by
				// the user.
				if (isIconEnabled())
				{
					notification.flags |= Notification.FLAG_ONGOING_EVENT;			
					notification.flags |= Notification.FLAG_NO_CLEAR;
				}
				// For example, a density of 2.0 takes the large layout with the 72 px icon, and
				// 1.0 takes the medium layout with the 48 px icon.
				if (this.getDensity() >= 1.5)
				{
					RemoteViews contentView = new RemoteViews(this.getPackageName(), R.layout.custom_notification_layout_large);
					contentView.setImageViewResource(R.id.image, R.drawable.icon72);
					from = "Guardline";
					contentView.setTextViewText(R.id.title_text, from);
					message = " Your system is secure";
					contentView.setTextViewText(R.id.body_text, message);
					message = " " + msg;
					contentView.setTextViewText(R.id.body_text2, message);
					notification.contentView = contentView;				
				}
				else
				{
					RemoteViews contentView = new RemoteViews(this.getPackageName(), R.layout.custom_notification_layout_medium);
					from = "Guardline";
					contentView.setTextViewText(R.id.title_text, from);
					contentView.setImageViewResource(R.id.image, R.drawable.icon48);
					message = " Your system is secure";
					contentView.setTextViewText(R.id.body_text, message);
					message = " " + msg;
					contentView.setTextViewText(R.id.body_text2, message);
					notification.contentView = contentView;
				}
				
				
				Intent notificationIntent = new Intent(this,main.class);
				
				notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
				         Intent.FLAG_ACTIVITY_SINGLE_TOP);
				
				PendingIntent contentIntent = PendingIntent.getActivity(this, 0, 
						notificationIntent, 
						0);
				
				notification.contentIntent = contentIntent;

				if (isNotificationEnabled())
				{
					try
					{
						if (isNotificationEnabled())
						{
							CharSequence from2 = "";
							CharSequence message2 = "";
							long when2 = System.currentTimeMillis();
							NotificationManager notificationManager2 = (NotificationManager) this.getSystemService(
									Context.NOTIFICATION_SERVICE);
							// short-lived ticker notification carrying the message text
							message2 = "Guardline - " + msg;
							Notification notification2 = new Notification(R.drawable.icon, message2, when2);
							Intent notificationIntent2 = new Intent(this,main.class);
							
							PendingIntent contentIntent2 = PendingIntent.getActivity(this, 0, 
									notificationIntent2, 
									0);
							notificationIntent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
							         Intent.FLAG_ACTIVITY_SINGLE_TOP);
							
							from2 = null;
							message2 = null;				
							notification2.setLatestEventInfo(this, from2, message2, contentIntent2);
							// Using a separate id 2 lets it be cancelled at once without touching
							// the status notification posted under id 1.
							notificationManager2.notify(2, notification2); 
							notificationManager2.cancel(2);
						}
							}
							catch (Exception e)
							{
								
							}
				}
				
				// A fixed id means each call replaces the earlier status notification instead of
				// adding another.
				notificationManager.notify(1, notification);
			}
		}
		catch	(Exception e)
		{
					
		}
		}
	/**
	 * Clears the static pause and cancel flags and this instance's found items and progress, so a
	 * new scan starts from zero.
	 */
	public final void resetScan()
	{
		try
		{
			scanPaused = false;
			scanCancelled = false;
			main.this.foundItems.removeAll(main.this.foundItems);
			main.this.progress = 0;
		}
		catch (Exception e)
		{
		}
	}
	public Handler uiHandler = new MainScanHandler(this); 
	/**
	 * Leaves scanscreen.scannedItems empty when it returns.
	 */
	public void resetScreenList()
	{
		scanscreen.scannedItems.clear();
		scanscreen.scannedItems.add("");
		scanscreen.scannedItems.add("");
		scanscreen.scannedItems.add("");
		scanscreen.scannedItems.add("");
		scanscreen.scannedItems.add("");
		scanscreen.scannedItems.add("");
		scanscreen.scannedItems.add("");
		scanscreen.scannedItems.add("");
		scanscreen.scannedItems.add("");
		scanscreen.scannedItems.add("");
		scanscreen.scannedItems.add("");
		scanscreen.scannedItems.add("");
		scanscreen.scannedItems.add("");
		scanscreen.scannedItems.add("");
		scanscreen.scannedItems.add("");
		scanscreen.scannedItems.add("");
		scanscreen.scannedItems.add("");
		scanscreen.scannedItems.add("");
		scanscreen.scannedItems.add("");
		scanscreen.scannedItems.add("");
		scanscreen.scannedItems.add("");
		scanscreen.scannedItems.add("");
		scanscreen.scannedItems.add("");
		scanscreen.scannedItems.add("");
		scanscreen.scannedItems.add("");
		scanscreen.scannedItems.add("");
		scanscreen.scannedItems.add("");
		scanscreen.scannedItems.add("");
		scanscreen.scannedItems.add("");
		scanscreen.scannedItems.add("");
		scanscreen.scannedItems.add("");
		scanscreen.scannedItems.add("");
		scanscreen.scannedItems.add("");
		scanscreen.scannedItems.clear();
	}

    
		/**
		 * Sends the user to the home screen instead of finishing, so this activity and its timer
		 * stay alive.
		 */
		@Override
		public void onBackPressed() 
		{
			 try
			 {
				Intent setIntent = new Intent();
				setIntent.setAction(Intent.ACTION_MAIN);
				setIntent.addCategory(Intent.CATEGORY_HOME);
				startActivity(setIntent);	
			 }
			 catch (Exception e)
			 {
				 
			 }
		}
	@Override
	public void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout);
		context = this;
		

		try
		{
				// Any exception from the database is swallowed, so onCreate continues without it.
				scanDatabase= new LocationsDbHelper(this);
				// Opening the database writably makes the helper create or upgrade its schema now.
				// The helper is closed at once.
				scanDatabase.getWritableDatabase();
				scanDatabase.close();

		
		}
		catch (Exception e)
		{
			
		}	
		long available;
		
		// maxMemory is in bytes, so dividing twice by 1024 gives whole megabytes; for example,
		// 67108864 becomes 64.
		available = Runtime.getRuntime().maxMemory();
		available = available / 1024 / 1024;

		Log.v("INFO", "Max Mem in MB: " + Long.toString(available));		
		try
		{
			// Sets screenSize from getDensity, using the same 1.5 threshold as showNotification.
			if(getDensity() >= 1.5)
					
			{
				screenSize = "Large";
			}
			else
			{
				screenSize = "Small";
			}	
		}
		catch (Exception e)
		{
			
		}

		mainLayout = (TableLayout) findViewById(R.id.MainLayout);				
		scanAllButton = (Button) findViewById(R.id.ScanAll);
		settingsButton = (Button) findViewById(R.id.Settings);
		eventsButton = (Button) findViewById(R.id.Events);
		exitButton = (Button) findViewById(R.id.Exit);
		helpButton= (Button) findViewById(R.id.Help);
		versionText=(TextView) findViewById(R.id.VersionText);
		websiteText=(TextView) findViewById(R.id.websitetext);
		// This activity handles touches on websiteText itself; see onTouch.
		websiteText.setOnTouchListener(this);
		layoutInflater = (LayoutInflater)this.getSystemService(LAYOUT_INFLATER_SERVICE);
		dialogView = layoutInflater.inflate(R.layout.custom_dialog, 
				(ViewGroup) findViewById(R.id.layout_root));    

		try
		{	
			// One-time migration: the versionupgrade.1 marker is set to "true" only after deep
			// scan is switched on, so later launches skip it, and a crash between the two writes
			// only repeats the enabling.
			String versionUpgraded = this.getSharedPreferences("versionupgrade.1", Context.MODE_PRIVATE).getString("versionupgrade.1", "false");
			if (versionUpgraded.equals("true"))		
			{		
				Log.i("INFO", "ALREADY VER 1 UPGRADED");
				}
			else	
			{
				Log.i("INFO", "NOW VER 1 UPGRADing");
				this.getSharedPreferences("deepscan.enabled", Context.MODE_PRIVATE).edit().putBoolean("deepscan.enabled", true).commit();
				this.getSharedPreferences("versionupgrade.1", Context.MODE_PRIVATE).edit().putString("versionupgrade.1", "true").commit();
			}
		}
		catch (Exception e)
		{
			
		}

        try
        {
            packageName = this.getApplicationContext().getPackageName();
			// For the zennezo.ad package, scheduled scans are switched off on every launch, and
			// the upgrade prompt is shown once, guarded by the showupgrade.1 marker written before
			// the dialog opens.
			if (packageName.equals("zennezo.ad"))
			{
			
				this.getSharedPreferences("scans.enabled", Context.MODE_PRIVATE).edit().putBoolean("scans.enabled", false).commit();

				
				String fu = this.getSharedPreferences("showupgrade.1", Context.MODE_PRIVATE).getString("showupgrade.1", "false");
				if (fu.equals("true"))
				{
				}
				else	
				{
					this.getSharedPreferences("showupgrade.1", Context.MODE_PRIVATE).edit().putString("showupgrade.1", "true").commit();
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle("Would you like to upgrade?");
					builder.setIcon(R.drawable.icon36);
					builder.setMessage("Upgrade to Guardline Pro Edition! \n\n" +
							" - Scheduled Scanning \n" +
							" - Additional Settings \n" +
							" - Free Technical Support \n" +
							" - Faster Updates"
							);
					builder.setPositiveButton("Upgrade!", new UpgradeClickListener(main.this));
					builder.setNegativeButton("No", new	NoOpDialogListener(main.this));
					builder.show();
				}						
			}					



			// Shares a try block with the package checks above, so a failure there leaves the
			// version label unset.
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			String version = pInfo.versionName;	
			versionText.setText("Version " + version);
		} 
		catch (Exception e)
		{

 
		}
		scheduler = new Timer();

		// Runs the task at once and then every 250 ms on the timer's background thread, until
		// onDestroy cancels it.
		scheduler.schedule(new ScanTimerTask(this), 0, 250);

		try
		{
			imeiDatabase = new ImeiDbHelper(this);	
			varDatabase = new LocationsDbHelper(this);	
		}
		catch (Exception e)
		{
		
		}

		try
		{
				String filesPath = getFilesDir().toString();
				// Records the app's private files directory under the key datapath on every
				// launch.
				this.saveVar("datapath", filesPath);
				
		}
		catch (Exception e)
		{
			
		}

		try
		{
			String firstRun = this.readKeyValue("firstrun");
			// An empty value, meaning no row or a read failure, counts as a first run, just as "1"
			// does.
			if ((firstRun.equals("1")) || (firstRun.equals("")))
			{
				String imei = getImei();
				imeiDatabase = new ImeiDbHelper(this);
				try
				{
					SQLiteDatabase myDb = imeiDatabase.getWritableDatabase();
					// Empties the IMEI table so it holds only the id inserted below; a failed
					// delete is ignored and the insert still runs.
					myDb.delete("IMEI", "", null);
					myDb.close();
				}
				catch (SQLException sqle)
				{
				}					
				SQLiteDatabase myDb = imeiDatabase.getWritableDatabase();
				ContentValues values = new ContentValues();
				values.put("IMEI", imei);
				myDb.insert("IMEI", null, values);
				myDb.close();
			}
		}
		catch (Exception e)
		{

		}		

		try
		{			
			// Reopens the scan screen only when a scan is running and this launch brought an
			// existing task to the front.
			if ((BluePoint.scanInProgress) && ((this.getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0))
			{
				Intent scanScreen = new Intent(this.context, scanscreen.class);				
				scanScreen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(scanScreen);
			}
		}
		catch (Exception e)
		{
			
		}

		scanAllButton.setOnTouchListener(new MainScanTouchListener(this));
		settingsButton.setOnTouchListener(new	SettingsTouchListener(this));
		eventsButton.setOnTouchListener(new EventsTouchListener(this));
		exitButton.setOnTouchListener(new HomeTouchListener(this));
		helpButton.setOnTouchListener(new ContactTouchListener(this));

	
		try
		{
			Intent scanService = new Intent( this, BluePoint.class);
			if (startService(scanService) == null)
				startService(scanService);
		}
		catch (Exception e)
		{
			
		}
		// Set whether or not starting the service succeeded.
		serviceStarted = true;

		// First-run work is skipped while a scan runs; firstrun is set to "0" only after the
		// personalent screen starts, so a failure before that leaves it to run again on a later
		// launch.
		if (!BluePoint.scanInProgress)
		{
			try
			{
				String firstRun = this.readKeyValue("firstrun");
				if ((firstRun.equals("1")) || (firstRun.equals("")))
				{

						try
						{
						    // Registers for cloud-to-device messages; any failure is ignored so
						    // first-run setup carries on.
						    Intent registrationIntent = new Intent("com.google.android.c2dm.intent.REGISTER");
						    registrationIntent.putExtra("app", PendingIntent.getBroadcast(this, 0, new Intent(), 0));
						    registrationIntent.putExtra("sender", "c2dm-sender@vendor.example");
						    startService(registrationIntent);	    		
						}
						catch (Exception e)
						{			
						}
											
										
						Intent i = new Intent(this, personalent.class);
						startActivity(i);
						// Setting firstrun to "0" turns off both first-run blocks on later
						// launches, including the device-id write above.
						saveVar("firstrun", "0");
					
				}
			}
			catch (Exception e)
			{
				
			}
		}

		// Shows the no-connectivity notification and dialog on every onCreate while serversFound is
		// false.
		if (!mainscan.serversFound)
		{
				new writelog();
				// An IOException from logging is ignored so the notification and the dialog still
				// appear.
				try { writelog.writeEventLog("Scan Canceled - No Internet Connectivity", context); } catch (java.io.IOException e) { }			
	
				
				try
				{

					showNotification("No internet connectivity detected");
				}
				catch (Exception e)
				{
					
				}
		    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
		    	builder.setTitle("No Connectivity");
		    	builder.setIcon(R.drawable.cancelicon);
		    	builder.setMessage("No internet connectivity detected, try again or connect to WiFi");
		    	builder.setPositiveButton("OK", new NoOpDialogListener(this));
		    	builder.show();			
				
	
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Returning false while a scan runs keeps the menu from showing; item ids 1 to 4 match the
		// cases in onOptionsItemSelected.
		boolean rv = true;
		try
		{
			if (!BluePoint.scanInProgress)
			{
				menu.add(0, 1, 0, "Settings").setIcon(R.drawable.settingsgear);
				menu.add(0, 2, 0, "Events").setIcon(R.drawable.flag);
				menu.add(0, 3, 0, "Help").setIcon(R.drawable.help);
				menu.add(0, 4, 0, "Exit").setIcon(R.drawable.exit);
			}
			else
			{
				rv = false;
			}
		}
		catch (Exception e)
		{
			
		}
		return rv;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		boolean rv = true;
		switch (item.getItemId())
		{
			case 1:
				// While a scan runs, settings are not opened and a dialog explains why.
				if (BluePoint.scanInProgress)
				{
					try
					{
						AlertDialog.Builder builder = new AlertDialog.Builder(this);
						builder.setTitle("Scan Running");
						builder.setIcon(R.drawable.cancelicon);
						builder.setMessage("Please wait until the current scan has completed.");
						builder.setPositiveButton("OK", new NoOpDialogListener(this));
						builder.show();
					}
					catch (Exception e)
					{
						
					}
				}
				else
				{
					try
					{
						Intent i = new Intent(this, settings.class);
						startActivity(i);
					}
					catch (Exception e)
					{
						
					}
				}
			break;
			case 2:
				try
				{
					Intent i = new Intent(this, events.class);
					startActivity(i);
				}
				catch (Exception e)
				{
					
				}
			break;
			case 3:
				
				try
				{
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://vendor.example/presentationlayer/pages/contactus.aspx"));
					startActivity(i);
				}
				catch (Exception e)
				{
					
				}
			break;	
			case 4:				
				try
				{
					// Finishes this activity only; the service started in onCreate is not stopped
					// here.
					this.finish();
				}
				catch (Exception e)
				{
					
				}
			break;			
			default:

				// Any other id goes to the framework's default handling.
				rv = super.onOptionsItemSelected(item);
		}

		return rv;
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
	}
	@Override
	protected void onDestroy()
	{
		// The 250 ms tick ends with its screen.
		scheduler.cancel();
		super.onDestroy();
	}
	@Override
		public boolean onTouch(View v, MotionEvent touchEvent)
	{
		try
		{
			// Consumes every motion event from websiteText; only the release of a tap opens the page.
			if (touchEvent.getAction() == MotionEvent.ACTION_UP)
			{
				Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor.example"));
				startActivity(webIntent);
			}
		}
		catch (Exception e)
		{
			
		}
		return true;
    }
}
