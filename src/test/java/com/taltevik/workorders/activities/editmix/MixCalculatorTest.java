/*
 * Drives the app through an AppHost from sign-in to the mix calculator of a planned tank mix, then
 * checks the amounts shown for the whole field and for one tank. The test moves between screens by
 * clicking their visible text. It reads each product row by collecting the visible, non-empty
 * texts under one child of the product layout, in screen order. The host is stopped after each
 * test.
 */
package com.taltevik.workorders.activities.editmix;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.taltevik.workorders.AppHost;
import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.MixCalculatorActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static com.taltevik.workorders.fragments.workorderlist.WorkOrderListTest.names;
import static com.taltevik.workorders.fragments.workorderlist.WorkOrderListTest.rows;
import static com.taltevik.workorders.fragments.workorderlist.WorkOrderListTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class MixCalculatorTest {
  /**
   * JUnit makes a new instance for each test method, so each test gets its own host, and stop
   * releases it afterwards.
   */
  private final AppHost host = new AppHost(System.out, null);

  @After
  public void stop() {
    host.stop();
  }

  /**
   * The Burndown tank mix planned for North 40 (15 gal/ac, glyphosate 32 fl oz per 15 gal, water
   * as the carrier): for the field's 40 ac the calculator asks for 600 gal, 1,280 fl oz of
   * glyphosate and 590 gal of water; for a 300 gal tank, picked as the calculator's unit, half of
   * each.
   */
  @Test
  public void amountsForTheFieldAndForATank() throws Exception {
    // Fine and coarse location are granted on the Robolectric application before sign-in, so every
    // screen opened later already has both permissions.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
        Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    host.signIn("operator@example.org", "operator-pass");
    Activity main = host.click("Agree");
    // shown, from the work order list test, checks that the list's row names include the plan
    // before it is clicked.
    shown(host, () -> names(rows(main)).contains("Burndown North 40"), true);
    host.click("Burndown North 40");
    shown(host, () -> host.texts().contains("Burndown | 15.00 gal/ac"), true);
    assertTrue(host.click("Burndown | 15.00 gal/ac") instanceof EditMixActivity);
    Activity calculator = host.click("Mix Calculator");
    assertTrue(calculator instanceof MixCalculatorActivity);

    assertEquals("North 40, 40.00 ac", text(calculator, R.id.boundary_name_and_area));
    // Each row reads total, name, total again, rate. 15 gal/ac over 40 ac is 600 gal.
    assertEquals(List.of("600.00 gal", "Mix Totals", "600.00 gal", "15.00 gal/ac"), row(calculator, "Mix Totals"));
    // At 32 fl oz per 15 gal, 600 gal needs 40 × 32 = 1,280 fl oz.
    assertEquals(List.of("1,280.00 fl oz", "Glyphosate", "1,280.00 fl oz", "32.00 fl oz/15.00 gal"),
        row(calculator, "Glyphosate"));
    // Water fills what the glyphosate leaves: 1,280 fl oz is 10 gal at 128 fl oz/gal, so 600 − 10
    // = 590 gal, and 590 / 40 ac is 14.75 gal/ac.
    assertEquals(List.of("590.00 gal", "Water", "590.00 gal", "14.75 gal/ac"), row(calculator, "Water"));

    // This switches the calculator's unit from acres to gallons, and the click must leave the
    // calculator on top.
    host.click("ac");
    assertTrue(host.click("gal") instanceof MixCalculatorActivity);
    EditText size = calculator.findViewById(R.id.calculator_value_text_field);
    size.requestFocus();
    // The field is cleared before appending, so it holds only 300. settle then lets the amounts
    // recalculate.
    size.getText().clear();
    size.append("300");
    host.settle();
    // 300 gal is half of 600, so glyphosate halves to 640 fl oz and water to 295 gal.
    assertEquals("300.00 gal", row(calculator, "Mix Totals").get(0));
    assertEquals("640.00 fl oz", row(calculator, "Glyphosate").get(0));
    assertEquals("295.00 gal", row(calculator, "Water").get(0));
  }

  private static String text(Activity activity, int id) {
    return ((TextView) activity.findViewById(id)).getText().toString();
  }

  /** The texts of the calculator's row for the named product, in screen order. */
  private static List<String> row(Activity calculator, String name) {
    ViewGroup products = calculator.findViewById(R.id.mix_product_layout);
    for (int i = 0; i < products.getChildCount(); i++) {
      List<String> texts = new ArrayList<>();
      texts(products.getChildAt(i), texts);
      if (texts.contains(name)) {
        return texts;
      }
    }
    return List.of();
  }

  /**
   * This walks the tree depth first. An invisible view is skipped with its whole subtree. A
   * TextView, which includes an EditText, adds its text only when it is non-empty.
   */
  private static void texts(View view, List<String> texts) {
    if (view.getVisibility() != View.VISIBLE) {
      return;
    }
    if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
      texts.add(((TextView) view).getText().toString());
    } else if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        texts(((ViewGroup) view).getChildAt(i), texts);
      }
    }
  }
}
