/*
 * Reacts to files created in the watched directory when the realtime.enabled preference is on
 * (default true). Each name is resolved against /sdcard/Messaging, hashed and checked through
 * FileScanClient. The file is then reported safe, or it is deleted and a malware alert is raised.
 */
package zennezo.security;

import android.content.SharedPreferences;
import android.os.FileObserver;

import java.io.File;

final class MessagingScanObserver extends FileObserver
{
	final BluePoint owner;
	private final SharedPreferences preferences;

	MessagingScanObserver(BluePoint point, String path, SharedPreferences prefs)
	{
		super(path);
		this.owner = point;
		this.preferences = prefs;
	}
	
	@Override
	public final void onEvent(int event, String fileName) {
		if (event == FileObserver.CREATE) {
			boolean rtenabled = preferences.getBoolean("realtime.enabled", true);
			if(rtenabled) {
			try{
				owner.notifyScanning("Scanning " + fileName);
			}catch(Exception e) { }

			
			// Pauses three seconds before hashing. This blocks this callback, so later events wait
			// behind it.
			try{Thread.sleep(3000L);}catch(Exception e){}
			main.scanCancelled = false;

			String hashstring = "";
			boolean hashed = false;
			boolean scanned = false;
			try {
				hashstring = FileHasher.hashFile("/sdcard/Messaging/" + fileName);
				hashed = true;
			} catch (Exception e) { }
			// A file is only reported safe once both the hash and the lookup succeeded.
			String verdict = "";
			try {
				verdict = FileScanClient.scanFile(hashstring, "/sdcard/Messaging/" + fileName, false);
				scanned = true;
			} catch (Exception e){}
			try {
				// Verdicts "1" to "7" delete the file and send an alert. Any other verdict goes to
				// the safe branch, including the empty default left when the lookup throws.
				if((!verdict.equals("1")) && (!verdict.equals("2")) && (!verdict.equals("3")) &&
				(!verdict.equals("4")) && (!verdict.equals("5")) && (!verdict.equals("6")) && (!verdict.equals("7"))) {
					if (hashed && scanned) owner.notifySafe(fileName);
				}
				else { 
					owner.incrementVirusCount();
					owner.notifyRemoved(fileName);
					
					File infectedFile = new File("/sdcard/Messaging/" + fileName);
					// The File object is still used after deletion, to supply the absolute path
					// for the alert.
					infectedFile.delete();
					owner.sendVirusAlert("Malware",infectedFile.getAbsolutePath(),hashstring,"Removed",owner.appContext);
				}
			} catch (Exception e) {}
		}
		}
	}
}
