package com.taltevik.workorders.fragments.cropinventory;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.taltevik.workorders.AppHost;
import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.CropInventoryBalancesActivity;
import com.taltevik.workorders.activityfeed.filterby.FilterByActivity;
import com.taltevik.workorders.helpers.FiltersCache;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.function.Supplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Crop inventory balances from the start: More, the bins, a search and a bin's details. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class CropInventoryBalancesTest {
  private final AppHost host = new AppHost(System.out, null);

  @After
  public void stop() {
    host.stop();
    FiltersCache.reset();
  }

  /**
   * A manager opens the balances from More: the seed's bins of the current cycle under their
   * location with balance (opening plus hauled in) and remaining capacity; the filter screen
   * offers their crops and locations; a search narrows them to
   * a flat list; a bin's tabs show its transfers, its average moisture and its details; pulling the
   * list down fetches the balances again.
   */
  @Test
  public void binsWithBalancesSearchAndABinsTransfers() throws Exception {
    host.signIn("manager@example.org", "manager-pass");
    host.click("Agree");
    host.click("More");
    Activity screen = host.click("Crop Inventory Balances");
    assertTrue(screen instanceof CropInventoryBalancesActivity);
    assertTrue(shown(host, () -> host.texts().contains("Bin 2 - Home Yard"), true));
    List<String> texts = host.texts();
    assertEquals(List.of("Home Yard", "Bin 1 - Home Yard", "5880.0", "Corn - Grain"),
        texts.subList(texts.indexOf("Home Yard"), texts.indexOf("Home Yard") + 4));
    assertTrue(texts.containsAll(List.of("14120.0", "0.0", "15000.0")));

    // the filter screen offers the bins' crops and locations; one location keeps its bins
    screen.findViewById(R.id.filter_button).performClick();
    assertTrue(host.settle() instanceof FilterByActivity);
    assertEquals(List.of("Crop", "All", "Location", "All"), host.texts().subList(2, 6));
    host.click("Location");
    host.click("Home Yard");
    host.top().onBackPressed();
    host.settle();
    assertEquals(screen, host.click("Apply"));
    assertTrue(FiltersCache.hasFilters(FiltersCache.FilterableOption.CropInventory));
    assertTrue(host.texts().containsAll(List.of("Bin 1 - Home Yard", "Bin 2 - Home Yard")));

    ((EditText) screen.findViewById(R.id.search_edit_text)).setText("bin 1");
    host.settle();
    assertTrue(host.texts().contains("Bin 1 - Home Yard"));
    assertFalse(host.texts().contains("Bin 2 - Home Yard"));
    assertFalse(host.texts().contains("Home Yard"));

    host.click("Bin 1 - Home Yard");
    assertTrue(shown(host, () -> host.texts().contains("Load 1001"), true));
    assertTrue(host.texts().containsAll(List.of("Olga Operator", "880.0", "900.0", "Grain Truck")));
    host.click("Metrics");
    texts = host.texts();
    assertEquals("17.5%", texts.get(texts.indexOf("Moisture") + 1));
    host.click("Details");
    texts = host.texts();
    assertEquals("20000.0", texts.get(texts.indexOf("Capacity") + 1));
    assertEquals("5880.0", texts.get(texts.indexOf("Current Balance") + 1));

    // the load leaves Bin 1 on the server; pulling the list down shows the new balance
    screen.onBackPressed();
    // back on the list, the header is the list's again
    assertEquals("Crop Inventory Balances", ((TextView) screen.findViewById(R.id.list_title)).getText().toString());
    assertEquals(View.VISIBLE, screen.findViewById(R.id.filter_button).getVisibility());
    ((EditText) screen.findViewById(R.id.search_edit_text)).setText("");
    host.settle();
    assertTrue(host.server.remove("transfers", "tr-1"));
    SwipeRefreshLayout swipe = screen.findViewById(R.id.swipe_layout);
    ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
    assertTrue(shown(host, () -> host.texts().contains("5000.0"), true));
    assertFalse(host.texts().contains("5880.0"));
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
