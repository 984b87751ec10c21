/*
 * Removes all stored events through events.clearEvents. It then gives the event list a new adapter
 * over an empty list, so the screen shows no rows without being reloaded.
 */
package zennezo.security;

import android.content.DialogInterface;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

/** "Yes" of the clear-events prompt: removes every event and shows the emptied list. */
final class ClearEventsConfirmListener implements DialogInterface.OnClickListener {

    final events owner;

    ClearEventsConfirmListener(events owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        events.clearEvents();
        ListView eventList = (ListView) owner.findViewById(R.id.event_list);
        // The adapter is built on the application context with the custom_events row layout that
        // the list uses.
        eventList.setAdapter(new ArrayAdapter(owner.getApplicationContext(), R.layout.custom_events, new ArrayList()));
    }
}
