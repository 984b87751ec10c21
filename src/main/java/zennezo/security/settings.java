package zennezo.security;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import zennezo.ad.database.LocationsDbHelper;

public class settings extends Activity {


LocationsDbHelper database;




private String getVarValue(String keyName) {
String res = "0";
try {
          database = new LocationsDbHelper(this);
          final SQLiteDatabase db = database.getReadableDatabase();
          Cursor cur = db.rawQuery("select KeyValue from VAR where KeyName = ?", new String[] { keyName });
          while (cur.moveToNext()) {
                  res = cur.getString(0);
          }
          cur.close();
          db.close();
} catch (Exception e) { }

return res;
}






private float getScreenDensity() {

  float density = 1.0F;

  try {

    DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
    density = metrics.density;
  
} catch(Exception e) { }


return density;
 
}





/*************************************/
private boolean isRealtimeOn() {

boolean enabled = true;
SharedPreferences iconPrefs = getSharedPreferences("icon.enabled", Context.MODE_PRIVATE);

      try {

            if(iconPrefs.getBoolean("icon.enabled", true)) {
            Log.v("INFO", "Realtime ON");
            } 
            else {
            Log.v("INFO", "Realtime OFF");
            enabled = false;
            }

      }

  catch (Exception e) { }

 return enabled;
}





/*************************************/
protected final void updateScanSummary() {

     TextView scanStatusSummary = (TextView) findViewById(R.id.scansdescription);

     SharedPreferences scansPrefs = getSharedPreferences("scans.enabled",
			Context.MODE_PRIVATE);


      try {

        if(!scansPrefs.getBoolean("scans.enabled", false)) {
        	scanStatusSummary.setText("");
        	return;
        }

                  SharedPreferences frequencyPrefs = getSharedPreferences(
                        "scansfrequency.enabled", Context.MODE_PRIVATE);

                  SharedPreferences dayPrefs = getSharedPreferences(
                        "scansday.enabled", Context.MODE_PRIVATE);

                  SharedPreferences timePrefs = getSharedPreferences(
                        "scanstime.enabled", Context.MODE_PRIVATE);


                  String strFrequency = frequencyPrefs.getString(
                        "scansfrequency.enabled", "Weekly");
                  String strDay = dayPrefs.getString("scansday.enabled",
                        "Wednesday");
                  String strTime = timePrefs.getString("scanstime.enabled",
                        "2 AM");
                  if (strFrequency.equals("Daily")) {
                    scanStatusSummary.setText(strFrequency + " at " + strTime);
                  } else {
                    scanStatusSummary.setText(strFrequency + " on " + strDay
                          + " at " + strTime);
                  }
      } catch (Exception e) {
      }

   return;

}





/*************************************/
public final void showNotification(String status, String detail) {

  try { 


        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        long when = System.currentTimeMillis();
        Notification notification = new Notification(R.drawable.icon, "BluePoint Security", when);

        if(isRealtimeOn()) {
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        notification.flags |= Notification.FLAG_NO_CLEAR;
        }

          if ( getScreenDensity()  >= 1.5) {
                RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.custom_notification_layout_large);
                contentView.setImageViewResource(R.id.image, R.drawable.icon72);
                contentView.setTextViewText(R.id.title_text, "BluePoint Security");
                contentView.setTextViewText(R.id.body_text, " " + status);
                contentView.setTextViewText(R.id.body_text2, " " + detail);
                notification.contentView = contentView;
          }
          else {
                RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.custom_notification_layout_medium);
                contentView.setImageViewResource(R.id.image, R.drawable.icon48);
                contentView.setTextViewText(R.id.title_text, "BluePoint Security");
                contentView.setTextViewText(R.id.body_text, " " + status);
                contentView.setTextViewText(R.id.body_text2, " " + detail);
                notification.contentView = contentView;
          }

        Intent notificationIntent = new Intent(this, main.class);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
        notification.contentIntent = contentIntent;
        notificationManager.notify(1, notification);

   } catch(Exception e) { }

return;
}




/*************************************/
@Override
public void onCreate(final Bundle savedInstanceState) {

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.settingsscreen);

        Log.v("INFO", "READING settings");

        final CheckBox realtimecheckBox = (CheckBox)findViewById(R.id.realtimecheckbox);
        final CheckBox schedcheckBox = (CheckBox)findViewById(R.id.schedcheckbox);
        final CheckBox shownotificationiconcheckBox = (CheckBox)findViewById(R.id.shownotificationicon);
        final CheckBox deepscanningcheckBox = (CheckBox)findViewById(R.id.deepscanningcheckbox);
        final CheckBox chargingcheckBox = (CheckBox)findViewById(R.id.chargingcheck);


        final ImageButton daybutton = (ImageButton)findViewById(R.id.daybutton);
        final ImageButton timebutton = (ImageButton)findViewById(R.id.timebutton);
        final ImageButton frequencybutton = (ImageButton)findViewById(R.id.frequencybutton);

        final ImageButton networkbutton = (ImageButton)findViewById(R.id.networkbutton);

        final TextView frequencytext = (TextView)findViewById(R.id.frequencytext);
        final TextView daytext = (TextView)findViewById(R.id.daytext);
        final TextView timetext = (TextView)findViewById(R.id.timetext);
        final TextView chargingtext = (TextView)findViewById(R.id.chargingtext);

        SharedPreferences realtimePrefs = getSharedPreferences(
                        "realtime.enabled", Context.MODE_PRIVATE);


        try {
          if(getVarValue("enterprise").equals("1"))
          {
          realtimecheckBox.setEnabled(false);
          Toast.makeText(getBaseContext(), "Settings controlled by the enterprise policy.",Toast.LENGTH_LONG).show();
          }

        } catch (Exception e) { }



        try {

        if(realtimePrefs.getBoolean("realtime.enabled", true)) {
        Log.v("INFO", "SETTING REALTIME READ = TRUE");
        realtimecheckBox.setChecked(true);
        }
        else {
        Log.v("INFO", "SETTING REALTIME READ = FALSE");
        realtimecheckBox.setChecked(false);
        }

        }

        catch(Exception e) {}




        /***************************************/

        SharedPreferences deepScanPrefs = getSharedPreferences(
                        "deepscan.enabled", Context.MODE_PRIVATE);



        try {

        if(deepScanPrefs.getBoolean("deepscan.enabled", true)) {
        Log.v("INFO", "SETTING DEEPSCAN READ = TRUE");
        deepscanningcheckBox.setChecked(true);
        }
        else {
        Log.v("INFO", "SETTING DEEPSCAN READ = FALSE");
        deepscanningcheckBox.setChecked(false);
        }

        }

        catch(Exception e) {}

        /***************************************/




        SharedPreferences iconPrefs = getSharedPreferences(
                        "icon.enabled", Context.MODE_PRIVATE);


        try {

        if(getVarValue("enterprise").equals("1"))
        {
        shownotificationiconcheckBox.setEnabled(false);
        }


        if(iconPrefs.getBoolean("icon.enabled", true)) {
        Log.v("INFO", "SETTING ICON READ = TRUE");
        shownotificationiconcheckBox.setChecked(true);
        }
        else {
        Log.v("INFO", "SETTING ICON READ = FALSE");
        shownotificationiconcheckBox.setChecked(false);
        }

        }

        catch(Exception e) {}




        SharedPreferences scansPrefs = getSharedPreferences(
                        "scans.enabled", Context.MODE_PRIVATE);


        try {


        if(scansPrefs.getBoolean("scans.enabled", false)) {
        Log.v("INFO", "SETTING SCANS READ = TRUE");
        schedcheckBox.setChecked(true);
        }
        else {
        Log.v("INFO", "SETTING SCANS READ = FALSE");
        schedcheckBox.setChecked(false);
        }

        }

        catch(Exception e) {}




        SharedPreferences chargingPrefs = getSharedPreferences(
                        "scanstime.charging", Context.MODE_PRIVATE);


        try {

        if(chargingPrefs.getBoolean("scanstime.charging", false)) {
        Log.v("INFO", "SETTING CHARGING READ = TRUE");
        chargingcheckBox.setChecked(true);
        }
        else {
        Log.v("INFO", "SETTING CHARGING READ = FALSE");
        chargingcheckBox.setChecked(false);
        }

        }

        catch(Exception e) {}



        try {
        if(schedcheckBox.isChecked()) {
          frequencytext.setTextColor(getResources().getColor(R.color.whitecolor));
          daytext.setTextColor(getResources().getColor(R.color.whitecolor));
          timetext.setTextColor(getResources().getColor(R.color.whitecolor));
          chargingtext.setTextColor(getResources().getColor(R.color.whitecolor));
        }
        else {
          frequencytext.setTextColor(getResources().getColor(R.color.darkgray));
          daytext.setTextColor(getResources().getColor(R.color.darkgray));
          timetext.setTextColor(getResources().getColor(R.color.darkgray));
          chargingtext.setTextColor(getResources().getColor(R.color.darkgray));
        }
        }
        catch (Exception e) {}



        SharedPreferences frequencyPrefs = getSharedPreferences(
                        "scansfrequency.enabled", Context.MODE_PRIVATE);

        String stringfrequency;
        stringfrequency = frequencyPrefs.getString(
                        "scansfrequency.enabled", "Weekly");

        try {
        if(stringfrequency.equals("Daily")) {
          daytext.setTextColor(getResources().getColor(R.color.darkgray));
        }
        else {
          daytext.setTextColor(getResources().getColor(R.color.whitecolor));
        }
        }
        catch (Exception e) { }


        try {
        updateScanSummary();
        } catch (Exception e) {}


        networkbutton.setOnTouchListener(new EnterpriseTouchListener(this));

        shownotificationiconcheckBox.setOnClickListener(new NotificationIconClickListener(this));

        deepscanningcheckBox.setOnClickListener(new DeepScanClickListener(this, deepscanningcheckBox));

        realtimecheckBox.setOnClickListener(new RealtimeClickListener(this));

        schedcheckBox.setOnClickListener(new ScheduledScanClickListener(this, chargingcheckBox, schedcheckBox,
                frequencytext, chargingtext, daytext, timetext));

        daybutton.setOnClickListener(new ScanDayClickListener(this, chargingcheckBox, schedcheckBox));

        timebutton.setOnClickListener(new ScanTimeClickListener(this, chargingcheckBox, schedcheckBox));

        frequencybutton.setOnClickListener(new ScanFrequencyClickListener(this, chargingcheckBox, schedcheckBox, daytext));

        chargingcheckBox.setOnClickListener(new ChargingClickListener(this, chargingcheckBox, schedcheckBox));





        try {
        if(!schedcheckBox.isChecked()) {
        daytext.setTextColor(getResources().getColor(R.color.darkgray));
        }
        }
        catch (Exception e) {}


		try {

   	 if(main.packageName.equals("zennezo.ad"))
		{

		chargingcheckBox.setChecked(false);
		schedcheckBox.setChecked(false);
		chargingcheckBox.setChecked(false);

		final TextView scanStatusSummary = (TextView) findViewById(R.id.scansdescription);
		scanStatusSummary.setText("");

		final TextView textStatusSummary2 = (TextView) findViewById(R.id.scheduledscantitletext);
		textStatusSummary2.setText("Scheduled Scans - Pro Edition only");

		final TextView textStatusSummary = (TextView) findViewById(R.id.scheduledscanstext);
		textStatusSummary.setTextColor(getResources().getColor(R.color.darkgray));




		}
		} catch(Exception e) {}







   }
}
