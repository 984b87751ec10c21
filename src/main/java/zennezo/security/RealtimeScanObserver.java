package zennezo.security;

import android.content.SharedPreferences;
import android.os.FileObserver;

import java.io.File;

/**
 * Watches the download path. Each CREATE event is hashed and checked by FileScanClient, and
 * the file is deleted with an alert when flagged.
 */
final class RealtimeScanObserver extends FileObserver
{
	final BluePoint owner;
	private final SharedPreferences preferences;
	
	RealtimeScanObserver(BluePoint point, String path, SharedPreferences prefs)
	{
		super(path);
		this.owner = point;
		this.preferences = prefs;
	}
	
	@Override
	public final void onEvent(int event, String fileName)
	{
		if (event == FileObserver.CREATE)
		{
			// Realtime scanning defaults to on when the preference was never set.
			boolean rtenabled = preferences.getBoolean("realtime.enabled", true);
			if (rtenabled)
			{
				try
				{
					this.owner.notifyScanning("Scanning " + fileName);
				} catch (Exception e) {}

				try{
					// Waits three seconds before hashing. This blocks the observer's thread, so
					// events arriving meanwhile wait behind it.
					Thread.sleep(3000L);
				} catch (Exception e) {}

				main.scanCancelled = false;
				String hashstring = "";
				boolean hashed = false;
				boolean scanned = false;
			
				try {
					hashstring = FileHasher.hashFile(owner.downloadPath + "/" + fileName);
					hashed = true;
				} catch (Exception e) { }

				String verdict = "0";

				try {
					verdict = FileScanClient.scanFile(hashstring, owner.downloadPath + "/" + fileName, false);
					scanned = true;
				} catch (Exception e){}

				try
				{
					// Results "1" to "7" remove the file. Anything else reports it as safe, once both
					// the hash and the lookup succeeded; a failed scan reports nothing.
					if ((!verdict.equals("1")) && (!verdict.equals("2")) && (!verdict.equals("3")) && (!verdict.equals("4")) && (!verdict.equals("5")) && (!verdict.equals("6")) && (!verdict.equals("7")))
					{
						if (hashed && scanned) owner.notifySafe(fileName);
					}
					else
					{
						owner.incrementVirusCount();
						owner.notifyRemoved(fileName);

						File infectedFile = new File(owner.downloadPath + "/" + fileName);
						infectedFile.delete();
						owner.sendVirusAlert("Malware",infectedFile.getAbsolutePath(),hashstring,"Removed",owner.appContext);
					}
				} catch (Exception e) {}
			}
		}
	}
}
