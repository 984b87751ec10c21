/*
 * Runs as a timer task: it prepares a Looper on the timer's thread and then asks the given
 * BluePoint to play alarm 0, ignoring any failure from either step.
 */
package zennezo.security;

import android.os.Looper;

import java.util.TimerTask;

final class BackgroundScanTask extends TimerTask
{    
    final BluePoint bluePoint;

    BackgroundScanTask(BluePoint service)
    {
        bluePoint = service;
    }

    public final void run()
    {
        try
        {
            // Looper.prepare throws if this thread already has a looper, as on a later run on the
            // same timer thread, so that failure is ignored and the alarm call still happens.
            Looper.prepare();
        }
        catch (Exception e)
        {
        }

        try
        {
            bluePoint.playAlarm(0);
        }
        catch (Exception e)
        {
        }
    }
}
