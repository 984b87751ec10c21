/*
 * Watches a path for new files. On each CREATE event, while the "realtime.enabled" preference is
 * true (the default), it waits three seconds and MD5-hashes the file of that name under
 * /sdcard/media/audio. It then asks FileScanClient for a verdict and either deletes the file and
 * reports it through BluePoint, or reports it safe. Each stage has its own catch, so a failure
 * only stops the stages after it.
 */
package zennezo.security;

import android.content.SharedPreferences;
import android.os.FileObserver;

import java.io.File;
import java.net.UnknownHostException;
import java.security.NoSuchAlgorithmException;

/** {@code FileObserver} that scans newly created audio files in real time and
 *  deletes those reported as malware. */
final class RealtimeFileObserver extends FileObserver {
	private final SharedPreferences prefs;
	final BluePoint owner;

	RealtimeFileObserver(BluePoint owner, String path, SharedPreferences prefs) {
		super(path);
		this.owner = owner;
		this.prefs = prefs;
	}

	@Override
	public final void onEvent(int event, String fileName) {

		if (event == FileObserver.CREATE && prefs.getBoolean("realtime.enabled", true)) {
			try {
				owner.notifyScanning("Scanning " + fileName);
			} catch (Exception e) {

			}
			try {
				// The three-second pause runs on the observer's event thread, so later events
				// queue behind it.
				Thread.sleep(3000);
			} catch (InterruptedException e) {

			}

			main.scanCancelled = false;

			String hash = "";
			String fileinfothreat = "";
			boolean hashed = false;
			boolean scanned = false;

			try {
				hash = FileHasher.hashFile("/sdcard/media/audio/" + fileName);
				hashed = true;
			} catch (NoSuchAlgorithmException e) {

			} catch (Exception e) {

			}

			try {
				if (hashed) {
					fileinfothreat = FileScanClient.scanFile(hash, "/sdcard/media/audio/" + fileName,
							false);
					scanned = true;
				}
			} catch (UnknownHostException e) {

			} catch (Exception e) {

			}

			try {
				// Verdicts "1" through "7" all count as malware. The empty string left by a failed
				// hash or lookup matches none of them, so nothing is deleted and, because scanned
				// is false, nothing is reported.
				if (fileinfothreat.equals("1") || fileinfothreat.equals("2") ||
						fileinfothreat.equals("3") || fileinfothreat.equals("4") ||
						fileinfothreat.equals("5") || fileinfothreat.equals("6") ||
						fileinfothreat.equals("7")) {
					owner.incrementVirusCount();
					owner.notifyRemoved(fileName);
					File infectedFile = new File("/sdcard/media/audio/" + fileName);
					infectedFile.delete();
					// The alert is sent after the delete, using the path and hash captured
					// earlier, so it still names the removed file.
					owner.sendVirusAlert("Malware", infectedFile.getAbsolutePath(), hash, "Removed",
							owner.appContext);
				} else if (scanned) {
					// Only a file that was hashed and looked up is reported safe.
					owner.notifySafe(fileName);
				}
			} catch (Exception e) {

			}


		}

	}


}
