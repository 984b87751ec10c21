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

public static void writeEventLog(String message, Context context) throws IOException {

try {

	  try { 
	 	FileWriter logWriter = null;
	 	File logFile = null;
	 	logFile = new File(context.getFilesDir(), "bplog");
	 	if (!logFile.exists()) { logFile.createNewFile(); }
	 	logWriter = new FileWriter(logFile,true);
		String fileString = "Time: " + TimestampUtil.getCurrentDateTime() + "\nAction: " + message + "\n\n";

	 	try { logWriter.write(fileString); } finally { logWriter.close(); }
	  } catch(Exception e) { Log.w("INFO", "event not written to bplog", e); }

	  try {


       String orgString = "Time: " + TimestampUtil.getCurrentDateTime() + "\nAction: " + message + "\n\n";

       database_e = new EventsLogDbHelper(context);
       final SQLiteDatabase db = database_e.getWritableDatabase();

       	  final ContentValues values = new ContentValues();

       values.put("EVENTSLOGITEM",orgString);
       db.insert("EVENTSLOG", null, values);
       db.close();

 	  } catch(Exception e) { }

	
}catch(Exception e) { }

   return;
}




   
}
