/*
 * Checks the activity feed at two levels: ActivityFeedItemFilter alone, on hand-made items whose
 * dates follow their ids, and the whole app, where a note written on a work order's details screen
 * must reach the feed after a sync. The app test signs in, writes the note, returns to the main
 * screen, then reads the feed rows through ActivityFeedTabTest.rows and waits for them with
 * WorkOrderListTest.shown. The host is made inside that test and stopped in its finally block, so
 * the filter test runs without one.
 */
package com.taltevik.workorders.activityfeed;

import android.Manifest;
import android.app.Activity;
import android.widget.EditText;

import com.taltevik.workorders.AppHost;
import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.workorderdetails.WorkOrderDetailsActivity3;
import com.taltevik.workorders.activityfeed.ActivityFeedItemFilter.FilterType;
import com.taltevik.workorders.model.StatusType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.taltevik.workorders.fragments.workorderlist.WorkOrderListTest.shown;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityFeedTest {

  /**
   * Builds an item named "WO " plus the id, dated id times 1000, so a higher id is a later item;
   * the actor also passes through String.valueOf, so a null actor becomes the text "null" there.
   */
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
    // The input order 1, 3, 2, 4 differs from the expected 4, 3, 2, 1, so the first assertion
    // shows that filter sorts newest first rather than keeping the input order.
    List<ActivityFeedItem> items = Arrays.asList(
        item(1, "Ann", "North", "Corn", "Completed"),
        item(3, "Bob", "North", "Soy", "Paused"),
        item(2, "Ann", "South", "Soy", "Paused"),
        item(4, null, "", "", "Edited"));
    ActivityFeedItemFilter filter = new ActivityFeedItemFilter();
    assertEquals(Arrays.asList(4, 3, 2, 1), ids(filter.filter(items)));

    // Two names in one category widen the match: Ann or Bob keeps items 3, 2 and 1, and only item
    // 4, which has no actor, drops.
    filter.add(FilterType.OperatorName, "Ann");
    filter.add(FilterType.OperatorName, "Bob");
    assertTrue(filter.contains(FilterType.OperatorName, "Bob"));
    assertFalse(filter.contains(FilterType.CropType, "Bob"));
    assertEquals(Arrays.asList(3, 2, 1), ids(filter.filter(items)));

    // A second category narrows it: Soy keeps 3 and 2, as item 1 is Corn.
    filter.add(FilterType.CropType, "Soy");
    assertEquals(Arrays.asList(3, 2), ids(filter.filter(items)));

    // With Bob gone, item 2 is the only one that is both Ann's and Soy.
    filter.remove(FilterType.OperatorName, "Bob");
    assertFalse(filter.contains(FilterType.OperatorName, "Bob"));
    assertEquals(Arrays.asList(2), ids(filter.filter(items)));

    // Clearing the crop category leaves Ann's items 2 and 1, and hasFilters still holds through
    // the operator selection.
    filter.clear(FilterType.CropType);
    assertEquals(Arrays.asList(2, 1), ids(filter.filter(items)));
    assertTrue(filter.hasFilters());

    filter.clearAll();
    assertFalse(filter.hasFilters());
    assertEquals(4, filter.filter(items).size());
  }

  /**
   * The manager writes a note on his work order: after a refresh the feed lists it above the seed's
   * activity with its text and author, and it opens the work order. A search among the operators
   * that matches none says so.
   */
  @Test
  @Config(qualifiers = "w400dp-h1200dp")
  public void noteWrittenInTheAppShowsInTheFeed() throws Exception {
    AppHost host = new AppHost(System.out, null);
    try {
      shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
          Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
      host.signIn("manager@example.org", "manager-pass");
      Activity main = host.click("Agree");
      shown(host, () -> host.texts().contains("Haul North 40 grain"), true);
      Activity details = host.click("Haul North 40 grain");
      shown(host, () -> host.texts().contains("Mark Manager"), true);
      details.findViewById(R.id.notes_container).performClick();
      shown(host, () -> host.texts().contains("No Notes"), true);
      host.click("Add Note");
      ((EditText) host.top().findViewById(R.id.message_text)).setText("Truck 2 waiting at the elevator scale, back in 20 min");
      host.click("Done");
      host.top().onBackPressed();
      host.settle();
      details.onBackPressed();
      host.settle();

      host.click("Activity Feed");
      // The sync menu item makes the feed load again, so the note written just before can appear.
      shadowOf(main).clickMenuItem(R.id.sync_btn);
      String note = "A note was added to Haul North 40 grain: North 40";
      List<String> rows = List.of(note + "|Truck 2 waiting at the elevator scale, back in 20 min|Mark Manager",
          "A photo was added to Harvest North 40: North 40|Bin 1 filling|Olga Operator",
          "Harvest North 40: North 40 changed to In Progress|Olga Operator");
      // The note's row shows its heading, the note's text and its author, and sits above the two
      // rows the seed already had.
      assertEquals(rows, shown(host, () -> ActivityFeedTabTest.rows(main), rows));
      Activity opened = host.click(note);
      assertTrue(opened instanceof WorkOrderDetailsActivity3);
      assertEquals("wo-haul-north", opened.getIntent().getStringExtra("id"));
      opened.onBackPressed();
      host.settle();

      shadowOf(main).clickMenuItem(R.id.filter_btn);
      host.settle();
      // Typing a name that no operator has into the Operator category's search shows the
      // no-results message.
      host.click("Operator");
      ((EditText) host.top().findViewById(R.id.search_edit_text)).setText("Zed");
      host.settle();
      assertTrue(host.texts().toString(), host.texts().contains("No results match your search"));
    } finally {
      host.stop();
    }
  }
}
