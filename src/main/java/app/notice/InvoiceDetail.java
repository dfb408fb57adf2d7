/*
 * Holds one invoice's details as a serializable record that Gson fills from JSON. Fields with
 * @SerializedName take the given JSON key. The unannotated fields below take their own Java names
 * under Gson's default naming. Keys missing from the JSON leave each field at its initial value,
 * so some fields read "" and others null or 0. The setters and getters only assign or return
 * fields. Several are named after the JSON key rather than the field, so setNo writes number and
 * getProjectName reads companyName. Amounts and dates stay as unparsed strings.
 */
package app.notice;

import java.io.Serializable;
import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

import app.expense2.PaymentOption;

/**
 * No field is transient, so Java serialization writes every field, including the loggers list.
 * That only succeeds when each PaymentOption in the list is itself serializable.
 */
public final class InvoiceDetail implements Serializable {

    /**
     * Stays 0 when "No" is absent. It is an int, separate from the invoiceNumber string under
     * "InvNo".
     */
    @SerializedName("No")
    public int number = 0;

    /**
     * Stays null when absent. getProjectName returns this same field, and setCompName writes it.
     */
    @SerializedName("CompName")
    public String companyName = null;
    /**
     * Starts as "", so callers can read it without a null check when the key is missing.
     * setTypeStr writes it.
     */
    @SerializedName("TypeStr")
    public String type = "";
    @SerializedName("SubTypeStr")
    public String subType = "";
    /**
     * Kept exactly as sent, with no numeric parsing. getInvoiceAmount returns this string
     * unchanged.
     */
    @SerializedName("InvTotal")
    public String invoiceTotal = "";
    /**
     * Dates are held as raw strings and stay null when the JSON omits them.
     */
    @SerializedName("PostingDate")
    public String postingDate = null;

    @SerializedName("DueDate")
    public String dueDate = null;

    @SerializedName("Distribution")
    public String distribution = null;

    @SerializedName("PostBy")
    public String postedBy = "";

    /**
     * Numeric status, separate from the invoiceStatus text, the strStatus field and oldInvStatus.
     * No setter keeps any of them in step with the others.
     */
    @SerializedName("Status")
    public int status = 0;

    @SerializedName("InvStatusStr")
    public String invoiceStatus = "";



    /**
     * Short message read by getInvMessage. The separate invMessageFull field is written only
     * through setInvMessageFull.
     */
    @SerializedName("InvMessage")
    public String invoiceMessage = null;


    /**
     * Filled from "AttNotesString". getNotes and setNotes read and write this field, not
     * awaitingNotes.
     */
    @SerializedName("AttNotesString")
    public String attachedNotes = null;

    @SerializedName("AwaitNotes")
    public String awaitingNotes = "";

    @SerializedName("ShowPostLabel")
    public String showPostLabel = null;


    @SerializedName("InvNo")
    public String invoiceNumber = "";
    @SerializedName("Creditor")
    public String creditor = "";
    @SerializedName("CreditorAccNo")
    public String creditorAccountNumber = "";
    /**
     * Gson fills this only when the incoming key matches this string exactly, so editing the key
     * stops the amount from being read.
     */
    @SerializedName("ReducitonAmt")
    public String reductionAmount = null;

    @SerializedName("Owner")
    public String owner = null;

    @SerializedName("Releaser")
    public String releaser = "";

    // Not mapped from JSON
    public String description = "";


    /**
     * Starts as an empty list, so getLoggerList returns a list rather than null when the key is
     * absent.
     */
    @SerializedName("LoggerList")
    public ArrayList<PaymentOption> loggers = new ArrayList<>();

    public String approver;
    public String apr2;
    public String auditTrack;
    public boolean canLinkCrNote;
    public boolean cntrctRemOff;
    public String comments;
    public int compID;
    public String customAttLink;
    public int decimalCount;
    public String externalMsgId;
    public int fileType;
    public boolean hasOriginalPdf;
    public boolean invPayInfoMatched;
    public boolean isSimple;
    public String strStatus;
    public boolean showPost;
    public String messageThreadList;
    public String modelType;
    public int oldInvStatus;
    public int ownerId;
    public String paymentStatus;
    public int pkID;
    public String receivingDate;
    public String releaser2;
    public String releaser3;
    public boolean savedAsPO;
    public boolean savedPosting;
    public boolean show2ndApr;
    public boolean showInvPayInfo;
    public boolean showPostPO;
    public boolean showPostingInfo;
    public String subject;
    public String tax;
    public String trvlNo;
    public String uts;
    public String vendText;
    public int vendorID;
    public boolean invoiceCustomer;
    public String invoiceCustomerVal;
    public boolean invoiceLineCustomer;
    public boolean showCntrctRemOff;
    public boolean showCustomAtt;
    public boolean showVendText;
    public String subTotal;
    public String invMessageFull;
    /**
     * Each setter assigns its argument directly, with no check, so null and any int value are
     * stored as given.
     */
    public final void setApprover(String value) {
        approver = value;
    }

    public final void setApr2(String value) {
        apr2 = value;
    }

    public final void setAuditTrack(String value) {
        auditTrack = value;
    }

    public final void setCanLinkCrNote(boolean value) {
        canLinkCrNote = value;
    }

    public final void setCntrctRemOff(boolean value) {
        cntrctRemOff = value;
    }

    public final void setComments(String value) {
        comments = value;
    }

    public final void setCompID(int value) {
        compID = value;
    }

    /**
     * Writes companyName, the value getProjectName later returns.
     */
    public final void setCompName(String value) {
        companyName = value;
    }

    public final void setCustomAttLink(String value) {
        customAttLink = value;
    }

    public final void setPostingDate(String value) {
        postingDate = value;
    }

    public final void setDueDate(String value) {
        dueDate = value;
    }

    public final void setDecimalCount(int value) {
        decimalCount = value;
    }

    public final void setDistribution(String value) {
        distribution = value;
    }

    public final void setExternalMsgId(String value) {
        externalMsgId = value;
    }

    public final void setFileType(int value) {
        fileType = value;
    }

    public final void setHasOriginalPdf(boolean value) {
        hasOriginalPdf = value;
    }

    public final void setInvMessage(String value) {
        invoiceMessage = value;
    }

    public final void setInvPayInfoMatched(boolean value) {
        invPayInfoMatched = value;
    }

    public final void setInvTotal(String value) {
        invoiceTotal = value;
    }

    public final void setReductionAmt(String value) {
        reductionAmount = value;
    }

    public final void setIsSimple(boolean value) {
        isSimple = value;
    }

    public final void setStatus(int value) {
        status = value;
    }

    /**
     * Writes invoiceStatus (key "InvStatusStr"). setStrStatus below writes the unrelated strStatus
     * field.
     */
    public final void setInvStatusStr(String value) {
        invoiceStatus = value;
    }

    public final void setStrStatus(String value) {
        strStatus = value;
    }

    public final void setShowPost(boolean value) {
        showPost = value;
    }

    public final void setShowPostLabel(String value) {
        showPostLabel = value;
    }

    public final void setMessageThreadList(String value) {
        messageThreadList = value;
    }

    public final void setModelType(String value) {
        modelType = value;
    }

    /**
     * Writes number, the int under "No", not invoiceNumber.
     */
    public final void setNo(int value) {
        number = value;
    }

    public final void setOldInvStatus(int value) {
        oldInvStatus = value;
    }

    public final void setOwner(String value) {
        owner = value;
    }

    public final void setOwnerId(int value) {
        ownerId = value;
    }

    public final void setPaymentStatus(String value) {
        paymentStatus = value;
    }

    public final void setPkID(int value) {
        pkID = value;
    }

    public final void setPostBy(String value) {
        postedBy = value;
    }

    public final void setReceivingDate(String value) {
        receivingDate = value;
    }

    /**
     * releaser is mapped from "Releaser" and starts as "". releaser2 and releaser3 are unannotated
     * and start as null.
     */
    public final void setReleaser(String value) {
        releaser = value;
    }

    public final void setReleaser2(String value) {
        releaser2 = value;
    }

    public final void setReleaser3(String value) {
        releaser3 = value;
    }

    public final void setSavedAsPO(boolean value) {
        savedAsPO = value;
    }

    public final void setSavedPosting(boolean value) {
        savedPosting = value;
    }

    public final void setShow2ndApr(boolean value) {
        show2ndApr = value;
    }

    public final void setShowInvPayInfo(boolean value) {
        showInvPayInfo = value;
    }

    public final void setShowPostPO(boolean value) {
        showPostPO = value;
    }

    public final void setShowPostingInfo(boolean value) {
        showPostingInfo = value;
    }

    public final void setSubject(String value) {
        subject = value;
    }

    public final void setTax(String value) {
        tax = value;
    }

    public final void setTrvlNo(String value) {
        trvlNo = value;
    }

    public final void setUts(String value) {
        uts = value;
    }

    public final void setVendText(String value) {
        vendText = value;
    }

    public final void setVendorID(int value) {
        vendorID = value;
    }

    public final void setinvoiceCustomer(boolean value) {
        invoiceCustomer = value;
    }

    public final void setinvoiceCustomerVal(String value) {
        invoiceCustomerVal = value;
    }

    public final void setinvoiceLineCustomer(boolean value) {
        invoiceLineCustomer = value;
    }

    public final void setshowCntrctRemOff(boolean value) {
        showCntrctRemOff = value;
    }

    public final void setshowCustomAtt(boolean value) {
        showCustomAtt = value;
    }

    public final void setshowVendText(boolean value) {
        showVendText = value;
    }

    public final void setSubTotal(String value) {
        subTotal = value;
    }

    public final void setTypeStr(String value) {
        type = value;
    }

    public final void setSubTypeStr(String value) {
        subType = value;
    }

    public final void setCreditor(String value) {
        creditor = value;
    }

    public final void setCreditorAccNo(String value) {
        creditorAccountNumber = value;
    }

    public final void setInvNo(String value) {
        invoiceNumber = value;
    }

    /**
     * Writes attachedNotes, the same field Gson fills from "AttNotesString".
     */
    public final void setNotes(String value) {
        attachedNotes = value;
    }

    public final String getNotes() {
        return attachedNotes;
    }

    public final String getInvMessage() {
        return invoiceMessage;
    }

    public final String getReductionAmt() {
        return reductionAmount;
    }

    /**
     * Stores the full text separately, so getInvMessage still returns the short invoiceMessage.
     */
    public final void setInvMessageFull(String value) {
        invMessageFull = value;
    }

    /**
     * Returns the live list, not a copy, so adding or removing entries changes this invoice.
     */
    public final ArrayList<PaymentOption> getLoggerList() {
        return loggers;
    }

    /**
     * Reads companyName, the same field setCompName writes and "CompName" fills.
     */
    public final String getProjectName() {
        return companyName;
    }

    /**
     * Returns the invoiceTotal string as received. Callers must parse it themselves.
     */
    public final String getInvoiceAmount() {
        return invoiceTotal;
    }
}
