package com.taltevik.workorders.utils;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.location.LocationManager;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.preference.PreferenceManager;

import com.taltevik.workorders.PlayServicesHost;
import com.taltevik.workorders.provider.GranularDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PlayServicesHost.Availability.class, PlayServicesHost.FusedLocation.class})
public class BoundaryPromptTest {
  static final String NORTH = "{\"type\":\"MultiPolygon\",\"coordinates\":[[[[-93.634,42.038],[-93.626,42.038],[-93.626,42.042],[-93.634,42.042],[-93.634,42.038]]]]}";
  static final String SOUTH = "{\"type\":\"MultiPolygon\",\"coordinates\":[[[[-93.638,42.016],[-93.622,42.016],[-93.622,42.024],[-93.638,42.024],[-93.638,42.016]]]]}";

  private final List<String> transitions = new ArrayList<>();

  private void feed(double latitude, double longitude, float accuracy, int expected) {
    android.location.Location fix = PlayServicesHost.fix(latitude, longitude);
    fix.setAccuracy(accuracy);
    LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
    shadowOf(manager).simulateLocation(fix);
    for (int i = 0; i < 200 && transitions.size() < expected; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
      try {
        Thread.sleep(5);
      } catch (InterruptedException e) {
        throw new IllegalStateException(e);
      }
    }
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
  }

  /** Fixes inside a shape enter it, a fix in another shape leaves the first, inaccurate fixes are dropped. */
  @Test
  public void boundaryRules() {
    Application app = RuntimeEnvironment.getApplication();
    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("location_history", true).commit();
    for (String[] shape : new String[][]{{"bs-north", NORTH}, {"bs-south", SOUTH}}) {
      ContentValues values = new ContentValues();
      values.put("id", shape[0]);
      values.put("shape_polygon", shape[1]);
      app.getContentResolver().insert(GranularDatabase.BoundaryShape.CONTENT_URI, values);
    }
    LifecycleOwner owner = new LifecycleOwner() {
      final LifecycleRegistry registry = new LifecycleRegistry(this);
      { registry.setCurrentState(Lifecycle.State.RESUMED); }
      @NonNull
      @Override
      public Lifecycle getLifecycle() {
        return registry;
      }
    };
    BoundaryManager manager = new BoundaryManager(app, owner);
    manager.registerOnBoundaryTransitionListener((type, shapeId) -> transitions.add(type + " " + shapeId));
    manager.onCreate();

    feed(42.040, -93.630, 5, 1);
    feed(42.041, -93.631, 5, 1);
    feed(42.020, -93.630, 500, 1);
    feed(42.020, -93.630, 5, 3);
    feed(42.100, -93.700, 5, 4);
    assertEquals(Arrays.asList("ENTER bs-north", "EXIT bs-north", "ENTER bs-south", "EXIT bs-south"), transitions);
    assertNotNull(AccountUtils.getPreference(app, "last_location_timestamp"));
    manager.onDestroy();
  }
}
