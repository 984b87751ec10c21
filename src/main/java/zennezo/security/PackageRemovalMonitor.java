/*
 * Follows PackageManager log lines on a background thread and removes each package reported as
 * deleted from BluePoint.knownPackages. doInBackground runs monitorPackageRemovals, which starts
 * logcat, reads until the stream ends, then closes the reader and destroys the process.
 */
package zennezo.security;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;

final class PackageRemovalMonitor extends AsyncTask {

	final BluePoint owner;
	private final int bufferSize = 1024;
	private final String[] logcatArgs;
	private boolean running = true;
	private Process process = null;
	private BufferedReader reader = null;
	private String[] values = null;

	PackageRemovalMonitor(final BluePoint bluePoint) {
		this.logcatArgs = new String[]{"logcat", "PackageManager:I *:S"};
		this.owner = bluePoint;
	}

	private Void monitorPackageRemovals() {
		try {
			// If logcat cannot start, process stays null, the reader setup throws, and the loop is
			// skipped.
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
			
			// The test is case-insensitive, but the split below needs the marker in its exact
			// logged case, or index 1 throws and the error is only logged.
			if (values[0].toLowerCase().contains("removing non-system package:")) {
				try {
					// The key is everything after the marker exactly as logged, including any
					// leading space.
					String packageName = values[0].split("Removing non-system package:")[1];
					
					BluePoint.knownPackages.remove(packageName);

				} catch (Exception e) {Log.i("INFO", "error removing from array"); }

			}
		}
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
		return monitorPackageRemovals();
	}

}
