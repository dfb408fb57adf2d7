package app.notice;

import java.io.Serializable;
import java.util.ArrayList;

import app.json.JsonName;

import app.expense2.PaymentOption;

/**
 * Fields start as either null or an empty string, so code reading a field that was never filled
 * must handle both.
 */
public final class InvoiceDetail implements Serializable {

    @JsonName("No")
    public int number = 0;

    @JsonName("CompName")
    public String companyName = null;
    @JsonName("TypeStr")
    public String type = "";
    @JsonName("SubTypeStr")
    public String subType = "";
    /**
     * Amounts are held as text, so sums or comparisons need parsing first.
     */
    @JsonName("InvTotal")
    public String invoiceTotal = "";
    @JsonName("PostingDate")
    public String postingDate = null;

    @JsonName("DueDate")
    public String dueDate = null;

    @JsonName("Distribution")
    public String distribution = null;

    @JsonName("PostBy")
    public String postedBy = "";

    @JsonName("Status")
    public int status = 0;

    @JsonName("InvStatusStr")
    public String invoiceStatus = "";



    @JsonName("InvMessage")
    public String invoiceMessage = null;


    @JsonName("AttNotesString")
    public String attachedNotes = null;

    @JsonName("AwaitNotes")
    public String awaitingNotes = "";

    @JsonName("ShowPostLabel")
    public String showPostLabel = null;


    @JsonName("InvNo")
    public String invoiceNumber = "";
    @JsonName("Creditor")
    public String creditor = "";
    @JsonName("CreditorAccNo")
    public String creditorAccountNumber = "";
    @JsonName("ReducitonAmt")
    public String reductionAmount = null;

    @JsonName("Owner")
    public String owner = null;

    @JsonName("Releaser")
    public String releaser = "";

    // Not mapped from JSON
    public String description = "";


    /**
     * Starts as an empty list, so it is non-null until reassigned.
     */
    @JsonName("LoggerList")
    public ArrayList<PaymentOption> loggers = new ArrayList<>();



}
