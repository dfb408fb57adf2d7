/*
 * Static helpers for the expense screens. Money strings are cleaned from the user's separator
 * style, added, multiplied or reformatted with a grouped two-decimal DecimalFormat, and passed
 * through normalizeDecimal. Dates are parsed and formatted with patterns chosen from the language
 * preference. Amount helpers report failures as a toast on currentActivity, while date helpers
 * return null or 0. The class also keeps shared activity references, device details read once at
 * class load, and small helpers for toasts, locale, the keyboard and image bytes.
 */
package app.expense;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import dk.garnonor.expense.activities.SearchActivity;
import expense.ui.NumberFormatHelper;
import state.AppState;
import app.expense.ui.BaseActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class AppUtils {
    /**
     * Toast context for the amount helpers and the resource source in setLocale, so it must be set
     * before those paths run.
     */
    public static Activity currentActivity;
    /**
     * Used by setSoftInputHidden when it is passed null.
     */
    public static Activity fallbackActivity;
    public static int sdkVersion;
    public static String deviceName;
    public static SearchActivity searchActivity;

    static {
        // Read once when the class loads; deviceName joins brand and model with a space.
        sdkVersion = Build.VERSION.SDK_INT;
        deviceName = Build.BRAND + " " + Build.MODEL;
        searchActivity = null;
    }

    /**
     * Adds two amounts written in the user's separator style and returns the sum with grouping and
     * exactly two decimals. An empty num returns value as is, and if value cannot be parsed a
     * toast shows the error and value is returned. Example with a decimal comma: "10,25" plus
     * "0,5" gives 10.25 + 0.5 = 10.75, printed as "10,75".
     */
    public static String addAmounts(String num, String value) {
        if (num.isEmpty()) return value;

        // With a decimal comma, "." is the grouping mark and "," the decimal mark, so "1.234,5"
        // becomes "1234.5" before parsing.
        if (NumberFormatHelper.usesDecimalComma())
            num = num.replace(".", "");
        else
            num = num.replace(",", "");

        // This runs after the grouping marks are gone, so the only comma left is the decimal one
        // and Double.valueOf can read it.
        if (NumberFormatHelper.usesDecimalComma())
            num = num.replace(",", ".");

        String other;
        // The second operand goes through the same two-step cleanup as num.
        if (NumberFormatHelper.usesDecimalComma())
            other = value.replace(".", "");
        else
            other = value.replace(",", "");

        if (NumberFormatHelper.usesDecimalComma())
            other = other.replace(",", ".");

        double result;

        try {
            result = Double.valueOf(num) + Double.valueOf(other);
            final DecimalFormat decimalFormat;
            // Output style follows the language preference: Danish groups with "." and uses ","
            // for decimals, otherwise US style.
            if (Preferences.getInstance().isDanishLanguage())
                decimalFormat = (DecimalFormat) NumberFormat.getNumberInstance(new Locale("da", "DK"));
            else
                decimalFormat = (DecimalFormat) NumberFormat.getNumberInstance(new Locale("en", "US"));

            // With this pattern and two as both the minimum and maximum fraction digits, 1244.7
            // prints as "1,244.70" in US style.
            decimalFormat.applyPattern("#,###.##");
            decimalFormat.setMinimumFractionDigits(2);
            decimalFormat.setMaximumFractionDigits(2);
            return normalizeDecimal(decimalFormat.format(result));
        } catch (Exception ex) {
            ex.printStackTrace();
            showToastWithContext(currentActivity, ex.getMessage());
        }

        return value;
    }

    /**
     * Multiplies two amounts with the same cleanup and formatting as addAmounts. If either string
     * is empty, num comes back unchanged, and on a parse failure the result is zero in the current
     * separator style. Example with a decimal comma: "2,5" × "4" = 10.0, printed as "10,00".
     */
    public static String multiplyAmounts(String num, String value) {
        String res = NumberFormatHelper.usesDecimalComma() ? "0,00" : "0.00";

        if (num.isEmpty() || value.isEmpty()) return num;

        if (NumberFormatHelper.usesDecimalComma())
            num = num.replace(".", "");
        else
            num = num.replace(",", "");

        if (NumberFormatHelper.usesDecimalComma())
            num = num.replace(",", ".");

        if (NumberFormatHelper.usesDecimalComma())
            value = value.replace(".", "");
        else
            value = value.replace(",", "");

        if (NumberFormatHelper.usesDecimalComma())
            value = value.replace(",", ".");

        double result;

        try {
            result = Double.valueOf(num) * Double.valueOf(value);
            final DecimalFormat decimalFormat;
            if (Preferences.getInstance().isDanishLanguage())
                decimalFormat = (DecimalFormat) NumberFormat.getNumberInstance(new Locale("da", "DK"));
            else
                decimalFormat = (DecimalFormat) NumberFormat.getNumberInstance(new Locale("en", "US"));
            decimalFormat.applyPattern("#,###.##");
            decimalFormat.setMinimumFractionDigits(2);
            decimalFormat.setMaximumFractionDigits(2);
            res = normalizeDecimal(decimalFormat.format(result));
            return res;
        } catch (Exception ex) {
            ex.printStackTrace();
            showToastWithContext(currentActivity, ex.getMessage());
        }

        return res;
    }

    /**
     * Parses a date and a time joined with no separator, so the pattern runs the day-month-year or
     * month/day/year part straight into HH:mm. Returns null when parsing fails.
     */
    public static Date parseDateTime(final String dt, final String time) {
        String pat = Preferences.getInstance().isDanishLanguage() ? "dd-MM-yyyyHH:mm" : "MM/dd/yyyyHH:mm";
        DateFormat df = new SimpleDateFormat(pat);
        Date date = null;

        try {
            date = df.parse(dt + time);
        } catch (ParseException e) {
            e.printStackTrace();
            e.getMessage();
        }

        return date;
    }

    /**
     * An empty pattern falls back to day-month-year with dashes; an unparseable string yields
     * null, which callers must handle.
     */
    public static Date parseDate(final String dt, String pattern) {
        if (pattern.isEmpty()) pattern = "dd-MM-yyyy";

        DateFormat df = new SimpleDateFormat(pattern);
        Date date = null;

        try {
            date = df.parse(dt);
        } catch (ParseException e) {
            e.printStackTrace();
            e.getMessage();
        }

        return date;
    }

    public static Date parseDefaultDate(final String dt) {
        return parseDate(dt, getDatePattern());
    }

    /**
     * Uses the same language-driven pattern as parseDefaultDate, so its output reads back through
     * that method while the language setting stays the same.
     */
    public static String formatDate(final Date date) {
        DateFormat df = new SimpleDateFormat(getDatePattern());
        return df.format(date);
    }

    /**
     * String.valueOf writes a dot, never a comma, so for any non-English AppState locale the dot
     * becomes a comma, e.g. 12.5 gives "12,5". No grouping or fixed count of decimals is applied.
     */
    public static String formatDouble(double d) {
        String sno = String.valueOf(d);
        if (sno.contains(".") && !AppState.locale.getLanguage().contains("en"))
            sno = sno.replace(".", ",");
        else if (sno.contains(",") && AppState.locale.getLanguage().contains("en"))
            sno = sno.replace(",", ".");

        return sno;
    }

    /**
     * Reformats a single amount with the same cleanup and DecimalFormat steps as addAmounts. An
     * empty string comes back as is, and an unparseable one comes back unchanged after a toast.
     */
    public static String formatAmount(String amount) {
        if (amount.isEmpty()) return amount;

        String num;
        if (NumberFormatHelper.usesDecimalComma())
            num = amount.replace(".", "");
        else
            num = amount.replace(",", "");

        if (NumberFormatHelper.usesDecimalComma()) num = num.replace(",", ".");
        double res;

        try {
            res = Double.valueOf(num);
            final DecimalFormat decimalFormat;
            if (Preferences.getInstance().isDanishLanguage())
                decimalFormat = (DecimalFormat) NumberFormat.getNumberInstance(new Locale("da", "DK"));
            else
                decimalFormat = (DecimalFormat) NumberFormat.getNumberInstance(new Locale("en", "US"));
            decimalFormat.applyPattern("#,###.##");
            decimalFormat.setMinimumFractionDigits(2);
            decimalFormat.setMaximumFractionDigits(2);
            return normalizeDecimal(decimalFormat.format(res));
        } catch (Exception ex) {
            ex.printStackTrace();
            showToastWithContext(currentActivity, ex.getMessage());
        }

        return amount;
    }

    /**
     * An unset or non-English language counts as Danish here, which gives day-month-year with
     * dashes.
     */
    public static String getDatePattern() {
        return Preferences.getInstance().isDanishLanguage() ? "dd-MM-yyyy" : "MM/dd/yyyy";
    }

    // Pads or trims the fraction part to two digits.
    public static String normalizeDecimal(String value) {
        if (value == null || value.isEmpty()) return value;

        // With a decimal comma the value is split on ",". One fraction digit gets a "0" appended
        // ("12,5" gives "12,50"), and more than two digits are cut to the first two without
        // rounding. A value with no comma gains the separator and "00" only when it is one
        // character long ("7" gives "7,00").
        if (NumberFormatHelper.usesDecimalComma()) {
            String[] nums = value.split(",");

            if (nums.length > 1) {
                if (nums[1].length() == 1)
                    value = value + 0;
                else if (nums[1].length() > 2)
                    value = nums[0] + NumberFormatHelper.decimalSeparator() + nums[1].charAt(0) + nums[1].charAt(1);
            } else if (nums.length == 1 && nums[0].length() == 1)
                value = value + NumberFormatHelper.decimalSeparator() + "00";
        } else if (value.contains(".")) {
            // split takes a regex, so the dot is escaped. The rules match the comma branch, but
            // the result is rebuilt with the helper's separator.
            String[] nums = value.split("\\.");

            if (nums.length > 1) {
                if (nums[1].length() == 1)
                    value = nums[0] + NumberFormatHelper.decimalSeparator() + nums[1] + 0;
                else if (nums[1].length() > 2)
                    value = nums[0] + NumberFormatHelper.decimalSeparator() + nums[1].charAt(0) + nums[1].charAt(1);
            } else if (nums.length == 1 && nums[0].length() == 1)
                value = value + NumberFormatHelper.decimalSeparator() + "00";
        } else {
            // With no decimal mark at all, the separator and "00" are appended, so "1,234" becomes
            // "1,234" followed by the separator and "00".
            value = value + NumberFormatHelper.decimalSeparator() + "00";
        }
        return value;
    }

    /**
     * Shows a short toast; showToastWithContext below shows a long one.
     */
    public static void showToastInActivity(final Activity context, final String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToastWithContext(final Context context, final String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Resources are reached through currentActivity's application context, so currentActivity must
     * be set.
     */
    public static void setLocale(final String lang, final String country) {
        Resources res = currentActivity.getApplicationContext().getResources();
        Configuration conf = res.getConfiguration();
        DisplayMetrics dm = res.getDisplayMetrics();
        conf.setLocale(new Locale(lang, country));

        // The application's resources change in place, so later look-ups through it use the new
        // locale.
        res.updateConfiguration(conf, dm);
    }

    /**
     * Returns the sign of comparing the two parsed dates: negative when date is earlier, positive
     * when it is later. If either string fails to parse, the result is 0, the same as for equal
     * dates.
     */
    public static int compareDates(final String date, final String anotherDate) {
        final SimpleDateFormat sdf = new SimpleDateFormat(getDatePattern());

        try {
            Date firstDate = sdf.parse(date);
            Date secondDate = sdf.parse(anotherDate);
            return firstDate.compareTo(secondDate);
        } catch (Exception ex) {
            ex.printStackTrace();
            ex.getMessage();
        }

        return 0;
    }

    public static void hideKeyboard(final Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View v = activity.getCurrentFocus();
        // When nothing has focus, a new View stands in so there is still a window token to pass
        // on.
        if (v == null) {
            v = new View(activity);
        }

        inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    public static void setSoftInputHidden(final Activity activity) {
        // A null activity falls back to fallbackActivity, which must then be set.
        Activity target = activity;
        if (target == null) target = fallbackActivity;
        target.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Decodes the image at the URI and re-encodes it as JPEG at quality 80, so the bytes are JPEG
     * whatever the source format was. Any failure, including a stream that does not decode to a
     * bitmap, shows a toast and returns null; the stream is closed either way.
     */
    public static byte[] getImageBytes(final Uri file, final BaseActivity activity) {

        try (final InputStream imageStream = activity.getContentResolver().openInputStream(file)) {
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            BitmapFactory.decodeStream(imageStream).compress(Bitmap.CompressFormat.JPEG, 80, out);
            return out.toByteArray();

        } catch (Exception ex) {
            ex.printStackTrace();
            showToastWithContext(activity, ex.getMessage());
        }

        return null;
    }
}
