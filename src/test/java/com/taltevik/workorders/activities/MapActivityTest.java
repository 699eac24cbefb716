package com.taltevik.workorders.activities;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.taltevik.workorders.map.utils.MapUtils;
import com.taltevik.workorders.map.utils.Polygon;
import com.taltevik.workorders.networking.model.BoundaryShape;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {

  private static List<Polygon> shapes(String polygon) {
    BoundaryShape shape = new BoundaryShape("bs", null);
    shape.setShape(new BoundaryShape.Shape());
    shape.getShape().setPolygon(polygon);
    return com.taltevik.workorders.utils.MapUtils.loadShape(RuntimeEnvironment.getApplication(), null, shape, false);
  }

  /** GeoJSON multipolygons: [lon, lat] pairs, first ring outer, later rings holes; bounds from outer rings. */
  @Test
  public void boundaryParsingAndBounds() {
    List<Polygon> polygons = shapes("{\"type\":\"MultiPolygon\",\"coordinates\":["
        + "[[[-93.6,42.0],[-93.5,42.0],[-93.5,42.1],[-93.6,42.0]],[[-93.58,42.01],[-93.57,42.01],[-93.57,42.02],[-93.58,42.01]]],"
        + "[[[-93.4,41.9],[-93.3,41.9],[-93.3,41.95],[-93.4,41.9]]],[]]}");
    assertEquals(2, polygons.size());
    assertEquals(new LatLng(42.0, -93.6), polygons.get(0).getOuterBoundary().get(0));
    assertEquals(1, polygons.get(0).getOptions().getHoles().size());
    assertEquals(0, polygons.get(1).getOptions().getHoles().size());

    LatLngBounds.Builder builder = LatLngBounds.builder();
    for (Polygon polygon : polygons) {
      builder = MapUtils.includeBounds(builder, polygon.getOuterBoundary());
    }
    LatLngBounds bounds = builder.build();
    assertEquals(new LatLng(41.9, -93.6), bounds.southwest);
    assertEquals(new LatLng(42.1, -93.3), bounds.northeast);

    assertTrue(shapes("not json").isEmpty());
    assertTrue(shapes("{\"type\":\"Polygon\"}").isEmpty());
  }
}
