/*
 * Turns an inflated view into its generated binding class for the five layouts listed here. It
 * also answers the reverse lookups of tag string to layout resource and variable id to name. A
 * layout resource id is first mapped to a small local number, and the view's tag must then equal
 * the expected "layout/<name>_0" string before the matching binding class is built. Layouts
 * outside these five yield null or 0, and collectDependencies supplies the androidx base adapters
 * mapper as the one dependency.
 */
package com.taltevik.workorders;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.taltevik.workorders.databinding.EditMixHeaderBindingImpl;
import com.taltevik.workorders.databinding.EditMixProductBindingImpl;
import com.taltevik.workorders.databinding.EditProductPlanBindingImpl;
import com.taltevik.workorders.databinding.EditSeedPlanBindingImpl;
import com.taltevik.workorders.databinding.EmptyEditProductPlanBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_VTLEDITMIXHEADER = 1;

  private static final int LAYOUT_VTLEDITMIXPRODUCTVIEW = 2;

  private static final int LAYOUT_VTLEDITPRODUCTPLANVIEW = 3;

  private static final int LAYOUT_VTLEDITSEEDPLANVIEW = 4;

  private static final int LAYOUT_VTLEMPTYEDITPRODUCTPLANVIEW = 5;

  /**
   * Maps a resource id to a local number. SparseIntArray.get returns 0 for a missing key, which is
   * why the local numbers start at 1.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(5);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.vtl_edit_mix_header, LAYOUT_VTLEDITMIXHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.vtl_edit_mix_product_view, LAYOUT_VTLEDITMIXPRODUCTVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.vtl_edit_product_plan_view, LAYOUT_VTLEDITPRODUCTPLANVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.vtl_edit_seed_plan_view, LAYOUT_VTLEDITSEEDPLANVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.vtl_empty_edit_product_plan_view, LAYOUT_VTLEMPTYEDITPRODUCTPLANVIEW);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For example, R.layout.vtl_edit_seed_plan_view gives 4, while any layout not put in the table
    // gives 0 and falls through to return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // A view of a known layout must carry a tag; a missing tag throws here rather than returning
      // null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_VTLEDITMIXHEADER: {
          // Only the "_0" tag is accepted; any other tag on a view of this layout throws instead
          // of producing a binding.
          if ("layout/vtl_edit_mix_header_0".equals(tag)) {
            return new EditMixHeaderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for vtl_edit_mix_header is invalid. Received: " + tag);
        }
        case  LAYOUT_VTLEDITMIXPRODUCTVIEW: {
          if ("layout/vtl_edit_mix_product_view_0".equals(tag)) {
            return new EditMixProductBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for vtl_edit_mix_product_view is invalid. Received: " + tag);
        }
        case  LAYOUT_VTLEDITPRODUCTPLANVIEW: {
          if ("layout/vtl_edit_product_plan_view_0".equals(tag)) {
            return new EditProductPlanBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for vtl_edit_product_plan_view is invalid. Received: " + tag);
        }
        case  LAYOUT_VTLEDITSEEDPLANVIEW: {
          if ("layout/vtl_edit_seed_plan_view_0".equals(tag)) {
            return new EditSeedPlanBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for vtl_edit_seed_plan_view is invalid. Received: " + tag);
        }
        case  LAYOUT_VTLEMPTYEDITPRODUCTPLANVIEW: {
          if ("layout/vtl_empty_edit_product_plan_view_0".equals(tag)) {
            return new EmptyEditProductPlanBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for vtl_empty_edit_product_plan_view is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layout ids that are not in INTERNAL_LAYOUT_ID_LOOKUP, since every local
    // number there has a case above.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup. For a known layout only the first
    // view's tag is checked: a missing tag throws, and otherwise null is returned.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Null and unknown tags both map to 0; for example, "layout/vtl_edit_mix_header_0" returns
    // R.layout.vtl_edit_mix_header.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get gives null for ids outside 0 to 20; for example, 13 gives "plannedQuantity",
    // matching BR.plannedQuantity.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // A new list and a new base adapters mapper are created on every call, and the list holds
    // exactly that one entry.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * These are nested holder classes, and the JVM runs their static initializers on first use, so
   * each map is built only when convertBrIdToString or getLayoutId first reads it.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(21);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "actualRateSelected");
      sKeys.put(2, "editableAreaUnit");
      sKeys.put(3, "editableRateUnit");
      sKeys.put(4, "editableUnit");
      sKeys.put(5, "enabled");
      sKeys.put(6, "handler");
      sKeys.put(7, "imeOption");
      sKeys.put(8, "isProductPlaceholder");
      sKeys.put(9, "isTankMix");
      sKeys.put(10, "mix");
      sKeys.put(11, "mixtureProduct");
      sKeys.put(12, "parentName");
      sKeys.put(13, "plannedQuantity");
      sKeys.put(14, "plannedQuantityUnit");
      sKeys.put(15, "plannedRate");
      sKeys.put(16, "removable");
      sKeys.put(17, "showDenominator");
      sKeys.put(18, "taskProduct");
      sKeys.put(19, "taskSeed");
      sKeys.put(20, "updateCarrierOnly");
    }
  }

  /**
   * Its keys are the same tag strings that getDataBinder compares against, so a tag changed in one
   * place must be changed in the other.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(5);

    static {
      sKeys.put("layout/vtl_edit_mix_header_0", com.taltevik.workorders.R.layout.vtl_edit_mix_header);
      sKeys.put("layout/vtl_edit_mix_product_view_0", com.taltevik.workorders.R.layout.vtl_edit_mix_product_view);
      sKeys.put("layout/vtl_edit_product_plan_view_0", com.taltevik.workorders.R.layout.vtl_edit_product_plan_view);
      sKeys.put("layout/vtl_edit_seed_plan_view_0", com.taltevik.workorders.R.layout.vtl_edit_seed_plan_view);
      sKeys.put("layout/vtl_empty_edit_product_plan_view_0", com.taltevik.workorders.R.layout.vtl_empty_edit_product_plan_view);
    }
  }
}
