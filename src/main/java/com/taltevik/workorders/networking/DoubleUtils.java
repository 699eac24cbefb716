/*
 * Null-aware checks for Double values: two nulls count as equal and one null as unequal; exact
 * equality uses Double.compare, so NaN equals NaN while 0.0 and -0.0 differ.
 */
package com.taltevik.workorders.networking;

public class DoubleUtils
{
  public static final double EPSILON = 1.0E-6D;

  public static boolean equals(Double value1, Double value2)
  {
    if (value1 == null && value2 == null)
      return true;

    if (value1 == null || value2 == null)
      return false;

    return Double.compare(value1, value2) == 0;

  }

  public static boolean equalsLowPrecision(Double value1, Double value2)
  {
    if (value1 == null && value2 == null)
      return true;

    if (value1 == null || value2 == null)
      return false;

    return Math.abs(value1 - value2) - EPSILON <= 0;

  }

  public static boolean isValid(Double value)
  {
    return value != null && !(Double.isNaN(value)) && !Double.isInfinite(value);

  }


}
