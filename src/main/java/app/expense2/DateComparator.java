package app.expense2;

import java.util.Comparator;

import app.expense.AppUtils;

/** Compares two ExpenseLine objects by their date for sorting. */
public final class DateComparator implements Comparator {
    /**
     * Orders ExpenseLine objects by AppUtils.compareDates on their date strings.
     */
    @Override
    public final int compare(Object o1, Object o2) {
        int result = 0;
        try {
            var l1 = (ExpenseLine) o1;
            var l2 = (ExpenseLine) o2;
            // Both arguments must be ExpenseLine; any other pair compares as equal.
            result = AppUtils.compareDates(l1.getDate(), l2.getDate());
        } catch (Exception e) {
            e.printStackTrace();
            e.getMessage();
        }
        return result;
    }
}
