/*
 * Tests the work-order map. One test parses GeoJSON MultiPolygon text into Polygon objects and
 * checks their bounds. The other runs the app with PlayServicesHost's shadows and renderer, then
 * reads PlayServicesHost.mapCalls to see what the map screen drew. In that test the order matters:
 * the renderer is installed and location permissions granted before the host starts. The call log
 * is cleared before each step, so assertions see only that step's calls, and locations come in
 * through the shadow of the platform LocationManager.
 */
package com.taltevik.workorders.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.taltevik.workorders.AppHost;
import com.taltevik.workorders.PlayServicesHost;
import com.taltevik.workorders.R;
import com.taltevik.workorders.fragments.settings.SettingsTest;
import com.taltevik.workorders.map.utils.MapUtils;
import com.taltevik.workorders.map.utils.Polygon;
import com.taltevik.workorders.networking.model.BoundaryShape;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {

  /**
   * Wraps the polygon text in a BoundaryShape and parses it with the app's utils MapUtils, not the
   * map.utils one that is imported, passing null as the second argument and false as the last.
   */
  private static List<Polygon> shapes(String polygon) {
    BoundaryShape shape = new BoundaryShape("bs", null);
    shape.setShape(new BoundaryShape.Shape());
    shape.getShape().setPolygon(polygon);
    return com.taltevik.workorders.utils.MapUtils.loadShape(RuntimeEnvironment.getApplication(), null, shape, false);
  }

  /** GeoJSON multipolygons: [lon, lat] pairs, first ring outer, later rings holes; bounds from outer rings. */
  @Test
  public void boundaryParsingAndBounds() {
    // Three polygons are given: the first has one hole, the second has none, and the third is
    // empty. The empty one yields no Polygon, so the size is 2, and [-93.6,42.0] turns into
    // LatLng(42.0,-93.6).
    List<Polygon> polygons = shapes("{\"type\":\"MultiPolygon\",\"coordinates\":["
        + "[[[-93.6,42.0],[-93.5,42.0],[-93.5,42.1],[-93.6,42.0]],[[-93.58,42.01],[-93.57,42.01],[-93.57,42.02],[-93.58,42.01]]],"
        + "[[[-93.4,41.9],[-93.3,41.9],[-93.3,41.95],[-93.4,41.9]]],[]]}");
    assertEquals(2, polygons.size());
    assertEquals(new LatLng(42.0, -93.6), polygons.get(0).getOuterBoundary().get(0));
    assertEquals(1, polygons.get(0).getOptions().getHoles().size());
    assertEquals(0, polygons.get(1).getOptions().getHoles().size());

    // Only the outer rings count. Their latitudes span 41.9 to 42.1 and their longitudes span
    // -93.6 to -93.3, which gives a southwest of (41.9,-93.6) and a northeast of (42.1,-93.3).
    LatLngBounds.Builder builder = LatLngBounds.builder();
    for (Polygon polygon : polygons) {
      builder = MapUtils.includeBounds(builder, polygon.getOuterBoundary());
    }
    LatLngBounds bounds = builder.build();
    assertEquals(new LatLng(41.9, -93.6), bounds.southwest);
    assertEquals(new LatLng(42.1, -93.3), bounds.northeast);

    // Text that is not JSON, and a Polygon without coordinates, both give an empty list rather
    // than an exception.
    assertTrue(shapes("not json").isEmpty());
    assertTrue(shapes("{\"type\":\"Polygon\"}").isEmpty());
  }

  /**
   * From the start: tapping the field map on a work order's details opens the map screen, which
   * marks the field, draws its boundary and fits the camera to it; a location fix from the
   * connected location client asks the directions server (the stand-in) for a route and draws it
   * from the fix to the field.
   */
  @Test
  @Config(shadows = {PlayServicesHost.Availability.class, PlayServicesHost.FusedLocation.class,
      PlayServicesHost.ApiClientBuilder.class, PlayServicesHost.FusedLocationApi.class})
  public void fieldMapFromWorkOrderDetails() throws Exception {
    // Installed before the host starts, so the map the details screen builds already goes through
    // the recording renderer.
    PlayServicesHost.installMapRenderer(System.out);
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
        Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    AppHost host = new AppHost(System.out, null);
    try {
      host.signIn("operator@example.org", "operator-pass");
      host.click("Agree");
      host.click("Harvest North 40");
      // the details load their field off the main thread
      for (int i = 0; i < 50 && !host.texts().contains("Area: 40.00 ac"); i++) {
        Thread.sleep(100);
        host.settle();
      }
      // Cleared so the log holds only what the map screen does after the tap.
      PlayServicesHost.mapCalls.clear();
      // The tap reaches the click listener of the details screen's map, which is how the map
      // screen opens.
      PlayServicesHost.tapMap(new LatLng(42.04, -93.63));
      Activity map = host.settle();
      assertTrue(String.valueOf(map), map instanceof MapActivity);
      assertTrue(host.texts().toString(), host.texts().stream().noneMatch(text -> text.contains("Google Play services")));
      // The boundary is expected as a closed ring, its last point repeating the first, with no
      // holes.
      String polygon = "addPolygon(polygon [lat/lng: (42.038,-93.634), lat/lng: (42.038,-93.626), "
          + "lat/lng: (42.042,-93.626), lat/lng: (42.042,-93.634), lat/lng: (42.038,-93.634)] holes 0)";
      assertTrue(PlayServicesHost.mapCalls.toString(), PlayServicesHost.mapCalls.contains(polygon));
      assertTrue(PlayServicesHost.mapCalls.toString(), PlayServicesHost.mapCalls.stream().anyMatch(call ->
          call.startsWith("animateCamera(newLatLngBoundsWithSize(LatLngBounds{southwest=lat/lng: (42.038,-93.634), "
              + "northeast=lat/lng: (42.042,-93.626)}")));
      assertTrue(PlayServicesHost.mapCalls.toString(), PlayServicesHost.mapCalls.stream().anyMatch(call ->
          call.startsWith("addMarker(marker 'North 40' at lat/lng: (42.04,-93.63)")));
      // the boundary is drawn on a cleared map, and the field marker with it
      List<String> calls = new ArrayList<>(PlayServicesHost.mapCalls);
      assertTrue(calls.toString(), calls.subList(calls.lastIndexOf("clear()") + 1, calls.size()).stream()
          .anyMatch(call -> call.startsWith("addMarker(marker 'North 40' at lat/lng: (42.04,-93.63)")));

      PlayServicesHost.mapCalls.clear();
      // The location at (42.03,-93.60) goes from the LocationManager shadow to the ApiClient's
      // forwarding listener, which starts the directions request.
      shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
          .simulateLocation(PlayServicesHost.fix(42.03, -93.60));
      String route = "addPolyline(polyline [lat/lng: (42.03,-93.6), lat/lng: (42.04,-93.63)])";
      // Polls up to 100 times, 50 ms apart, running the main looper each time so that the answer
      // posted from the request can draw.
      for (int i = 0; i < 100 && !PlayServicesHost.mapCalls.contains(route); i++) {
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
      }
      host.settle();
      // Exactly one route is drawn, from the simulated location to the field marker at
      // (42.04,-93.63).
      assertEquals(PlayServicesHost.mapCalls.toString(), List.of(route),
          PlayServicesHost.mapCalls.stream().filter(call -> call.startsWith("addPolyline")).collect(Collectors.toList()));
      assertNull(SettingsTest.find(map.getWindow().getDecorView(), "A route to the field could not be found."));

      // back from the turn-by-turn app, the next fix draws the route again
      host.install(Intent.ACTION_VIEW, intent -> null);
      map.findViewById(R.id.turn_by_turn_btn).performClick();
      // settle returning the same map activity shows that the map screen is still in front after
      // the turn-by-turn click.
      assertTrue(host.settle() == map);
      PlayServicesHost.mapCalls.clear();
      shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
          .simulateLocation(PlayServicesHost.fix(42.02, -93.61));
      String again = "addPolyline(polyline [lat/lng: (42.02,-93.61), lat/lng: (42.04,-93.63)])";
      for (int i = 0; i < 100 && !PlayServicesHost.mapCalls.contains(again); i++) {
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
      }
      assertTrue(PlayServicesHost.mapCalls.toString(), PlayServicesHost.mapCalls.contains(again));
    } finally {
      host.stop();
    }
  }
}
