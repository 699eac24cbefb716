package com.taltevik.workorders.activityfeed;

import com.taltevik.workorders.activityfeed.ActivityFeedItemFilter.FilterType;
import com.taltevik.workorders.model.StatusType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ActivityFeedTest {

  private static ActivityFeedItem item(int id, String actor, String field, String crop, String type) {
    return new ActivityFeedItem(id, actor, "WO " + id, null, null, "", id * 1000L, null, false, null,
        null, null, null, null, type, String.valueOf(actor), StatusType.ASSIGNED, field, crop, null, "");
  }

  private static List<Integer> ids(List<ActivityFeedItem> items) {
    List<Integer> ids = new ArrayList<>();
    for (ActivityFeedItem item : items) {
      ids.add(item.getId());
    }
    return ids;
  }

  /** Add, contains, remove, clear and filter: any value within a category, every category across. */
  @Test
  public void filterRules() {
    List<ActivityFeedItem> items = Arrays.asList(
        item(1, "Ann", "North", "Corn", "Completed"),
        item(3, "Bob", "North", "Soy", "Paused"),
        item(2, "Ann", "South", "Soy", "Paused"),
        item(4, null, "", "", "Edited"));
    ActivityFeedItemFilter filter = new ActivityFeedItemFilter();
    assertEquals(Arrays.asList(4, 3, 2, 1), ids(filter.filter(items)));

    filter.add(FilterType.OperatorName, "Ann");
    filter.add(FilterType.OperatorName, "Bob");
    assertTrue(filter.contains(FilterType.OperatorName, "Bob"));
    assertFalse(filter.contains(FilterType.CropType, "Bob"));
    assertEquals(Arrays.asList(3, 2, 1), ids(filter.filter(items)));

    filter.add(FilterType.CropType, "Soy");
    assertEquals(Arrays.asList(3, 2), ids(filter.filter(items)));

    filter.remove(FilterType.OperatorName, "Bob");
    assertFalse(filter.contains(FilterType.OperatorName, "Bob"));
    assertEquals(Arrays.asList(2), ids(filter.filter(items)));

    filter.clear(FilterType.CropType);
    assertEquals(Arrays.asList(2, 1), ids(filter.filter(items)));
    assertTrue(filter.hasFilters());

    filter.clearAll();
    assertFalse(filter.hasFilters());
    assertEquals(4, filter.filter(items).size());
  }
}
