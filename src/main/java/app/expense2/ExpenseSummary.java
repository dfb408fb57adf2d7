package app.expense2;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Summary of all expense lines and their status.
 */
public final class ExpenseSummary implements Serializable {
    /**
     * Amount totals default to comma-decimal "0,00" strings, regardless of locale.
     */
    @m5.b_2(value = "strTotalOfExpLines")
    public String totalOfExpLines = "0,00";

    @m5.b_2(value = "completedTotalAmount")
    public String completedTotalAmount = "0,00";

    @m5.b_2(value = "uncompletedtTotalAmount")
    public String uncompletedTotalAmount = "0,00";

    @m5.b_2(value = "rejectedTotalAmount")
    public String rejectedTotalAmount = "0,00";

    @m5.b_2(value = "totalLines")
    public int totalLines = 0;

    /**
     * Paging defaults: 50 items per page, first page numbered 1, zero pages until totals arrive.
     */
    @m5.b_2(value = "ItemsPerPage")
    public int itemsPerPage = 50;

    @m5.b_2(value = "CurrentPage")
    public int currentPage = 1;

    @m5.b_2(value = "TotalPages")
    public int totalPages = 0;

    @m5.b_2(value = "completedLines")
    public int completedLines = 0;

    @m5.b_2(value = "uncompletedLines")
    public int uncompletedLines = 0;

    @m5.b_2(value = "rejectedLines")
    public int rejectedLines = 0;

    @m5.b_2(value = "ExpAttNotLinked_Count")
    public int expAttNotLinkedCount = 0;

    /**
     * Raw list; element type is not fixed here, so callers must cast each entry.
     */
    @m5.b_2(value = "ExpLines")
    public ArrayList expLines = new ArrayList();
}
