/*
 * Turns a JSON service response into a model object and reports it to a ResultCallback held in the
 * inherited second field. The constructor's mode picks the shape: 0 parses invoice details into
 * InvoiceDetail, and any other value parses a user profile into ExpenseUserData. onResponse fills
 * the public result field, then calls the callback with OnSuccess and that object, or with
 * OnFailure and a message when the input is null or a read throws. The profile path also writes
 * the company currency and substitute users into the shared AppState singleton, and later profile
 * responses reuse that cached list. stop clears the callback, so a response arriving afterward is
 * still parsed but reported to no one.
 */
package app.expense.parse;

import dk.garnonor.expense.R;

import app.expense.AppUtils;
import app.expense.Preferences;
import app.expense2.ExpenseUserData;
import app.expense2.PaymentOption;
import app.expense2.SubstituteUser;
import app.ipc.ServiceTask;
import expense.ui.DialogManager2.ResultCallback;
import state.AppState;
import org.json.JSONArray;
import org.json.JSONObject;
import app.notice.InvoiceDetail;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Instances keep one mode for their lifetime and rely on ServiceTask to call onResponse; first and
 * second are not declared here and come from that base class, with second read as the
 * ResultCallback.
 */
public final class ResponseParser extends ServiceTask {
    /**
     * Holds the last parsed object, ExpenseUserData or InvoiceDetail depending on mode, and is
     * public so callers can read it after onResponse. It is replaced at the start of each parse,
     * so after a failed read it can hold a partly filled object.
     */
    public Serializable result = null;
    /**
     * Set only by the constructor; 0 selects the invoice parser and every other value the profile
     * parser.
     */
    public final int mode;

    /**
     * Builds ExpenseUserData one field at a time from the profile JSON. Required keys use getInt,
     * getString or getBoolean, which throw when a key is missing or has the wrong type, and the
     * catch turns that into an OnFailure callback carrying first. SubstituteUsers, PaymentMethods
     * and CurrencyList are optional and are skipped when absent.
     */
    private void parseUserProfile (JSONObject jsonObject) {
        if (jsonObject != null) {
            try {
                // Assigned before any read so the casts below succeed; every later setter writes
                // into this same object.
                result = new ExpenseUserData();

                ((ExpenseUserData) result).setDefCompId(jsonObject.getInt("DefCompId"));
                ((ExpenseUserData) result).setLogOnUserId(jsonObject.getInt("LogOnUserId"));
                ((ExpenseUserData) result).setLogOnUserName(jsonObject.getString("LogOnUserName"));
                ((ExpenseUserData) result).setDefaultPayType(jsonObject.getString("DefPayType"));
                ((ExpenseUserData) result).setExpCompId(jsonObject.getInt("ExpCompId"));
                ((ExpenseUserData) result).setCompanyName(jsonObject.getString("ExpCompName"));
                ((ExpenseUserData) result).setCompanyCurrency(jsonObject.getString("Company_Currency"));

                // An empty Company_Currency string is replaced by the currency stored in
                // Preferences before it reaches AppState.
                if (((ExpenseUserData) result).getCompanyCurrency().isEmpty()) {
                    ((ExpenseUserData) result).setCompanyCurrency(Preferences.getInstance().getCurrency());
                }
                // Publishes the currency to the shared AppState before the remaining reads, so it
                // stays set even if a later key is missing and the parse then fails.
                AppState.INSTANCE.setCompanyCurrency(((ExpenseUserData) result).getCompanyCurrency());

                ((ExpenseUserData) result).getSettingsData().setDefDimHeader(jsonObject.getString("DefDimHeader"));
                ((ExpenseUserData) result).getSettingsData().setDefDimHeader2(jsonObject.getString("DefDimHeader2"));
                ((ExpenseUserData) result).getSettingsData().setDefDimStr(jsonObject.getString("DefDimstr"));
                ((ExpenseUserData) result).getSettingsData().setDefDimStr2(jsonObject.getString("DefDimstr2"));
                ((ExpenseUserData) result).getSettingsData().setDept(jsonObject.getString("Dept"));
                ((ExpenseUserData) result).getSettingsData().setEmpNo(jsonObject.getString("EmpNo"));
                ((ExpenseUserData) result).getSettingsData().setInitials(jsonObject.getString("Initials"));
                ((ExpenseUserData) result).getSettingsData().setUserName(((ExpenseUserData) result).getLogOnUserName());
                ((ExpenseUserData) result).getSettingsData().setShowDefDimField(jsonObject.getBoolean("ShowDefDimField"));
                ((ExpenseUserData) result).getSettingsData().setShowDefDimField2(jsonObject.getBoolean("ShowDefDimField2"));


                //if already we having substitute users then use that list
                if(AppState.INSTANCE.getSubstituteUsers()==null) {
                    // The log-on user becomes a substitute entry, added before any parsed entries,
                    // and is also stored as AppState's default substitute user. This block runs
                    // only while AppState holds no list; once the list is stored at its end, later
                    // profile responses copy the cached list and ignore SubstituteUsers in their
                    // JSON.
                    SubstituteUser substituteUserDefault = new SubstituteUser();
                    substituteUserDefault.setUserId(((ExpenseUserData) result).getLogOnUserId());
                    substituteUserDefault.setText(((ExpenseUserData) result).getLogOnUserName());
                    ((ExpenseUserData) result).addSubstituteUser(substituteUserDefault);
                    AppState.INSTANCE.setDefaultSubstituteUser(substituteUserDefault);

                    // has guards against a missing key; optJSONArray then returns null when the
                    // value is present but is not an array, which sends control to the else
                    // branch.
                    if (jsonObject.has("SubstituteUsers")) {
                        Object jobj = jsonObject.optJSONArray("SubstituteUsers");
                        if (jobj != null) {
                            JSONArray jsonArraySubstituteUsers = jsonObject.getJSONArray("SubstituteUsers");
                            ArrayList<SubstituteUser> finalSubstituteUsers = new ArrayList<SubstituteUser>();
                            // Each element must be an object with HCode, ID, Text and Value; one
                            // malformed entry throws and fails the whole profile parse. Entries
                            // are collected first and added in one call after the loop.
                            for (int i = 0; i < jsonArraySubstituteUsers.length(); i++) {
                                JSONObject jsonObjectSubstituteUser = jsonArraySubstituteUsers.getJSONObject(i);
                                SubstituteUser objSubstituteUser = new SubstituteUser();

                                objSubstituteUser.setHCode(jsonObjectSubstituteUser.getInt("HCode"));
                                objSubstituteUser.setUserId(jsonObjectSubstituteUser.getInt("ID"));
                                objSubstituteUser.setText(jsonObjectSubstituteUser.getString("Text"));
                                objSubstituteUser.setValue(jsonObjectSubstituteUser.getString("Value"));

                                finalSubstituteUsers.add(objSubstituteUser);

                            }
                            ((ExpenseUserData) result).addSubstituteUsers(finalSubstituteUsers);
                        } else {
                            // This branch handles a SubstituteUsers value that optional did not
                            // return. It is read again with get and kept only if it is a single
                            // JSONObject, which becomes one extra entry. Any other value leaves
                            // just the default user.
                            Object jobj1 = jsonObject.get("SubstituteUsers");
                            if (jobj1 instanceof JSONObject) {
                                JSONObject jsonObjectSubstituteUser = jsonObject.getJSONObject("SubstituteUsers");
                                SubstituteUser objSubstituteUser = new SubstituteUser();

                                objSubstituteUser.setHCode(jsonObjectSubstituteUser.getInt("HCode"));
                                objSubstituteUser.setUserId(jsonObjectSubstituteUser.getInt("ID"));
                                objSubstituteUser.setText(jsonObjectSubstituteUser.getString("Text"));
                                objSubstituteUser.setValue(jsonObjectSubstituteUser.getString("Value"));

                                ((ExpenseUserData) result).addSubstituteUser(objSubstituteUser);
                            }
                        }
                    }
                    // Caches the list holding the default user plus any parsed entries in
                    // AppState, which routes later profile parses to the else branch below.
                    AppState.INSTANCE.setSubstituteUsers(((ExpenseUserData) result).getSubstituteUsers());
                }
                else
                {
                    ((ExpenseUserData) result).setSubstituteUsers(AppState.INSTANCE.getSubstituteUsers());
                }
                // Each payment method supplies DataVal, Key and Val; a present value that is not
                // an array makes getJSONArray throw and ends in the failure callback. Without the
                // key, setPaymentMethods is not called.
                if (jsonObject.has("PaymentMethods")) {
                    Object jobj = jsonObject.opt("PaymentMethods");
                    if (jobj != null) {
                        JSONArray jsonArrayPaymentMehtods = jsonObject.getJSONArray("PaymentMethods");
                        ArrayList<PaymentOption> finalPaymentOptions = new ArrayList<PaymentOption>();
                        for (int i=0; i < jsonArrayPaymentMehtods.length(); ++i) {
                            JSONObject jsonObjectPaymentMethod = jsonArrayPaymentMehtods.getJSONObject(i);
                            PaymentOption objPaymentOption = new PaymentOption();

                            objPaymentOption.setDataValue(jsonObjectPaymentMethod.getString("DataVal"));
                            objPaymentOption.setKey(jsonObjectPaymentMethod.getString("Key"));
                            objPaymentOption.setValue(jsonObjectPaymentMethod.getString("Val"));

                            finalPaymentOptions.add(objPaymentOption);
                        }
                        ((ExpenseUserData) result).setPaymentMethods(finalPaymentOptions);
                    }
                }

                // Currencies reuse PaymentOption with the same DataVal, Key and Val keys, so a
                // currency entry has the same shape as a payment method.
                if (jsonObject.has("CurrencyList")) {
                    Object jobj = jsonObject.opt("CurrencyList");
                    if (jobj != null) {
                        JSONArray jsonArrayCurrencies = jsonObject.getJSONArray("CurrencyList");
                        ArrayList<PaymentOption> finalCurrencies = new ArrayList<PaymentOption>();
                        for (int i=0; i < jsonArrayCurrencies.length(); ++i) {
                            JSONObject jsonObjectCurrency = jsonArrayCurrencies.getJSONObject(i);
                            PaymentOption objPaymentOption = new PaymentOption();

                            objPaymentOption.setDataValue(jsonObjectCurrency.getString("DataVal"));
                            objPaymentOption.setKey(jsonObjectCurrency.getString("Key"));
                            objPaymentOption.setValue(jsonObjectCurrency.getString("Val"));

                            finalCurrencies.add(objPaymentOption);
                        }
                        ((ExpenseUserData) result).setCurrencyList(finalCurrencies);
                    }
                }

                // Reached only after every read above has succeeded, so the callback receives a
                // fully filled ExpenseUserData.
                if((ResultCallback)second!= null) {
                    ((ResultCallback)second).onEvent("OnSuccess", result);
                }
            } catch (Exception e) {
                // Any exception from the reads lands here; its message is appended to a fixed
                // prefix, and first is passed back as a third argument.
                e.printStackTrace();
                if((ResultCallback)second!= null) {
                    ((ResultCallback)second).onEvent("OnFailure", "data parsing error: " + e.getMessage(),first);
                }
            }
        }
        else
        {
            // A null response skips parsing and reports a localized generic error; result keeps
            // whatever value it held before.
            if((ResultCallback)second!= null) {
                ((ResultCallback)second).onEvent("OnFailure", AppUtils.fallbackActivity.getResources().getString(R.string.error_occured), first);
            }
        }
    }

    /**
     * Dispatches on mode and reports through second when it is set: OnSuccess after a complete
     * parse, otherwise OnFailure with a message.
     */
    @Override
    public final void onResponse(JSONObject jsonObject) {
        // The default label is written first but is matched only when mode is not 0; its break
        // keeps it from falling into case 0.
        switch (mode) {
            default: {
                parseUserProfile(jsonObject);
            }
            break;
            case 0: {
                if (jsonObject != null) {
                    try {
                        // Invoice parse: most keys are required and are read in order, so the
                        // first missing or mistyped one stops the remaining reads and leads to
                        // OnFailure.
                        result = new InvoiceDetail();

                        ((InvoiceDetail) result).setApprover(jsonObject.getString("Approver"));
                        ((InvoiceDetail) result).setApr2(jsonObject.getString("Apr2"));

                        // AuditTrack is optional; without it setAuditTrack is not called.
                        if (jsonObject.has("AuditTrack")) {
                            ((InvoiceDetail) result).setAuditTrack(jsonObject.getString("AuditTrack"));
                        }

                        // Auditmodel is optional, but when present it must be an object. Its
                        // LoggerList is read only when opt returns non-null, each log entry
                        // becomes a PaymentOption whose Key is LogDate and Value is LogDesc, and
                        // the batch is appended to the list InvoiceDetail already holds.
                        if (jsonObject.has("Auditmodel")) {
                            JSONObject jsonObjectAuditmodel = jsonObject.getJSONObject("Auditmodel");

                            if (jsonObjectAuditmodel.opt("LoggerList") != null) {
                                JSONArray jsonArrayLoggerList = jsonObjectAuditmodel.getJSONArray("LoggerList");
                                ArrayList<PaymentOption> LoggerLists = new ArrayList<PaymentOption>();
                                for (int i=0; i < jsonArrayLoggerList.length(); ++i) {
                                    JSONObject jsonObjectLogger = jsonArrayLoggerList.getJSONObject(i);
                                    PaymentOption objPaymentOption = new PaymentOption();
                                    objPaymentOption.setKey(jsonObjectLogger.getString("LogDate"));
                                    objPaymentOption.setValue(jsonObjectLogger.getString("LogDesc"));

                                    LoggerLists.add(objPaymentOption);
                                }
                                ((InvoiceDetail) result).getLoggerList().addAll(LoggerLists);
                            }
                        }

                        // Notes are joined into one string. Each note is Name, Date and Text on
                        // separate lines, and from the second note on two line separators go
                        // before it, leaving a blank line between notes. With notes A, D1, T1 and
                        // B, D2, T2 on a system using \n the result is A\nD1\nT1\n\nB\nD2\nT2.
                        if (jsonObject.opt("AttNotes") != null) {
                            JSONArray jsonArrayAttNotes = jsonObject.getJSONArray("AttNotes");
                            for (int i=0; i < jsonArrayAttNotes.length(); ++i) {
                                JSONObject jsonObjectAttNotes = jsonArrayAttNotes.getJSONObject(i);
                                // The first note replaces the notes value instead of extending it,
                                // so the string starts fresh on each parse.
                                if(i==0)
                                {
                                    String strNotes = jsonObjectAttNotes.getString("Name") + System.lineSeparator() + jsonObjectAttNotes.getString("Date") + System.lineSeparator() + jsonObjectAttNotes.getString("Text");
                                    ((InvoiceDetail) result).setNotes(strNotes);
                                }
                                else {
                                    String strNotes = ((InvoiceDetail) result).getNotes() + System.getProperty("line.separator") + System.lineSeparator() + jsonObjectAttNotes.getString("Name") + System.lineSeparator() + jsonObjectAttNotes.getString("Date") + System.lineSeparator() + jsonObjectAttNotes.getString("Text");
                                    ((InvoiceDetail) result).setNotes(strNotes);
                                }
                            }
                        }

                        ((InvoiceDetail) result).setCanLinkCrNote(jsonObject.getBoolean("CanLinkCrNote"));
                        ((InvoiceDetail) result).setCntrctRemOff(jsonObject.getBoolean("CntrctRemOff"));
                        ((InvoiceDetail) result).setComments(jsonObject.getString("Comments"));
                        ((InvoiceDetail) result).setCompID(jsonObject.getInt("CompID"));
                        ((InvoiceDetail) result).setCompName(jsonObject.getString("CompName"));
                        ((InvoiceDetail) result).setCustomAttLink(jsonObject.getString("CustomAttLink"));
                        ((InvoiceDetail) result).setPostingDate(jsonObject.getString("PostingDate"));
                        ((InvoiceDetail) result).setDueDate(jsonObject.getString("DueDate"));
                        ((InvoiceDetail) result).setDecimalCount(jsonObject.getInt("DecimalCount"));
                        ((InvoiceDetail) result).setDistribution(jsonObject.getString("Distribution"));
                        ((InvoiceDetail) result).setExternalMsgId(jsonObject.getString("ExternalMsgId"));
                        ((InvoiceDetail) result).setFileType(jsonObject.getInt("FileType"));
                        ((InvoiceDetail) result).setHasOriginalPdf(jsonObject.getBoolean("HasOriginalPdf"));
                        ((InvoiceDetail) result).setInvMessage(jsonObject.getString("InvMessage"));
                        ((InvoiceDetail) result).setInvPayInfoMatched(jsonObject.getBoolean("InvPayInfoMatched"));
                        ((InvoiceDetail) result).setInvTotal(jsonObject.getString("InvTotal"));
                        ((InvoiceDetail) result).setReductionAmt(jsonObject.getString("ReducitonAmt"));
                        // The full message is built only for a non-empty InvMessage, so
                        // InvMessageUserName and InvMessageDateTime are required only then. The
                        // first setInvMessageFull stores user, time and message; the second
                        // replaces it with the same text plus a line holding the reduction_amount
                        // label followed by the amount read from ReducitonAmt.
                        if(!((InvoiceDetail) result).getInvMessage().isEmpty())
                        {
                            String msg = jsonObject.getString("InvMessageUserName") + System.lineSeparator() + jsonObject.getString("InvMessageDateTime") + System.lineSeparator() + ((InvoiceDetail) result).getInvMessage();
                            ((InvoiceDetail) result).setInvMessageFull(msg);
                            msg += System.lineSeparator() + AppUtils.fallbackActivity.getString(R.string.reduction_amount) + ((InvoiceDetail) result).getReductionAmt();
                            ((InvoiceDetail) result).setInvMessageFull(msg);
                        }
                        ((InvoiceDetail) result).setIsSimple(jsonObject.getBoolean("IsSimple"));
                        ((InvoiceDetail) result).setStatus(jsonObject.getInt("Status"));
                        ((InvoiceDetail) result).setInvStatusStr(jsonObject.getString("InvStatusStr"));
                        ((InvoiceDetail) result).setStrStatus(jsonObject.getString("StrStatus"));
                        ((InvoiceDetail) result).setShowPost(jsonObject.getBoolean("ShowPost"));
                        ((InvoiceDetail) result).setShowPostLabel(jsonObject.getString("ShowPostLabel"));
                        ((InvoiceDetail) result).setMessageThreadList(jsonObject.getString("MessageThreadList"));
                        ((InvoiceDetail) result).setModelType(jsonObject.getString("ModelType"));
                        ((InvoiceDetail) result).setNo(jsonObject.getInt("No"));
                        ((InvoiceDetail) result).setOldInvStatus(jsonObject.getInt("OldInvStatus"));
                        ((InvoiceDetail) result).setModelType(jsonObject.getString("ModelType"));
                        ((InvoiceDetail) result).setOwner(jsonObject.getString("Owner"));
                        ((InvoiceDetail) result).setOwnerId(jsonObject.getInt("OwnerId"));
                        ((InvoiceDetail) result).setPaymentStatus(jsonObject.getString("PaymentStatus"));
                        ((InvoiceDetail) result).setPkID(jsonObject.getInt("PkID"));
                        ((InvoiceDetail) result).setPostBy(jsonObject.getString("PostBy"));
                        ((InvoiceDetail) result).setReceivingDate(jsonObject.getString("ReceivingDate"));
                        ((InvoiceDetail) result).setReleaser(jsonObject.getString("Releaser"));
                        ((InvoiceDetail) result).setReleaser2(jsonObject.getString("Releaser2"));
                        ((InvoiceDetail) result).setReleaser3(jsonObject.getString("Releaser3"));
                        ((InvoiceDetail) result).setSavedAsPO(jsonObject.getBoolean("SavedAsPO"));
                        ((InvoiceDetail) result).setSavedPosting(jsonObject.getBoolean("SavedPosting"));
                        ((InvoiceDetail) result).setShow2ndApr(jsonObject.getBoolean("Show2ndApr"));
                        ((InvoiceDetail) result).setShowInvPayInfo(jsonObject.getBoolean("ShowInvPayInfo"));
                        ((InvoiceDetail) result).setShowPostPO(jsonObject.getBoolean("ShowPostPO"));
                        ((InvoiceDetail) result).setShowPostingInfo(jsonObject.getBoolean("ShowPostingInfo"));
                        ((InvoiceDetail) result).setSubject(jsonObject.getString("Subject"));
                        ((InvoiceDetail) result).setTax(jsonObject.getString("Tax"));
                        ((InvoiceDetail) result).setTrvlNo(jsonObject.getString("TrvlNo"));
                        ((InvoiceDetail) result).setUts(jsonObject.getString("Uts"));
                        ((InvoiceDetail) result).setVendText(jsonObject.getString("VendText"));
                        ((InvoiceDetail) result).setVendorID(jsonObject.getInt("VendorID"));
                        ((InvoiceDetail) result).setinvoiceCustomer(jsonObject.getBoolean("invoiceCustomer"));
                        ((InvoiceDetail) result).setinvoiceCustomerVal(jsonObject.getString("invoiceCustomerVal"));
                        ((InvoiceDetail) result).setinvoiceLineCustomer(jsonObject.getBoolean("invoiceLineCustomer"));
                        ((InvoiceDetail) result).setshowCntrctRemOff(jsonObject.getBoolean("showCntrctRemOff"));
                        ((InvoiceDetail) result).setshowCustomAtt(jsonObject.getBoolean("showCustomAtt"));
                        ((InvoiceDetail) result).setshowVendText(jsonObject.getBoolean("showVendText"));
                        ((InvoiceDetail) result).setSubTotal(jsonObject.getString("subTotal"));
                        ((InvoiceDetail) result).setTypeStr(jsonObject.getString("TypeStr"));
                        ((InvoiceDetail) result).setSubTypeStr(jsonObject.getString("SubTypeStr"));
                        ((InvoiceDetail) result).setCreditor(jsonObject.getString("Creditor"));
                        ((InvoiceDetail) result).setCreditorAccNo(jsonObject.getString("CreditorAccNo"));
                        ((InvoiceDetail) result).setInvNo(jsonObject.getString("InvNo"));

                        // Unlike the profile path, the invoice callbacks do not pass first along.
                        if((ResultCallback)second!= null) {
                            ((ResultCallback)second).onEvent("OnSuccess", result);
                        }
                    } catch (Exception e) {
                        // Any read failure ends here, and the exception's message follows the same
                        // prefix used by the profile path.
                        e.printStackTrace();
                        if((ResultCallback)second!= null) {
                            ((ResultCallback)second).onEvent("OnFailure", "data parsing error: " + e.getMessage());
                        }
                    }
                } else {
                    // A null invoice response reports the same localized generic error as the
                    // profile path.
                    if ((ResultCallback) second != null) {
                        ((ResultCallback) second).onEvent("OnFailure", AppUtils.fallbackActivity.getResources().getString(R.string.error_occured));
                    }
                }
            }
        }
    }

    /**
     * Both branches clear second, so mode makes no difference here; afterward onResponse still
     * parses and sets result, but every callback guard skips the call.
     */
    @Override
    public final void stop () {
        switch (mode) {
            case 0:
                second = null;
                break;

            default:
                second = null;
                break;
        }
    }

    /**
     * mode is fixed here, and result stays null until the first non-null response is parsed.
     */
    public ResponseParser(int i) {
        mode = i;
    }
}
