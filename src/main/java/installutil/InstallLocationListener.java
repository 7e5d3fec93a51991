/*
 * Writes the first location update into InstallPrefs as latitude and longitude strings, then
 * unregisters itself from the location manager, so each registration saves a single fix.
 */
package installutil;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import androidx.annotation.NonNull;

/**
 * Stores the first location fix (lat/lng) in InstallPrefs, then stops the updates.
 */
public final class InstallLocationListener implements LocationListener {

    private final LocationManager locationManager;

    public InstallLocationListener(LocationManager locationManager) {
        this.locationManager = locationManager;
    }

    @Override
    public void onLocationChanged(@NonNull Location location) {
        InstallPrefs.putString("lat", String.valueOf(location.getLatitude()));
        InstallPrefs.putString("lng", String.valueOf(location.getLongitude()));
        // Removing this listener ends the updates; later fixes would otherwise overwrite lat and
        // lng.
        locationManager.removeUpdates(this);
    }
}
