package zennezo.security;

import java.util.TimerTask;

final class ScanTimerTask2 extends TimerTask
{
	final BluePoint bluePoint;
	
	ScanTimerTask2(BluePoint bloov)
	{
		bluePoint = bloov;
	}
	
    public final void run() 
    {
    	try
        {
	    	if (BluePoint.appsChecked == false)
	        {
	    		BluePoint.appsChecked = true;
	            	
	            if (BluePoint.enterpriseEnabled == true)
	            {
	            	   bluePoint.runServerSync();
	            }
	            	   
	            BluePoint.appsChecked = false;
	    	}
        }
    	catch (Exception ntfs)
    	{
    		// A failed sync leaves the next tick free to sync again.
    		BluePoint.appsChecked = false;
    	}
    }
}
