package zennezo.security;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.ArrayList;

public final class GeofenceListener implements LocationListener {


final BluePoint bluePoint;

public GeofenceListener (BluePoint blue){
this.bluePoint = blue;
}



public final void onLocationChanged(Location resultingLocation) {

            if(bluePoint.getVariable("locate").equals("1")) {
                bluePoint.locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 300000L, 500F, bluePoint.locateListener);
            } else if (bluePoint.getVariable("locate").equals("0")) {
		bluePoint.locationManager.removeUpdates(bluePoint.locateListener);
              try {
		bluePoint.deleteVariable("locate");
              } catch (Exception e) { }
		    
            }


        if(resultingLocation != null) {

        if(bluePoint.hasLocations()) {

        bluePoint.locationTimer.cancel();

        try { bluePoint.startLocationTimer(); } catch(Exception e) { }

 	ArrayList<String> geodata = bluePoint.getGeolocationData(resultingLocation.getLatitude(), resultingLocation.getLongitude());

 	bluePoint.currentGeoId = geodata.get(0);   // keep location id
 
 	String strEnterMeters = geodata.get(4); 

 	String strDistanceMeters = geodata.get(5); 

        float resultingAccuracy = resultingLocation.getAccuracy();

	float fEnterMeters = Float.valueOf(strEnterMeters);

 	BluePoint.lastLocation = resultingLocation;

        if(fEnterMeters < resultingAccuracy) {
                fEnterMeters = (float) (resultingAccuracy + (resultingAccuracy * 0.2));
		}

 	int distanceMeters = Integer.valueOf(strDistanceMeters); 

        bluePoint.lastFixTime = System.currentTimeMillis();
        bluePoint.lastGeofenceTime = bluePoint.lastFixTime;

	Float upperbound = (float) (fEnterMeters + (fEnterMeters * 0.1));
	Float lowerbound = (float) (fEnterMeters - (fEnterMeters * 0.1));

	if(distanceMeters > fEnterMeters) {

		try {
		if(distanceMeters > upperbound) {

                        if(BluePoint.geoFilterEnabled) {
                        bluePoint.currentGeoLabel = ("Exiting Restricted Geographic Area. "
                                + " Location Name: " + geodata.get(1) + " Lattitude: "
                                + geodata.get(2) + " Longitude: " + geodata.get(3) + " Geofence Perimeter: " + geodata.get(4) + " Meters"
                                + " Distance From Restricted Area: " + geodata.get(5) + " Meters");

  			bluePoint.notifyExitRestricted();

  			bluePoint.cancelGeoFilteringTimer();

			}

		BluePoint.geoFilterEnabled = false;
		bluePoint.applyPolicies();

		} 
		} catch(Exception E) { }

	} else if(distanceMeters < fEnterMeters)
		{

		try {
		if(distanceMeters < lowerbound)  {

                        if(!BluePoint.geoFilterEnabled || bluePoint.scanEnabled) {
			bluePoint.currentGeoLabel = ("Entering Restricted Geographic Area. "
				 + " Location Name: " +	geodata.get(1) + " Lattitude: " 
				 + geodata.get(2) + " Longitude: " + geodata.get(3) + " Geofence Perimeter: " + geodata.get(4) + " Meters"
				 + " Distance From Restricted Area: " + geodata.get(5) + " Meters");

  			bluePoint.notifyRestrictedArea();

  			bluePoint.cancelGeoFilteringTimer();

			}

		BluePoint.geoFilterEnabled = true;
		bluePoint.applyPolicies();

		} 
		} catch(Exception E) { }

	    }

	}

	}

}





public final void onProviderDisabled(String provider) { 

	BluePoint.geoFilterEnabled = true;
	bluePoint.currentGeoId = "0";

	try { bluePoint.applyPolicies(); } catch(Exception E) { }
	}

public final void onProviderEnabled(String provider) { }
public final void onStatusChanged(String provider, int status, Bundle extras) {  }


}
