package com.taltevik.workorders.activityfeed;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltevik.workorders.AppHost;
import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.SlideshowActivity;
import com.taltevik.workorders.activities.main.MainActivity;
import com.taltevik.workorders.activities.workorderdetails.WorkOrderDetailsActivity3;
import com.taltevik.workorders.activityfeed.filterby.FilterByActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Activity Feed tab from the start, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class ActivityFeedTabTest {
  private static final String STARTED = "Haul North 40 grain: North 40 changed to In Progress";
  private static final String PHOTO = "A photo was added to Harvest North 40: North 40";
  private static final String HARVEST = "Harvest North 40: North 40 changed to In Progress";

  private final AppHost host = new AppHost(System.out, null);

  @After
  public void stop() {
    host.stop();
  }

  /**
   * The manager starts a work order; the feed then lists it above the seed's activity, newest
   * first. A row opens its work order, a photo the slideshow, and the operator filter narrows the
   * feed until it is cleared.
   */
  @Test
  public void feedListsTheServersActivityNewestFirstAndFilters() throws Exception {
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
        Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    host.signIn("manager@example.org", "manager-pass");
    Activity main = host.click("Agree");
    shown(host, () -> host.texts().contains("Haul North 40 grain"), true);
    Activity details = host.click("Haul North 40 grain");
    // the details have loaded their record once they show its operator
    shown(host, () -> host.texts().contains("Mark Manager"), true);
    host.click("Start");
    assertEquals("In Progress", shown(host, () -> host.texts().contains("In Progress") ? "In Progress" : "", "In Progress"));
    details.onBackPressed();
    host.settle();

    host.click("Activity Feed");
    List<String> all = List.of(STARTED + "|Mark Manager", PHOTO + "|Bin 1 filling|Olga Operator", HARVEST + "|Olga Operator");
    assertEquals(all, shown(host, () -> rows(main), all));
    String info = ((TextView) main.findViewById(R.id.activity_feed_info)).getText().toString();
    assertTrue(info, info.startsWith("Last updated: "));

    // the manager's own work order is on the device and opens
    Activity opened = host.click(STARTED);
    assertTrue(opened instanceof WorkOrderDetailsActivity3);
    assertEquals("wo-haul-north", opened.getIntent().getStringExtra("id"));
    opened.onBackPressed();
    host.settle();

    RecyclerView list = main.findViewById(R.id.activity_list);
    View photo = list.getChildAt(1).findViewById(R.id.image_content);
    photo.performClick();
    Activity slideshow = host.settle();
    assertTrue(slideshow instanceof SlideshowActivity);
    assertEquals("/task-file/tf-harvest-bin/content", slideshow.getIntent().getStringExtra("current_imager_url"));
    slideshow.onBackPressed();
    host.settle();

    shadowOf(main).clickMenuItem(R.id.filter_btn);
    assertTrue(host.settle() instanceof FilterByActivity);
    host.click("Operator");
    host.click("Olga Operator");
    host.top().onBackPressed();
    host.settle();
    assertTrue(host.click("Apply") instanceof MainActivity);
    // the feed is filtered as it loads again
    shadowOf(main).clickMenuItem(R.id.sync_btn);
    List<String> olga = all.subList(1, 3);
    assertEquals(olga, shown(host, () -> rows(main), olga));
    // a row whose work order is not on the device opens nothing, whatever its row showed before
    assertEquals(main, host.click(PHOTO));

    shadowOf(main).clickMenuItem(R.id.filter_btn);
    host.settle();
    assertTrue(host.texts().contains("Olga Operator"));
    host.click("Clear");
    host.click("Apply");
    shadowOf(main).clickMenuItem(R.id.sync_btn);
    assertEquals(all, shown(host, () -> rows(main), all));
  }

  /** Each feed row's visible texts but its date, joined by "|". */
  static List<String> rows(Activity main) {
    RecyclerView list = main.findViewById(R.id.activity_list);
    list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
    list.layout(0, 0, list.getWidth(), 20000);
    List<String> rows = new ArrayList<>();
    for (int i = 0; i < list.getChildCount(); i++) {
      List<String> texts = new ArrayList<>();
      texts(list.getChildAt(i), texts);
      texts.removeIf(t -> t.startsWith("Today") || t.startsWith("Yesterday") || t.isEmpty());
      if (!texts.isEmpty()) {
        rows.add(String.join("|", texts));
      }
    }
    return rows;
  }

  private static void texts(View view, List<String> texts) {
    if (view.getVisibility() != View.VISIBLE) {
      return;
    }
    if (view instanceof TextView) {
      texts.add(((TextView) view).getText().toString());
    } else if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        texts(((ViewGroup) view).getChildAt(i), texts);
      }
    }
  }

  /** Lets the app run until the value is as expected, or 20 seconds pass; returns the value. */
  private <T> T shown(AppHost host, Supplier<T> value, T expected) throws InterruptedException {
    for (int i = 0; i < 200 && !expected.equals(value.get()); i++) {
      Thread.sleep(100);
      host.settle();
    }
    return value.get();
  }
}
