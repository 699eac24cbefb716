package com.taltevik.workorders.networking;

/**
 * Resources class used for Networking library
 */

public final class R
{
  /**
   * tell checkstyle to ignore private constructor required for resources
   */
  private R()
  {
  }

  /**
   * The set of string ids
   */
  public static final class string
  {
    public static final int app_name = 2131951716;

    public static final int iso_local_date;
    public static final int iso_date_time;
    public static final int MMM_d;
    public static final int MMM_dd__yyyy;
    public static final int MMM_d__yyyy;
    public static final int MM_slash_dd_slash_yyyy;
    public static final int yyyy_MM_dd;
    public static final int MM__dd__hh_mm_a;
    public static final int hh_mm_a__MMM_dd_yyyy;
    public static final int hh_mm_a__MMM_dd;
    public static final int EEEE__hh_mm_a;
    public static final int hh_mm_a;
    public static final int h_mm_a; // Used for 12 hour format
    public static final int HH_mm_ss; // Used for 24 hour format
    public static final int MMM_dd__hh_mm_a;
    public static final int MMM_dd__yyyy_hh_mm_a;
    public static final int MMMM_dd__yyyy_hh_mm_a;
    public static final int yyyyMMdd_HHmmss;
    public static final int duration_format;
    public static final int am;
    public static final int pm;
    public static final int full_month_at_time;

    public static final int water;
    public static final int fertilizer;
    public static final int chemical;
    public static final int unknown;

    // assigned at class initialization so the ids are not inlined into callers
    static
    {
      iso_local_date                = 2131952188;
      iso_date_time                 = 2131952187;
      MMM_d                         = 2131951619;
      MMM_dd__yyyy                  = 2131951622;
      MMM_d__yyyy                   = 2131951620;
      MM_slash_dd_slash_yyyy        = 2131951625;
      yyyy_MM_dd                    = 2131952786;
      MM__dd__hh_mm_a               = 2131951624;
      hh_mm_a__MMM_dd_yyyy          = 2131952127;
      hh_mm_a__MMM_dd               = 2131952126;
      EEEE__hh_mm_a                 = 2131951616;
      hh_mm_a                       = 2131952125;
      h_mm_a                        = 2131952095;
      HH_mm_ss                      = 2131951617;
      MMM_dd__hh_mm_a               = 2131951621;
      MMM_dd__yyyy_hh_mm_a          = 2131951623;
      MMMM_dd__yyyy_hh_mm_a         = 2131951618;
      yyyyMMdd_HHmmss               = 2131952785;
      duration_format               = 2131951987;
      am                            = 2131951713;
      pm                            = 2131952406;
      full_month_at_time            = 2131952082;

      water                         = 2131952755;
      fertilizer                    = 2131952053;
      chemical                      = 2131951822;
      unknown                       = 2131952714;
    }

    private string()
    {
    }
  }

  /**
   * The set of resource ids for the raw folder
   */
  public static final class raw
  {
    public static final int test_image = 2131886080;

    private raw()
    {
    }
  }

}
