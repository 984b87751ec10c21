/*
 * Runs the enterprise server sync on a timer tick. A tick is skipped when a sync is already marked
 * as running, and nothing is synced while enterprise mode is off.
 */
package zennezo.security;

import java.util.TimerTask;

final class ServerSyncTask extends TimerTask
{
	/**
	 * The flags this task checks are static on BluePoint, so every instance of the task shares
	 * them.
	 */
	final BluePoint bluePoint;
	
	ServerSyncTask(BluePoint service)
	{
		bluePoint = service;
	}
	
    public final void run() 
    {
    	try
        {
	    	if (BluePoint.syncRunning == false)
	        {
	    		// The flag is set before the sync and cleared after it, so ticks that arrive
	    		// meanwhile skip.
	    		BluePoint.syncRunning = true;
	            	
	            if (BluePoint.enterpriseEnabled == true)
	            {
	            	   bluePoint.runServerSync();
	            }
	            	   
	            BluePoint.syncRunning = false;
	    	}
        }
    	catch (Exception e)
    	{
    		// A failed sync leaves the next tick free to sync again.
    		BluePoint.syncRunning = false;
    	}
    }
}
