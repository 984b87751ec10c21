/*
 * Removes the results screen's threats on a worker thread, then sends that screen's handler a
 * message with arg2 set to -1.
 */
package zennezo.security;

import android.os.Looper;
import android.os.Message;

final class CleanRunnable implements Runnable
{
	final CleanTouchListener listener;

	CleanRunnable(CleanTouchListener cleantouchlistener)
	{
		listener = cleantouchlistener;
	}

	public final void run() 
	{
		try {
			// Gives this new worker thread its own Looper before the removal runs.
			Looper.prepare();
			// Remove the threats.
			listener.results.removeThreats();
			// Put out a message
			Message message = new Message();
			message.arg2 = -1;
			listener.results.handler.sendMessage(message);
		}
		catch (Exception e) {}
	}
}
