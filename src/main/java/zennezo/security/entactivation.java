/*
 * Screen where an access code is entered to turn on enterprise mode. checkActivation first checks
 * the servers, then posts the upper-cased code over HTTPS. On a colon-separated reply it fills
 * BluePoint's static console settings and persists them through saveSetting into the VAR table.
 * Outcomes reach the UI only through handler messages: 2 when the servers or the request fail, and
 * 1 once a reply was handled, with activated telling success. requestDeviceAdmin asks for
 * device-admin rights, and onActivityResult opens main when that request returns.
 */
package zennezo.security;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.EditText;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import zennezo.ad.database.LocationsDbHelper;

public class entactivation extends Activity {
	
	Button okButton;
	Button closeButton;
	EditText accessCodeText;
	
	LocationsDbHelper database;
	DevicePolicyManager policyManager;
	ComponentName adminComponent;
	public ProgressDialog progressDialog;
	
	/**
	 * Result of the last checkActivation call. It is false for failed requests, "nope" replies and
	 * malformed replies.
	 */
	public boolean activated = false;
	
	/**
	 * Receives message 2 when the servers are unreachable or the request throws, and message 1
	 * after any reply was processed.
	 */
	public Handler handler = (new ActivationHandler(this));
	
	/**
	 * Keeps the current top and bottom padding across the background swap, and sets left and right
	 * padding to 0.
	 */
	public static void pressButton(Button button) {
		int padBottom = button.getPaddingBottom();
		int padTop = button.getPaddingTop();
		button.setBackgroundResource(R.layout.custom_button_down);
		button.setPadding(0, padTop, 0, padBottom);
	}
	
	public static void releaseButton(Button button) {
		int padBottom = button.getPaddingBottom();
		int padTop = button.getPaddingTop();
		button.setBackgroundResource(R.layout.custom_button);
		button.setPadding(0, padTop, 0, padBottom);
	}
	
	/**
	 * Opens the system add-device-admin screen only when admin is not yet active. Request code 0
	 * routes the result to case 0 in onActivityResult.
	 */
	public final void requestDeviceAdmin() {
		try {
			if(!policyManager.isAdminActive(adminComponent)){
				Intent activateDeviceAdminIntent = 
			            new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
				activateDeviceAdminIntent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, 
							adminComponent);
				startActivityForResult(activateDeviceAdminIntent, 0);
				
			}
		}
		catch(Exception e) { }
	}
	
	public final void checkActivation(String accessCode) {
		boolean serverup = false;
		try {
			serverup = ServerChecker.checkServers();
		} catch (Exception e2) {}
		// Unreachable servers end the call with message 2, and no request is sent.
		if( !serverup) {
			try {
			activated = false;
			handler.sendMessage(handler.obtainMessage(2));
			} catch (Exception e) { }
		}
		else {
	        HttpEntity reply = null;
			try {
		        X509HostnameVerifier hostnameVerifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;

		        DefaultHttpClient client = new DefaultHttpClient();

		        SchemeRegistry registry = new SchemeRegistry();
		        SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
		        socketFactory.setHostnameVerifier((X509HostnameVerifier) hostnameVerifier);
		        registry.register(new Scheme("https", socketFactory, 443));
		        SingleClientConnManager mgr = new SingleClientConnManager(client.getParams(), registry);
		        new DefaultHttpClient(mgr, client.getParams());

		        // Set verifier     
		        HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);

		        HttpPost post = new HttpPost("https://www.vendor.example/portal/phpscripts/CheckActivation.php");
		        List nameValuePairs = new ArrayList();
		        // The code is upper-cased, so "abc1" and "ABC1" are sent identically as the form
		        // field ent_key.
		        nameValuePairs.add(new BasicNameValuePair("ent_key", accessCode.toUpperCase()));
		        try {
		            post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		        }
		        catch (java.io.UnsupportedEncodingException e) { }
		        HttpResponse response = null;
		        try{
		            response = client.execute(post);
		        }catch(org.apache.http.client.ClientProtocolException e){

		        }catch(IOException e){

		        }
		        // If execute threw, response is still null, so this throws and the outer catch
		        // sends message 2 and returns.
		        reply = response.getEntity();
			} catch (Exception e) { 
				activated = false;
				handler.sendMessage(handler.obtainMessage(2));
				return;
			}

			
			// A null entity counts as a failed activation, but message 1 is still sent below.
			if(reply != null) {
				String output = "";
				try{
					output = EntityUtils.toString(reply);
					
				}catch(org.apache.http.ParseException e){ 
					
					}
				catch(java.io.IOException e){
					
				}
				
				// "nope" in any letter case means the code was rejected.
				if(output.equalsIgnoreCase("nope")) {
					activated = false;
				}
				else {
					// The reply is expected as host:port:user:mail, for example
					// "host:8443:user:mail". Fewer than four fields, or a non-numeric port, throws
					// and leaves activated false. A bad port fails only after BluePoint.username
					// has already been set.
					String[] activationValues = output.split(":");
					try {
						String consoleip = activationValues[0];
						String consoleport = activationValues[1];
						String username = activationValues[2];
						String email = activationValues[3];
						BluePoint.username = username;
						BluePoint.consolePort = Integer.valueOf(consoleport);
						BluePoint.consoleIp = consoleip;
						BluePoint.email = email;
						// saveSetting swallows its own errors, so enterprise mode is enabled in
						// memory even if persisting fails.
						try {
							saveSetting("consoleip", consoleip);
							saveSetting("consoleport", consoleport);
							saveSetting("username", username);
							saveSetting("email", email);
							saveSetting("firstrun", "0");
							saveSetting("enterprise", "1");
						} catch (Exception e) { }
						BluePoint.enterpriseEnabled = true;
						activated = true;
					}
					catch(Exception e) {
						activated = false;
					}
				}
			}
			else {
				activated = false;
			}
			try {
				// Message 1 follows success and failure alike, so its receiver has to consult
				// activated.
				handler.sendMessage(handler.obtainMessage(1));
			} catch (Exception e) { }
		}
	}
	
	/**
	 * Replaces a key by deleting its rows and then inserting one new row, which keeps one row per
	 * KeyName. A failed delete still lets the insert run. Each call reassigns the database field
	 * and opens and closes the database twice.
	 */
	public final void saveSetting(String setting, String value) {
		try {
			
			try {
				database = new LocationsDbHelper(this);
				SQLiteDatabase db = database.getWritableDatabase();
				db.delete("VAR", "KeyName = ?", new String[] { setting });
				db.close();
			} catch (SQLException e) { }
			
        	database = new LocationsDbHelper(this);
        	SQLiteDatabase db = database.getWritableDatabase();
			ContentValues values = new ContentValues();
        	values.put("KeyName", setting);
        	values.put("KeyValue", value);
        	db.insert("VAR", null, values);
        	db.close();
        	
		}
		catch(Exception e) { }
	}
	
	/**
	 * Returns false as well when the admin query throws, for example before onCreate has set
	 * policyManager.
	 */
	public final boolean isAdminActive() {
		boolean active = false;

		try {
			if (policyManager.isAdminActive(adminComponent)) {
				active = true;
			}
		} catch (Exception e) {
			active = false;
		}
		
		return active;
	}
	
	@Override
    protected void onActivityResult(int requestCode, 
                            int resultCode, Intent data) {
        // Request 0 comes from requestDeviceAdmin. resultCode is not checked, so main opens
        // whether admin was granted or declined. CLEAR_TOP finishes activities above an existing
        // main instance.
        switch(requestCode) {
            case 0:
            	try {
            		Intent intent = new Intent(getApplicationContext(), main.class);
            		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            		startActivity(intent);
            	} catch (Exception e) { }
                break;
            default:
            	try{
            		super.onActivityResult(requestCode, resultCode, data);
            	} catch (Exception e) { } 
                break;
        }
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		setContentView(R.layout.entactlayout);
		
		okButton = (Button) findViewById(R.id.OKButton);
		closeButton = (Button) findViewById(R.id.CloseButton);
		accessCodeText = (EditText) findViewById(R.id.AccessCodeText);
		
		// database, policyManager and adminComponent are set only here. requestDeviceAdmin and
		// isAdminActive rely on them.
		database = new LocationsDbHelper(this);
		policyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
		adminComponent = new ComponentName(this, deviceadminreceiver.class);
		
		okButton.setOnTouchListener(new ActivateButtonTouchListener(this));
		closeButton.setOnTouchListener(new CloseButtonTouchListener(this));
	}
}
