/*
 * Writes the latitude and longitude of the first fix it gets to EventPrefs as strings. It then
 * unregisters itself from the LocationManager passed to its constructor.
 */
package eventutil;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import androidx.annotation.NonNull;

/**
 * Stores the first location fix (lat/lng) in EventPrefs, then stops the updates.
 */
public final class EventLocationListener implements LocationListener {

    private final LocationManager locationManager;

    public EventLocationListener(LocationManager locationManager) {
        this.locationManager = locationManager;
    }

    @Override
    public void onLocationChanged(@NonNull Location location) {
        // String.valueOf turns a double such as 51.5 into "51.5".
        EventPrefs.putString("lat", String.valueOf(location.getLatitude()));
        EventPrefs.putString("lng", String.valueOf(location.getLongitude()));
        // Unregistering after the first fix keeps the later fixes from replacing the stored lat
        // and lng.
        locationManager.removeUpdates(this);
    }
}
