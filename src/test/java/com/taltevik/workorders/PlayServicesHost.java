/*
 * Replaces the Play services location and map back ends in Robolectric with code built on the
 * platform LocationManager and on recording proxies. Locations that a test feeds to the
 * LocationManager reach the app by two paths: listeners on the proxied fused clients, and
 * listeners on the ApiClient that the shadowed builder returns. On both paths, registering the
 * same callback again replaces its earlier platform listener. Map calls go through dynamic proxies
 * built by delegate, which log each call on a map into mapCalls and the output stream, and keep
 * click listeners for tapMap. installMapRenderer is called before the app builds its map, and it
 * also empties that shared static state; routeDirections acts for the whole JVM.
 */
package com.taltevik.workorders;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.IInterface;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the parts of Google Play services that these machines lack (a device and a map
 * renderer), for tests and runs that name its shadows in {@code @Config(shadows = ...)}:
 * <ul>
 * <li>{@link Availability}: Play services count as installed.</li>
 * <li>{@link FusedLocation}: the fused location client forwards the fixes of the platform
 * LocationManager (Robolectric's ShadowLocationManager, fed by the test) as LocationResults.</li>
 * <li>{@link ApiClientBuilder} and {@link FusedLocationApi}: the older GoogleApiClient that the
 * builder builds connects as Play services answers (connect() returns at once, onConnected follows
 * on the main looper, it never fails), and LocationServices.FusedLocationApi gives such a
 * connected client's listeners the platform LocationManager's fixes on the caller's looper.</li>
 * <li>{@link #installMapRenderer}: the real play-services-maps client classes (SupportMapFragment,
 * GoogleMap, CameraUpdateFactory, ...) talk to this renderer instead of the one Play services
 * would load. It draws nothing: each call the app makes on the map is printed and kept in
 * {@link #mapCalls}; a map's click listener can be fired with {@link #tapMap}.</li>
 * <li>{@link #routeDirections}: the app's requests for Google's directions
 * (https://maps.googleapis.com/maps/api/directions/json) go to the backend stand-in, which answers
 * them; every other URL goes as before.</li>
 * </ul>
 */
public final class PlayServicesHost {
  /**
   * Each entry is a map delegate's method name followed by its described arguments in parentheses,
   * e.g. "clear()" or "addMarker(marker 'North 40' at lat/lng: (42.04,-93.63))".
   */
  public static final List<String> mapCalls = Collections.synchronizedList(new ArrayList<>());
  /**
   * Keyed by the map delegate proxy that received setOnMapClickListener, so each map keeps only
   * its latest listener and a second map adds a second entry.
   */
  private static final Map<Object, Object> clickListeners = new HashMap<>();
  /**
   * Starts as System.out; installMapRenderer replaces it, and record prints every logged call
   * here.
   */
  private static PrintStream out = System.out;

  private PlayServicesHost() {
  }

  @Implements(GoogleApiAvailability.class)
  public static class Availability {
    @Implementation
    protected int isGooglePlayServicesAvailable(Context context) {
      // Returned for every context, so the app's availability check always passes.
      return ConnectionResult.SUCCESS;
    }
  }

  @Implements(LocationServices.class)
  public static class FusedLocation {
    @Implementation
    protected static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
      // Each call builds a new proxy with its own listener map, so updates must be removed through
      // the same client object that requested them.
      return fusedClient(context.getApplicationContext());
    }
  }

  @Implements(GoogleApiClient.Builder.class)
  public static class ApiClientBuilder {
    /**
     * The shadow keeps its own callback list because build() returns an ApiClient rather than
     * anything the real builder would build.
     */
    @RealObject
    private GoogleApiClient.Builder builder;
    private Context context;
    private final List<GoogleApiClient.ConnectionCallbacks> callbacks = new ArrayList<>();

    @Implementation
    protected void __constructor__(Context context) {
      this.context = context;
      // Runs the real constructor on the real builder, so builder methods this shadow does not
      // replace still find its state set up.
      Shadow.invokeConstructor(GoogleApiClient.Builder.class, builder, ClassParameter.from(Context.class, context));
    }

    @Implementation
    protected GoogleApiClient.Builder addConnectionCallbacks(GoogleApiClient.ConnectionCallbacks callback) {
      callbacks.add(callback);
      // Returns the real builder so that chained builder calls keep working.
      return builder;
    }

    @Implementation
    protected GoogleApiClient build() {
      // ApiClient copies the list, so callbacks added to this builder after build() never reach
      // the client already built.
      return new ApiClient(context, callbacks);
    }
  }

  /** LocationServices.FusedLocationApi's class. */
  @Implements(className = "com.google.android.gms.internal.location.zzau")
  public static class FusedLocationApi {
    /**
     * Only clients from ApiClientBuilder can be passed here, because the cast fails on any other
     * GoogleApiClient. Updates arrive on the calling thread's looper, so a thread without a looper
     * is refused, and the returned result is already complete with success.
     */
    @Implementation
    protected PendingResult<Status> requestLocationUpdates(GoogleApiClient client, LocationRequest request,
        com.google.android.gms.location.LocationListener listener) {
      ((ApiClient) client).requestUpdates(listener, Preconditions.checkNotNull(Looper.myLooper(), "invalid null looper"));
      return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
    }

    @Implementation
    protected PendingResult<Status> removeLocationUpdates(GoogleApiClient client,
        com.google.android.gms.location.LocationListener listener) {
      ((ApiClient) client).removeUpdates(listener);
      // Removing a listener that was never registered changes nothing, but the client must still
      // be connected.
      return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
    }
  }

  /**
   * The connection state is held in two flags: connect() sets connecting, a posted task turns that
   * into connected, and disconnect() clears both. Location listeners are accepted only while the
   * client is connected.
   */
  private static final class ApiClient extends GoogleApiClient {
    private final Context context;
    private final List<ConnectionCallbacks> callbacks;
    private final LocationManager manager;
    /**
     * Maps each Play services listener to the platform listener that forwards to it, so removal
     * and disconnect can unregister exactly that platform listener.
     */
    private final Map<com.google.android.gms.location.LocationListener, LocationListener> updates = new HashMap<>();
    private boolean connecting;
    private boolean connected;

    ApiClient(Context context, List<ConnectionCallbacks> callbacks) {
      this.context = context;
      this.callbacks = new ArrayList<>(callbacks);
      manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    public void connect() {
      // A repeated connect() posts no second task, so onConnected runs once per connection.
      if (connected || connecting) {
        return;
      }
      connecting = true;
      // The task is posted, so onConnected comes only after connect() has returned and the main
      // looper has run.
      new Handler(context.getMainLooper()).post(() -> {
        // If disconnect() runs before the posted task, connecting is already false and the task
        // does nothing, so no onConnected arrives for a connection that was dropped.
        if (connecting) {
          connecting = false;
          connected = true;
          // The loop runs over a copy, so a callback may register or unregister callbacks while
          // the loop runs. The Bundle passed is always null.
          for (ConnectionCallbacks callback : new ArrayList<>(callbacks)) {
            callback.onConnected(null);
          }
        }
      });
    }

    @Override
    public void disconnect() {
      connecting = false;
      connected = false;
      // the listeners registered through the client go with its connection
      updates.values().forEach(manager::removeUpdates);
      updates.clear();
    }

    void requestUpdates(com.google.android.gms.location.LocationListener listener, Looper looper) {
      // This throws until connect()'s posted task has run on the main looper.
      checkConnected();
      // Requesting twice with the same listener leaves a single platform registration, so each
      // location reaches that listener once.
      removeUpdates(listener);
      LocationListener forward = listener::onLocationChanged;
      updates.put(listener, forward);
      // With zero minimum time and zero distance, every location simulated on the GPS provider is
      // forwarded; locations from other providers are not.
      manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, forward, looper);
    }

    void removeUpdates(com.google.android.gms.location.LocationListener listener) {
      checkConnected();
      LocationListener forward = updates.remove(listener);
      if (forward != null) {
        manager.removeUpdates(forward);
      }
    }

    private void checkConnected() {
      if (!connected) {
        throw new IllegalStateException("GoogleApiClient is not connected yet.");
      }
    }

    @Override
    public Context getContext() {
      return context;
    }

    @Override
    public boolean isConnected() {
      return connected;
    }

    @Override
    public boolean isConnecting() {
      return connecting;
    }

    @Override
    public void registerConnectionCallbacks(ConnectionCallbacks callback) {
      // This is a plain list, so a callback registered twice gets onConnected twice, and
      // unregisterConnectionCallbacks removes one copy.
      callbacks.add(callback);
    }

    @Override
    public void unregisterConnectionCallbacks(ConnectionCallbacks callback) {
      callbacks.remove(callback);
    }

    @Override
    public boolean isConnectionCallbacksRegistered(ConnectionCallbacks callback) {
      return callbacks.contains(callback);
    }

    // the connection never fails, so its failed listeners are never called
    @Override
    public void registerConnectionFailedListener(OnConnectionFailedListener listener) {
    }

    @Override
    public void unregisterConnectionFailedListener(OnConnectionFailedListener listener) {
    }

    // the rest the app does not call
    @Override public boolean isConnectionFailedListenerRegistered(OnConnectionFailedListener listener) {
      throw new UnsupportedOperationException();
    }
    @Override public ConnectionResult blockingConnect() { throw new UnsupportedOperationException(); }
    @Override public ConnectionResult blockingConnect(long timeout, TimeUnit unit) { throw new UnsupportedOperationException(); }
    @Override public ConnectionResult getConnectionResult(Api<?> api) { throw new UnsupportedOperationException(); }
    @Override public boolean hasConnectedApi(Api<?> api) { throw new UnsupportedOperationException(); }
    @Override public PendingResult<Status> clearDefaultAccountAndReconnect() { throw new UnsupportedOperationException(); }
    @Override public void reconnect() { throw new UnsupportedOperationException(); }
    @Override public void stopAutoManage(androidx.fragment.app.FragmentActivity activity) {
      throw new UnsupportedOperationException();
    }
    @Override public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
      throw new UnsupportedOperationException();
    }
  }

  /**
   * The proxy serves the client interface by method name alone, so every overload with the same
   * name takes the same branch.
   */
  private static FusedLocationProviderClient fusedClient(Context context) {
    LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    Map<LocationCallback, LocationListener> listeners = new HashMap<>();
    return (FusedLocationProviderClient) Proxy.newProxyInstance(PlayServicesHost.class.getClassLoader(),
        new Class<?>[]{FusedLocationProviderClient.class}, (proxy, method, args) -> {
          switch (method.getName()) {
            case "getLastLocation":
              // The task is already complete, and its result is the GPS provider's last known
              // location, which can be null if none was ever set.
              return com.google.android.gms.tasks.Tasks.forResult(
                  manager.getLastKnownLocation(LocationManager.GPS_PROVIDER));
            case "requestLocationUpdates":
              // Only overloads whose second argument is a LocationCallback register a listener;
              // other overloads still return a completed task.
              if (args[1] instanceof LocationCallback) {
                LocationCallback callback = (LocationCallback) args[1];
                // A null looper means delivery on the main looper.
                Looper looper = args[2] != null ? (Looper) args[2] : Looper.getMainLooper();
                // Each platform location is wrapped into a LocationResult holding just that one
                // location.
                LocationListener listener = location ->
                    callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
                // A callback requested again replaces its earlier platform listener instead of
                // adding a second one.
                LocationListener old = listeners.put(callback, listener);
                if (old != null) {
                  manager.removeUpdates(old);
                }
                manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, listener, looper);
              }
              return com.google.android.gms.tasks.Tasks.forResult(null);
            case "removeLocationUpdates":
              // args[0] is the callback used as the key; for an unknown callback nothing is
              // removed.
              LocationListener listener = listeners.remove(args[0]);
              if (listener != null) {
                manager.removeUpdates(listener);
              }
              return com.google.android.gms.tasks.Tasks.forResult(null);
            case "hashCode":
              // Identity hash and identity equality let the proxy serve as a key in hash maps and
              // sets.
              return System.identityHashCode(proxy);
            case "equals":
              return proxy == args[0];
            default:
              // Any other client method fails with the method's name, which shows which call is
              // not served.
              throw new UnsupportedOperationException(method.getName());
          }
        });
  }

  /** A fix at the given point, as the GPS provider reports it. */
  public static Location fix(double latitude, double longitude) {
    Location location = new Location(LocationManager.GPS_PROVIDER);
    location.setLatitude(latitude);
    location.setLongitude(longitude);
    // The accuracy is 5 metres, and both the wall-clock time and the elapsed realtime are read at
    // the moment of the call.
    location.setAccuracy(5);
    location.setTime(System.currentTimeMillis());
    location.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
    return location;
  }

  /**
   * Sends the app's requests for maps.googleapis.com to http://127.0.0.1:port, the backend
   * stand-in. The URL handler factory can be set once per JVM, while each test has its own server
   * and Robolectric loads this class anew in each sandbox: so the port is a system property, which
   * the factory of whichever sandbox set it reads on each request.
   */
  public static void routeDirections(int port) throws IOException {
    // setProperty returns the previous value. The first call in a JVM sees null and goes on to
    // install the factory. Later calls only change the port, which the handler reads on every
    // request: a first test on port 40001 installs the factory, and a later test on 40002 just
    // sets the property, so requests then go to 40002.
    if (System.setProperty("host.directions.port", String.valueOf(port)) != null) {
      return;
    }
    // a URL made against this one gets the JDK's https handler, which the factory leaves out
    URL https = new URL("https://maps.googleapis.com/");
    URLStreamHandler handler = new URLStreamHandler() {
      @Override
      protected URLConnection openConnection(URL url) throws IOException {
        return (url.getHost().equalsIgnoreCase("maps.googleapis.com")
            ? new URL("http://127.0.0.1:" + System.getProperty("host.directions.port") + url.getFile())
            : new URL(https, url.toExternalForm())).openConnection();
      }

      @Override
      protected URLConnection openConnection(URL url, java.net.Proxy proxy) throws IOException {
        return new URL(https, url.toExternalForm()).openConnection(proxy);
      }

      @Override
      protected int getDefaultPort() {
        // URLs with no explicit port use 443, as https does.
        return 443;
      }
    };
    // The factory serves only "https"; returning null for other protocols leaves them on the JDK's
    // handlers. The JDK allows one factory per JVM and throws an Error on a second call, which the
    // property check above avoids.
    URL.setURLStreamHandlerFactory(protocol -> protocol.equals("https") ? handler : null);
  }

  /** Puts this renderer in place of the one the maps client would load from Play services. */
  public static void installMapRenderer(PrintStream output) throws ReflectiveOperationException {
    out = output;
    // Empties the log and the listeners left by earlier installs, so a test sees only its own
    // map's calls.
    mapCalls.clear();
    clickListeners.clear();
    Class<?> creatorType = Class.forName("com.google.android.gms.maps.internal.zzf");
    Field creator = Class.forName("com.google.android.gms.maps.internal.zzca").getDeclaredField("zzc");
    creator.setAccessible(true);
    // Sets the static field zzc of zzca to a proxy of zzf named "renderer". Its interface-typed
    // results are further delegate proxies, so everything the maps client gets from this renderer
    // runs through delegate.
    creator.set(null, delegate(creatorType, "renderer"));
  }

  /** Taps the map last shown, as a user's tap reaches the map's click listener. */
  public static void tapMap(LatLng point) throws ReflectiveOperationException {
    // Iterates over a copy, so a listener that leads to a new map registering its own listener
    // does not disturb the loop.
    for (Object listener : new ArrayList<>(clickListeners.values())) {
      // Each stored listener is called through its method that takes a LatLng.
      method(listener, LatLng.class).invoke(listener, point);
    }
  }

  /** The binder interface method of the app's callback stub that takes one argument of this type. */
  private static Method method(Object callback, Class<?> argument) {
    // Walks the class and its superclasses, looking through the methods of each implemented
    // interface, superinterfaces included. It returns the first method whose single parameter type
    // is exactly the given type.
    for (Class<?> type = callback.getClass(); type != null; type = type.getSuperclass()) {
      for (Class<?> face : type.getInterfaces()) {
        for (Method method : face.getMethods()) {
          if (method.getParameterTypes().length == 1 && method.getParameterTypes()[0] == argument) {
            return method;
          }
        }
      }
    }
    // Fails when no such method is found.
    throw new IllegalArgumentException("no method taking " + argument + " on " + callback.getClass());
  }

  /**
   * Builds a proxy for any delegate interface; the name is what toString returns, and only proxies
   * named "map" log their calls.
   */
  private static Object delegate(Class<?> type, String name) {
    return Proxy.newProxyInstance(PlayServicesHost.class.getClassLoader(), new Class<?>[]{type},
        (proxy, method, args) -> {
          Class<?> result = method.getReturnType();
          switch (method.getName()) {
            case "asBinder":
              // Proxies have no binder behind them.
              return null;
            case "hashCode":
              return System.identityHashCode(proxy);
            case "equals":
              return proxy == args[0];
            case "toString":
              return name;
            case "onCreateView":
              // The inflater arrives wrapped; the returned view is a plain View described as
              // "map", so the fragment has something to lay out and find.
              Object inflater = ObjectWrapper.unwrap((IObjectWrapper) args[0]);
              View view = new View(((LayoutInflater) inflater).getContext());
              view.setContentDescription("map");
              return ObjectWrapper.wrap(view);
            case "getMapAsync":
              Object callback = args[0];
              // A new map delegate is handed to the app's callback later, on the main looper,
              // through the callback's method that takes an IGoogleMapDelegate. The early return
              // means getMapAsync itself is never logged.
              Object map = delegate(Class.forName("com.google.android.gms.maps.internal.IGoogleMapDelegate"), "map");
              new Handler(Looper.getMainLooper()).post(() -> {
                try {
                  method(callback, map.getClass().getInterfaces()[0]).invoke(callback, map);
                } catch (ReflectiveOperationException e) {
                  throw new IllegalStateException(e);
                }
              });
              return null;
            case "setOnMapClickListener":
              // The listener is kept under this map proxy, then the switch falls through so
              // setOnMapClickListener is logged like other calls.
              clickListeners.put(proxy, args[0]);
              break;
            default:
              break;
          }
          // Calls on the camera update factory are not logged themselves, but their descriptions
          // reach the log through the wrapped results below.
          if (name.equals("map")) {
            record(method.getName() + "(" + describe(args) + ")");
          }
          if (result == IObjectWrapper.class) {
            // Each wrapper holds the text of the call that made it.
            // newLatLngBoundsWithSize(bounds, ...) returns a wrapper of that text, and when
            // animateCamera receives it, describe unwraps it, so the entry reads
            // "animateCamera(newLatLngBoundsWithSize(LatLngBounds{...}, ...))".
            return ObjectWrapper.wrap(method.getName() + "(" + describe(args) + ")");
          }
          if (IInterface.class.isAssignableFrom(result)) {
            // Names the new proxy "camera update", "map" or the interface's simple name, so a map
            // delegate returned by any method logs its calls as well.
            String kind = result.getSimpleName().equals("ICameraUpdateFactoryDelegate") ? "camera update"
                : result.getSimpleName().equals("IGoogleMapDelegate") ? "map" : result.getSimpleName();
            return delegate(result, kind);
          }
          // Primitive results get zero or false, and any other type that is not handled above gets
          // null.
          if (result == boolean.class) {
            return false;
          }
          if (result == int.class) {
            return 0;
          }
          if (result == float.class) {
            return 0f;
          }
          return null;
        });
  }

  private static void record(String call) {
    // The call is stored and printed in the same step, so the printed lines and the list stay in
    // the same order.
    mapCalls.add(call);
    out.println("[map] " + call);
  }

  private static String describe(Object[] args) {
    // A method with no arguments gives an empty text, so calls log as e.g. "clear()".
    if (args == null) {
      return "";
    }
    StringBuilder text = new StringBuilder();
    for (Object arg : args) {
      if (text.length() > 0) {
        text.append(", ");
      }
      if (arg instanceof IObjectWrapper) {
        text.append(String.valueOf((Object) ObjectWrapper.unwrap((IObjectWrapper) arg)));
      } else if (arg instanceof PolygonOptions) {
        PolygonOptions polygon = (PolygonOptions) arg;
        // Polygons print their points and the count of their holes, e.g. "polygon [lat/lng:
        // (42.038,-93.634), ...] holes 0"; other arguments print their own toString text.
        text.append("polygon ").append(polygon.getPoints()).append(" holes ").append(polygon.getHoles().size());
      } else if (arg instanceof PolylineOptions) {
        text.append("polyline ").append(((PolylineOptions) arg).getPoints());
      } else if (arg instanceof MarkerOptions) {
        MarkerOptions marker = (MarkerOptions) arg;
        text.append("marker '").append(marker.getTitle()).append("' at ").append(marker.getPosition());
      } else {
        text.append(arg);
      }
    }
    return text.toString();
  }
}
