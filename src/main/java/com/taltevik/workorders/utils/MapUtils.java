/*
 * Builds a small, static hybrid map inside a given container view, outlines a boundary shape on it
 * and forwards taps to a callback. createWorkOrderMiniMap first checks that Maps can initialize
 * and that Play Services are present. If either check fails, it removes any map fragment tagged
 * TAG. If both pass, it connects a location API client and calls setUpMapIfNeeded, which reuses or
 * adds a SupportMapFragment and waits for the map asynchronously. When the map is ready, loadShape
 * parses the shape's "coordinates" JSON into polygons with holes, and showPolygons draws them and
 * fits the camera to them. destroyWorkOrderMiniMap disconnects the client that was connected here.
 */
package com.taltevik.workorders.utils;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.Pair;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.taltevik.workorders.map.utils.Polygon;
import com.taltevik.workorders.networking.model.Boundary;
import com.taltevik.workorders.networking.model.BoundaryShape;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Registers itself as the map's click listener once the map is ready, and passes each tap on to
 * mOnMapClickListener without its coordinates.
 */
public class MapUtils implements GoogleMap.OnMapClickListener {

    /**
     * Also used as the fragment tag, so the map fragment can be found, reused and removed through
     * the FragmentManager.
     */
    private static final String TAG = "MapUtils";

    private Context mContext;
    private FragmentManager mFragmentManager;
    /**
     * Null until onMapReady assigns it; setUpMapIfNeeded only does work while this is null, and a
     * failed Play Services check resets it to null.
     */
    private GoogleMap mMap;
    /**
     * Built only when Play Services are available, so it stays null otherwise.
     */
    private GoogleApiClient mGoogleApiClient;

    /**
     * When null, the map is shown with no polygons; together with mBoundaryShape it is what
     * isAlreadyLoaded compares.
     */
    private Boundary mBoundary;
    private BoundaryShape mBoundaryShape;
    private OnMapClickListener mOnMapClickListener;
    // create a minimap
    private MapUtils(final Context pContext, final FragmentManager pFragmentManager, final Boundary boundary, final BoundaryShape pBoundaryShape, OnMapClickListener pOnMapClickListener) {
        mFragmentManager = pFragmentManager;
        mContext = pContext;
        mBoundary = boundary;
        mBoundaryShape = pBoundaryShape;
        mOnMapClickListener = pOnMapClickListener;
    }

    public static MapUtils newMiniMapInstance(final Context pContext, final FragmentManager pFragmentManager, final Boundary boundary, final BoundaryShape pBoundaryShape, OnMapClickListener pOnMapClickListener) {
        return new MapUtils(pContext, pFragmentManager, boundary, pBoundaryShape, pOnMapClickListener);
    }

    /**
     * Returns the ConnectionResult code; SUCCESS means setup has started and the map arrives
     * later. screenDimen is the width (first) and height (second) used to fit the camera, padding
     * becomes the map padding, and shapePadding is the pixel margin around the fitted shapes.
     */
    public int createWorkOrderMiniMap(Pair<Integer, Integer> screenDimen, Rect padding, int shapePadding, int containerViewId, boolean showCustomPoints) {
        // Play Services availability is only checked when initialization succeeded, so an earlier
        // failure code is the one returned.
        int status = MapsInitializer.initialize(mContext);
        if(status == ConnectionResult.SUCCESS)
        {
            // To verify existence of GooglePlay Services (Installed or not)
            status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(mContext);
        }
        if (status != ConnectionResult.SUCCESS) {
            // Let us try to remove the already added MapUtils fragment
            Fragment fragment = mFragmentManager.findFragmentByTag(TAG);
            if (fragment != null) {
                // commitAllowingStateLoss lets the removal go through even after the activity has
                // saved its state.
                mFragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
            }
            // No need to assign Maps instance if play services are not available
            mMap = null;
            Timber.d("No GooglePlay Services available");
        } else {
            mGoogleApiClient = new GoogleApiClient.Builder(mContext).addApi(LocationServices.API).build();
            // connect() is asynchronous; this method does not wait for the connection.
            mGoogleApiClient.connect();
            setUpMapIfNeeded(screenDimen, padding, containerViewId, shapePadding, showCustomPoints);
        }
        return status;
    }

    /**
     * Reuses a fragment already tagged TAG, or creates one and posts its replace transaction. In
     * both cases getMapAsync is registered at once, and its callback runs after the fragment is
     * attached and its map is ready. Once mMap is set, later calls do nothing.
     */
    private void setUpMapIfNeeded(final Pair<Integer, Integer> screenDimen, final Rect padding, final int containerViewId, final int shapePadding, final boolean showCustomPoints) {
        // Do a null check to confirm that we have not already instantiated the map.
        if (mMap == null) {
            // Try to obtain the map from the SupportMapFragment.
            SupportMapFragment fragment = (SupportMapFragment) mFragmentManager.findFragmentByTag(TAG);
            if (fragment == null) {
                fragment = SupportMapFragment.newInstance();
                final SupportMapFragment finalFragment = fragment;
                // The replace is committed on a later pass of the calling thread's message loop,
                // after this method returns; new Handler() needs that thread to have a Looper. An
                // exception during the commit is only logged, and the map then never appears.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mFragmentManager.beginTransaction().replace(containerViewId, finalFragment, TAG).commitAllowingStateLoss();
                        } catch (Exception e) {
                            Timber.e(e, "Attaching Map to Header");
                        }
                    }
                });

            }

            fragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap map) {
                    mMap = map;
                    mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                    // With all gestures off the camera cannot be moved by the user, but taps still
                    // reach the click listener.
                    mMap.getUiSettings().setAllGesturesEnabled(false);
                    mMap.getUiSettings().setCompassEnabled(false);
                    mMap.getUiSettings().setMapToolbarEnabled(false);
                    mMap.getUiSettings().setMyLocationButtonEnabled(false);
                    mMap.getUiSettings().setZoomControlsEnabled(false);
                    // The padding shrinks the area that the camera centers and fits content in.
                    mMap.setPadding(padding.left, padding.top, padding.right, padding.bottom);
                    mMap.setOnMapClickListener(MapUtils.this);

                    if (mBoundary != null) {
                        List<Polygon> polygons = loadShape(mContext, mBoundary, mBoundaryShape, showCustomPoints);
                        showPolygons(mMap, screenDimen, polygons, shapePadding);
                    }
                }
            });
        }
    }

    /**
     * Does nothing for a null map or a null or empty list. It clears earlier overlays, adds each
     * polygon and grows the bounds with each outer boundary, then animates the camera to fit those
     * bounds. Example: a 300 by 200 px size with screenPadding 20 fits the shapes into a 260 by
     * 160 px area.
     */
    public void showPolygons(GoogleMap googleMap, Pair<Integer, Integer> screenDimen, List<Polygon> polygons, int screenPadding) {
        if (googleMap != null && polygons != null && polygons.size() > 0) {
            LatLngBounds.Builder builder = LatLngBounds.builder();
            googleMap.clear();
            for (Polygon polygon : polygons) {
                googleMap.addPolygon(polygon.getOptions());
                // The call is fully qualified because it belongs to a different class of the same
                // name; its returned builder replaces the current one.
                builder = com.taltevik.workorders.map.utils.MapUtils.includeBounds(builder, polygon.getOuterBoundary());
            }
            googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), screenDimen.first, screenDimen.second, screenPadding));

        }
    }


    /**
     * False when either stored field is null; otherwise equals decides for both the boundary and
     * the shape.
     */
    public boolean isAlreadyLoaded(Boundary boundary, BoundaryShape pBoundaryShape) {
        return mBoundary != null && mBoundaryShape != null && mBoundary.equals(boundary) && mBoundaryShape.equals(pBoundaryShape);
    }

    /**
     * Each position is read as [longitude, latitude], so the values are swapped for LatLng. For
     * example, [10.5, 59.9] becomes LatLng(59.9, 10.5). Any further entries are ignored, a
     * malformed entry throws JSONException, and an empty array gives an empty list.
     */
    private static List<LatLng> parsePolygon(JSONArray polygon) throws JSONException {
        List<LatLng> latLngs = new ArrayList<>();
        for (int idx = 0; idx < polygon.length(); idx++) {
            JSONArray position = polygon.getJSONArray(idx);
            double lng = position.getDouble(0);
            double lat = position.getDouble(1);
            latLngs.add(new LatLng(lat, lng));
        }
        return latLngs;
    }

    /**
     * The first ring is the outer boundary and each later ring is a hole; an empty array yields
     * null, which fillBoundaries skips.
     */
    private static Polygon parseFieldShape(JSONArray polygons) throws JSONException {
        Polygon res = null;
        if (polygons.length() > 0) {
            res = new Polygon(parsePolygon(polygons.getJSONArray(0)));
            for (int idx = 1; idx < polygons.length(); idx++) {
                res.addHole(parsePolygon(polygons.getJSONArray(idx)));
            }
        }
        return res;
    }


    /**
     * The polygons come only from the shape's polygon string; the list is empty when parsing fails
     * at once.
     */
    public static List<Polygon> loadShape(Context context, Boundary boundary, BoundaryShape pBoundaryShape, boolean showCustomPoints) {
        List<Polygon> result = new ArrayList<>();
        String shape = pBoundaryShape.getShape().getPolygon();
        fillBoundaries(shape, result, showCustomPoints);
        return result;
    }

    /**
     * A JSONException stops the loop and is only logged, so polygons parsed before the error stay
     * in holder and later ones are dropped.
     */
    private static void fillBoundaries(String boundaries, List<Polygon> holder, boolean showCustomPoints) {
        try {
            JSONObject obj = new JSONObject(boundaries);
            JSONArray coordinates = obj.getJSONArray("coordinates");
            for (int idx = 0; idx < coordinates.length(); idx++) {
                Polygon field = parseFieldShape(coordinates.getJSONArray(idx));
                if (field != null) {
                    holder.add(field);
                }
            }
        } catch (JSONException e) {
            Timber.d(e);
        }
    }

    /**
     * Does nothing when the client was never built (Play Services unavailable) or is neither
     * connected nor connecting.
     */
    public void destroyWorkOrderMiniMap() {
        // disconnect for google play services
        if (mGoogleApiClient != null && (mGoogleApiClient.isConnected() || mGoogleApiClient.isConnecting())) {
            mGoogleApiClient.disconnect();
        }
    }

    @Override
    public void onMapClick(LatLng latLng) {
        if (mOnMapClickListener != null) {
            mOnMapClickListener.onMapClick();
        }
    }

    public interface OnMapClickListener {
        void onMapClick();
    }
}
