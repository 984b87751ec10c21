package zennezo.security;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

public final class LocateOnceListener implements LocationListener {


final BluePoint bluePoint;

public LocateOnceListener (BluePoint blue){
this.bluePoint = blue;
}



public final void onLocationChanged(final Location resultingLocation) {

        if(resultingLocation != null) {

        try {

		BluePoint.lastLocation = resultingLocation;

		bluePoint.uploadDeviceInfoInBackground();

            	if(bluePoint.getVariable("locate").equals("0")) { 
              		bluePoint.locationManager.removeUpdates(bluePoint.locateListener);
			bluePoint.deleteVariable("locate");
            	}

        } catch (Exception e) { }


	}

}





public final void onProviderDisabled(String provider) { }
public final void onProviderEnabled(String provider) { }
public final void onStatusChanged(String provider, int status, Bundle extras) {  }


}
