package zennezo.security;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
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




private String getVarValue(String valuez) {
String res = "0";
try {
          database = new LocationsDbHelper(this);
          final SQLiteDatabase db = database.getReadableDatabase();
          Cursor cur = db.rawQuery("select KeyValue from VAR where KeyName = ?", new String[] { valuez });
          while (cur.moveToNext()) {
                  res = cur.getString(0);
          }
          cur.close();
          db.close();
} catch (Exception e) { }

return res;
}






private float getScreenDensity() {

  float x = 1.0F;

  try {

    DisplayMetrics localDisplayMetrics = new DisplayMetrics();
        ((WindowManager)getSystemService("window")).getDefaultDisplay().getMetrics(localDisplayMetrics);
    x = localDisplayMetrics.density;
  
} catch(Exception E) { }


return x;
 
}





/*************************************/
private boolean isRealtimeOn() {

boolean x = true;
SharedPreferences settings2 = getSharedPreferences("icon.enabled", 0);

      try {

            if(settings2.getBoolean("icon.enabled", true)) {
            Log.v("INFO", "Realtime ON");
            } 
            else {
            Log.v("INFO", "Realtime OFF");
            x = false;
            }

      }

  catch (Exception e) { }

 return x;
}





/*************************************/
protected final void updateScanSummary() {

     TextView scanStatusSummary = (TextView) findViewById(R.id.scansdescription);

     SharedPreferences oSettings001 = getSharedPreferences(
                        "realtime.enabled", 0);

     SharedPreferences oSettings002 = getSharedPreferences("scans.enabled",
			0);


      try {

        if(!oSettings002.getBoolean("scans.enabled", false)) {
        	scanStatusSummary.setText("");
        	return;
        }

                  SharedPreferences oSettings003 = getSharedPreferences(
                        "scansfrequency.enabled", 0);

                  SharedPreferences oSettings004 = getSharedPreferences(
                        "scansday.enabled", 0);

                  SharedPreferences oSettings005 = getSharedPreferences(
                        "scanstime.enabled", 0);


                  String strFrequency = oSettings003.getString(
                        "scansfrequency.enabled", "Weekly");
                  String strDay = oSettings004.getString("scansday.enabled",
                        "Wednesday");
                  String strTime = oSettings005.getString("scanstime.enabled",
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
public final void showNotification(String a1x, String a2x) {

  try { 


        NotificationManager localNotificationManager = (NotificationManager) getSystemService("notification");

        long l = System.currentTimeMillis();
        Notification localNotification = new Notification(R.drawable.icon, "BluePoint Security", l);

        if(isRealtimeOn()) {
        localNotification.flags |= Notification.FLAG_ONGOING_EVENT;
        localNotification.flags |= Notification.FLAG_NO_CLEAR;
        }

          if ( getScreenDensity()  >= 1.5) {
                RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.custom_notification_layout_large);
                contentView.setImageViewResource(R.id.image, R.drawable.icon72);
                contentView.setTextViewText(R.id.title_text, "BluePoint Security");
                contentView.setTextViewText(R.id.body_text, " " + a1x);
                contentView.setTextViewText(R.id.body_text2, " " + a2x);
                localNotification.contentView = contentView;
          }
          else {
                RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.custom_notification_layout_medium);
                contentView.setImageViewResource(R.id.image, R.drawable.icon48);
                contentView.setTextViewText(R.id.title_text, "BluePoint Security");
                contentView.setTextViewText(R.id.body_text, " " + a1x);
                contentView.setTextViewText(R.id.body_text2, " " + a2x);
                localNotification.contentView = contentView;
          }

        Intent localIntent = new Intent(this, main.class);
        PendingIntent localPendingIntent = PendingIntent.getActivity(this, 0, localIntent, 0);
        localNotification.contentIntent = localPendingIntent;
        localNotificationManager.notify(1, localNotification);

   } catch(Exception O) { }

return;
}




/*************************************/
@Override
public void onCreate(final Bundle paramBundle) {

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        super.onCreate(paramBundle);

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

        SharedPreferences oSettings1 = getSharedPreferences(
                        "realtime.enabled", 0);


        try {
          if(getVarValue("enterprise").equals("1"))
          {
          realtimecheckBox.setEnabled(false);
          Toast.makeText(getBaseContext(), "Settings controlled by the enterprise policy.",Toast.LENGTH_LONG).show();
          }

        } catch (Exception e) { }



        try {

        if(oSettings1.getBoolean("realtime.enabled", true)) {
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

        SharedPreferences oSettingsDeepScan = getSharedPreferences(
                        "deepscan.enabled", 0);



        try {

        if(oSettingsDeepScan.getBoolean("deepscan.enabled", true)) {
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




        SharedPreferences oSettings2 = getSharedPreferences(
                        "icon.enabled", 0);


        try {

        if(getVarValue("enterprise").equals("1"))
        {
        shownotificationiconcheckBox.setEnabled(false);
        }


        if(oSettings2.getBoolean("icon.enabled", true)) {
        Log.v("INFO", "SETTING ICON READ = TRUE");
        shownotificationiconcheckBox.setChecked(true);
        }
        else {
        Log.v("INFO", "SETTING ICON READ = FALSE");
        shownotificationiconcheckBox.setChecked(false);
        }

        }

        catch(Exception e) {}




        SharedPreferences oSettings3 = getSharedPreferences(
                        "scans.enabled", 0);


        try {


        if(oSettings3.getBoolean("scans.enabled", false)) {
        Log.v("INFO", "SETTING SCANS READ = TRUE");
        schedcheckBox.setChecked(true);
        }
        else {
        Log.v("INFO", "SETTING SCANS READ = FALSE");
        schedcheckBox.setChecked(false);
        }

        }

        catch(Exception e) {}




        SharedPreferences oSettings4 = getSharedPreferences(
                        "scanstime.charging", 0);


        try {

        if(oSettings4.getBoolean("scanstime.charging", false)) {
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



        SharedPreferences oSettings5 = getSharedPreferences(
                        "scansfrequency.enabled", 0);

        String stringfrequency;
        stringfrequency = oSettings5.getString(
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
        } catch (Exception ee) {}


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
