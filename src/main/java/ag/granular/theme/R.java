package ag.granular.theme;

public final class R {
  private R() {}

  public static final class color {
    public static final int granulargreen_color = 0x7f060094;
    public static final int granulargrey_color = 0x7f060095;
    public static final int granularred_color = 0x7f060096;

    private color() {}
  }

  public static final class drawable {
    public static final int granulargreen_btn_default_disabled_focused_holo_dark = 0x7f0800d6;
    public static final int granulargreen_btn_default_disabled_holo_dark = 0x7f0800d7;
    public static final int granulargreen_btn_default_focused_holo_dark = 0x7f0800d8;
    public static final int granulargreen_btn_default_holo_dark = 0x7f0800d9;
    public static final int granulargreen_btn_default_normal_holo_dark = 0x7f0800da;
    public static final int granulargreen_btn_default_pressed_holo_dark = 0x7f0800db;
    public static final int granulargrey_btn_default_disabled_focused_holo_dark = 0x7f0800dc;
    public static final int granulargrey_btn_default_disabled_holo_dark = 0x7f0800dd;
    public static final int granulargrey_btn_default_focused_holo_dark = 0x7f0800de;
    public static final int granulargrey_btn_default_holo_dark = 0x7f0800df;
    public static final int granulargrey_btn_default_normal_holo_dark = 0x7f0800e0;
    public static final int granulargrey_btn_default_pressed_holo_dark = 0x7f0800e1;
    public static final int granularred_btn_default_disabled_focused_holo_dark = 0x7f0800e2;
    public static final int granularred_btn_default_disabled_holo_dark = 0x7f0800e3;
    public static final int granularred_btn_default_focused_holo_dark = 0x7f0800e4;
    public static final int granularred_btn_default_holo_dark = 0x7f0800e5;
    public static final int granularred_btn_default_normal_holo_dark = 0x7f0800e6;
    public static final int granularred_btn_default_pressed_holo_dark = 0x7f0800e7;

    private drawable() {}
  }

  public static final class style {
    public static final int ButtonGranularGreen = 0x7f1400fd;
    public static final int ButtonGranularGrey = 0x7f1400fe;
    public static final int ButtonGranularRed = 0x7f140100;
    public static final int GranularGreen = 0x7f14011d;
    public static final int GranularGrey = 0x7f14011e;
    public static final int GranularRed = 0x7f14011f;
    public static final int ImageButtonGranularGreen = 0x7f140120;
    public static final int ImageButtonGranularGrey = 0x7f140121;
    public static final int ImageButtonGranularRed = 0x7f140122;

    private style() {}
  }
}
