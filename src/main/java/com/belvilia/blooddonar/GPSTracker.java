/*
 * A caller first checks canGetLocation, which copies each enabled provider's last fix into
 * latitude and longitude and registers this object for updates; the getters then return whatever
 * fix arrived last. When no provider is enabled, showSettingsAlert offers the system location
 * settings.
 */
package com.belvilia.blooddonar;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

/**
 * Location from the GPS or network provider: the last known fix, then updates while it lives.
 */
public class GPSTracker implements LocationListener {
    Context context;
    LocationManager locationManager;
    /**
     * Both stay 0.0 until a fix arrives, so 0, 0 can also mean that no fix has come in yet.
     */
    double latitude, longitude;

    public GPSTracker(Context context) {
        this.context = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * True when GPS or network is enabled; takes their last fix (GPS preferred) and asks for
     * updates.
     */
    public boolean canGetLocation() {
        boolean can = false;
        // Network is read before GPS, so a GPS fix, read second, overwrites the network one.
        for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
            if (!locationManager.isProviderEnabled(provider)) {
                continue;
            }
            can = true;
            try {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null) {
                    onLocationChanged(location);
                }
                // Updates need at least 1000 ms and 1 m between them, and they arrive on the main
                // looper whatever thread calls this.
                locationManager.requestLocationUpdates(provider, 1000, 1, this, Looper.getMainLooper());
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
        return can;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void showSettingsAlert() {
        new AlertDialog.Builder(context)
                .setTitle("Location is off")
                .setMessage("Turn on location to find donors near you.")
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    @Override
    public void onLocationChanged(Location location) {
        // Called for the cached fix and for live updates alike, so the most recent of either wins.
        latitude = location.getLatitude();
        longitude = location.getLongitude();
    }

    // Abstract before API 30.
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
