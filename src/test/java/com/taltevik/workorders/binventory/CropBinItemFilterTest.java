/*
 * Tests crop-bin filtering in two places: the shared FiltersCache alongside a local
 * CropBinItemFilter over four fixed bins, and the search in
 * CropInventoryBalancesFragment.BinAdapter over rows grouped under location labels. FiltersCache
 * keeps its selections between calls, so each test ends by resetting it. The fourth bin has
 * neither location nor crop, so it appears in no option list and matches no selection.
 */
package com.taltevik.workorders.binventory;

import com.taltevik.workorders.activityfeed.filterby.FilterCategory;
import com.taltevik.workorders.activityfeed.filterby.FilterOption;
import com.taltevik.workorders.binventory.CropBinItemFilter.FilterType;
import com.taltevik.workorders.fragments.cropinventory.CropInventoryBalancesFragment;
import com.taltevik.workorders.helpers.FiltersCache;
import com.taltevik.workorders.model.BinViewItem;
import com.taltevik.workorders.networking.model.CropType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules the crop inventory list rests on: its filters, and the search over grouped bins. */
@RunWith(RobolectricTestRunner.class)
public class CropBinItemFilterTest {
  private static final CropType CORN = crop("Corn");
  private static final CropType SOY = crop("Soybeans");

  private final List<CropBinItemUi> bins = List.of(
      bin("bin-1", "Bin 1", "Home Yard", CORN),
      bin("bin-2", "Bin 2", "Home Yard", SOY),
      bin("bin-3", "Bin 3", "North Site", CORN),
      bin("bin-4", "Bin 4", "", null));

  /**
   * FiltersCache is reached through static calls and keeps its state across tests, so without this
   * reset one test's selections would filter the next.
   */
  @After
  public void reset() {
    FiltersCache.reset();
  }

  /**
   * As the filter screen applies them: any selected name within a category, every category with a
   * selection; a category left out keeps its selection; options come from the listed bins.
   */
  @Test
  public void filtersByCropAndLocation() {
    // With nothing selected the list comes back as given, and the call also makes crop inventory
    // the current filter type.
    assertEquals(bins, FiltersCache.filterCropBins(bins));
    assertEquals(FiltersCache.FilterableOption.CropInventory, FiltersCache.getCurrentFilterType());

    // No bins are passed here, so the options come from the list given to filterCropBins above:
    // bin-4's empty location and null crop give no option, and Home Yard, shared by two bins, is
    // listed once.
    List<FilterOption> locations = FiltersCache.INSTANCE.buildGenericOptions(RuntimeEnvironment.getApplication(), FilterType.BoundaryName);
    assertEquals(List.of("Home Yard", "North Site"), names(locations));
    List<FilterOption> crops = FiltersCache.INSTANCE.buildGenericOptions(RuntimeEnvironment.getApplication(), FilterType.CropType);
    assertEquals(List.of("Corn", "Soybeans"), names(crops));

    FiltersCache.applySelectedFilters(List.of(new FilterCategory(FilterType.CropType, 0, Arrays.asList("Corn"))));
    assertEquals(List.of("bin-1", "bin-3"), ids(FiltersCache.filterCropBins(bins)));
    // Applying only a location category keeps the earlier Corn selection, so Home Yard and Corn
    // together leave bin-1 alone.
    FiltersCache.applySelectedFilters(List.of(new FilterCategory(FilterType.BoundaryName, 0, Arrays.asList("Home Yard"))));
    assertEquals(List.of("bin-1"), ids(FiltersCache.filterCropBins(bins)));
    assertTrue(FiltersCache.hasFilters(FiltersCache.FilterableOption.CropInventory));
    assertFalse(FiltersCache.hasFilters(FiltersCache.FilterableOption.ActivityFeed));

    // A separate CropBinItemFilter follows the same rules without touching FiltersCache: two
    // locations keep bins 1 to 3, and bin-4 drops for its empty location.
    CropBinItemFilter filter = new CropBinItemFilter();
    filter.add(FilterType.BoundaryName, "Home Yard");
    filter.add(FilterType.BoundaryName, "North Site");
    assertEquals(List.of("bin-1", "bin-2", "bin-3"), ids(filter.filter(bins)));
    filter.remove(FilterType.BoundaryName, "Home Yard");
    assertFalse(filter.contains(FilterType.BoundaryName, "Home Yard"));
    assertEquals(List.of("bin-3"), ids(filter.filter(bins)));
    // Soybeans with North Site matches nothing, as bin-3 holds corn; clearing the location then
    // leaves bin-2, the only soybean bin.
    filter.add(FilterType.CropType, "Soybeans");
    assertTrue(filter.filter(bins).isEmpty());
    filter.clear(FilterType.BoundaryName);
    assertEquals(List.of("bin-2"), ids(filter.filter(bins)));
    filter.clearAll();
    assertFalse(filter.hasFilters());
    assertEquals(bins, filter.filter(bins));
  }

  /**
   * Grouped rows carry location labels; a search matches bin, location or crop names, ignores
   * case, and lists only bins.
   */
  @Test
  public void searchDropsGroupLabels() {
    // Group labels report view type 1 and bins view type 0, and the counts below show the labels
    // dropping out of search results.
    CropInventoryBalancesFragment.BinAdapter adapter = new CropInventoryBalancesFragment.BinAdapter();
    List<BinViewItem> rows = new ArrayList<>();
    rows.add(new BinViewItem(BinViewItem.BinViewType.GroupLabel, "Home Yard", null));
    rows.add(new BinViewItem(BinViewItem.BinViewType.Item, null, bins.get(0)));
    rows.add(new BinViewItem(BinViewItem.BinViewType.Item, null, bins.get(1)));
    rows.add(new BinViewItem(BinViewItem.BinViewType.GroupLabel, "North Site", null));
    rows.add(new BinViewItem(BinViewItem.BinViewType.Item, null, bins.get(2)));
    adapter.setItems(rows);
    assertEquals(5, adapter.getItemCount());
    assertEquals(1, adapter.getItemViewType(0));
    assertEquals(0, adapter.getItemViewType(1));

    // "HOME" matches the location of bin-1 and bin-2 whatever its case, and the result holds just
    // those two bins with no label row first.
    assertTrue(adapter.hasFilterByResults("HOME"));
    assertEquals(2, adapter.getItemCount());
    assertEquals(0, adapter.getItemViewType(0));
    // "soy" finds only bin-2, through its crop name "Soybeans - Grain".
    assertTrue(adapter.hasFilterByResults("soy"));
    assertEquals(1, adapter.getItemCount());
    assertFalse(adapter.hasFilterByResults("wheat"));
    assertEquals(0, adapter.getItemCount());
    // A blank query gives back all five rows, labels included.
    assertTrue(adapter.hasFilterByResults(" "));
    assertEquals(5, adapter.getItemCount());
  }

  private static CropType crop(String name) {
    CropType crop = new CropType("crop-" + name, name);
    crop.setTranslatedDisplayName(name);
    return crop;
  }

  private static CropBinItemUi bin(String id, String name, String location, CropType crop) {
    // A bin without a crop gets an empty crop name, otherwise the crop's display name plus " -
    // Grain", such as "Corn - Grain"; the title joins name and location, as in "Bin 1 - Home
    // Yard".
    String cropName = crop == null ? "" : crop.getTranslatedDisplayName() + " - Grain";
    return new CropBinItemUi(id, name, "Self Storage", location, name + " - " + location, crop, cropName, 0.5f,
        "1000.0", "500.0", "500.0", "--", "", "2026");
  }

  private static List<String> ids(List<CropBinItemUi> items) {
    List<String> ids = new ArrayList<>();
    for (CropBinItemUi item : items) {
      ids.add(item.getId());
    }
    return ids;
  }

  private static List<String> names(List<FilterOption> options) {
    List<String> names = new ArrayList<>();
    for (FilterOption option : options) {
      names.add(option.getDisplayName());
    }
    return names;
  }
}
