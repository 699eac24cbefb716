/*
 * Shows one stored field boundary on a hybrid map, draws a driving route to it from the device's
 * location, and lets the user download the boundary again. The boundary row is found by the id in
 * the launch URI; loadData reads its name, centre point and polygon JSON into fields that the map
 * callback, showPolygons and the download receiver all reuse. The map fragment is built when the
 * activity resumes and built again once the location client connects, and only then are location
 * updates requested. Each new location asks RouteTask for a route, whose polyline replaces the
 * last one. Download status broadcasts arrive while the activity is resumed and drive the
 * action-bar indicator and the error banner.
 */
package com.taltevik.workorders.activities;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.preference.PreferenceManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.taltevik.workorders.BuildConfig;
import com.taltevik.workorders.Config;
import com.taltevik.workorders.R;
import com.taltevik.workorders.map.utils.MapUtils;
import com.taltevik.workorders.map.utils.Polygon;
import com.taltevik.workorders.map.utils.RouteTask;
import com.taltevik.workorders.provider.GranularContentProvider;
import com.taltevik.workorders.provider.GranularDatabase;
import com.taltevik.workorders.services.LocationService;
import com.taltevik.workorders.sync.SyncUtils;
import com.taltevik.workorders.utils.CursorUtils;
import com.taltevik.workorders.utils.IOUtils;
import com.taltevik.workorders.utils.PermissionsUtils;
import com.taltevik.workorders.utils.RequestServiceHelper;
import com.taltevik.workorders.utils.SelectionQueryBuilder;
import com.taltevik.workorders.vtl.ErrorMessageLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Acts as its own listener for the location client, the map camera, the compass sensor, route
 * results and the error banner's close button, so these callbacks share the field and map state
 * below.
 */
public class MapActivity extends BaseActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        GoogleMap.OnCameraChangeListener,
        LocationListener, SensorEventListener, RouteTask.OnRouteTaskListener, View.OnClickListener {
    /**
     * Pixels of margin kept between the field polygons and the screen edges when the camera is
     * fitted in showPolygons.
     */
    private static final int PADDING = 60;
    /**
     * Request code passed both to the Play services resolution activity and to its error dialog.
     */
    private static final int CONNECTION_FAILURE_RESOLUTION_REQUEST = 2000;
    /**
     * Compared against the int results of MapsInitializer and isGooglePlayServicesAvailable in
     * onResume.
     */
    private static final int NO_GOOGLE_PLAY_SERVICES = 0;

    private GoogleMap mMap;
    private Marker mFieldMarker;
    private String mFieldName;
    private String mBoundaryShapeId;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Last compass heading that moved the camera; onSensorChanged measures each new reading
     * against it.
     */
    private float mCompassLastAngle;
    private LatLng mFieldLatLng;
    private Polyline mRoute;
    private LocationRequest mLocationRequest;
    /**
     * Set after a route failure has been reported and cleared by the next route that arrives, so
     * the failure message appears once for each run of failures.
     */
    private boolean mShownError = false;
    /**
     * Rebuilt on every loadData call; each entry is one outer ring with its holes, taken from the
     * boundary JSON.
     */
    private List<Polygon> mFieldShapes;
    private ErrorMessageLayout mErrorMessageLayout;
    /**
     * True when the launcher asked for a fresh boundary download; it also decides whether the
     * progress menu is inflated.
     */
    private boolean mRefreshBoundary = false;
    private String mTaskId;

    //Refresh Menu icon
    private MenuItem mMenuItem;
    private View mMenuActionView;
    private ImageView mDownloadProgressIndicator;

    /**
     * The boundary id goes in as the last URI path segment, and onCreate reads it back with
     * getLastPathSegment; the task id and refresh flag travel as extras.
     */
    public static void Start(Context context, String boundaryShapeId, String taskId, boolean refreshBoundary) {
        Uri uri = Uri.withAppendedPath(GranularDatabase.BoundaryShape.CONTENT_URI, boundaryShapeId);
        Intent intent = new Intent(context, MapActivity.class);
        intent.setData(uri);
        intent.putExtra("task_id", taskId);
        intent.putExtra("refresh", refreshBoundary);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        Uri data = getIntent().getData();
        mRefreshBoundary = getIntent().getBooleanExtra("refresh", false);
        // getData is dereferenced without a check, so the activity must be started with a data
        // URI, as Start does.
        mBoundaryShapeId = data.getLastPathSegment();
        mTaskId = getIntent().getStringExtra("task_id");
        // Fills mFieldName, mFieldLatLng and mFieldShapes; if no row matches, it calls finish and
        // leaves mFieldName empty, so the early return below skips the client and UI setup.
        loadData();

        if (TextUtils.isEmpty(mFieldName)) {
            return;
        }

        setTitle(mFieldName);

        View turnByTurnBt = findViewById(R.id.turn_by_turn_btn);
        if (turnByTurnBt != null) {
            turnByTurnBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Config.Mixpanel.TapButton(MapActivity.this, getString(R.string.button_turn_by_turn), getString(R.string.screen_location));
                    try {
                        IOUtils.startDirectionsActivity(MapActivity.this, mFieldLatLng, mFieldName);
                    } catch (ActivityNotFoundException e) {
                        showMessage(R.string.application_not_found);
                    }
                }
            });
        }

        // The banner can be missing; it is dereferenced later by showConnectionError and
        // showDownloadError.
        mErrorMessageLayout = findViewById(R.id.activity_map_error_message);
        if (mErrorMessageLayout != null) {
            ViewCompat.setElevation(mErrorMessageLayout, 1);
            View closeBtn = mErrorMessageLayout.findViewById(R.id.generic_close_button);
            if(closeBtn != null) closeBtn.setOnClickListener(this);
        }
        // Starts the boundary download at once; its progress comes back through mSearchReceiver,
        // which is registered in onResume.
        if(mRefreshBoundary) {
            RequestServiceHelper.getInstance(this).downloadTaskBoundaryShape(mTaskId);
        }
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        // Connection results arrive in onConnected or onConnectionFailed.
        mGoogleApiClient.connect();
    }

    @Override
    protected void onResume() {
        super.onResume();

        IntentFilter filter = new IntentFilter();
        // The receiver is registered as not exported on both branches, so only broadcasts sent
        // inside the app reach it.
        filter.addAction("com.taltevik.intent.action.TASK_BOUNDARY_SHAPE_DOWNLOAD");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mSearchReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            ContextCompat.registerReceiver(this, mSearchReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }
        //Check if google play services are available
        int available = MapsInitializer.initialize(getApplicationContext());
        if (available == NO_GOOGLE_PLAY_SERVICES) {
            //Maps initialized properly
            available = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
        }
        if (available != NO_GOOGLE_PLAY_SERVICES) {
            //Manually remove any map fragments from the content view
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("map");
            if (fragment != null) {
                getSupportFragmentManager().beginTransaction().remove(fragment).commit();
            }
            mMap = null;
            Timber.e("No GooglePlay Services available");
            showErrorDialog(available, 0);
        } else {
            // Builds the map without forcing a new fragment; onConnected later calls setUp(true)
            // to replace it.
            setUp(false);
            //Remove any error dialogs that may exist
            Fragment f = getSupportFragmentManager().findFragmentByTag("dialog");
            if (f != null) {
                getSupportFragmentManager().beginTransaction().remove(f).commit();
            }
        }
        Config.Mixpanel.ViewScreen(this, getString(R.string.screen_location));
        // mGoogleApiClient is null when onCreate returned early because the field had no name.
        if (mGoogleApiClient != null) {
            // onPause unregisters both together, so one check covers both.
            if (!mGoogleApiClient.isConnectionCallbacksRegistered(this)) {
                mGoogleApiClient.registerConnectionCallbacks(this);
                mGoogleApiClient.registerConnectionFailedListener(this);
            }
            mGoogleApiClient.connect();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Updates are removed and callbacks unregistered only while connected, and onResume
        // registers them again before reconnecting.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            mGoogleApiClient.disconnect();
            mGoogleApiClient.unregisterConnectionCallbacks(this);
            mGoogleApiClient.unregisterConnectionFailedListener(this);
        }

        // Pairs with the registration in onResume; every resume registers the receiver and every
        // pause removes it.
        unregisterReceiver(mSearchReceiver);
    }

    /**
     * The flag goes to setUpMapIfNeeded, where true replaces the map fragment even when one
     * already exists.
     */
    private void setUp(boolean startLocationUpdates) {
        setupActionBar();
        setUpMapIfNeeded(startLocationUpdates);
        setUpLocationRequest();
    }

    /**
     * Creates the LocationRequest object with the desired parameters:
     * priority - accuracy of update (high accuracy)
     * interval - how often we want location updates
     * fastest interval - the fastest we can tolerate updates from other apps using location service
     */
    private void setUpLocationRequest() {
        mLocationRequest = LocationRequest.create();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // Ten minutes, which is 600000 ms, between regular updates.
        mLocationRequest.setInterval(10 * DateUtils.MINUTE_IN_MILLIS);
        mLocationRequest.setFastestInterval(BuildConfig.LOCATION_FAST_INTERVAL_CEILING);
        mLocationRequest.setSmallestDisplacement(Config.MIN_LOCATION_CHANGES); // set min distance change for location to change
    }

    /**
     * Reads one boundary row through the content provider by id and caches its name, centre and
     * shapes; it runs in onCreate, on each map ready and after a finished download, so newly
     * stored shapes are picked up.
     */
    private void loadData() {
        // The path ends in "boundary_id", and the provider maps the projection for that URI.
        Uri nameUri = GranularDatabase.BoundaryShape.CONTENT_URI.buildUpon().appendPath("boundary_id").build();

        SelectionQueryBuilder selectionQueryBuilder = SelectionQueryBuilder.build()
                .expr("boundary_shapes.id", " = ", mBoundaryShapeId);

        String[] projection = GranularContentProvider.getMappedProjection(nameUri, null);
        Cursor cursor = getContentResolver().query(nameUri, projection, selectionQueryBuilder.getSelection(), selectionQueryBuilder.getArgsArray(), null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                mFieldName = CursorUtils.getString(cursor, "name");
                double lat = CursorUtils.getDouble(cursor, "latitude");
                double lon = CursorUtils.getDouble(cursor, "longitude");
                mFieldLatLng = new LatLng(lat, lon);
                loadShape(cursor);
            } else {
                // With no matching row the activity closes; a null cursor leaves the cached values
                // as they were.
                showMessage(getString(R.string.error_message_boundary_not_loaded));
                finish();
            }
            cursor.close();
        }
    }

    /**
     * Each point is a two-element array read as longitude first and latitude second, so [10.5,
     * 50.2] becomes LatLng(50.2, 10.5). A point with fewer than two numbers throws JSONException.
     */
    private List<LatLng> parsePolygon(JSONArray polygon) throws JSONException {
        List<LatLng> points = new ArrayList<>();
        for (int i = 0; i < polygon.length(); i++) {
            JSONArray coords = polygon.getJSONArray(i);
            double lon = coords.getDouble(0);
            double lat = coords.getDouble(1);
            Timber.d("loadShapeboundary lat: " + lat + " boundary lon: " + lon);
            points.add(new LatLng(lat, lon));
        }
        return points;
    }

    /**
     * The first ring is the outer edge and every later ring is a hole in it; an empty array gives
     * null, which loadShape skips.
     */
    private Polygon parseFieldShape(JSONArray coord) throws JSONException {
        Polygon polygon = null;
        if (coord.length() > 0) {
            //This is an outer shape
            JSONArray outerBoundary = coord.getJSONArray(0);
            List<LatLng> points = parsePolygon(outerBoundary);
            polygon = new Polygon(points);
            //Interior Shapes
            for (int i = 1; i < coord.length(); i++) {
                points = parsePolygon(coord.getJSONArray(i));
                polygon.addHole(points);
            }
        }
        return polygon;
    }

    /**
     * Expects a JSON object whose "coordinates" array holds one entry per polygon, each a list of
     * rings. A JSONException stops parsing and keeps the polygons read before it, so a later bad
     * polygon still leaves the earlier ones drawn.
     */
    private void loadShape(Cursor c) {
        mFieldShapes = new ArrayList<>();
        if(c != null) {
            String shapeCentroid = CursorUtils.getString(c, "shape_centroid");
            String shape = CursorUtils.getString(c, "shape_polygon");
            Timber.d("centroid" + shapeCentroid + "polygon"+ shape);
            try {
                JSONObject polygonJSON = new JSONObject(shape);
                JSONArray coordinates = polygonJSON.getJSONArray("coordinates");
                for(int i=0; i<coordinates.length(); i++){
                    JSONArray coord = coordinates.getJSONArray(i);
                    Polygon field = parseFieldShape(coord);
                    if(field != null)mFieldShapes.add(field);
                }
            }catch(JSONException e){
                Timber.d(e);
            }

        }
    }

    /**
     * Builds a rectangle around the field centre, 0.0035 degrees above and below and 0.005 degrees
     * left and right. For a centre at (50.0, 10.0) the corners are (50.0035, 9.995), (50.0035,
     * 10.005), (49.9965, 10.005) and (49.9965, 9.995), in that order.
     */
    private ArrayList<LatLng> getBoundary() {
        ArrayList<LatLng> list = new ArrayList<>();
        double lat = mFieldLatLng.latitude;
        double lon = mFieldLatLng.longitude;
        double[][] boundary = {
                {lat + 0.0035, lon - 0.005}, // upper left
                {lat + 0.0035, lon + 0.005}, // upper right
                {lat - 0.0035, lon + 0.005}, // lower right
                {lat - 0.0035, lon - 0.005}  // lower left
        };
        //fill the bounds
        for (int i = 0; i < boundary.length; i++) {
            list.add(new LatLng(boundary[i][0], boundary[i][1]));
        }
        return list;
    }

    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
    }

    /**
     * Sets up the map if it hasn't been created yet and makes sure that the activity is in a state that a map fragment can be loaded.
     */
    private void setUpMapIfNeeded(final boolean recreate) {
        // Do a null check to confirm that we have not already instantiated the map.
        if ((mMap == null || recreate) && getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            // Try to obtain the map from the SupportMapFragment.
            SupportMapFragment f = (SupportMapFragment) getSupportFragmentManager().findFragmentByTag("map");
            if (f == null || recreate) {
                // Create a new SupportMapFragment to add to the activity.
                f = SupportMapFragment.newInstance();

                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.map_container, f, "map")
                        .commitAllowingStateLoss();
            }

            // All map setup waits for this callback, because mMap stays null until it fires; the
            // other map methods return early while it is null.
            f.getMapAsync(new OnMapReadyCallback() {
                @Override
                @SuppressWarnings("ResourceType")
                public void onMapReady(GoogleMap googleMap) {
                    mMap = googleMap;

                    // The my-location layer needs location permission, so it is turned on only
                    // when the check passes.
                    if (PermissionsUtils.checkLocationPermission(MapActivity.this))
                        mMap.setMyLocationEnabled(true);
                    mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                    mMap.setOnCameraChangeListener(MapActivity.this);
                    // Bottom padding equal to the label height in pixels keeps map controls and
                    // camera fits above the label.
                    int pxPerDp = getResources().getDimensionPixelSize(R.dimen.map_label_height);
                    mMap.setPadding(0, 0, 0, pxPerDp);

                    MarkerOptions markerOptions = new MarkerOptions()
                            .position(mFieldLatLng)
                            .title(mFieldName)
                            .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_YELLOW));
                    mFieldMarker = mMap.addMarker(markerOptions);

                    // Reloads the row before drawing, because a download may have replaced the
                    // shape since onCreate; showPolygons then clears the marker added just above
                    // and adds it again.
                    if (!TextUtils.isEmpty(mBoundaryShapeId)) {
                        loadData();
                        showPolygons();
                    }
                }
            });
        }
    }

    /**
     * Create the boundary download progress action.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // Without a refresh request the menu stays empty, so mMenuItem and mMenuActionView stay
        // null and setRefreshActionButtonState does nothing.
        if(mRefreshBoundary){
            inflater.inflate(R.menu.map_progress_indicator, menu);
            //Setup activity menu
            mMenuItem = menu.findItem(R.id.menu_progress_refresh);
            setMenuActionViewProgress();
        }
        return true;
    }

    /**
     * Shows the spinning indicator and removes the click handler so that a second download cannot
     * be started while one is running.
     */
    private void setMenuActionViewProgress() {
        mMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
        mMenuActionView = mMenuItem.getActionView();

        mDownloadProgressIndicator = mMenuActionView.findViewById(R.id.download_boundary_indicator);
        mDownloadProgressIndicator.setOnClickListener(null);
        rotateProgressIcon();
    }

    /**
     * Swaps the spinner for a reload button; pressing it brings back the spinner and asks for the
     * task's boundary again, and the result arrives through mSearchReceiver.
     */
    private void setMenuActionViewReload() {
        mMenuItem.setActionView(R.layout.actionbar_reload_download);
        mMenuActionView = mMenuItem.getActionView();
        //Setup refresh button
        mDownloadProgressIndicator = mMenuActionView.findViewById(R.id.redownload_boundary_shape);
        mDownloadProgressIndicator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setMenuActionViewProgress();
                RequestServiceHelper.getInstance(MapActivity.this).downloadTaskBoundaryShape(mTaskId);
            }
        });
    }

    /**
     * Only acts once onCreateOptionsMenu has built an action view, which happens only in refresh
     * mode.
     */
    public void setRefreshActionButtonState() {
        if(mMenuActionView != null){
            setMenuActionViewReload();
        }

    }

    public void rotateProgressIcon() {
        if (mDownloadProgressIndicator != null) {
            // One full turn about the view's centre every 5000 ms, repeated with even speed until
            // stopRotationProgressIndicator clears it.
            RotateAnimation animation = new RotateAnimation(0.0f, 359.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setRepeatCount(Animation.INFINITE);
            animation.setInterpolator(new LinearInterpolator());
            animation.setDuration(5000);
            mDownloadProgressIndicator.startAnimation(animation);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // A resolvable failure opens the Play services activity; any other failure shows the
        // dialog for its error code.
        if (connectionResult.hasResolution()) {
            try {
                connectionResult.startResolutionForResult(this,
                        CONNECTION_FAILURE_RESOLUTION_REQUEST);
                /*
                * Thrown if Google Play services canceled the original
                * PendingIntent
                */
            } catch (IntentSender.SendIntentException e) {
                Timber.d(e);
            }
        } else {
            showErrorDialog(connectionResult.getErrorCode(), CONNECTION_FAILURE_RESOLUTION_REQUEST);
        }
    }

    /**
     * A null dialog from Play services means nothing is shown. Otherwise the dialog is added under
     * the tag "dialog", which onResume looks for to remove it once services work.
     */
    private void showErrorDialog(int errorCode, int code) {
        // Get the error dialog from Google Play services
        Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(errorCode, this, code);
        // If Google Play services can provide an error dialog
        if (errorDialog != null) {
            // Create a new DialogFragment in which to show the error dialog
            ErrorDialogFragment errorFragment = new ErrorDialogFragment();
            // Set the dialog in the DialogFragment
            errorFragment.setDialog(errorDialog);
            // Show the error dialog in the DialogFragment
            getSupportFragmentManager().beginTransaction().add(errorFragment, "dialog").commitAllowingStateLoss();
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Location updates need both a live activity and permission; the prompt variant may start
        // the permission request handled in onRequestPermissionsResult.
        if (!isFinishing()) {
            if (PermissionsUtils.checkLocationPermissionAndPrompt(this, true)) {
                // Uses the request built by the earlier setUp call; setUp(true) then rebuilds it
                // and replaces the map fragment.
                LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
                setUp(true);
            }
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        mGoogleApiClient.connect();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result, which a cancelled request can give, is ignored before permissions[0] is
        // read.
        if(permissions.length <= 0)return;
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        // Code 0 is the location request; the result is saved as the "location_history"
        // preference. A grant starts LocationService and reconnects so that onConnected can
        // request updates.
        if (requestCode == 0) {
            boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0]);
            if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                sharedPref.edit().putBoolean("location_history", false).apply();
                // When the system will no longer show its own rationale, the app's explanation is
                // shown instead.
                if (!showRationale)
                    PermissionsUtils.displayRationale(this, 0, true);
            } else {
                sharedPref.edit().putBoolean("location_history", true).apply();
                LocationService.start(this);
                mGoogleApiClient.connect();
            }
        }
    }

    /**
     * Needs both the map and at least one parsed shape; otherwise the map keeps its current
     * overlays and camera.
     */
    private void showPolygons() {
        if(mMap != null && mFieldShapes != null) {
            if (mFieldShapes.size() > 0) {
                LatLngBounds.Builder builder = LatLngBounds.builder();
                // Clearing removes every overlay, including the field marker and any route
                // polyline, before the field marker and the polygons are redrawn.
                mMap.clear();
                mFieldMarker = mMap.addMarker(new MarkerOptions()
                        .position(mFieldLatLng)
                        .title(mFieldName)
                        .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_YELLOW)));
                for (Polygon field : mFieldShapes) {
                    mMap.addPolygon(field.getOptions());
                    // The bounds grow to hold every outer ring, so the camera frames all polygons
                    // at once.
                    builder = MapUtils.includeBounds(builder, field.getOuterBoundary());
                }

                // The screen size is passed in because the bounds must fit the whole display with
                // PADDING pixels of margin.
                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(),
                        getResources().getDisplayMetrics().widthPixels,
                        getResources().getDisplayMetrics().heightPixels,
                        PADDING);

                mMap.animateCamera(cu);
            }
        }
    }

    /**
     * A null end point, such as a field centre not yet loaded, skips the request; results return
     * through onRouteReceived or onRouteError.
     */
    private void getNavigationRoute(LatLng from, LatLng to) {
        if (from != null && to != null) {
            Timber.d("orig: (" + from.latitude + "," + from.longitude + ") dest(" + to.latitude + "," + to.longitude + ")");
            RouteTask.calculateRoute(from, to, this);
        }
    }

    /**
     * GoogleMap camera observer
     *
     * @param cameraPosition
     */
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        // Hides the field marker once the zoom reaches Config.FIELD_MARKER_ZOOM and shows it below
        // that.
        showFieldMarker(cameraPosition.zoom < Config.FIELD_MARKER_ZOOM);
    }

    private void showFieldMarker(boolean show) {
        if (mFieldMarker != null) {
            mFieldMarker.setVisible(show);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // values[0] is used as the heading. With a last angle of 10 and a reading of 14, the
        // camera turns only if Config.COMPASS_ACCURACY is below 4.
        float angle = event.values[0];
        if (Math.abs(angle - mCompassLastAngle) > Config.COMPASS_ACCURACY) {
            updateCameraBearing(angle);
            mCompassLastAngle = angle;
        }
    }

    private void updateCameraBearing(float bearing) {
        mCompassLastAngle = bearing;
        if (mMap == null) return;

        // Keeps the current target and zoom and changes only the bearing.
        CameraPosition currentPlace = new CameraPosition.Builder()
                .bearing(bearing)
                .target(mMap.getCameraPosition().target)
                .zoom(mMap.getCameraPosition().zoom)
                .build();

        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(currentPlace));
    }

    /**
     * Called when the GoogleApiClient receives a location change
     *
     * @param location
     */
    @Override
    public void onLocationChanged(Location location) {
        //Get route from current location
        getNavigationRoute(new LatLng(location.getLatitude(), location.getLongitude()), mFieldLatLng);
    }

    /**
     * Called when the GoogleMaps Directions object has been created from the point to the users position
     *
     * @param po
     * @param builder
     */
    @Override
    public void onRouteReceived(PolylineOptions po, LatLngBounds.Builder builder) {
        // The old route is removed first so that only one polyline is drawn; showPolygons can also
        // wipe it through mMap.clear.
        if(mRoute != null) mRoute.remove();
        if(mMap != null) {
            mRoute = mMap.addPolyline(po);
        }
        mShownError = false;
    }

    @Override
    public void onRouteError() {
        // Repeated failures stay silent until a route succeeds and resets the flag.
        if(mShownError) return;
        showMessage(getString(R.string.error_message_route_failed));
        // Reframes the map on the field polygons, since no route is on screen.
        showPolygons();
        mShownError = true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.generic_close_button) mErrorMessageLayout.setVisibility(View.GONE);
    }

    //Boundary shape download result receiver
    private final BroadcastReceiver mSearchReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // The status and message extras are read here, then handled on the UI thread because
            // they change views.
            final SyncUtils.SyncState syncState = SyncUtils.SyncState.value(intent.getStringExtra("sync_status"));
            final String message = intent.getStringExtra("message");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (intent.getAction().equals("com.taltevik.intent.action.TASK_BOUNDARY_SHAPE_DOWNLOAD"))
                        onBoundaryDownloadStateChange(syncState, message);
                }
            });
        }

    };

    /**
     * The banner first shows or hides the no-connection text. Because both error methods use the
     * same banner, a download error shown afterwards replaces that text, and it is shown only
     * while a network is present.
     */
    private void onBoundaryDownloadStateChange(SyncUtils.SyncState state, String message) {
        boolean isNetworkAvailable = IOUtils.isActiveNetworkConnection(this);
        showConnectionError(!isNetworkAvailable);
        switch (state) {
            case ACTIV:
                Timber.d("ACTIVE");
                break;
            case DONE:
                Timber.d("DONE");
                if(!TextUtils.isEmpty(mBoundaryShapeId))loadData();
                // A DONE status whose message differs from the task_search_result string counts as
                // a failed download.
                if (message != null && !message.equalsIgnoreCase(getString(R.string.task_search_result))) {
                    if(isNetworkAvailable)showDownloadError(true);
                }
                // Stops the spinner, turns the menu action into the reload button, then redraws
                // with the freshly loaded shapes.
                stopRotationProgressIndicator(mDownloadProgressIndicator);
                setRefreshActionButtonState();
                showPolygons();
                break;
            case ERROR:
                Timber.d("ERROR");
                setRefreshActionButtonState();
                if(isNetworkAvailable)showDownloadError(true);
                break;
            default:
                break;
        }
    }

    /**
     * Both banner methods set the text before the visibility, so the last call decides what the
     * banner says.
     */
    private void showConnectionError(boolean show) {
        mErrorMessageLayout.setErrorMessageText(getResources().getString(R.string.error_no_internet_connection));
        mErrorMessageLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }
    private void showDownloadError(boolean show) {
        mErrorMessageLayout.setErrorMessageText(getResources().getString(R.string.error_no_boundary_shape_downloaded));
        mErrorMessageLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * The parameter hides the field of the same name; callers pass the field, so it stops
     * whichever indicator is current.
     */
    public void stopRotationProgressIndicator(ImageView mDownloadProgressIndicator ) {
        if (mDownloadProgressIndicator != null) {
            mDownloadProgressIndicator.clearAnimation();
        }
    }

    // Define a DialogFragment that displays the error dialog
    public static class ErrorDialogFragment extends DialogFragment {
        // Global field to contain the error dialog
        private Dialog mDialog;

        // Default constructor. Sets the dialog field to null
        public ErrorDialogFragment() {
            super();
            mDialog = null;
        }

        // Set the dialog to display
        public void setDialog(Dialog dialog) {
            mDialog = dialog;
        }

        // Return a Dialog to the DialogFragment.
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Returns the dialog passed to setDialog; nothing else builds one.
            return mDialog;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
