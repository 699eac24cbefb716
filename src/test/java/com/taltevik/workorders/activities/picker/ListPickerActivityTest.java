/*
 * Checks the list picker from two entry points against a catalog that DataProcessor loads into the
 * local store. On the plan-product path, the test turns the screen's recorded for-result request
 * into a picker activity and delivers the picker's result back. The seed test opens the picker
 * directly through its start intent. The helpers lay each list out at a fixed size, read its shown
 * texts depth-first and poll the main looper while loaders run, so rows are asserted only after
 * waitFor has seen them.
 */
package com.taltevik.workorders.activities.picker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.picker.adapters.Picker;
import com.taltevik.workorders.activities.planproduct.PlanProductActivity;
import com.taltevik.workorders.networking.model.CropType;
import com.taltevik.workorders.networking.model.Product;
import com.taltevik.workorders.networking.model.Seed;
import com.taltevik.workorders.sync.DataProcessor;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ListPickerActivityTest {
  /**
   * Planning a task's product: the chemical picker lists the catalog on its FlexibleAdapter under
   * the category header, and the chemical picked there joins the plan.
   */
  @Test
  public void pickedChemicalJoinsThePlan() throws Exception {
    // The catalog JSON uses single quotes and bare keys, which org.json's parser accepts. Its one
    // herbicide has a recommended rate of 32 fl oz per acre, the figure the plan later shows as
    // "32.00".
    Context app = RuntimeEnvironment.getApplication();
    // the catalog as the sync stores it
    new DataProcessor(app).loadData(new JSONObject("{data: {"
        + "units: [{id: 'unit-ac', name: 'acre', symbol: 'ac', measurement_type: 'area'},"
        + " {id: 'unit-floz', name: 'fluid ounce', symbol: 'fl oz', measurement_type: 'volume'}],"
        + "product_categories: [{id: 'pcat-herbicide', name: 'Herbicide', display_order: 1,"
        + " parent_category_id: 'pcat-spraying', base_category: 'Spraying'}],"
        + "recommended_rate: [{id: 'rate-gly', numerator: 32, numerator_unit_id: 'unit-floz',"
        + " denominator: 1, denominator_unit_id: 'unit-ac'}],"
        + "chemicals: [{id: 'prod-gly', name: 'Glyphosate 41%', preferred_name: 'Glyphosate',"
        + " category_id: 'pcat-herbicide', recommended_rate_id: 'rate-gly', is_active: true}]}}"), false);
    // setup() takes the editable plan screen through create, start and resume before a product
    // type is chosen.
    ActivityController<PlanProductActivity> caller = Robolectric.buildActivity(PlanProductActivity.class,
        new Intent(app, PlanProductActivity.class).putExtra("task_id", "task-1").putExtra("is_editable", true)).setup();

    // "Add product", then "Chemical" in the type popup
    caller.get().onItemSelected(Product.Type.Chemical);
    // Robolectric records the picker request but does not launch it, so the test builds the picker
    // from the recorded intent after checking the chemical request code.
    ShadowActivity.IntentForResult request = shadowOf(caller.get()).getNextStartedActivityForResult();
    assertEquals(Picker.Chemical.getPickerRequestCode(), request.requestCode);
    ActivityController<ListPickerActivity> picker = Robolectric.buildActivity(ListPickerActivity.class, request.intent).setup();
    RecyclerView list = picker.get().findViewById(R.id.recycler_view);
    waitFor(() -> texts(list).contains("Glyphosate"));
    // the first header stands sticky above the list
    assertEquals(List.of("Herbicide", "Glyphosate"), texts((View) list.getParent()));

    row(list, "Glyphosate").performClick();
    assertTrue(picker.get().isFinishing());
    assertEquals(Activity.RESULT_OK, shadowOf(picker.get()).getResultCode());
    // Hands the picker's result intent to the plan screen as the answer to the recorded request.
    shadowOf(caller.get()).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(picker.get()).getResultIntent());

    RecyclerView plan = caller.get().findViewById(R.id.recycler_view);
    waitFor(() -> texts(plan).contains("Glyphosate"));
    assertTrue(texts(plan).contains("32.00"));
  }

  /** Two corn seeds share one default rate; whichever is picked comes back with that rate. */
  @Test
  public void pickedSeedBringsItsSharedDefaultRate() throws Exception {
    Context app = RuntimeEnvironment.getApplication();
    new DataProcessor(app).loadData(new JSONObject("{data: {"
        + "crop_types: [{id: 'crop-corn', name: 'corn', display_name: 'Corn'}],"
        + "default_application_rate: [{id: 'rate-seed', numerator: 34000, numerator_unit_id: 'unit-seed',"
        + " denominator: 1, denominator_unit_id: 'unit-ac'}],"
        + "seeds: [{id: 'seed-a', name: 'P1197', crop_type_id: 'crop-corn', default_application_rate_id: 'rate-seed', is_active: true},"
        + " {id: 'seed-b', name: 'P1185', crop_type_id: 'crop-corn', default_application_rate_id: 'rate-seed', is_active: true}]}}"), false);
    // Only the crop type's id is set, matching the seeds' crop_type_id.
    CropType corn = new CropType();
    corn.setId("crop-corn");
    // A fresh picker is built for each seed; both seeds point at rate-seed, so each result must
    // carry the numerator 34000.
    for (String name : List.of("P1197", "P1185")) {
      ActivityController<ListPickerActivity> picker = Robolectric.buildActivity(ListPickerActivity.class,
          ListPickerActivity.GetStartSeedIntent(app, corn, null, new ArrayList<>())).setup();
      RecyclerView list = picker.get().findViewById(R.id.recycler_view);
      waitFor(() -> texts(list).contains(name));
      row(list, name).performClick();
      Seed seed = shadowOf(picker.get()).getResultIntent().getParcelableExtra("result");
      // Boxing the expected value as Double selects assertEquals(String, Object, Object), which
      // compares with equals instead of using the double overload that needs a delta.
      assertEquals(name, (Double) 34000.0, seed.getDefaultApplicationRate().getNumerator());
    }
  }

  /**
   * Only direct TextView children match, so a row built as a layout around its text is not found.
   */
  private static View row(RecyclerView list, String text) {
    for (int i = 0; i < list.getChildCount(); i++) {
      View child = list.getChildAt(i);
      if (child instanceof TextView && ((TextView) child).getText().toString().equals(text)) {
        return child;
      }
    }
    throw new AssertionError(text + " is not listed");
  }

  /** The texts shown, after a layout pass of the list. */
  private static List<String> texts(View view) {
    // Measuring and laying out at exactly 480 by 800 binds the rows that fit before the texts are
    // read; rows beyond that height are not children.
    RecyclerView list = view instanceof RecyclerView ? (RecyclerView) view : view.findViewById(R.id.recycler_view);
    list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
    list.layout(0, 0, 480, 800);
    List<String> texts = new ArrayList<>();
    collect(view, texts);
    return texts;
  }

  private static void collect(View view, List<String> texts) {
    // Empty and hidden texts are skipped, and a TextView is never descended into.
    if (view instanceof TextView && ((TextView) view).getText().length() > 0 && view.isShown()) {
      texts.add(((TextView) view).getText().toString());
    } else if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        collect(((ViewGroup) view).getChildAt(i), texts);
      }
    }
  }

  /** Runs the main looper while the screens' loaders work in the background. */
  private static void waitFor(BooleanSupplier condition) throws InterruptedException {
    // Runs up to 500 rounds of queued main-looper work, each followed by a 10 ms sleep, so a
    // condition that never holds fails only after at least five seconds. The loop stops as soon as
    // the condition holds.
    for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(10);
    }
    assertTrue(condition.getAsBoolean());
  }
}
