/*
 * Parses date strings that may carry a time, a zone offset and a fraction of a second into
 * ZonedDateTime values in the device's zone. It then formats, converts and compares those values
 * for display and for JSON date-range objects. Most string entry points go through Parse, then
 * through GetZoneDateTime(TemporalAccessor) to settle the result in the system zone, and then into
 * Format, ISO text or a java.util.Date. Pattern text for the display formats comes from string
 * resources through the Format enum, so Format.UpdateTranslations must run before pattern-based
 * formatting or duration text is used. Range helpers store start_date and end_date as local dates
 * in a JSON object and read them back.
 */
package com.taltevik.workorders.networking;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Pair;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;
import org.threeten.bp.DateTimeException;
import org.threeten.bp.Duration;
import org.threeten.bp.Instant;
import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.Month;
import org.threeten.bp.OffsetDateTime;
import org.threeten.bp.ZoneId;
import org.threeten.bp.ZonedDateTime;
import org.threeten.bp.format.DateTimeFormatter;
import org.threeten.bp.format.DateTimeFormatterBuilder;
import org.threeten.bp.format.TextStyle;
import org.threeten.bp.temporal.ChronoField;
import org.threeten.bp.temporal.TemporalAccessor;

import timber.log.Timber;

public class DateTimeUtils
{

  public static final int SECOND_TO_MILLIS = 1000;

  private static long sAppLoadTime = System.currentTimeMillis();

  /**
   * Keys of the JSON date-range object; GetSearchObjectForDateRange writes both keys or neither,
   * and the two reading helpers require both.
   */
  private static String START_DATE = "start_date";
  private static String END_DATE = "end_date";

  /**
   * Accepts a bare date, or a date plus 'T' and a time to the second, optionally followed by an
   * offset, or by a six-digit or a three-digit fraction that may itself carry the offset; six
   * digits are tried before three.
   */
  private static final String ISO_ZONE_DATE_TIME = "yyyy-MM-dd['T'HH:mm:ss[ZZZZZ][.SSSSSS[ZZZZZ]][.SSS[ZZZZZ]]]";
  /**
   * Output pattern for ZoneDateTimeISO: always six fraction digits and then the offset, so strings
   * produced here parse back through the six-digit branch of ISO_ZONE_DATE_TIME.
   */
  private static final String COMPLETE_ISO_ZONE_DATE_TIME = "yyyy-MM-dd'T'HH:mm:ss.SSSSSSZZZZZ";


  public static ZonedDateTime GetCurrentZoneDateTime()
  {
    return ZonedDateTime.now();
  }

  public static ZonedDateTime GetZoneDateTime(long time)
  {
    // Reads epoch milliseconds in the device's current default zone.
    return ZonedDateTime.ofInstant(Instant.ofEpochMilli(time), ZoneId.systemDefault());
  }


  /**
   * Returns a Time set to now in the device zone, then moved to timezoneId when it is non-null, so
   * the same instant shows that zone's wall clock.
   */
  public static Time GetCurrentTime(String timezoneId)
  {
    Time time = new Time();
    time.switchTimezone(TimeZone.getDefault().getID());
    time.normalize(true);
    time.setToNow();
    if (timezoneId != null)
      time.switchTimezone(timezoneId);
    return time;
  }

  public static long GetCurrentTimeMillis()
  {
    return GetCurrentZoneDateTime().toInstant().toEpochMilli();
  }


  /**
   * Null or empty input gives the current time instead of a sentinel, so callers cannot tell the
   * two cases apart.
   */
  public static long GetMillis(String date)
  {
    ZonedDateTime time = ParseZoneDateTime(date);
    if (time != null)
    {
      return time.toInstant().toEpochMilli();
    }

    return GetCurrentZoneDateTime().toInstant().toEpochMilli();
  }

  /**
   * Tries ZonedDateTime, then LocalDateTime, then LocalDate, so the result's type shows how much
   * the text held: an offset, a time without offset, or only a date. Null or empty text returns
   * null; text that fits none of them makes parseBest throw DateTimeParseException.
   */
  public static TemporalAccessor Parse(String date)
  {
    if (!TextUtils.isEmpty(date))
    {
      DateTimeFormatter formatter = DateTimeFormatter.ofPattern(ISO_ZONE_DATE_TIME);
      return formatter.parseBest(date, ZonedDateTime.FROM, LocalDateTime.FROM, LocalDate.FROM);
    }

    return null;
  }

  public static ZonedDateTime ParseZoneDateTime(String date)
  {
    TemporalAccessor time = Parse(date);
    if (time != null)
      return GetZoneDateTime(time);
    return null;
  }

  /**
   * A zoned value keeps its instant and moves to the local wall clock, a local date-time is read
   * as local wall time, and a bare date becomes local midnight. Each fallback is reached only when
   * the query before it throws DateTimeException.
   */
  private static ZonedDateTime GetZoneDateTime(TemporalAccessor time)
  {
    ZonedDateTime DateTime;
    LocalDateTime DataLocalDateTime;
    try
    {
      DateTime = time.query(ZonedDateTime.FROM);
      // Going through the offset keeps the moment: a value at 12:00 with offset +00:00 becomes
      // 14:00 on a device whose zone is +02:00 at that instant.
      DateTime = DateTime.toOffsetDateTime().atZoneSameInstant(ZoneId.systemDefault());
    }
    catch (DateTimeException e)
    {
      try
      {
        DataLocalDateTime = time.query(LocalDateTime.FROM);
        DateTime = ZonedDateTime.of(DataLocalDateTime, ZoneId.systemDefault());
      }
      catch (DateTimeException e2)
      {
        LocalDate Data = time.query(LocalDate.FROM);
        DateTime = ZonedDateTime.of(Data.atStartOfDay(), ZoneId.systemDefault());
      }
    }

    return DateTime;
  }

  public static String FormatCurrentTime(Format displayFormat)
  {
    return Format(GetCurrentZoneDateTime(), displayFormat);
  }

  /**
   * ISO_LOCAL_DATE and DATETIME_ISO use built-in formatters and ignore resource text, while every
   * other constant uses its loaded string as a pattern. DATETIME_ISO needs an offset in the value,
   * so a ZonedDateTime fits and a LocalDateTime does not.
   */
  public static String Format(TemporalAccessor time, Format displayFormat)
  {
    String ret;
    switch (displayFormat)
    {
      case ISO_LOCAL_DATE:
        ret = DateTimeFormatter.ISO_LOCAL_DATE.format(time);
        break;
      case DATETIME_ISO:
        ret = DateTimeFormatter.ISO_OFFSET_DATE_TIME.format(time);
        break;

      default:
        String format = displayFormat.toString();
        DateTimeFormatter formatter = null;

        // Patterns containing aa take their AM/PM text from the AM and PM resource strings instead
        // of locale data. The split point is the first 'a' in the pattern: for hh:mm aa the prefix
        // is hh:mm plus a space, then the AM/PM text, then whatever follows the two letters.
        if (format.contains("aa"))
        {
          final int amPmStartIndex = format.indexOf('a');

          formatter = new DateTimeFormatterBuilder().appendPattern(format.substring(0, amPmStartIndex))
              .appendText(ChronoField.AMPM_OF_DAY, new HashMap<Long, String>()
              {{
                // Keys 0 and 1 are the AMPM_OF_DAY values for before noon and after noon.
                put(0L, Format.AM.toString()); // AM will be en-US, or will be the language used - 0 - AM
                put(1L, Format.PM.toString()); // PM will be en-US, or will be the language used - 1 - PM
              }}).appendPattern(format.substring(amPmStartIndex + 2, format.length())).toFormatter();
        }
        else
        {
          formatter = DateTimeFormatter.ofPattern(format);
        }

        ret = formatter.format(time);

        // When a locale's short and full month names are the same word, a period the pattern puts
        // after it is dropped, so if both names are May the text May. turns into May. Values
        // without a month field throw here and keep their formatted text.
        try
        {
          Month month = time.query(Month.FROM);
          String monthStringShort = month.getDisplayName(TextStyle.SHORT, Locale.getDefault());
          String fullMonth = month.getDisplayName(TextStyle.FULL, Locale.getDefault());
          if (TextUtils.equals(monthStringShort, fullMonth))
            ret = ret.replace(monthStringShort + ".", monthStringShort);

        }
        catch (DateTimeException e)
        {
          // swallow, no month to evaluate.
        }
    }

    return ret;
  }

  /**
   * Converts a date to a different format
   *
   * @param srcDate The formatted date as supported (ISO)
   * @param format  New date format based on the Format enum
   * @return Empty string if srcDate is not valid.
   */
  public static String Convert(String srcDate, DateTimeUtils.Format format)
  {
    // The parsed value is already in the system zone, so the output shows local wall time whatever
    // offset srcDate carried.
    ZonedDateTime zdt = ParseZoneDateTime(srcDate);
    return zdt != null ? Format(zdt, format) : "";
  }

  /**
   * Keeps the local date, sets the time to 23:59:59 while keeping any fraction of a second from
   * the input, and converts using the offset the system zone has right now. Null or empty input
   * returns the current moment.
   */
  public static Date ConvertToEndOfDay(String srcDate)
  {
    ZonedDateTime zdt = ParseZoneDateTime(srcDate);
    if (zdt != null)
    {
      LocalDateTime ldt =
        zdt.query(LocalDateTime.FROM).withHour(23).withMinute(59).withSecond(59);

      return org.threeten.bp.DateTimeUtils.toDate(ldt.toInstant(OffsetDateTime.now().getOffset()));
    }
    return new Date();
  }

  /**
   * Null or empty input returns the current moment and never null; Duration(String, String) and
   * SortDates depend on that non-null result.
   */
  public static Date ConvertToDate(String srcDate)
  {
    ZonedDateTime zdt = ParseZoneDateTime(srcDate);
    if (zdt != null)
    {
      return org.threeten.bp.DateTimeUtils.toGregorianCalendar(zdt).getTime();
    }
    return new Date();
  }

  /**
   * Returns a string in format: yyyy-MM-dd'T'HH:mm:ss.SSSSSSZZZZZ (with microseconds)
   */
  public static String DatetimeISONow()
  {
    ZonedDateTime now = ZonedDateTime.now();
    return ZoneDateTimeISO(now);
  }

  /**
   * Goes through a Calendar so the ZonedDateTime carries the Calendar's default zone; null input
   * returns null, which Convert then turns into an empty string.
   */
  public static String DatetimeISO(Date date)
  {
    if (date != null)
    {
      Calendar cal = Calendar.getInstance();
      cal.setTime(date);
      ZonedDateTime now = org.threeten.bp.DateTimeUtils.toZonedDateTime(cal);
      return ZoneDateTimeISO(now);
    }
    return null;
  }

  /**
   * Builds a new formatter on each call while holding the lock on the pattern constant, so no
   * formatter instance is shared between calls.
   */
  private static String ZoneDateTimeISO(ZonedDateTime zonedDateTime)
  {
    String str = "";
    synchronized (COMPLETE_ISO_ZONE_DATE_TIME)
    {
      DateTimeFormatter formatter = DateTimeFormatter.ofPattern(COMPLETE_ISO_ZONE_DATE_TIME);
      str = formatter.format(zonedDateTime);
    }
    return str;
  }

  /**
   * Null or empty strings become the current moment through ConvertToDate, so a missing end
   * measures up to now.
   */
  public static long Duration(String start, String end)
  {
    return Duration(ConvertToDate(start), ConvertToDate(end));
  }

  /**
   * Returns whole seconds from start to end, negative when end is earlier. Integer division
   * truncates toward zero, so 1999 ms gives 1 and -1500 ms gives -1; a null argument gives 0.
   */
  public static long Duration(Date start, Date end)
  {
    if (start != null && end != null)
    {
      long diff = end.getTime() - start.getTime();

      return (diff / SECOND_TO_MILLIS);
    }

    return 0;
  }

  /**
   * Takes the absolute value, then passes hours, minutes within the hour and seconds within the
   * minute to the DURATION pattern; 3725 and -3725 seconds both give 1, 2 and 5. Hours do not wrap
   * at 24.
   */
  public static String FormatDuration(long seconds)
  {
    Duration duration = Duration.ofSeconds(seconds).abs();

    return String.format(Locale.getDefault(), Format.DURATION.toString(), duration.toHours(), duration.toMinutes() % 60, duration.getSeconds() % 60);
  }

  /**
   * Compares year and day of year in the default zone, so the result follows the local calendar
   * day; a null argument gives false.
   */
  public static boolean SameDay(Date d1, Date d2)
  {
    boolean result = false;
    if (d1 != null && d2 != null)
    {
      Calendar c1 = Calendar.getInstance();
      Calendar c2 = Calendar.getInstance();
      c1.setTime(d1);
      c2.setTime(d2);
      result = (c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR));
    }

    return result;
  }


  /**
   * A null argument gives false, which GetDisplayStringForDateRange turns into the
   * SIMPLE_SEARCH_DATE choice.
   */
  public static boolean SameYear(Date d1, Date d2)
  {
    boolean result = false;
    if (d1 != null && d2 != null)
    {
      Calendar c1 = Calendar.getInstance();
      Calendar c2 = Calendar.getInstance();
      c1.setTime(d1);
      c2.setTime(d2);
      result = (c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR));
    }

    return result;
  }

  /**
   * Local midnight today moved by dayShift days: 0 gives today, -1 yesterday and 1 tomorrow, with
   * Calendar handling month and year rollover.
   */
  public static Date GetBeginningOfToday(int dayShift)
  {
    Calendar now = Calendar.getInstance();
    now.set(Calendar.HOUR_OF_DAY, 0);
    now.set(Calendar.MINUTE, 0);
    now.set(Calendar.SECOND, 0);
    now.set(Calendar.MILLISECOND, 0);

    Date date = now.getTime();
    return GetDateWithDisplacement(date, Calendar.DAY_OF_MONTH, dayShift);
  }

  /**
   * A null inputDate starts from now, and a field constant of zero or below skips the shift and
   * returns that start unchanged.
   */
  public static Date GetDateWithDisplacement(Date inputDate, int displacementField, int displacementValue)
  {
    Calendar calendar = Calendar.getInstance();

    if (inputDate != null)
      calendar.setTime(inputDate);

    if (displacementField > 0)
      calendar.add(displacementField, displacementValue);

    return calendar.getTime();
  }

  /**
   * Round-trips the text through Date and the six-digit ISO form before formatting it with
   * SIMPLE_SLASH_DATE. Null or empty input formats the current date, and any exception, a parse
   * failure included, is logged and returns null.
   */
  public static String GetSimpleSlashDateFromIso(String isoDate)
  {
    try
    {
      return Convert(DatetimeISO(ConvertToDate(isoDate)), Format.SIMPLE_SLASH_DATE);
    }
    catch (Exception e)
    {
      Timber.e(e, "Could not parse ISO formatted string: %s", isoDate);
      return null;
    }
  }

  /**
   * Writes both keys as local yyyy-MM-dd dates, so times of day are lost. A missing end, or an end
   * on the same local day as the start, stores the start date under both keys, and a null start
   * yields an empty object.
   */
  public static String GetSearchObjectForDateRange(Date startDate, Date endDate)
  {
    JSONObject json = new JSONObject();
    try
    {
      if (startDate != null)
      {
        if (endDate == null || SameDay(startDate, endDate))
        {
          String date = DateTimeUtils.Convert(DateTimeUtils.DatetimeISO(startDate), Format.ISO_LOCAL_DATE);
          json.put(START_DATE, date);
          json.put(END_DATE, date);
        }
        else
        {
          String startDateStr = DateTimeUtils.Convert(DateTimeUtils.DatetimeISO(startDate), Format.ISO_LOCAL_DATE);
          json.put(START_DATE, startDateStr);
          String endDateStr = DateTimeUtils.Convert(DateTimeUtils.DatetimeISO(endDate), Format.ISO_LOCAL_DATE);
          json.put(END_DATE, endDateStr);
        }
      }
    }
    catch (JSONException e)
    {
      Timber.d(e);
    }

    return json.toString();
  }

  /**
   * Each stored date converts to local midnight of that day; a missing key or malformed JSON is
   * logged and returns null.
   */
  public static String GetDisplayStringForJsonDateRange(String json)
  {
    try
    {
      JSONObject jsonObject = new JSONObject(json);
      String startDateStr = jsonObject.getString(START_DATE);
      String endDateStr = jsonObject.getString(END_DATE);

      Date startDate = ConvertToDate(startDateStr);
      Date endDate = ConvertToDate(endDateStr);

      return GetDisplayStringForDateRange(startDate, endDate);
    }
    catch (JSONException e)
    {
      Timber.d(e);
      return null;
    }
  }

  /**
   * Parses the same way as GetDisplayStringForJsonDateRange but returns the two dates, each at
   * local midnight, instead of text.
   */
  public static Pair<Date, Date> GetDatesForDateRange(String json)
  {
    try
    {
      JSONObject jsonObject = new JSONObject(json);
      String startDateStr = jsonObject.getString(START_DATE);
      String endDateStr = jsonObject.getString(END_DATE);

      Date startDate = ConvertToDate(startDateStr);
      Date endDate = ConvertToDate(endDateStr);

      return new Pair<>(startDate, endDate);
    }
    catch (JSONException e)
    {
      Timber.d(e);
      return null;
    }
  }

  /**
   * Uses SHORT_DATE only when the start falls in the current year and in the same year as the end,
   * and SIMPLE_SEARCH_DATE otherwise. Dates on the same local day show once; otherwise they are
   * joined with a spaced dash, and a null end shows as empty text after the dash.
   */
  public static String GetDisplayStringForDateRange(Date startDate, Date endDate)
  {
    DateTimeUtils.Format displayFormat = SameYear(startDate, new Date()) && SameYear(startDate, endDate) ?
      DateTimeUtils.Format.SHORT_DATE : DateTimeUtils.Format.SIMPLE_SEARCH_DATE;

    if (SameDay(startDate, endDate))
    {
      return DateTimeUtils.Convert(DateTimeUtils.DatetimeISO(startDate), displayFormat);
    }
    else
    {
      return DateTimeUtils.Convert(DateTimeUtils.DatetimeISO(startDate), displayFormat) + " - " +
        DateTimeUtils.Convert(DateTimeUtils.DatetimeISO(endDate), displayFormat);
    }
  }

  /**
   * Only month and day of month are set, so both dates keep the current time of day; the end day
   * comes from getActualMaximum after the switch to December.
   */
  public static Pair<Date, Date> GetAllYearInterval()
  {
    Calendar cal = Calendar.getInstance();
    cal.setTime(new Date());
    cal.set(Calendar.MONTH, Calendar.JANUARY);
    cal.set(Calendar.DAY_OF_MONTH, 1);
    Date startDate = cal.getTime();

    cal.set(Calendar.MONTH, Calendar.DECEMBER);
    cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
    Date endDate = cal.getTime();

    return new Pair<>(startDate, endDate);
  }

  /**
   * Sorts in place by parsed instant. Null or empty strings go first when ascending and last when
   * descending, each comparison parses both strings, and text that fails to parse throws out of
   * the sort.
   */
  public static void SortDates(List<String> dates, boolean ascending)
  {
    int order = ascending ? 1 : -1;

    Collections.sort(dates, (o1, o2) ->
    {
      if (TextUtils.isEmpty(o1) && TextUtils.isEmpty(o2))
      {
        return 0;
      }

      if (TextUtils.isEmpty(o1))
        return -order;

      if (TextUtils.isEmpty(o2))
        return order;

      return ConvertToDate(o1).compareTo(ConvertToDate(o2)) * order;
    });
  }

  /**
   * Each constant holds a string resource id, and toString returns null until UpdateTranslations
   * loads the text. DURATION is a String.format pattern taking three numbers, and AM and PM give
   * the day-half text for patterns with aa.
   */
  public enum Format
  {
    ISO_LOCAL_DATE(R.string.iso_local_date),
    DATETIME_ISO(R.string.iso_date_time),
    SHORT_DATE(R.string.MMM_d),
    SIMPLE_DATE(R.string.MMM_dd__yyyy),
    SIMPLE_SEARCH_DATE(R.string.MMM_d__yyyy),
    SIMPLE_SLASH_DATE(R.string.MM_slash_dd_slash_yyyy),
    SIMPLE_DASH_DATE(R.string.yyyy_MM_dd),
    ACTIVITY_FEED_MONTH_DAY_TIME(R.string.MM__dd__hh_mm_a),

    SIMPLE_TIMEDATE(R.string.hh_mm_a__MMM_dd_yyyy),
    SHORT_TIMEDATE(R.string.hh_mm_a__MMM_dd),
    DAY_TIME(R.string.EEEE__hh_mm_a),
    SHORT_TIME_12H(R.string.hh_mm_a),
    SHORTER_TIME_12H(R.string.h_mm_a),
    SIMPLE_TIME(R.string.HH_mm_ss),
    SHORT_DATETIME(R.string.MMM_dd__hh_mm_a),
    SIMPLE_DATETIME(R.string.MMM_dd__yyyy_hh_mm_a),
    DATETIME_FULL_MONTH(R.string.MMMM_dd__yyyy_hh_mm_a),
    DATETIME_FILE_FORMAT(R.string.yyyyMMdd_HHmmss),

    DURATION(R.string.duration_format),

    AM(R.string.am),
    PM(R.string.pm),
    FULL_MONTH_AT_TIME(R.string.full_month_at_time);

    private int mFormatStringRes;
    private String mFormat;

    Format(int formatStringRes)
    {
      mFormatStringRes = formatStringRes;
    }

    @Override
    public String toString()
    {
      return mFormat;
    }

    /**
     * Loads the text of every constant from the given Context; calling it again after a locale
     * change makes patterns and AM/PM text follow the new language.
     */
    public static void UpdateTranslations(Context context)
    {
      for (Format format : Format.values())
      {
        format.mFormat = context.getString(format.mFormatStringRes);
      }
    }
  }
}
