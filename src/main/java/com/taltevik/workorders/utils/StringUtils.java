/*
 * Collects stateless string helpers: null and "null" normalising, case changes, datetime(...) SQL
 * fragments, rate and value-unit formatting through SIUnits and Config.FORMAT_VALUES, number and
 * email checks, HTML parsing across API levels, and JSONArray-to-list conversion. The methods
 * share no state, and the only calls between them are the rate overloads and the helpers
 * capitalize relies on.
 */
package com.taltevik.workorders.utils;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import com.taltevik.workorders.Config;
import com.taltevik.workorders.R;
import com.taltevik.workorders.networking.DoubleUtils;
import com.taltevik.workorders.networking.model.Rate;
import com.taltevik.workorders.networking.model.Unit;
import com.taltevik.workorders.networking.vtl.model.ValueUnit;
import com.taltevik.workorders.units.SIUnits;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Provides utility methods.
 */
public class StringUtils {

    private static final String EMPTY_SPACE = " ";

    /**
     * Treats the literal text "null" in any case, such as "NULL", the same as a null reference and
     * returns "" for both.
     */
    public static String getEmptyIfNull(String string) {
        if (string != null && !string.equalsIgnoreCase("null"))
            return string;
        else return "";
    }
    /**
     * Upper-cases the first letter and lower-cases the rest, e.g. "hELLO" becomes "Hello"; strings
     * of zero or one character are returned unchanged.
     */
    public static String Capitalize(String str) {
        if (str.length() > 1) {
            return str.substring(0, 1).toUpperCase(Locale.US) + str.substring(1).toLowerCase(Locale.US);
        }
        return str;
    }

    /**
     * Lower-cases the whole string when it is longer than one character; a one-character string
     * such as "A" is returned as is.
     */
    public static String LowerCase(String str) {
        if (str.length() > 1) {
            return str.substring(0, 1).toLowerCase(Locale.US) + str.substring(1).toLowerCase(Locale.US);
        }
        return str;
    }

    /**
     * Title-cases the first character after each delimiter run and leaves all other characters
     * untouched, e.g. "hello-world" with '-' gives "Hello-World". A null delimiter array means
     * whitespace, and an empty array returns the input unchanged.
     */
    public static String capitalize(String str, char... delimiters) {
        int delimLen = (delimiters == null ? -1 : delimiters.length);
        if (isEmpty(str) || delimLen == 0) {
            return str;
        }
        char[] buffer = str.toCharArray();
        boolean capitalizeNext = true;
        for (int i = 0; i < buffer.length; i++) {
            char ch = buffer[i];
            if (isDelimiter(ch, delimiters)) {
                capitalizeNext = true;
            } else if (capitalizeNext) {
                buffer[i] = Character.toTitleCase(ch);
                capitalizeNext = false;
            }
        }
        return new String(buffer);
    }

    /**
     * True if any argument is null or empty; a call with no arguments returns false.
     */
    public static boolean isEmpty(String... strings) {
        for (String s : strings) {
            if (TextUtils.isEmpty(s))
                return true;
        }
        return false;
    }

    private static boolean isDelimiter(char ch, char[] delimiters) {
        if (delimiters == null) {
            return Character.isWhitespace(ch);
        }
        for (char delimiter : delimiters) {
            if (ch == delimiter) {
                return true;
            }
        }
        return false;
    }

    public static String DateTimeValue(String field) {

        // With field "2020" this gives " datetime('2020')", so the argument is treated as a
        // literal.
        return EMPTY_SPACE + "datetime(" + "'" + field + "'" + ")"; // Enclosed with single quotes
    }

    public static String DateTime(String field) {

        // Unquoted, so the field is used as an expression, e.g. " datetime(created)".
        return EMPTY_SPACE + "datetime(" + field + ")";
    }

    public static String[] projection(String... projection) {
        // Returns the varargs array itself, which lets callers write a String[] inline.
        return projection;
    }

    public static String formatRateAsString(Context context,
                                            Double numerator, String numeratorUnitId,
                                            Double denominator, String denominatorUnitId) {

        return formatRateAsString(context,
                numerator, SIUnits.getInstance(context).getUnit(numeratorUnitId),
                denominator, SIUnits.getInstance(context).getUnit(denominatorUnitId));
    }

    /**
     * If either stored unit is NO_UNIT, both units are looked up again by id through SIUnits;
     * otherwise the Unit objects on the rate are used directly.
     */
    public static String formatRateAsString(Context context, Rate rate) {

        return (Unit.NO_UNIT.equals(rate.getNumeratorUnit()) || Unit.NO_UNIT.equals(rate.getDenominatorUnit())) ?

                formatRateAsString(context,
                        rate.getNumerator(), rate.getNumeratorUnitId(),
                        rate.getDenominator(), rate.getDenominatorUnitId())
                :
                formatRateAsString(context,
                        rate.getNumerator(), rate.getNumeratorUnit(),
                        rate.getDenominator(), rate.getDenominatorUnit());
    }

    private static String formatRateAsString(Context context,
                                             Double numerator, Unit numeratorUnit,
                                             Double denominator, Unit denominatorUnit) {
        // A null numerator or denominator yields "". A denominator above 1 is printed with a
        // trailing space, e.g. 3 per 2 hours passes "2 " and "hour". Otherwise the denominator
        // text is "" and only its unit appears.
        if (numerator == null || denominator == null)
            return "";
        else if (denominator > 1)
            return String.format(context.getString(R.string.rate_as_fraction),
                    Config.FORMAT_VALUES.format(numerator),
                    numeratorUnit.getDisplayName(),
                    Config.FORMAT_VALUES.format(denominator) + " ",
                    denominatorUnit.getDisplayName()
            );
        else
            return String.format(context.getString(R.string.rate_as_fraction),
                    Config.FORMAT_VALUES.format(numerator),
                    numeratorUnit.getDisplayName(),
                    "",
                    denominatorUnit.getDisplayName()
            );
    }

    public static String formatValueUnitAsString(ValueUnit valueUnit) {

        // The number and a space are prefixed only when DoubleUtils.isValid accepts the value;
        // otherwise just the unit's display name is returned.
        return (DoubleUtils.isValid(valueUnit.getValue()) ?
                Config.FORMAT_VALUES.format(valueUnit.getValue()) + " " : "")
                + valueUnit.getUnit().getDisplayName();
    }

    public static boolean isNumber(String str) {
        try {
            // Accepts anything Double.parseDouble parses, including forms such as "1e3" or "NaN".
            Double.parseDouble(str);
        } catch (NumberFormatException nfe) {
            return false;
        }
        return true;
    }

    public static Spanned fromHtml(String html) {
        // FROM_HTML_MODE_LEGACY on API 24 and later matches the behaviour of the deprecated
        // one-argument call used on older versions.
        if (Build.VERSION.SDK_INT >= 24) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(html);
        }
    }

    public static List<String> ToStringList(JSONArray categories) {
        List<String> list = new ArrayList<>();
        // A null or empty array yields an empty list, and elements that getString rejects are
        // skipped silently.
        if (categories != null && categories.length() > 0) {
            for (int i = 0; i < categories.length(); i++) {
                try {
                    list.add(categories.getString(i));
                } catch (JSONException e) {
                }
            }
        }
        return list;
    }

    public static boolean IsValidEmailAddress(String email) {
        if(email == null) return false;
        String emailRegex = "^[a-zA-Z0-9.!#$%&'*+/=?^_`{|}~-]+@((\\[[0-9]{1,3}\\" +
                ".[0-9]{1,3}\\" +
                ".[0-9]{1,3}\\" +
                ".[0-9]{1,3}\\])|(([a-zA-Z\\-0-9]+\\.)+[a-zA-Z]{2,}))$";
        // The pattern is compiled on each call.
        Pattern pat = Pattern.compile(emailRegex);
        return pat.matcher(email).matches();
    }
}
