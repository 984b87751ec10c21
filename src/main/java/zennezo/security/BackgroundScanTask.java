package zennezo.security;

import android.os.Looper;

import java.util.TimerTask;

final class BackgroundScanTask extends TimerTask
{    
    final BluePoint bluePoint;

    BackgroundScanTask(BluePoint bloov)
    {
        bluePoint = bloov;
    }

    public final void run()
    {
        try
        {
            Looper.prepare();
        }
        catch (Exception ne)
        {
        }

        try
        {
            bluePoint.playAlarm(0);
        }
        catch (Exception scans)
        {
        }
    }
}
