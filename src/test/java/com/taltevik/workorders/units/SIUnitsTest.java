/*
 * Checks SIUnits as loaded for the application context. It covers conversions within one
 * measurement, refusal across measurements, and the unit pickers. The pickers follow the
 * measurement_system and default area unit preferences, which are set through AccountUtils just
 * before each call. names reduces a unit list to its display names, so the order can be compared
 * as one string.
 */
package com.taltevik.workorders.units;

import android.content.Context;

import com.taltevik.workorders.exceptions.ConversionException;
import com.taltevik.workorders.networking.model.Unit;
import com.taltevik.workorders.utils.AccountUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

/** The unit table the app ships (assets SI_units.json, conversion_table.json) as SIUnits reads it. */
@RunWith(RobolectricTestRunner.class)
public class SIUnitsTest {
  private final Context context = RuntimeEnvironment.getApplication();
  private final SIUnits units = SIUnits.getInstance(context);

  @Test
  public void convertsWithinAMeasurementAndRefusesAcrossMeasurements() throws Exception {
    // 32 fl oz at 128 per gallon gives 0.25, and 80 acres at about 0.4047 ha each gives about
    // 32.375.
    assertEquals(0.25, units.convertOrThrow(32.0, "unit-floz", "unit-gal"), 1e-9);
    assertEquals(32.375, units.convertOrThrow(80.0, "unit-ac", "unit-ha"), 1e-3);
    assertEquals(35.239, units.convertOrThrow(1.0, "unit-bu", "unit-l"), 1e-3);
    // 9000 seconds over 3600 per hour gives 2.5.
    assertEquals(2.5, units.convertOrThrow(9000.0, "unit-sec", "unit-hr"), 1e-9);

    assertThrows(ConversionException.class, () -> units.convertOrThrow(1.0, "unit-lb", "unit-gal"));
    // For the same mass-to-volume pair, convert returns 0.0 where convertOrThrow throws.
    assertEquals(0.0, units.convert(1.0, "unit-lb", "unit-gal"), 0.0);
  }

  @Test
  public void pickersOfferTheOrganizationsUnitsOfTheSelectedMeasurement() {
    // The preference holds a JSON array of system names.
    AccountUtils.setPreference(context, "measurement_system", "[\"imperial\"]");
    AccountUtils.setPreference(context, "default_area_organization_unit_id", "unit-ac");

    assertEquals("[lb, oz, ton]", names(units.getProductUnitPickerForConfig(null, units.getUnit("unit-lb"))));
    assertEquals("[seeds, bu, lb]", names(units.getSeedUnitPickerForConfig(null, null)));
    assertEquals("[ac, gal]", names(units.getTankMixDenominatorPicker(null)));

    AccountUtils.setPreference(context, "measurement_system", "[\"metric\", \"imperial\"]");
    AccountUtils.setPreference(context, "default_area_organization_unit_id", "unit-ha");
    assertEquals("[ha, ac]", names(units.getAvailableAreaUnits()));

    // the systems are read the same where upper case has a dotted I
    Locale locale = Locale.getDefault();
    // In Turkish, upper-casing i gives a dotted capital İ, so locale-dependent case mapping of the
    // system names would change the result.
    Locale.setDefault(new Locale("tr", "TR"));
    try {
      assertEquals("[ha, ac]", names(units.getAvailableAreaUnits()));
    } finally {
      Locale.setDefault(locale);
    }
  }

  private static String names(List<Unit> list) {
    List<String> names = new ArrayList<>();
    for (Unit unit : list) {
      names.add(unit.getDisplayName());
    }
    return names.toString();
  }
}
