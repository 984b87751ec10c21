package zennezo.security;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import zennezo.ad.database.EventsLogDbHelper;

public class writelog extends main {


static EventsLogDbHelper database_e;

public static void writeEventLog(String message, Context contextA) throws IOException {

try {

	  try { 
	 	FileWriter vpd2 = null;
	 	File vpdFile2 = null;
	 	vpdFile2 = new File(contextA.getFilesDir(), "bplog");
	 	if (!vpdFile2.exists()) { vpdFile2.createNewFile(); }
	 	vpd2 = new FileWriter(vpdFile2,true);
		String fileString = "Time: " + TimestampUtil.getCurrentDateTime().toString() + "\nAction: " + message + "\n\n";

	 	try { vpd2.write(fileString); } finally { vpd2.close(); }
	  } catch(Exception e) { Log.w("INFO", "event not written to bplog", e); }

	  try {


       String orgString = "Time: " + TimestampUtil.getCurrentDateTime().toString() + "\nAction: " + message + "\n\n";

       database_e = new EventsLogDbHelper(contextA);
       final SQLiteDatabase db4 = database_e.getWritableDatabase();

       	  final ContentValues values = new ContentValues();

       values.put("EVENTSLOGITEM",orgString);
       db4.insert("EVENTSLOG", null, values);
       db4.close();

 	  } catch(Exception e) { }

	
}catch(Exception e) { }

   return;
}




   
}
