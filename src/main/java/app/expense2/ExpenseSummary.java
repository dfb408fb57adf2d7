/*
 * Carries totals and paging for a list of expense lines as mapped from JSON: amount text and
 * counts for all, completed, uncompleted and rejected lines, page size and position, an
 * unlinked-attachment count and the line list. Amount strings start as "0,00" with a decimal
 * comma, and paging starts at page 1 of 50 items.
 */
package app.expense2;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Summary of all expense lines and their status.
 */
public final class ExpenseSummary implements Serializable {
    @SerializedName(value = "strTotalOfExpLines")
    public String totalOfExpLines = "0,00";

    @SerializedName(value = "completedTotalAmount")
    public String completedTotalAmount = "0,00";

    /**
     * The key keeps its extra t, and the mapping depends on that exact spelling.
     */
    @SerializedName(value = "uncompletedtTotalAmount")
    public String uncompletedTotalAmount = "0,00";

    @SerializedName(value = "rejectedTotalAmount")
    public String rejectedTotalAmount = "0,00";

    @SerializedName(value = "totalLines")
    public int totalLines = 0;

    @SerializedName(value = "ItemsPerPage")
    public int itemsPerPage = 50;

    @SerializedName(value = "CurrentPage")
    public int currentPage = 1;

    @SerializedName(value = "TotalPages")
    public int totalPages = 0;

    @SerializedName(value = "completedLines")
    public int completedLines = 0;

    @SerializedName(value = "uncompletedLines")
    public int uncompletedLines = 0;

    @SerializedName(value = "rejectedLines")
    public int rejectedLines = 0;

    @SerializedName(value = "ExpAttNotLinked_Count")
    public int expAttNotLinkedCount = 0;

    /**
     * A raw ArrayList, so its element type is not fixed here.
     */
    @SerializedName(value = "ExpLines")
    public ArrayList expLines = new ArrayList();
}
