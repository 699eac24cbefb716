package ag.granular.android.analytics;

public final class R {
  private R() {}

  public static final class drawable {
    public static final int ic_share = 0x7f08012a;

    private drawable() {}
  }

  public static final class string {
    public static final int app_name = 0x7f130064;

    private string() {}
  }
}
