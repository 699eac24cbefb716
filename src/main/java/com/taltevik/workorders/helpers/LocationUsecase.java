/*
 * Keeps two observable locations, coarse and fine, and turns fused location updates on and off to
 * match who observes them and the user's preferences. Callers get LiveData from getLocation; when
 * an observer becomes active or inactive, or location_history or location_battery_saver changes,
 * checkLocationUpdateState re-reads permission and preferences, seeds each value from the last
 * known fix, and requests or removes updates per accuracy. Fixes from either callback pass through
 * onLocationChanged, which keeps the better of stored and incoming fix.
 */
package com.taltevik.workorders.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.preference.PreferenceManager;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.taltevik.workorders.BuildConfig;
import com.taltevik.workorders.utils.IOUtils;
import com.taltevik.workorders.utils.PermissionsUtils;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class LocationUsecase implements LifecycleObserver, SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Set by member injection after the constructor runs, which is why the constructor uses its
     * context argument instead.
     */
    @Inject
    Context mAppContext;

    private final FusedLocationProviderClient mFusedLocationClient;
    private final LocationCallback mCoarseLocationListener;
    private final LocationCallback mFineLocationListener;
    private final MutableLiveData<Location> mCoarseLocation;
    private final MutableLiveData<Location> mFineLocation;

    /**
     * Two minutes in milliseconds (120000), the age gap past which a fix wins or loses on time
     * alone.
     */
    private static final int TWO_MINUTES = 1000 * 60 * 2;

    public enum Accuracy { Coarse, Fine }

    @Inject
    public LocationUsecase(Context context) {
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(context);
        mCoarseLocationListener = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                for (Location location : locationResult.getLocations()) {
                    onLocationChanged(location);
                }
            }

            @Override
            public void onLocationAvailability(LocationAvailability locationAvailability) {
                // Refreshes only when availability disagrees with the cache: available with no
                // stored fix, so the last known fix is fetched, or unavailable with one stored,
                // which is cleared only when permission, policy or location service is off.
                if (locationAvailability.isLocationAvailable() && getLocationData(Accuracy.Coarse).getValue() == null
                        || !locationAvailability.isLocationAvailable() && getLocationData(Accuracy.Coarse).getValue() != null) {
                    refreshLocationBasedOnSettings(Accuracy.Coarse);
                }
            }
        };
        mFineLocationListener = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                for (Location location : locationResult.getLocations()) {
                    onLocationChanged(location);
                }
            }

            @Override
            public void onLocationAvailability(LocationAvailability locationAvailability) {
                if (locationAvailability.isLocationAvailable() && getLocationData(Accuracy.Fine).getValue() == null
                        || !locationAvailability.isLocationAvailable() && getLocationData(Accuracy.Fine).getValue() != null) {
                    refreshLocationBasedOnSettings(Accuracy.Fine);
                }
            }
        };
        PreferenceManager.getDefaultSharedPreferences(context).registerOnSharedPreferenceChangeListener(this);
        mCoarseLocation = new LocationLiveData();
        mFineLocation = new LocationLiveData();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // A null key, which arrives for example when preferences are cleared, is skipped.
        if (key != null) {
            switch (key) {
                case "location_history":
                case "location_battery_saver":
                    checkLocationUpdateState();
                    break;
            }
        }
    }

    /**
     * Every fix, whichever request produced it, is offered to both LiveData, so a coarse fix can
     * become the fine value and the reverse.
     */
    private void onLocationChanged(Location location) {
        if (isBetterLocation(location, mFineLocation.getValue())) {
            mFineLocation.setValue(location);
        }
        if (isBetterLocation(location, mCoarseLocation.getValue())) {
            mCoarseLocation.setValue(location);
        }
    }

    public LiveData<Location> getLocation(Accuracy accuracy) {
        LiveData<Location> locationData = getLocationData(accuracy);
        // An empty value triggers a one-off seed from the last known fix; continuous updates wait
        // for an active observer.
        if (locationData.getValue() == null) {
            refreshLocationBasedOnSettings(accuracy);
        }
        return locationData;
    }

    private void refreshLocationBasedOnSettings(Accuracy accuracy) {
        MutableLiveData<Location> locationData = getLocationData(accuracy);

        boolean policyAccepted = PreferenceManager.getDefaultSharedPreferences(mAppContext).getBoolean("location_history", false);
        boolean locationServiceOn = IOUtils.isLocationServiceEnabled(mAppContext);
        // Needs permission, the location_history preference and the system location service all
        // on; otherwise the value is cleared to null.
        if (PermissionsUtils.checkLocationPermission(mAppContext) && policyAccepted && locationServiceOn) {
            if (locationData.getValue() == null) {
                // Only seeds an empty value; the last known fix may itself be null and is posted
                // without the isBetterLocation check.
                mFusedLocationClient.getLastLocation().addOnSuccessListener(locationData::postValue);
            }
        } else {
            locationData.postValue(null);
        }
    }

    private void checkLocationUpdateState() {
        // Refreshes both values first so a revoked policy or disabled service clears them before
        // updates are reconsidered.
        refreshLocationBasedOnSettings(Accuracy.Coarse);
        refreshLocationBasedOnSettings(Accuracy.Fine);
        boolean policyAccepted = PreferenceManager.getDefaultSharedPreferences(mAppContext).getBoolean("location_history", false);
        // Without location permission nothing is requested or removed, so any existing request
        // stays as it was.
        if (PermissionsUtils.checkLocationPermission(mAppContext)) {
            boolean batterySaverOn = PreferenceManager.getDefaultSharedPreferences(mAppContext).getBoolean("location_battery_saver", false);
            // Fine, high-accuracy updates need a fine observer, battery saver off and the policy
            // accepted; requesting again with the same callback replaces the earlier request.
            if (mFineLocation.hasActiveObservers() && !batterySaverOn && policyAccepted) {
                mFusedLocationClient.requestLocationUpdates(getLocationRequest(Accuracy.Fine), mFineLocationListener, null);
            } else {
                mFusedLocationClient.removeLocationUpdates(mFineLocationListener);
            }
            // Coarse updates run while either value is observed, since fine observers also take
            // coarse fixes through onLocationChanged.
            if (mCoarseLocation.hasActiveObservers() || mFineLocation.hasActiveObservers()) {
                if (policyAccepted) {
                    mFusedLocationClient.requestLocationUpdates(getLocationRequest(Accuracy.Coarse),
                            mCoarseLocationListener, null);
                } else {
                    mFusedLocationClient.removeLocationUpdates(mCoarseLocationListener);
                }
            } else {
                mFusedLocationClient.removeLocationUpdates(mCoarseLocationListener);
            }
        }
    }

    private LocationRequest getLocationRequest(Accuracy accuracy) {
        LocationRequest toReturn = new LocationRequest();
        // Ten-minute (600000 ms) normal interval; the fastest interval comes from the build
        // config.
        toReturn.setInterval(600000);
        toReturn.setFastestInterval(BuildConfig.LOCATION_FAST_INTERVAL_CEILING);
        switch (accuracy) {
            case Fine:
                toReturn.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                break;
            default:
                toReturn.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        }
        return toReturn;
    }

    private MutableLiveData<Location> getLocationData(Accuracy accuracy) {
        switch (accuracy) {
            case Fine:
                return mFineLocation;
            default:
                return mCoarseLocation;
        }
    }

    private boolean isBetterLocation(Location location, Location currentBestLocation) {
        if (currentBestLocation == null) {
            return true;
        }
        // Worked case: stored fix at time 0 with accuracy 10 m, new fix 60 s later at 30 m from
        // the same provider; deltaTime 60000 is within two minutes, deltaAccuracy 20 is less
        // accurate but not beyond 200, so the last clause accepts it, while a different provider
        // would reject it.
        long deltaTime = location.getTime() - currentBestLocation.getTime();
        boolean isSignificantlyNewer = deltaTime > TWO_MINUTES;
        boolean isSignificantlyOlder = deltaTime < -TWO_MINUTES;
        boolean isNewer = deltaTime > 0;
        if (isSignificantlyNewer) {
            return true;
        } else if (isSignificantlyOlder) {
            return false;
        }
        // Accuracy is a radius in metres, lower being better; the int cast truncates, so a 0.5 m
        // difference counts as equal.
        int deltaAccuracy = (int)(location.getAccuracy() - currentBestLocation.getAccuracy());
        boolean isLessAccurate = deltaAccuracy > 0;
        boolean isMoreAccurate = deltaAccuracy < 0;
        boolean isSignificantlyLessAccurate = deltaAccuracy > 200;

        boolean isFromSameProvider = isSameProvider(location.getProvider(),
                currentBestLocation.getProvider());

        return isMoreAccurate || isNewer && !isLessAccurate
                || isNewer && !isSignificantlyLessAccurate && isFromSameProvider;
    }

    private boolean isSameProvider(String provider1, String provider2) {
        if (provider1 == null) {
            return provider2 == null;
        }
        return provider1.equals(provider2);
    }

    /**
     * onActive runs when the first observer becomes active and onInactive when the last one
     * leaves, each recomputing the update state.
     */
    private class LocationLiveData extends MutableLiveData<Location> {
        @Override
        protected void onActive() {
            super.onActive();
            checkLocationUpdateState();
        }

        @Override
        protected void onInactive() {
            super.onInactive();
            checkLocationUpdateState();
        }
    }
}
