/*
 * Live scan progress screen built on main. uiHandler2 takes progress bundles (appName, percent,
 * currentStep, progressMax, scanSpeed). It puts a line at the top of scannedItems, updates the
 * text, percentage and bar, and refreshes the list. A Timer started in onCreate points
 * scannedItems at classinstall.currentScannedItems every 250 ms unless paused, and onDestroy
 * cancels it. The pause and cancel buttons go to ToggleTouchListener and CancelTouchListener.
 */
package zennezo.security;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class scanscreen extends main {
	  
	public static List scannedItems = new ArrayList();
	/**
	 * Read by the timer task; while true, scannedItems is no longer re-pointed.
	 */
	public static boolean paused = false;
	static ListView scanProgressList;
	static Button pauseButton;
	static Button cancelButton;
	
	static TextView scanningText;
	static TextView percentText;
	public static ProgressBar progressBar;

	double scanSpeed;
	double scanProgress;
	double scanRatio;
	
    // update UI with the scan progress
	public Handler uiHandler2 = new Handler() {
		public void handleMessage(Message msg) 
		{
			// Index 0 puts the newest entry at the top of the list.
			scannedItems.add(0, msg.getData().getInt("percent") + "  " + msg.getData().getString("appName"));
			
			scanningText.setText(msg.getData().getString("appName"));
			// Example: a scanSpeed of 2,000,000 becomes 2, then 0.5, then 30000.
			scanSpeed = msg.getData().getDouble("scanSpeed") / 1000000;
			scanSpeed = 1 / scanSpeed;
			scanSpeed = scanSpeed * 60000;
			
			// The division is done in integers before becoming a double: step 7 of 9 gives 77, not
			// 77.8.
			scanProgress = (msg.getData().getInt("currentStep") * 100) / msg.getData().getInt("progressMax");
			// Double division keeps the fraction: step 7 of 9 gives about 0.778.
			scanRatio = (double)(msg.getData().getInt("currentStep")) / (double)( msg.getData().getInt("progressMax"));
						
			// The bar still holds the previous message's values here, since they are set below;
			// with fewer than 10 steps left, the computed value is shown instead of the sender's
			// percent.
			if ((progressBar.getMax() - progressBar.getProgress()) < 10)
			{
				DecimalFormat df = new DecimalFormat("0.#");
				// With the "0.#" pattern, 77.0 formats as "77" and 77.01 rounds up to "77.1".
				df.setRoundingMode(RoundingMode.UP);
				percentText.setText(df.format(scanProgress) + "%");
			}
			else
			{
				percentText.setText(msg.getData().getInt("percent") + "%");
			}
			
			// Progress is set before the new max, so a progress above the old max is clamped by
			// the bar.
			progressBar.setProgress(msg.getData().getInt("currentStep"));
			progressBar.setMax(msg.getData().getInt("progressMax"));
			((ArrayAdapter) scanProgressList.getAdapter()).notifyDataSetChanged();
	    }
	};
	
    @Override
    public final void applyDownStyle(Button b)
    {
        int bottom, top;
        bottom = b.getPaddingBottom();
        top = b.getPaddingTop();
        b.setBackgroundResource(R.layout.custom_button_down);
        b.setPadding(0, top, 0, bottom);
    }

    @Override
    public final void applyUpStyle(Button b)
    {
       int bottom, top;
       bottom = b.getPaddingBottom();
       top = b.getPaddingTop();
       b.setBackgroundResource(R.layout.custom_button);
       b.setPadding(0, top, 0, bottom);
    }
   
	  
	private Timer progressTimer;
	
	/**
	 * Runs on the Timer thread, not the main thread.
	 */
	private class ScanProgressTimerTask
	extends TimerTask
	{
	    public void run()
	    {
	       if (!paused)
	       {
	    	   // Only the reference is swapped; if reading classinstall.currentScannedItems
	    	   // throws, a blank entry is added instead.
	    	   try { scannedItems = classinstall.currentScannedItems; } catch (Exception e) { scannedItems.add(""); }
	       }
	      }
	  };
	  
	  


	@Override
	public void onBackPressed()
	{
		try
		{
			// Goes to the home screen without finishing, so the scan screen stays alive.
			Intent startMain = new Intent();
            startMain.setAction(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startActivity(startMain);
		}
		catch (Exception e)
		{
			
		}
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scanscreen);

    	progressBar = (ProgressBar) findViewById(R.id.progressbar_Horizontal);
    	scanningText = (TextView) findViewById(R.id.scanningtext);
    	percentText = (TextView) findViewById(R.id.mainpercent);
    	// Same view as progressBar, restyled with the pbarstyle drawable.
    	ProgressBar progressBarH = (ProgressBar) findViewById(R.id.progressbar_Horizontal);
    	progressBarH.setProgressDrawable(getResources().getDrawable(R.layout.pbarstyle));
    	
    	scanProgressList = (ListView) findViewById(R.id.scan_progress_list);
    	// Shows the list that the timer points scannedItems at.
    	scanProgressList.setAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_1, classinstall.currentScannedItems));
    	
    	pauseButton = (Button) findViewById(R.id.pausescan);
    	cancelButton = (Button) findViewById(R.id.cancelscan);
    	scanningText.setSingleLine();
    	scanningText.setEllipsize(TextUtils.TruncateAt.MIDDLE);

		progressTimer = new Timer();
		// No initial delay, then every 250 ms.
		progressTimer.schedule(new ScanProgressTimerTask(), 0, 250);	  

		pauseButton.setOnTouchListener(new ToggleTouchListener(this));
		cancelButton.setOnTouchListener(new CancelTouchListener(this));

	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// The next scan empties the shared list while this screen is away.
		((ArrayAdapter) ((ListView) findViewById(R.id.scan_progress_list)).getAdapter()).notifyDataSetChanged();
	}
	
	@Override
	protected void onDestroy()
	{
		// Stops the timer so its task no longer runs after the screen is destroyed.
		progressTimer.cancel();
		super.onDestroy();
	}
	
}
