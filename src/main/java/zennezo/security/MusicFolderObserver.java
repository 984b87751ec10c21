/*
 * Watches a folder for newly created files and, while the realtime.enabled preference is on
 * (default true), scans each new file in turn. It reports the scan through the service, waits
 * three seconds, clears the shared main.scanCancelled flag, hashes the file and asks
 * FileScanClient for a trust code. A code of "1" through "7" makes it count the file, notify,
 * delete it and send an alert. Otherwise a safe notice goes out only when both hashing and the
 * lookup succeeded. Each step swallows its own failures, so later steps still run with the
 * defaults.
 */
package zennezo.security;

import android.content.SharedPreferences;
import android.os.FileObserver;

import java.io.File;
import java.net.UnknownHostException;
import java.security.NoSuchAlgorithmException;

final class MusicFolderObserver extends FileObserver {
	final BluePoint service;

	MusicFolderObserver(BluePoint service, String path, SharedPreferences prefs) {
		super(path);
		this.service = service;
		this.prefs = prefs;

	}

	private final SharedPreferences prefs;

	@Override
	public final void onEvent(int event, String path) {
			switch (event) {
				case FileObserver.CREATE:
					String md5 = "";
					String fileTrust ="";
					boolean hashed = false;
					boolean scanned = false;
					if (prefs.getBoolean("realtime.enabled", true)) {
						try {
							service.notifyScanning("Scanning "+  path);
						} catch (Exception e) { }
						try {
							// The pause blocks the thread that delivers file events, so further
							// events wait behind it.
							Thread.sleep(3000);
						} catch (InterruptedException e) {

						}
						main.scanCancelled = false;

						try {
							// Event paths are names relative to the watched folder, so the fixed
							// directory /sdcard/Music/ is prefixed to locate the file.
							md5 = FileHasher.hashFile("/sdcard/Music/" + path);
							hashed = true;
						} catch (NoSuchAlgorithmException e) {

						} catch (Exception e) {

						}
						try {
							fileTrust = FileScanClient.scanFile(md5, 
									"/sdcard/Music/" + path, false);
							scanned = true;
						} catch (UnknownHostException e) { 
						} catch (Exception e) { }

						try {
							if ((fileTrust.equals("1"))
									|| (fileTrust.equals("2"))
									|| (fileTrust.equals("3"))
									|| (fileTrust.equals("4"))
									|| (fileTrust.equals("5"))
									|| (fileTrust.equals("6")) || fileTrust.equals("7")) {
								service.incrementVirusCount();
								service.notifyRemoved(path);
								File myFile = new File("/sdcard/Music/" + path);
								myFile.delete();
								service.sendVirusAlert( "Malware",
										myFile.getAbsolutePath(), md5,
										"Removed", service.appContext);

							} else if (hashed && scanned) {
				
								service.notifySafe(path);

							}
						} catch (Exception e) {
						
							}
						}
				}
	}
}
