package androidx.appcompat.widget;

import expense.ui.NumberFormatHelper;

/**
 * The app's small string helpers, kept under the name the compiled app gave them.
 */
public final class b0_2 {
    /** True when amounts are written with a decimal comma. */
    public static boolean f() {
        return NumberFormatHelper.decimalSeparator().equals(",");
    }

    public static String c(String a, String b) {
        return a + b;
    }
}
