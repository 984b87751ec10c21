/*
 * Reads AppSecurityPermissions log lines on a background thread and, while
 * owner.forceStopPrevented is set, shows the pin screen for lines that mention
 * access_wifi_logstate. pinscreen.bypassCheck lets one such line pass: when it is set, the next
 * match clears it instead of prompting. doInBackground runs monitorWifiLog until the logcat stream
 * ends.
 */
package zennezo.security;

import android.content.Intent;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;

final class WifiLogMonitor extends AsyncTask {

	final BluePoint owner;
	private final int bufferSize = 1024;
	private final String[] logcatArgs;
	private boolean running = true;
	private Process process = null;
	private BufferedReader reader = null;
	private String[] values = null;

	WifiLogMonitor(final BluePoint bluePoint) {
		// The filter keeps the AppSecurityPermissions tag at Info level and above and silences all
		// other tags.
		this.logcatArgs = new String[]{"logcat", "AppSecurityPermissions:I *:S"};
		this.owner = bluePoint;
	}

	private Void monitorWifiLog() {
		try {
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
			// Lowercasing makes the access_wifi_logstate match case-insensitive.
			values[0] = values[0].toLowerCase();

			if (this.owner.forceStopPrevented) {
				if (values[0].contains(".access_wifi_logstate")) {
					if (!pinscreen.bypassCheck) {
						// Within 60000 ms of a recorded unlock no prompt is raised; a
						// lastUnlockTime of 0 counts as never unlocked.
						if (System.currentTimeMillis() - BluePoint.lastUnlockTime > 60000
								|| BluePoint.lastUnlockTime == 0) {
							Intent i = new Intent(
									this.owner.getApplicationContext(),
									pinscreen.class);
							i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							this.owner.startActivity(i);
						}
					}
					else
					{
						pinscreen.bypassCheck = false;
					}
				}
			}
		}
		// Reached once the stream ends or setup failed; the reader may be null, so its close error
		// is ignored.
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
		return monitorWifiLog();
	}

}
