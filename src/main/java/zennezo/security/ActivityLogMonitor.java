/*
 * Watches ActivityManager log output on a background thread and reacts to screens and apps as they
 * start. doInBackground runs monitorLogcat, which reads logcat lines until the stream ends. It
 * opens the pin screen for device-admin settings (or settings subscreens when enterprise mode is
 * on) outside the 60-second unlock window. It calls publishProgress for a camera app while cameras
 * are disabled, a blocked package, or an audio-recording app while audio blocking is on.
 * onProgressUpdate then hands the change to BluePoint.notifyActivityChange on the main thread.
 */
package zennezo.security;

import android.content.Intent;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;

final class ActivityLogMonitor extends AsyncTask {

	private final int bufferSize = 1024;
	private final String[] logcatArgs;
	private boolean running = true;
	private Process process = null;
	private BufferedReader reader = null;
	private String[] values = null;
	final BluePoint owner;

	ActivityLogMonitor(final BluePoint bluePoint) {
		// The logcat filter keeps the ActivityManager tag at Info level and above and silences
		// every other tag.
		this.logcatArgs = new String[]{"logcat", "ActivityManager:I *:S"};
		this.owner = bluePoint;
	}
	
	// pulls the package name out of a "cmp=package/activity" log entry
	private static String extractPackageName(final String lineToProcess) {
		// Example: "... cmp=com.example/.Main}" gives "com.example"; a line without "cmp=" throws
		// on index 1 and yields "".
		String appName = "";
        try
        {
        	String component = lineToProcess.split("cmp=")[1].toString();
            appName = component.split("/")[0].toString();	
        }
        catch (Exception e)
        {
        	appName = "";
        }

		return appName;
	}
	
	private Void monitorLogcat() {
		try {
			// A failed start leaves process null, so the reader setup below throws too, and the
			// loop never runs.
			this.process = Runtime.getRuntime().exec(this.logcatArgs);
		} catch (final Exception e) {
			this.running = false;
		}

		try {
			this.reader = new BufferedReader(new InputStreamReader(
					this.process.getInputStream()), this.bufferSize);
		} catch (final Exception e) {
			this.running = false;
		}

		// One reused slot holds the current line; it is set to null when a read fails.
		values = new String[1];
		while (this.running) {
			try {
				values[0] = this.reader.readLine();
			} catch (final Exception e) {
				values[0] = null;
			}
			// The stream ends when logcat does, and the watch with it.
			if (values[0] == null) {
				break;
			}
			// The matching below uses a lowercased copy, while the package name is taken from this
			// original-case text.
			String cmpline = values[0];
			values[0] = values[0].toLowerCase();
				
			if (values[0].contains("/.deviceadminsettings") || (values[0].contains(".settings/.subsettings") && BluePoint.enterpriseEnabled))
			{
				// 60000 ms is the grace period after an unlock; a lastUnlockTime of 0 means no
				// unlock is recorded, so the prompt shows.
				if (System.currentTimeMillis() - BluePoint.lastUnlockTime > 60000 || BluePoint.lastUnlockTime == 0) {
	                this.owner.putVariable("CURRENTUSEBLOCKTEXT", this.owner.getVariable("GeneralBlockText"));
	    			Intent i = new Intent(this.owner.getApplicationContext(), pinscreen.class);
	    			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    			this.owner.startActivity(i);
	    		}
			}
			// Any of these phrases marks an app launch, so the package checks below run only on
			// launch lines.
			if (values[0].contains("starting activity") || values[0].contains("starting proc") || values[0].contains("displayed activity")
		        		|| values[0].contains("start {act=") || values[0].contains("starting: intent"))
			{
				pinscreen.bypassCheck = false;
				String packageName = extractPackageName(cmpline);
				try {
					// Lines without a cmp= part give an empty package name; any exception from the
					// permission lookup is swallowed so the watch keeps going.
					if (!this.owner.getRequestedPermissions(packageName).toLowerCase().equals("")) {
						BluePoint.foregroundAppPermissions = this.owner.getRequestedPermissions(packageName).toLowerCase();
						if (BluePoint.audioBlockEnabled)
						{
							// Packages whose names contain phone, maps or alarm are exempt from
							// the audio block.
							if (BluePoint.foregroundAppPermissions.contains("record_audio") && !packageName.contains("phone") && !packageName.contains("maps") && !packageName.contains("alarm"))
							{
								this.owner.putVariable("CURRENTUSEBLOCKTEXT", this.owner.getVariable("GeneralBlockText"));
								publishProgress(values[0]);
							}
						}
					}
				}
				catch (final Exception e) {}
					
				// The camera rule is checked first, so a camera package blocked this way skips the
				// block-list lookup in the else branch.
				if (packageName.toLowerCase().contains("camera") && this.owner.cameraDisabled) {
					try {
						this.owner.putVariable("CURRENTUSEBLOCKTEXT", this.owner.getVariable("GeneralBlockText"));
						publishProgress(values[0]);
					} catch (Exception e) { }
				}
				else
				{
					try {
						if (this.owner.isPackageBlocked(packageName)) publishProgress(values[0]);
					} catch (final Exception e) {}
				}
			}
		}
		// Cleanup runs once the loop ends; the reader may be null if setup failed, hence the
		// swallowed exception.
		try {
			this.reader.close();
		} catch (final Exception e) {}
		if (this.process != null) {
			this.process.destroy();
		}
		return null;
	}

	@Override
	protected final Object doInBackground(final Object... params) {
		return monitorLogcat();
	}

	/**
	 * Runs on the main thread for each publishProgress call; the line passed in is not used.
	 */
	@Override
	protected final void onProgressUpdate(final Object... params) {
		try {
			BluePoint.notifyActivityChange(this.owner);
		} catch (final Exception e) {}
	}
}
