package zennezo.security;

import android.content.Intent;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;

	final class LogcatWatcher extends AsyncTask {


		final BluePoint bluePoint;


      private final String command[] = {"logcat", "ManageApplications:I *:S"};
      private final int bufferSize=1024;
      private boolean run = true;
      private Process process = null;
      private BufferedReader reader = null;
      private String line[] = null;



      LogcatWatcher (BluePoint point) {
        super();
        this.bluePoint = point;
      }


      private Void readLogcat() {



        try {
          process = Runtime.getRuntime().exec(command);
        } catch (Exception e) {
          run = false;
        }

        try {
          reader = new BufferedReader(new InputStreamReader(process.getInputStream()), bufferSize);
        } catch (Exception e) {
          run = false;
        }

        line = new String[1];
        while (run) {






          try { line[0] = reader.readLine(); } catch (Exception ignore) { line[0] = null; }

          // The stream ends when logcat does, and the watch with it.
          if (line[0] == null) {
            break;
          }

          
          line[0] = line[0].toLowerCase();


          if (line[0].contains("oncreateoptionsmenu in manageapplications"))  {
              if(bluePoint.servicesPrevented) {
		if (!pinscreen.bypassCheck) {
                    long time_diff = (System.currentTimeMillis() - BluePoint.lastUnlockTime);

                    if ( (time_diff <= 60000L) && (BluePoint.lastUnlockTime != 0L)) {

			} else {
                  	  Intent i = new Intent(bluePoint.getApplicationContext(), pinscreen.class);
			  i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			  bluePoint.startActivity(i);
			}
                } else  {
			pinscreen.bypassCheck = false;
		}
                }



          }

        }

        try { reader.close(); } catch (Exception ignore) {}
        if (process != null) {
          process.destroy();
        }

        return null;
      }

      @Override
      protected final Object doInBackground(final Object... params) { return readLogcat(); }


	}
