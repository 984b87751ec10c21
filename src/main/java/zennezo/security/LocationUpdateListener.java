package zennezo.security;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import java.util.ArrayList;

public final class LocationUpdateListener implements LocationListener {


final BluePoint bluePoint;

public LocationUpdateListener (BluePoint blue){
this.bluePoint = blue;
}



public final void onLocationChanged(final Location resultingLocation) {

        if(resultingLocation != null) {

        if(bluePoint.hasLocations()) {

		BluePoint.lastLocation = resultingLocation;

                bluePoint.applyPolicies();

		bluePoint.uploadDeviceInfoInBackground();

 		ArrayList<String> geodata = bluePoint.getGeolocationData(resultingLocation.getLatitude(), resultingLocation.getLongitude());

 		bluePoint.currentGeoId = geodata.get(0);   // keep location id
 
 		int distanceMeters = Integer.valueOf(geodata.get(5)); 
 
 		int perimeterMeters = Integer.valueOf(geodata.get(4)); 

                bluePoint.lastFixTime = System.currentTimeMillis();

		BluePoint.lastLocation = resultingLocation;

		if(distanceMeters < perimeterMeters) {

  		BluePoint.geoFilterEnabled = true;

                try {
                  bluePoint.setGpsUpdates(0);
                } catch (Exception e) { }

                try {
                  bluePoint.applyPolicies();
                } catch (Exception e) { }
	
		try {
	          bluePoint.uploadDeviceInfoInBackground();
		} catch(Exception e) {}

		} else if(distanceMeters > perimeterMeters) {

  		BluePoint.geoFilterEnabled = false;

                try {
                  bluePoint.setGpsUpdates(0);
                } catch (Exception e) { }

                try {
                  bluePoint.applyPolicies();
                } catch (Exception e) { }
                
		try {
                  bluePoint.uploadDeviceInfoInBackground();
                } catch(Exception e) {}
		   }


	    }

	}

}





public final void onProviderDisabled(String provider) { }
public final void onProviderEnabled(String provider) { }
public final void onStatusChanged(String provider, int status, Bundle extras) {  }


}
