/*
 * Obtains the device location from the network and GPS providers through LocationManager,
 * registering itself as the listener and caching the latest fix. The constructor calls getLocation
 * straight away. That method checks provider status at once but posts the registration to the main
 * looper, so just after construction the location can still be null and the getters return 0.0.
 * onLocationChanged stores every fix and copies coordinates into GENESIS.LONGITUDE and
 * GENESIS.LATITUDE unless both are zero. stopUsingGPS unregisters the listener and should be
 * called when updates are no longer wanted.
 */
package za.co.melsania.genesissystems.control;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import java.util.Objects;

import za.co.melsania.genesissystems.GENESIS;

/**
 * The object is built directly with a Context rather than started as a Service; onBind returns
 * null, so it cannot be bound.
 */
public class GPSTracker extends Service implements LocationListener {
    private final Context mContext;

    // flag for GPS status
    boolean isGPSEnabled = false;

    // flag for network status
    boolean isNetworkEnabled = false;

    // flag for whether a location can be requested
    boolean canGetLocation = false;

    /**
     * This holds the most recent fix, from getLastKnownLocation or from onLocationChanged.
     */
    Location location; // location
    double latitude; // latitude
    double longitude; // longitude

    // The minimum distance to change Updates in meters
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10; // 10 meters

    // The minimum time between updates in milliseconds
    private static final long MIN_TIME_BW_UPDATES = 1000 * 60 * 1; // 1 minute

    // Declaring a Location Manager
    protected LocationManager locationManager;


    public GPSTracker(Context context) {
        this.mContext = context;
        getLocation();
    }

    /**
     * This can be called again to re-check the providers. Each successful pass registers this
     * listener again with whichever providers are enabled.
     */
    public void getLocation() {
        try {
            locationManager = (LocationManager) mContext.getSystemService(LOCATION_SERVICE);

            // getting GPS status
            isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

            // getting network status
            isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            // With both providers off nothing is registered, and canGetLocation keeps its earlier
            // value, false on first use.
            if (!isGPSEnabled && !isNetworkEnabled) {
                // no network provider is enabled
                Log.d("GPS Location", "no network provider is enabled");
            } else {
                // The registration runs on the main thread because requestLocationUpdates without
                // a Looper argument needs a thread that has one, and listener callbacks then
                // arrive on the main thread.
                Handler mainHandler = new Handler(Looper.getMainLooper());

                Runnable myRunnable = () -> {
                    try {
                        this.canGetLocation = true;

                        // First get location from Network Provider
                        if (isNetworkEnabled) {
                            // requestPermissions only shows the prompt and returns at once, so the
                            // next call still runs without the grant; the resulting exception is
                            // caught below and sets canGetLocation to false. The cast requires
                            // mContext to be an Activity.
                            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions((Activity) mContext, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},101);
                            }

                            this.locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);

                            Log.d("Network Location", "Network");

                            if (locationManager != null) {
                                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

                                if (location != null) {
                                    latitude = location.getLatitude();
                                    longitude = location.getLongitude();
                                } else {
                                    Log.e("GPS Location","GPS Location Not Found");
                                }
                            }
                        }

                        // if GPS Enabled get lat/long using GPS Services
                        if (isGPSEnabled) {
                            // GPS is consulted only when the network provider left no last-known
                            // fix, so a cached network fix takes priority.
                            if (location == null) {
                                if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                    ActivityCompat.requestPermissions((Activity) mContext, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},101);
                                }
                                Objects.requireNonNull(locationManager).requestLocationUpdates(LocationManager.GPS_PROVIDER,MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                                Log.d("GPS Location", "GPS Enabled");
                                if (locationManager != null) {
                                    location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                                    if (location != null) {
                                        latitude = location.getLatitude();
                                        longitude = location.getLongitude();
                                    } else {
                                        Log.e("GPS Location","GPS Location Not Found");
                                    }
                                }
                            }
                        }

                    } catch (Exception e) {
                        // Any failure inside the posted task marks the location as unavailable.
                        this.canGetLocation = false;
                        Log.e("GPS Location",e.getMessage());
                        e.fillInStackTrace();
                    }
                };

                // post returns immediately, so getLocation finishes before any provider is
                // registered.
                mainHandler.post(myRunnable);
            }

        } catch (Exception e) {
            Log.e("GPS Location",e.getMessage());
            e.fillInStackTrace();
        }
    }

    /**
     * Stop using GPS listener Calling this function will stop using GPS in your app
     */
    public void stopUsingGPS() {
        if (locationManager != null) {
            // A single removeUpdates call detaches this listener from every provider it was
            // registered with.
            locationManager.removeUpdates((LocationListener) GPSTracker.this);
        }
    }

    /**
     * Function to get latitude
     */
    public double getLatitude() {
        // The stored location is the newest fix, from registration or onLocationChanged. Without
        // one, this returns 0.0.
        if (location != null) {
            latitude = location.getLatitude();
        }

        // return latitude
        return latitude;
    }

    /**
     * Function to get longitude
     */
    public double getLongitude() {
        // Same rule as getLatitude.
        if (location != null) {
            longitude = location.getLongitude();
        }

        // return longitude
        return longitude;
    }

    /**
     * The value reflects the last posted task and can change after construction returns.
     */
    public boolean canGetLocation() {
        return this.canGetLocation;
    }

    /**
     * Function to show settings alert dialog On pressing Settings button will
     * launch Settings Options
     */
    public void showSettingsAlert() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);

        alertDialog.setTitle("GPS is settings");
        alertDialog.setMessage("GPS is not enabled. Do you want to go to settings menu?");
        alertDialog.setPositiveButton("Settings", (dialog, which) -> {
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            mContext.startActivity(intent);
        });
        alertDialog.setNegativeButton("Cancel", (dialog, which) -> dialog.cancel());
        alertDialog.show();
    }

    @Override
    public void onLocationChanged(Location location) {
        // Coordinates of (0, 0) are stored locally but not published. For example, latitude 12.5
        // with longitude 0 still updates both globals, because only one value needs to be nonzero.
        this.location = location;
        this.latitude = location.getLatitude();
        this.longitude = location.getLongitude();
        if (this.longitude != 0
                || this.latitude != 0) {
            GENESIS.LONGITUDE = this.longitude;
            GENESIS.LATITUDE = this.latitude;
        }
        Log.d("GPS Location", "Current location: " + this.latitude + ", " + this.longitude);
    }

    @Override
    public void onProviderDisabled(String provider) {
        Log.d("GPS Location", "Disabled provider: " + provider);
    }

    @Override
    public void onProviderEnabled(String provider) {
        Log.d("GPS Location", "Enabled provider: " + provider);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        // This callback is only logged; status changes do not affect the stored location.
        Log.d("GPS Location", "Status provider: " + provider + "||" +status);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means no client can bind to this service.
        return null;
    }

}
