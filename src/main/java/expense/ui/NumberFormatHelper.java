/*
 * Locale-dependent number helpers and an input filter for amount fields. The decimal separator is
 * chosen from the language of AppState.locale, and DialogManager2 uses it to build zero amounts,
 * to turn formatted amounts back into parseable text, and to set up the numeric keyboard.
 */
package expense.ui;

import android.text.InputFilter;
import android.text.Spanned;

import state.AppState;

public final class NumberFormatHelper implements InputFilter {
   /**
    * Any language code containing "en" uses a point and every other language a comma, e.g. "en"
    * gives "." and "da" gives ",".
    */
   public static String decimalSeparator() {
      String separator;
      if (AppState.locale.getLanguage().contains("en")) {
         separator = ".";
      } else {
         separator = ",";
      }

      return separator;
   }

   /** True when amounts are written with a decimal comma. */
   public static boolean usesDecimalComma() {
      return decimalSeparator().equals(",");
   }

   /**
    * Zero in the locale's format, "0.00" for English and "0,00" otherwise; DialogManager2 compares
    * against this exact text.
    */
   public static String zeroAmount() {
      StringBuilder builder = new StringBuilder();
      builder.append("0");
      String separator;
      if (AppState.locale.getLanguage().contains("en")) {
         separator = ".";
      } else {
         separator = ",";
      }

      builder.append(separator);
      builder.append("00");
      return builder.toString();
   }

   @Override
   public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
      int lastIndex = dest.length();
      --lastIndex;
      // text is dest rejoined around dend, so it holds the field's content before this edit.
      String current = dest.subSequence(0, lastIndex + 1).toString();
      String head = current.substring(0, dend);
      StringBuilder builder = new StringBuilder();
      builder.append(head);
      builder.append(dest.toString().substring(dend));
      String text = builder.toString();
      String result = text;
      if (!source.equals("")) {
         if (source.toString().matches("[0123456789]")) {
            result = text.replace(".", "");
            // digits counts every character of that content other than "." and ",".
            int digits = result.replace(",", "").length();
            int maxDigits = 8;
            accepted: {
               if (text.indexOf(".") >= 0) {
                  if (dend <= text.indexOf(".") && digits <= maxDigits) {
                     break accepted;
                  }
               }

               if (text.indexOf(",") < 0 || text.indexOf(",") < dend || digits > maxDigits) {
                  return null;
               }
            }

            if (text.indexOf(".") >= 0 && dend > text.indexOf(".")) {
               if (digits >= 10) {
                  return "";
               }
            } else {
               result = text;
               if (text.indexOf(",") >= 0) {
                  if (dend > text.indexOf(",")) {
                     if (digits >= 10) {
                        result = "";
                     }
                  }
               }
            }

            return result.isEmpty() ? result : null;
         }
      }

      return null;
   }
}
