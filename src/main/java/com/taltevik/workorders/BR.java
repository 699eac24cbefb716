/*
 * Declares the integer ids of the data-binding variables, numbered 0 to 20 in alphabetical order
 * of name; the InnerBrLookup map in DataBinderMapperImpl maps each of these numbers back to the
 * same name, so the two lists must change together.
 */
package com.taltevik.workorders;

public class BR {
  /**
   * _all takes id 0, ahead of the named variables, which start at 1.
   */
  public static final int _all = 0;

  public static final int actualRateSelected = 1;

  public static final int editableAreaUnit = 2;

  public static final int editableRateUnit = 3;

  public static final int editableUnit = 4;

  public static final int enabled = 5;

  public static final int handler = 6;

  public static final int imeOption = 7;

  public static final int isProductPlaceholder = 8;

  public static final int isTankMix = 9;

  public static final int mix = 10;

  public static final int mixtureProduct = 11;

  public static final int parentName = 12;

  public static final int plannedQuantity = 13;

  public static final int plannedQuantityUnit = 14;

  public static final int plannedRate = 15;

  public static final int removable = 16;

  public static final int showDenominator = 17;

  public static final int taskProduct = 18;

  public static final int taskSeed = 19;

  public static final int updateCarrierOnly = 20;
}
