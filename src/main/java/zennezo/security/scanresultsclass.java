/*
 * Shows the outcome of a scan held in mainscan.infectedFiles. With no entries it shows a clean
 * layout and an exit button. Otherwise it shows a dirty layout listing each path with its verdict
 * and a clean button. onCreate copies the entries into threats; removeThreats walks them, posts a
 * progress message to handler for each one, and then either asks the system to uninstall an app
 * under /data/data/ or deletes the file, logging each removal through writelog.
 */
package zennezo.security;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;

public class scanresultsclass extends Activity 
{
	Button cleanButton, exitButton;
	/**
	 * Maps each threat path to its verdict; filled in onCreate and read by removeThreats.
	 */
	Hashtable threats = new Hashtable();
	ProgressDialog progressDialog;
	ListView resultList;
	
    // show threat removal progress
	// Runs on the main thread, because the handler is built while the activity is created.
	// arg1 counts from 1; arg2 -1 ends the cleaning with the "System Secure" dialog.
	public Handler handler = new CleanProgressHandler(this);
	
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
	

	public final void removeThreats()
	{

		try
		{
			// Counts from 1 so the handler's arg1 matches the number of the entry being handled.
			int step = 1;
			Enumeration enumeration = threats.keys();
			while (enumeration.hasMoreElements()) {
	  			String appPath = (String)enumeration.nextElement();
	  			
	  			try
	  			{
	  				Message msg = new Message();
	  				msg.arg1 = step;
	  				// The progress message is sent before the removal, so the count shows the
	  				// entry in hand.
	  				handler.sendMessage(msg);
	  				step++;
	  			}
	  			catch (Exception e) { Log.i("", ""); }

	  			

	  			// Example: "/data/data/com.example.app" becomes the package "com.example.app" and
	  			// gets an uninstall request; other paths are deleted as files.
	  			if (appPath.contains("/data/data/"))
	  			{
	  				String appPackage = appPath.trim().replace("/data/data/","");
	  					
					writelog wlog = new writelog();
					try { wlog.writeEventLog("Removed Threat " + appPackage, scanresultsclass.this); } catch (Exception e) {}
	  					
		  			// Let's remove the app
		  			Uri packageURI = Uri.parse("package:" + appPackage);
		  			// ACTION_DELETE opens the system uninstall prompt, so the app is removed only
		  			// after the user confirms there.
		  			Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
		  			uninstallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		  			startActivity(uninstallIntent);

	  			}
	  			else
	  			{
	  				// Not an installed app removal
	  				try {
	  				    // The result of delete is ignored, so the event below is logged even if
	  				    // the file stays.
	  				    File file = new File(appPath);
	  				    file.delete();
	  				}
	  				catch (Exception e) {}
					writelog wlog = new writelog();
					try { wlog.writeEventLog("Removed Threat " + appPath, scanresultsclass.this); } catch (Exception e) {}

	  			}
			}
		}
		catch (Exception e) { Log.i("", "");  }
	}

	
	@Override
	public void onBackPressed()
	{
		try
		{
			// Back opens main and finishes this screen, so the results are not kept on the back
			// stack.
			startActivity(new Intent(getApplicationContext(), main.class));
			finish();
		}
		catch (Exception e) { }

	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{

        progressDialog = new ProgressDialog(this);

		
		// Must come before setContentView, which each branch below calls.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
        // A null or empty map both count as a clean scan.
        if (mainscan.infectedFiles == null || mainscan.infectedFiles.size() == 0)
        {
        	// Clean scan
        	setContentView(R.layout.scanresults_clean);
        	exitButton = (Button)findViewById(R.id.exitbutton);
        	exitButton.setOnTouchListener(new ResultsDoneTouchListener(this));
        }
        else
        {
        	// Dirty scan
        	setContentView(R.layout.scanresults_dirty);
        	cleanButton = (Button)findViewById(R.id.clean);
        	cleanButton.setOnTouchListener(new CleanTouchListener(this));
        }

        // Both layouts must hold these ids; if one is missing, setText throws and the catch below
        // skips the rest of the setup.
        TextView threatsText = (TextView)findViewById(R.id.virusesfound_text);
        TextView scannedText = (TextView)findViewById(R.id.finalfilesscanned); 
	  	  
  	  resultList = (ListView) findViewById (R.id.list);
  	  try
  	  {
	      if (!(mainscan.infectedFiles == null || mainscan.infectedFiles.size() == 0))
		  {
			  threatsText.setText(mainscan.infectedFiles.size() + " Threat(s) Found");
			  // cleanButton is assigned only in the dirty branch, which uses the same condition as
			  // this one.
			  cleanButton.setVisibility(android.view.View.VISIBLE);
			  // The entries come from the map itself, so a path may hold ", " or "=". Each list
			  // item is "path=verdict".
			  String[] scanItems = new String[mainscan.infectedFiles.size()];
			  int item = 0;
			  for (Object element : mainscan.infectedFiles.entrySet())
			  {
				   java.util.Map.Entry entry = (java.util.Map.Entry) element;
				   threats.put(entry.getKey(), entry.getValue());
				   scanItems[item++] = entry.getKey() + "=" + entry.getValue();
			  }
			  ItemListAdapter adp=new ItemListAdapter(this, scanItems);
              resultList.setAdapter(adp);

		  }
		  else
		  {
			  // scanStep is shown as the number of files scanned for a clean result.
			  Log.i("INFO", mainscan.scanStep + "  Files Scanned");
			  scannedText.setText(mainscan.scanStep + "  Files Scanned");
			  threatsText.setText("0  Threats Found");
		  }
  	  }
  	  catch (Exception e)
  	  {
  	  }
	}
}
