/*
 * Fixes come from a LiveData observed on the given lifecycle owner and are posted to a private
 * handler thread, where onLocation caches them, filters them by accuracy, records them and checks
 * them against the shapes. Shapes are loaded lazily from the boundary shape table into a map of
 * Shape objects and dropped whenever that table changes or onRefresh runs. onCreate has to run
 * first, since it starts the thread and registers both observers; onDestroy unregisters them,
 * stops the thread and drops the listeners.
 */
package com.taltevik.workorders.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.location.Location;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.google.android.gms.maps.model.LatLng;
import com.taltevik.workorders.GranularApplication;
import com.taltevik.workorders.activities.LocationDebugActivity;
import com.taltevik.workorders.helpers.LocationUsecase;
import com.taltevik.workorders.map.utils.Polygon;
import com.taltevik.workorders.networking.DateTimeUtils;
import com.taltevik.workorders.networking.model.BoundaryShape;
import com.taltevik.workorders.provider.GranularDatabase;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import timber.log.Timber;

/**
 * Follows the device location and tells its listeners when a field boundary shape is entered or
 * left. A shape is entered when a fix falls inside its polygon, and left only once a fix falls
 * outside the polygon widened by EXIT_MARGIN_METERS, so fixes jittering along the edge do not
 * flap. Every fix also updates LocationCache and the "last_location_timestamp" account preference
 * (elapsed realtime in ms); accepted fixes go into the location history (user_locations), which
 * the next sync uploads. The checks run on one HandlerThread.
 */
public class BoundaryManager {

    /**
     * When a fix moves straight from one shape into another, the EXIT of the old shape is
     * dispatched before the ENTER of the new one.
     */
    public enum TransitionType {
        ENTER,
        EXIT
    }

    /**
     * Called on the handler thread, not the main thread, because dispatch runs inside
     * checkBoundaries there.
     */
    public interface OnBoundaryTransitionedListener {
        void onBoundaryTransition(TransitionType type, String boundaryShapeId);
    }

    private static final String TAG = "BoundaryManager";

    /**
     * Fixes less accurate than this (radius in metres) are cached but not checked against shapes.
     */
    private static final float MAX_ACCURACY_METERS = 100f;
    /**
     * Example: a fix 15 m outside the field edge keeps the shape current, while one 25 m outside
     * leaves it, provided the ring could be widened.
     */
    private static final int EXIT_MARGIN_METERS = 20;

    private final Context mContext;
    private final LifecycleOwner mLifecycleOwner;
    /**
     * Copy-on-write, so registration on the caller's thread and iteration on the handler thread do
     * not conflict.
     */
    private final List<OnBoundaryTransitionedListener> mListeners = new CopyOnWriteArrayList<>();

    private HandlerThread mThread;
    private Handler mHandler;

    private LiveData<Location> mLocationData;
    /**
     * LiveData calls this on the main thread; it only posts, so the database writes and shape
     * checks stay off the main thread. Fixes arriving after onDestroy, when mHandler is null, are
     * dropped.
     */
    private final Observer<Location> mLocationObserver = location -> {
        if (location != null && mHandler != null) {
            mHandler.post(() -> onLocation(location));
        }
    };

    /**
     * With a null handler onChange runs on a binder thread, which is why mShapes is volatile.
     */
    private final ContentObserver mShapesObserver = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange) {
            // Shapes are read again before the next check.
            mShapes = null;
        }
    };

    /**
     * Touched only on the handler thread, except that the observer clears mShapes.
     */
    private volatile Map<String, Shape> mShapes;
    /**
     * Id of the shape the device is in, or null when it is outside every shape; only
     * checkBoundaries changes it.
     */
    private String mCurrentShapeId;
    private Location mLastAcceptedLocation;

    public BoundaryManager(@NonNull Context context, @NonNull LifecycleOwner lifecycleOwner) {
        mContext = context;
        mLifecycleOwner = lifecycleOwner;
    }

    public void registerOnBoundaryTransitionListener(OnBoundaryTransitionedListener listener) {
        // Null and duplicates are ignored, so a listener registered twice is still called once per
        // transition.
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void onCreate() {
        mThread = new HandlerThread(TAG);
        mThread.start();
        mHandler = new Handler(mThread.getLooper());

        // Descendant URIs notify too, so a change to a single shape row also clears the cached
        // shapes.
        mContext.getContentResolver().registerContentObserver(GranularDatabase.BoundaryShape.CONTENT_URI, true, mShapesObserver);

        LocationUsecase locationUsecase = ((GranularApplication) mContext.getApplicationContext()).getAppComponent().locationUsecase();
        // Fine updates stop with the battery saver on, but coarse fixes still reach the fine
        // value, so this observer keeps receiving fixes.
        mLocationData = locationUsecase.getLocation(LocationUsecase.Accuracy.Fine);
        // Bound to the owner's lifecycle: fixes stop while the owner is not started, and LiveData
        // removes the observer when the owner is destroyed.
        mLocationData.observe(mLifecycleOwner, mLocationObserver);
    }

    /**
     * Reads the shapes again and checks the last accepted fix against them.
     */
    public void onRefresh() {
        if (mHandler != null) {
            // Posted, so the cache reset and the recheck run in order with queued fixes on the
            // same thread.
            mHandler.post(() -> {
                mShapes = null;
                if (mLastAcceptedLocation != null) {
                    checkBoundaries(mLastAcceptedLocation);
                }
            });
        }
    }

    public void onDestroy() {
        if (mLocationData != null) {
            mLocationData.removeObserver(mLocationObserver);
        }
        mContext.getContentResolver().unregisterContentObserver(mShapesObserver);
        if (mThread != null) {
            // quitSafely lets messages already due run before the looper stops.
            mThread.quitSafely();
        }
        mHandler = null;
        mListeners.clear();
    }

    private void onLocation(@NonNull Location location) {
        LocationCache.updateLocation(location);
        // Nanoseconds divided by 1000000 give milliseconds since boot, e.g. 5000000000 ns becomes
        // 5000.
        AccountUtils.setPreference(mContext, "last_location_timestamp",
                String.valueOf(location.getElapsedRealtimeNanos() / 1000000));

        // A fix without accuracy is accepted; at 100 m it is accepted, while at 100.5 m it is
        // cached and shown but neither recorded nor checked.
        boolean accepted = !location.hasAccuracy() || location.getAccuracy() <= MAX_ACCURACY_METERS;
        LocationDebugActivity.updateLastLocation(mContext, location, accepted);
        if (accepted) {
            mLastAcceptedLocation = location;
            recordLocation(location);
            checkBoundaries(location);
        }
    }

    private void recordLocation(@NonNull Location location) {
        ContentValues values = new ContentValues();
        // Every number is stored as a string; getAccuracy returns 0.0 when the fix has none, so
        // such a fix is recorded with accuracy 0.0.
        values.put(GranularDatabase.UserLocation.LATITUDE, String.valueOf(location.getLatitude()));
        values.put(GranularDatabase.UserLocation.LONGITUDE, String.valueOf(location.getLongitude()));
        values.put(GranularDatabase.UserLocation.ALTITUDE, String.valueOf(location.getAltitude()));
        values.put(GranularDatabase.UserLocation.ACCURACY, String.valueOf(location.getAccuracy()));
        values.put(GranularDatabase.UserLocation.BEARING, String.valueOf(location.getBearing()));
        values.put(GranularDatabase.UserLocation.SPEED, String.valueOf(location.getSpeed()));
        values.put(GranularDatabase.UserLocation.PROVIDER, location.getProvider());
        // getTime is wall-clock UTC milliseconds, unlike the elapsed-realtime value stored in the
        // preference.
        values.put(GranularDatabase.UserLocation.TIME, DateTimeUtils.DatetimeISO(new Date(location.getTime())));
        mContext.getContentResolver().insert(GranularDatabase.UserLocation.CONTENT_URI, values);
    }

    private void checkBoundaries(@NonNull Location location) {
        Map<String, Shape> shapes = getShapes();
        LatLng point = new LatLng(location.getLatitude(), location.getLongitude());

        // The shape being worked stays current until the fix is clearly outside it.
        Shape current = mCurrentShapeId != null ? shapes.get(mCurrentShapeId) : null;
        // A current shape missing from the reloaded map counts as left, so the search below runs.
        if (current == null || !current.isWithinExitMargin(point)) {
            String entered = null;
            // The map keeps load order, so where shapes overlap, the one read first from the table
            // is entered.
            for (Map.Entry<String, Shape> entry : shapes.entrySet()) {
                if (entry.getValue().contains(point)) {
                    entered = entry.getKey();
                    break;
                }
            }

            // Example: current A and a fix in B gives EXIT A then ENTER B; current A and a fix in
            // no shape gives only EXIT A; an unchanged id dispatches nothing.
            if (!TextUtils.equals(entered, mCurrentShapeId)) {
                String exited = mCurrentShapeId;
                mCurrentShapeId = entered;
                if (exited != null) {
                    dispatch(TransitionType.EXIT, exited);
                }
                if (entered != null) {
                    dispatch(TransitionType.ENTER, entered);
                }
            }
        }

        LocationDebugActivity.updateDispatchedLocation(mContext, location, mCurrentShapeId != null);
    }

    private void dispatch(TransitionType type, String boundaryShapeId) {
        Timber.d("%s %s", type, boundaryShapeId);
        // A listener that throws stops the rest from being called for this transition.
        for (OnBoundaryTransitionedListener listener : new ArrayList<>(mListeners)) {
            listener.onBoundaryTransition(type, boundaryShapeId);
        }
    }

    private Map<String, Shape> getShapes() {
        // Reading the volatile field once into a local means a concurrent clear cannot make this
        // method return null.
        Map<String, Shape> shapes = mShapes;
        if (shapes == null) {
            shapes = loadShapes();
            mShapes = shapes;
        }
        return shapes;
    }

    private Map<String, Shape> loadShapes() {
        Map<String, Shape> shapes = new LinkedHashMap<>();
        Cursor cursor = mContext.getContentResolver().query(GranularDatabase.BoundaryShape.CONTENT_URI,
                new String[]{"id", "shape_polygon"}, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String id = CursorUtils.getString(cursor, "id");
                String polygon = CursorUtils.getString(cursor, "shape_polygon");
                // Rows without an id or a polygon are skipped, and so are shapes whose polygon
                // yields no Polygon.
                if (TextUtils.isEmpty(id) || TextUtils.isEmpty(polygon)) {
                    continue;
                }
                BoundaryShape boundaryShape = new BoundaryShape(id, null);
                boundaryShape.setShape(new BoundaryShape.Shape());
                boundaryShape.getShape().setPolygon(polygon);
                // The map screens read the same GeoJSON multipolygon.
                List<Polygon> polygons = MapUtils.loadShape(mContext, null, boundaryShape, false);
                if (!polygons.isEmpty()) {
                    shapes.put(id, new Shape(polygons));
                }
            }
            cursor.close();
        }
        return shapes;
    }

    /**
     * One boundary shape: polygons with holes, and the outer rings widened by the exit margin.
     */
    private static class Shape {
        private final List<Polygon> mPolygons;
        /**
         * Built on the first exit test and kept for as long as this Shape lives, which ends when
         * mShapes is cleared.
         */
        private List<List<LatLng>> mExitRings;

        Shape(List<Polygon> polygons) {
            mPolygons = polygons;
        }

        boolean contains(LatLng point) {
            for (Polygon polygon : mPolygons) {
                if (RingContains(polygon.getOuterBoundary(), point)) {
                    boolean inHole = false;
                    // A point inside an outer ring but also inside one of its holes is outside
                    // that polygon; the next polygon is still tried.
                    for (List<LatLng> hole : polygon.getOptions().getHoles()) {
                        if (RingContains(hole, point)) {
                            inHole = true;
                            break;
                        }
                    }
                    if (!inHole) {
                        return true;
                    }
                }
            }
            return false;
        }

        boolean isWithinExitMargin(LatLng point) {
            if (mExitRings == null) {
                mExitRings = new ArrayList<>();
                for (Polygon polygon : mPolygons) {
                    // One outer ring may widen into several rings; holes are not widened, so the
                    // margin test ignores them.
                    mExitRings.addAll(Widen(polygon.getOuterBoundary()));
                }
            }
            for (List<LatLng> ring : mExitRings) {
                if (RingContains(ring, point)) {
                    return true;
                }
            }
            // A point inside the exact shape counts as within the margin even if no widened ring
            // holds it.
            return contains(point);
        }

        /**
         * PolygonUtils needs the native solum-jni library; where it cannot be loaded, the ring is
         * used as it is.
         */
        private static List<List<LatLng>> Widen(List<LatLng> ring) {
            try {
                List<List<LatLng>> widened = PolygonUtils.getPolygonsWithOffset(ring, EXIT_MARGIN_METERS);
                if (!widened.isEmpty()) {
                    return widened;
                }
            } catch (LinkageError e) {
                Timber.d(e);
            }
            List<List<LatLng>> plain = new ArrayList<>();
            plain.add(ring);
            return plain;
        }

        /**
         * Even-odd ray casting on latitude and longitude, which is close enough at field scale.
         */
        private static boolean RingContains(List<LatLng> ring, LatLng point) {
            boolean inside = false;
            int count = ring.size();
            // j trails i by one, starting at the last vertex, so the closing edge from the last
            // point back to the first is tested too.
            for (int i = 0, j = count - 1; i < count; j = i++) {
                LatLng a = ring.get(i);
                LatLng b = ring.get(j);
                // An edge counts only if it straddles the point's latitude, which also rules out
                // level edges and their division by zero. Example: edge (0,0)-(2,2) and point
                // (1,0.5) cross at longitude 1, and 0.5 < 1 toggles inside.
                if ((a.latitude > point.latitude) != (b.latitude > point.latitude)
                        && point.longitude < (b.longitude - a.longitude) * (point.latitude - a.latitude)
                        / (b.latitude - a.latitude) + a.longitude) {
                    inside = !inside;
                }
            }
            return inside;
        }
    }
}
