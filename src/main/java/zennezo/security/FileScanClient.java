/*
 * Checks one file against a remote scan server over a socket, and uploads the file when the server
 * asks for it. scanFile first confirms through ServerChecker that a server is up. It then picks
 * one address at random from main.scanServers, sends the file's hash and reads a single reply
 * line. A numeric reply is turned into a result string at once. A SendFile reply, when uploads are
 * permitted, leads to an HTTP upload under a random name and a second socket request whose reply
 * is returned. Servers that are unreachable or silent surface as IOException rather than as a
 * result.
 */
package zennezo.security;

import android.util.Log;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Random;

public final class FileScanClient 
{

	/**
	 * Scans a file and returns the result if scanning in real time
	 * using the scan servers.
	 * @param fileHash the file's MD5 sent to the server
	 * @param filePath the local path of the file, uploaded when the server asks for it
	 * @param suspectMatchesInny whether the file may be uploaded when the server asks for it
	 * @return the server's result code, "0" or "Unknown"
	 * @throws IOException when no scan server answers, so the file is not checked
	 */
	public static String scanFile(String fileHash, String filePath, Boolean suspectMatchesInny) throws IOException
	{
		//first we need to make sure there is a server we can send the file
        //too and do the check.
        String responseLine = "0";
        // Always replaced by the checkServers result, because a failure there throws instead of
        // falling through.
        boolean innyUp = true;
        
        try
        {
        	innyUp = ServerChecker.checkServers();
        }
        catch (Exception e)
    	{
        	// Any failure of the server check is wrapped, with its cause kept, so callers see one
        	// IOException type meaning not checked.
        	throw new IOException("No scan server could be checked", e);
    	}
        
        if (innyUp == true)
        {
        	Log.i("INFO", "REALTIME INNY UP");
        	//we found inny
            //so grab a random one in the list of servers
    		String randomServer = "";
    		
    		// A one-entry list skips the random draw. An empty list reaches nextInt(0), which
    		// throws IllegalArgumentException rather than IOException.
    		if (main.scanServers.size() == 1)
    		{
    			randomServer = (String)main.scanServers.get(0);
    		}
    		else
    		{
	    		Random rand = new Random();
	            int min = 0;
	            int max = 0;
	            max = main.scanServers.size();
	            // nextInt(max) yields 0 to max-1, so with three servers the index is 0, 1 or 2,
	            // each equally likely.
	            int  randServerId = rand.nextInt(max) + min;
	            
	            //make sure it isn't equal to the size
	            if (randServerId == main.scanServers.size())
	            {
	            	randServerId--;
	            }
	            
	            //use the random number as an index on the server list
	            //to get our random server
	            randomServer = (String)main.scanServers.get(randServerId);
    		}
            
            Log.i("INFO", "REALTIME RAND SERVER " + randomServer);
            
            //try to get a connection to a single file scan socket server
            InetSocketAddress socketAddress = new InetSocketAddress(randomServer, ServerChecker.SCAN_PORT);
            Socket socket = new Socket();
            
            // The connect waits at most 7 seconds; a timeout or refusal throws straight out of
            // scanFile as an IOException.
            socket.connect(socketAddress, 7000);
            // Each later read waits at most 15 seconds for data before throwing
            // SocketTimeoutException.
            socket.setSoTimeout(15000);
            
        	// With autoFlush set, println pushes the request out at once, so no explicit flush is
        	// needed.
        	PrintWriter socketWriter = new PrintWriter(socket.getOutputStream(), true);
        	BufferedReader socketReader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
        	
        	Log.i("INFO", "CONNECTED TO " + randomServer);
        	
        	//just send the file scan hash now
        	String serverOut = "MobileSingleFileScan=" + fileHash + "\r";
            // The request ends with the explicit carriage return followed by println's own line
            // separator.
            socketWriter.println(serverOut);
            
            String socketLine;
            
            //read the single line the server replies with
            try
            {
	            // The loop body breaks at once, so exactly one line is read, or null if the server
	            // closes first.
	            while ((socketLine = socketReader.readLine()) != null) 
	            {
	            	break;
	            }
            }
            catch (IOException noReply)
            {
            	// A read timeout or reset is folded into the null case, so both end in the same
            	// IOException below, after the socket is closed.
            	socketLine = null;
            }
            
            if (socketLine == null)
            {
            	socket.close();
            	throw new IOException("No reply from " + randomServer);
            }
            
            // Only this case carries on to the upload; every other reply returns somewhere in this
            // chain. When the reply is SendFile, a null suspectMatchesInny throws
            // NullPointerException on unboxing.
            if (socketLine.equals("SendFile") == true && suspectMatchesInny == true)
            {
            	//the server wants the file itself, so upload it below
            	Log.i("INFO", "REALTIME SENDFILE " + randomServer);
            	responseLine = socketLine;
            	socket.close();
            }
            else if (socketLine.equals("SendFile") == true)
            {
            	// Uploading is not permitted, so the file is reported as 0 without being sent.
            	Log.i("INFO", "REALTIME SENDFILE RETURNING 0 " + randomServer);
            	socket.close();
            	return "0";
            }
            else
            {
            // A reply that is neither SendFile nor an integer throws NumberFormatException out of
            // scanFile, not IOException.
            int resultCode = Integer.parseInt(socketLine);
            Log.i("INFO", "REALTIME BACK FROM SERVER " + resultCode);
            
            // These codes are returned as their own text, so a reply of 700 returns "700".
            if (resultCode == 0 || resultCode == 700)
            {
            	socket.close();
            	responseLine = Integer.toString(resultCode);
            	return responseLine;
            }
            else if (resultCode > 0 && resultCode <= 8)
            {
            	// Codes 1 through 8 are likewise returned unchanged; for example, 3 returns "3".
            	socket.close();
            	responseLine = Integer.toString(resultCode);
            	return responseLine;
            }
            else
            {
            	// Any other integer, such as -1 or 9, is reported as Unknown.
            	socket.close();
            	responseLine = "Unknown";
            	Log.i("INFO", "REALTIME UNKNOWN BOTTOM RETURN" + randomServer);
            	return responseLine;
            }
            }
            
            //now get the local filename to be sent.
            Random randObj = new Random();
            // nextInt(999999999) + 1 gives a name from 1 to 999999999, so separate uploads seldom
            // share a name.
            int minimum = 1;
            int maximum = 999999999;
            String localname = Integer.toString(randObj.nextInt(maximum) + minimum);
            
            // The extension is the text after the last dot, so a path ending in app.apk becomes a
            // name like 4821.apk, and a path with no dot keeps the bare number.
            int localDotLastPos = filePath.lastIndexOf('.');
            
            if (localDotLastPos >= 0)
            {
	            String extensionPortion = filePath.substring(localDotLastPos + 1);
	    		localname = localname + "." + extensionPortion;
            }
    		
            try 
            {
    			// Opening the stream first turns a missing or unreadable file into the Unknown
    			// result below, before any upload is attempted.
    			FileInputStream fileStream = new FileInputStream(filePath);
    			// The upload goes over HTTP to port 7601 on the same server and names the file by
    			// the random local name, which the follow-up request repeats.
    			FileUploader uploader = new FileUploader("http://" + randomServer + ":7601/newuppoint.aspx?filename=" + localname, "noparamshere", filePath, localname);
    			
    			try
    			{
        			uploader.upload(fileStream);
    			}
    			catch (Exception e)
    			{
    				//General Upload Error: the server has no file to check
    				e.printStackTrace();
    				return "Unknown";
    			}
            }
            catch (FileNotFoundException ex)
            {
            	Log.i("INFO", "REALTIME UNKNOWN " + randomServer);
            	responseLine = "Unknown";
                return responseLine;
            }
    			
            //ask the server for the result of the uploaded file
            socket = new Socket(randomServer, ServerChecker.SCAN_PORT);
            // The first socket was closed after the SendFile reply, so this is a fresh connection;
            // it has no connect timeout, and only its reads are capped at 15 seconds.
            socket.setSoTimeout(15000);
            try
            {
	            socketWriter = new PrintWriter(socket.getOutputStream(), true);
	            socketReader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
	            
	        	// The follow-up request names the uploaded file and repeats the hash, joined by
	        	// the literal !^! separator.
	        	serverOut = "SingleFileScanOnHand=" + localname + "!^!" + fileHash + "\r";
	            socketWriter.println(serverOut);
	            
	            while ((socketLine = socketReader.readLine()) != null) 
	            {
	            	break;
	            }
            }
            finally
            {
            	// finally closes the socket even when writing or reading throws, and the exception
            	// still propagates afterwards.
            	socket.close();
            }
            
            if (socketLine == null)
            {
            	throw new IOException("No reply from " + randomServer);
            }
            
            // The second reply is returned as it is, without the numeric mapping applied to the
            // first reply.
            responseLine = socketLine;
        }//innyup if
        else
        {
        	//couldn't find inny for whatever reason, so the file is not checked
        	Log.i("INFO", "REALTIME NO INNY");
        	// This branch means checkServers returned false rather than throwing; both cases end
        	// in an IOException.
        	throw new IOException("No scan server answers");
        }

        return responseLine;
		
	}//public end
}
