/*
 * Parses three kinds of server response and passes the result to the ResultCallback held in
 * second. Which parser runs is fixed by kind when the object is built. Kind 0 fills an ExpenseForm
 * with allowance-calculation values and labels. Kind 1 builds an ExpenseFormConfig with cards, the
 * dimension model, expense lines, labels, lists and flags. Any other kind, including the default
 * 2, reads a save result and may write the server id back into the ExpenseLine given to setArgs.
 * onResponse goes through handleResponse, and each outcome is reported as an "OnSuccess",
 * "OnFailure" or "On Data Sent" event.
 */
package app.expense.parse;

import app.expense.AppUtils;
import app.expense.model.DimensionHeader;
import app.expense.model.ExpenseFormConfig;
import app.expense.model.ExpenseType;
import app.expense.model.SuggestionItem;
import app.expense2.ExpenseForm;
import app.expense2.ExpenseLine;
import app.expense2.PaymentOption;

import app.ipc.ServiceTask;

import expense.ui.DialogManager2.ResultCallback;

import dk.garnonor.expense.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

public final class ExpenseResponseHandler extends ServiceTask {
    /**
     * Chosen once in a constructor and checked by the switches in stop, onResponse, handleResponse
     * and setArgs.
     */
    public final int kind;
    /**
     * What this holds depends on kind: an ExpenseForm for 0, an ExpenseFormConfig for 1, or for
     * kind 2 the ExpenseLine passed to setArgs (null if none was given).
     */
    public Serializable data;

    public ExpenseResponseHandler() {
        // The no-argument constructor selects the save-result path.
        this.kind = 2;
    }

    /**
     * Builds a new ExpenseFormConfig in data and fills each section only when its key is present.
     * Any get* call on a missing or mistyped required field throws, which drops the whole parse
     * into the failure report.
     */
    private void parseFormConfig(JSONObject response) {
        if (response != null) {
            try {
                data = new ExpenseFormConfig();
                if (response.optJSONArray("CompanyCards") != null) {
                    // Id, CardTitle, Desc, PaymentType and CreditCardTrans are read with get*, so
                    // each card must carry all of them; only ShowPaymentType may be absent.
                    JSONArray jArray = response.getJSONArray("CompanyCards");
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject jobj = jArray.getJSONObject(i);
                        PaymentOption paymentOption = new PaymentOption();
                        paymentOption.setOptionId(jobj.getInt("Id"));
                        paymentOption.setValue(jobj.getString("CardTitle"));
                        paymentOption.setDataValue(jobj.getString("Desc"));
                        paymentOption.setPaymentType(jobj.getInt("PaymentType"));

                        paymentOption.setCreditCardTrans(jobj.getBoolean("CreditCardTrans"));

                        paymentOption.setShowPaymentType(jobj.optBoolean("ShowPaymentType"));

                        // Cards are split by their flag: transaction cards go to transCardsData
                        // and all others go to companyCards.
                        if(paymentOption.isCreditCardTrans()){
                            ( (ExpenseFormConfig) data).getTransCardsData().add(paymentOption);
                        }else{
                            ( (ExpenseFormConfig) data).getCompanyCards().add(paymentOption);
                        }

                    }
                }

                // This must be parsed before ExpLines, because the dimension defaults on each
                // expense line look up their header in this list.
                if (response.optJSONArray("DimModel") != null) {
                    JSONArray jArray = response.getJSONArray("DimModel");
                    ArrayList<DimensionHeader> temp = new ArrayList<>();
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject jobj = jArray.getJSONObject(i);

                        DimensionHeader dimensionHeader = new DimensionHeader();
                        dimensionHeader.setHeaderCode(jobj.optString("Headercode"));
                        // Text is required here, while the other header fields fall back to empty,
                        // 0 or false.
                        dimensionHeader.setText(jobj.getString("Text"));
                        dimensionHeader.setCode(jobj.optString("Code"));
                        dimensionHeader.setParentHeaderCode(jobj.optString("ParentHeadercode"));
                        dimensionHeader.setMandatory(jobj.optBoolean("IsMandatory"));

                        dimensionHeader.setDefDimId(jobj.optInt("DefDimId"));
                        dimensionHeader.setDefDimVal(jobj.optString("DefDimVal"));
                        dimensionHeader.setDefDimText(jobj.optString("DefDimText"));

                        temp.add(dimensionHeader);

                    }
                    ( (ExpenseFormConfig) data).getDimModel().addAll(temp);
                }


                // A PaymentMethods value that is not an array is skipped. Unlike DimModel, this
                // list replaces the config's list through the setter instead of being appended.
                if(response.has("PaymentMethods")){
                    if (response.optJSONArray("PaymentMethods") != null) {
                        JSONArray jArray = response.getJSONArray("PaymentMethods");
                        ArrayList<PaymentOption> temp = new ArrayList<>();
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject jobj = jArray.getJSONObject(i);
                            PaymentOption paymentOption = new PaymentOption();
                            paymentOption.setDataValue(jobj.optString("DataVal"));
                            paymentOption.setKey(jobj.optString("Key"));
                            paymentOption.setValue(jobj.optString("Val"));

                            temp.add(paymentOption);
                        }
                        ( (ExpenseFormConfig) data).setPaymentMethods(temp);
                    }
                }

                // Each entry becomes one ExpenseLine appended to expLines, in response order.
                if(response.has("ExpLines")){
                    JSONArray jArray = response.optJSONArray("ExpLines");
                    if (jArray != null) {
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject jobj = jArray.getJSONObject(i);
                            ExpenseLine expenseLine = new ExpenseLine();
                            expenseLine.setAttachmentId(jobj.optInt("AttachmendId"));
                            expenseLine.setAttachmentId2(jobj.optInt("AttachmendId2"));
                            expenseLine.setCostType(jobj.optString("Costtype"));
                            expenseLine.setCostTypeStr(jobj.optString("CosttypeStr"));
                            JSONArray jsonArray = jobj.optJSONArray("DimList");
                            if(jsonArray !=null){
                                for (int j = 0; j < jsonArray.length(); j++) {
                                    JSONObject jobj2 = jsonArray.getJSONObject(j);
                                    // Each dimension default becomes a non-placeholder
                                    // SuggestionItem carrying the default id, value and text.
                                    SuggestionItem suggestionItem = new SuggestionItem(false);
                                    suggestionItem.setHCode(jobj2.optString("Headercode"));
                                    suggestionItem.setItemId(jobj2.optInt("DefDimIdVal"));
                                    suggestionItem.setValue((jobj2.optString("DefDimVal")));
                                    suggestionItem.setText(jobj2.optString("DefDimText"));
                                    // link the default value to its dimension header
                                    for (int j2 = 0; j2 < ( (ExpenseFormConfig) data).getDimModel().size(); j2++) {
                                        DimensionHeader dimensionHeaderTmp = ( (ExpenseFormConfig) data).getDimModel().get(j2);
                                        // The match on header code ignores case and stops at the
                                        // first hit. If no header matches, no header is set on the
                                        // item; it is still added to the line's defaults.
                                        if(dimensionHeaderTmp.getHeaderCode().equalsIgnoreCase(suggestionItem.getHCode())){
                                            suggestionItem.setHeader(dimensionHeaderTmp);
                                            break;
                                        }
                                    }
                                    expenseLine.getDimDefaults().add(suggestionItem);
                                }
                            }


                            expenseLine.setExchangeRate(jobj.optString("ExchangeRate"));
                            expenseLine.setExpId(jobj.optInt("ExpID"));
                            expenseLine.setInvId(jobj.optInt("InvId"));
                            expenseLine.setExpPayMethodId(jobj.optInt("ExpPayMethodId"));
                            expenseLine.setExpPayMethodStr(jobj.optString("ExpPayMethodStr"));
                            expenseLine.setExpPayTypeId(jobj.optInt("ExpPayTypeId"));
                            expenseLine.setEuroCardLine(jobj.optBoolean("ISEuroCardLine"));
                            expenseLine.setReadyToSubmit(jobj.optBoolean("ISReadytoSubmit"));
                            expenseLine.setTransactional(jobj.optBoolean("ISTransational"));
                            jobj.optInt("InvLineAllowanceId");
                            expenseLine.setLedgerAcc(jobj.optString("LedgerAcc"));
                            expenseLine.setLineNotes(jobj.optString("LineNots"));
                            // Attachment notes are read only for the first expense line. Each note
                            // becomes Name, Date and Text on separate lines, and later notes are
                            // joined with one extra blank line. Two notes (A, D1, T1) and (B, D2,
                            // T2) give "A\nD1\nT1\n\nB\nD2\nT2" when the separator is "\n".
                            if(i == 0 && jobj.optJSONArray("AttNotes") != null){
                                JSONArray jsonArray1 = jobj.getJSONArray("AttNotes");
                                for (int j = 0; j < jsonArray1.length(); j++) {
                                    JSONObject att = jsonArray1.getJSONObject(j);
                                    if(j == 0) {
                                        expenseLine.setAttNotes(att.optString("Name") + System.lineSeparator() + att.optString("Date") + System.lineSeparator() + att.optString("Text"));
                                    }
                                    else {
                                        String tmp = expenseLine.getAttNotes() + System.getProperty("line.separator") + System.lineSeparator() + att.optString("Name") + System.lineSeparator() + att.optString("Date") + System.lineSeparator() + att.optString("Text");
                                        expenseLine.setAttNotes(tmp);
                                    }
                                }

                            }

                            expenseLine.setMarkInvoice(jobj.optBoolean("MarkInvoice"));
                            expenseLine.setMarkInvoiceValue(jobj.optInt("MarkInvoiceValue"));
                            expenseLine.setOwnKm(jobj.optString("OwnKm"));
                            expenseLine.setPaymentMethod(jobj.optString("PaymentMethod"));
                            expenseLine.setPayMethodStr(jobj.optString("PaymentMethodstr"));
                            expenseLine.setPartialStatus(jobj.optInt("PartialStatus"));
                            expenseLine.setQty(jobj.optString("Qty"));
                            expenseLine.setTravelId(jobj.optInt("TravelId"));
                            expenseLine.setAmount(jobj.optString("amount"));
                            expenseLine.setCurrency(jobj.optString("currency"));
                            expenseLine.setDate(jobj.optString("date"));
                            expenseLine.setDescription(jobj.optString("description"));
                            expenseLine.setTotal(jobj.optString("total"));
                            // Only a JSON number is used here. A quoted value such as "12.5", or a
                            // missing key, gives 0.0f.
                            Number value = jobj.opt("totalvalue") instanceof Number ? (Number) jobj.opt("totalvalue") : null;
                            expenseLine.setTotalValue(value != null ? value.floatValue() : 0.0f);
                            jobj.optString("user");

                            expenseLine.setNavOcDocNo(jobj.optInt("NAvidOCDoCNo"));
                            expenseLine.setMasterId(jobj.optInt("MasterID"));
                            expenseLine.setMaster(jobj.optBoolean("IsMaster"));
                            expenseLine.setSubLine(jobj.optBoolean("IsSubLine"));
                            ( (ExpenseFormConfig) data).getExpLines().add(expenseLine);
                        }
                    }
                }

                // Once this key is present, every listed label is required, because getJSONObject
                // and getString throw on a missing value.
                if(response.has("ExpListHeader")){
                    JSONObject jobject = response.getJSONObject("ExpListHeader");
                    // lbl_MarkInv and lbl_date are not stored, but getString still throws if
                    // either is missing.
                    jobject.getString("lbl_MarkInv");
                    ( (ExpenseFormConfig) data).getExpListHeader().setMarkInvLinesMsg(jobject.getString("lbl_MarkInv_lines_msg"));
                    ( (ExpenseFormConfig) data).getExpListHeader().setPaymentMethod(jobject.getString("lbl_PaymentMehod"));
                    ( (ExpenseFormConfig) data).getExpListHeader().setAmount(jobject.getString("lbl_amount"));
                    ( (ExpenseFormConfig) data).getExpListHeader().setCurrency(jobject.getString("lbl_curr"));
                    jobject.getString("lbl_date");
                    ( (ExpenseFormConfig) data).getExpListHeader().setDescription(jobject.getString("lbl_desc"));
                    ( (ExpenseFormConfig) data).getExpListHeader().setExchangeRate(jobject.getString("lbl_exRate"));
                    ( (ExpenseFormConfig) data).getExpListHeader().setLedgerAcc(jobject.getString("lbl_ledger_acc"));
                    ( (ExpenseFormConfig) data).getExpListHeader().setQuantity(jobject.getString("lbl_qty"));
                    ( (ExpenseFormConfig) data).getExpListHeader().setTotalAmount(jobject.getString("lbl_totalAmt"));
                    ( (ExpenseFormConfig) data).getExpListHeader().setTravelNo(jobject.getString("lbl_travel_no"));
                    ( (ExpenseFormConfig) data).getExpListHeader().setTypeCost(jobject.getString("lbl_typecost"));
                }
                // Expense types are appended to the config's list; every field is optional.
                if(response.has("ExpenseTypes")){
                    if (response.optJSONArray("ExpenseTypes") != null) {
                        JSONArray jArray = response.getJSONArray("ExpenseTypes");
                        ArrayList<ExpenseType> temp = new ArrayList<>();

                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject jobj = jArray.getJSONObject(i);

                            ExpenseType expenseType = new ExpenseType();
                            expenseType.setIsAllowance(jobj.optBoolean("IsAllowance"));
                            expenseType.setIsSalary(jobj.optBoolean("IsSalary"));
                            expenseType.setNotesReq(jobj.optBoolean("NotesReq"));
                            expenseType.setReceiptReq(jobj.optBoolean("ReceiptReq"));
                            expenseType.setLedgerAccCode(jobj.optString("LedgerAccCode"));
                            expenseType.setCode(jobj.optString("code"));
                            expenseType.setHelpText(jobj.optString("HelpText"));
                            expenseType.setSuggDesc(jobj.optString("suggDesc"));
                            expenseType.setText(jobj.optString("text"));
                            jobj.optString("unitval");

                            temp.add(expenseType);

                        }
                        (( (ExpenseFormConfig) data).getExpenseTypes()).addAll(temp);
                    }
                }

                // Same Key/Val/DataVal shape as PaymentMethods, and again the list is replaced
                // through the setter.
                if(response.has("LineMarkingList")){
                    if (response.optJSONArray("LineMarkingList") != null) {
                        JSONArray jArray = response.getJSONArray("LineMarkingList");
                        ArrayList<PaymentOption> temp = new ArrayList<>();
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject jobj = jArray.getJSONObject(i);
                            PaymentOption paymentOption = new PaymentOption();
                            paymentOption.setDataValue(jobj.optString("DataVal"));
                            paymentOption.setKey(jobj.optString("Key"));
                            paymentOption.setValue(jobj.optString("Val"));

                            temp.add(paymentOption);
                        }
                        ( (ExpenseFormConfig) data).setLineMarkingList(temp);
                    }
                }

                // The travel list follows the same Key/Val/DataVal shape and is set by replacing
                // the list.
                if(response.has("TrvlList")){
                    if (response.optJSONArray("TrvlList") != null) {
                        JSONArray jArray = response.getJSONArray("TrvlList");
                        ArrayList<PaymentOption> temp = new ArrayList<>();
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject jobj = jArray.getJSONObject(i);
                            PaymentOption paymentOption = new PaymentOption();
                            paymentOption.setDataValue(jobj.optString("DataVal"));
                            paymentOption.setKey(jobj.optString("Key"));
                            paymentOption.setValue(jobj.optString("Val"));

                            temp.add(paymentOption);
                        }
                        ( (ExpenseFormConfig) data).setTrvlList(temp);
                    }
                }

                ( (ExpenseFormConfig) data).setHideExpType(response.optBoolean("HideExptype"));
                ( (ExpenseFormConfig) data).setMarkInvoice(response.optBoolean("MarkInvoice"));
                ( (ExpenseFormConfig) data).setMarkInvoiceLine(response.optBoolean("MarkInvoiceLine"));
                ( (ExpenseFormConfig) data).setShowLedger(response.optBoolean("ShowLedger"));
                ( (ExpenseFormConfig) data).setShowQty(response.optBoolean("ShowQty"));
                ( (ExpenseFormConfig) data).setShowTravel(response.optBoolean("ShowTravel"));
                response.optBoolean("ShowPaymentType");
                ( (ExpenseFormConfig) data).setLedgerDimHdrCombineAllow(response.optBoolean("IsLedger_DimHdr_3n4_Combine_Allow"));


                // This success report passes only the config, without the request code that the
                // failure reports include.
                if (second != null) {
                    ((ResultCallback) second).onEvent("OnSuccess", data);
                }
            } catch (Exception ex) {
                // data may already hold a partly filled config when this runs, but only the error
                // message is reported.
                ex.printStackTrace();
                ex.getMessage();
                if (second != null) {
                    ((ResultCallback) second).onEvent("OnFailure", "data parsing error: " + ex.getMessage(), first);
                }
            }
        }else{
            // A null response means the request itself failed, so the generic error_occured string
            // is reported.
            if (second != null) {
                ((ResultCallback) second).onEvent("OnFailure", AppUtils.fallbackActivity.getResources().getString(R.string.error_occured), first);
            }
        }
    }

    @Override
    public final void stop() {
        // Every kind clears the callback; each report in this class checks second for null, so
        // later responses are dropped quietly.
        switch (this.kind) {
            case 0:
                second = null;
                return;
            case 1:
                second = null;
                return;
            default:
                second = null;
                return;
        }
    }

    @Override
    public final void onResponse(JSONObject jsonObject) {
        // All kinds delegate; the real switch on kind is in handleResponse.
        switch (this.kind) {
            case 0:
                handleResponse(jsonObject);
                return;
            case 1:
                handleResponse(jsonObject);
                return;
            default:
                handleResponse(jsonObject);
                return;
        }
    }

    /**
     * Dispatches on kind: 0 parses the allowance form inline, 1 delegates to parseFormConfig, and
     * any other value handles a save result.
     */
    public final void handleResponse(JSONObject response) {
        String msg2;
        String msg;
        switch (this.kind) {
            case 0:
                if (response != null)  {
                    try {
                        // Every field is read with optString, so missing keys become empty strings
                        // and do not fail the parse.
                        ExpenseForm expenseForm = new ExpenseForm();
                        this.data = expenseForm;
                        ((ExpenseForm) this.data).setCalcTotal(response.optString("CalcTot"));
                        ((ExpenseForm) this.data).setCalcDeductBreakfast(response.optString("Calcdeduct_breakfast"));
                        ((ExpenseForm) this.data).setCalcDeductDinner(response.optString("Calcdeduct_dinner"));
                        ((ExpenseForm) this.data).setCalcDeductFreefood(response.optString("Calcdeduct_freefood"));
                        ((ExpenseForm) this.data).setCalcDeductLunch(response.optString("Calcdeduct_lunch"));
                        ((ExpenseForm) this.data).setDayRate(response.optString("DayRate"));
                        response.optInt("ExpInvId");
                        response.optInt("ExpLineId");
                        ((ExpenseForm) this.data).setFromDate(response.optString("FromDate"));
                        ((ExpenseForm) this.data).setFromHr(response.optString("FromHr"));
                        ((ExpenseForm) this.data).setFromMin(response.optString("FromMin"));
                        ((ExpenseForm) this.data).setHrRate(response.optString("HrRate"));
                        response.optInt("Id");
                        ((ExpenseForm) this.data).setLodging(response.optString("Lodging"));
                        ((ExpenseForm) this.data).setNodeductBreakfast(response.optString("Nodeduct_breakfast"));
                        ((ExpenseForm) this.data).setNodeductDinner(response.optString("Nodeduct_dinner"));
                        ((ExpenseForm) this.data).setNodeductFreefood(response.optString("Nodeduct_freefood"));
                        ((ExpenseForm) this.data).setNodeductLunch(response.optString("Nodeduct_lunch"));
                        ((ExpenseForm) this.data).setToDate(response.optString("ToDate"));
                        ((ExpenseForm) this.data).setToHr(response.optString("ToHr"));
                        ((ExpenseForm) this.data).setToMin(response.optString("ToMin"));
                        ((ExpenseForm) this.data).setCalcDayRate(response.optString("calcDayRate"));
                        ((ExpenseForm) this.data).setCalcHrRate(response.optString("calcHrRate"));
                        ((ExpenseForm) this.data).setDeductBreakfast(response.optString("deduct_breakfast"));
                        ((ExpenseForm) this.data).setDeductDinner(response.optString("deduct_dinner"));
                        ((ExpenseForm) this.data).setDeductFreefood(response.optString("deduct_freefood"));
                        ((ExpenseForm) this.data).setDeductLunch(response.optString("deduct_lunch"));
                        ((ExpenseForm) this.data).setPrivilege(response.optString("priv"));
                        ((ExpenseForm) this.data).setLabelAllowCalc(response.optString("lbl_AllowCalc"));
                        ((ExpenseForm) this.data).setLabelAllowCalcFrom(response.optString("lbl_AllowCalcFrom"));
                        ((ExpenseForm) this.data).setLabelAllowCalcPvt(response.optString("lbl_AllowCalcPvt"));
                        ((ExpenseForm) this.data).setLabelAllowCalcTo(response.optString("lbl_AllowCalcTo"));
                        ((ExpenseForm) this.data).setLabelAllowcalcHr(response.optString("lbl_AllowcalcHr"));
                        ((ExpenseForm) this.data).setLabelAllowcalcDay(response.optString("lbl_Allowcalcday"));
                        ((ExpenseForm) this.data).setLabelCtAllowDay(response.optString("lbl_CTAllowDay"));
                        ((ExpenseForm) this.data).setLabelCtAllowHr(response.optString("lbl_CTAllowHr"));
                        ((ExpenseForm) this.data).setLabelCtAllowLod(response.optString("lbl_CTAllowLod"));
                        ((ExpenseForm) this.data).setLabelCtDedBreakfast(response.optString("lbl_CTDedBrkfst"));
                        ((ExpenseForm) this.data).setLabelCtDedDinner(response.optString("lbl_CTDedDinner"));
                        ((ExpenseForm) this.data).setLabelCtDedLunch(response.optString("lbl_CTDedLunch"));
                        ((ExpenseForm) this.data).setLabelCtDedFood(response.optString("lbl_CTDedfood"));
                        ((ExpenseForm) this.data).setLabelTotal(response.optString("lbl_total"));
                        // Success sends the filled ExpenseForm, without the request code.
                        if (second != null) {
                            ((ResultCallback) second).onEvent("OnSuccess", data);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        ex.getMessage();
                        if (second != null) {
                            ((ResultCallback) second).onEvent("OnFailure", "data parsing error: " + ex.getMessage(), first);
                        }
                    }
                }else{
                    // Same null-response handling as the config parser.
                    if ( second != null) {
                        ((ResultCallback) second).onEvent("OnFailure", AppUtils.fallbackActivity.getResources().getString(R.string.error_occured), first);
                    }
                }
                return;
            case 1:
                // parseFormConfig does its own null check and reporting.
                parseFormConfig(response);
                break;
            default:
                // Save-result path; a null response (failed request) takes the failure path.
                msg2 = response != null ? response.optString("Msg") : "";
                if (second != null) {
                    // Only an explicit true Status counts as success; a missing Status reads as
                    // false and takes the failure path.
                    if (response != null && response.optBoolean("Status")) {
                        // The server id is copied into the caller's line only when it is positive,
                        // so a missing or zero Id leaves the line's expId unchanged.
                        if (data != null && response.optInt("Id") > 0) {
                            ((ExpenseLine) data).setExpId(response.optInt("Id"));
                        }
                        ResultCallback callback = (ResultCallback) second;
                        // The event carries [request code, server Msg, line or id]. With first 5,
                        // Msg "Saved", Id 42 and a line passed in, the line's expId becomes 42 and
                        // the event receives {5, "Saved", line}.
                        Object[] args = new Object[3];
                        Object expenseLine;
                        if (data != null) {
                            expenseLine = (ExpenseLine) data;
                        } else {
                            // Without a line from setArgs, the third slot holds the raw Id from
                            // the response, which is 0 when absent.
                            expenseLine = response.optInt("Id");
                        }
                        args[2] = expenseLine;
                        args[1] = msg2;
                        args[0] = first;
                        callback.onEvent("On Data Sent", args);
                        break;
                    }
                    // Failure path: Status false or absent.
                    // request code 111 reports an image upload failure
                    if (first instanceof Integer && ((Integer) first).intValue() == 111) {
                        // For code 111 this fixed message replaces whatever Msg the server sent.
                        msg2 = AppUtils.fallbackActivity.getResources().getString(R.string.image_error);
                    }
                    // A blank or whitespace-only Msg falls back to data_sent_error. For example, a
                    // null response gives msg2 "" and reports data_sent_error unless the code is
                    // 111.
                    if (msg2.trim().isEmpty()) {
                        msg = AppUtils.fallbackActivity.getResources().getString(R.string.data_sent_error);
                    } else {
                        msg = msg2;
                    }
                    ((ResultCallback) second).onEvent("OnFailure", msg, first);
                    break;
                }
                break;
        }
    }

    public ExpenseResponseHandler(int kind) {
        // The data field is cleared here; for kind 2 it is filled only by setArgs.
        this.kind = kind;
        this.data = null;
    }

    @Override
    public final void setArgs(Object... args) {
        // Only kind 2 captures the request code and an optional ExpenseLine in position 1, and it
        // needs at least one argument. Every other kind, including 0 and 1, hands the arguments to
        // ServiceTask.setArgs.
        switch (this.kind) {
            case 2:
                first = args[0];
                if (args.length > 1 && args[1] instanceof ExpenseLine) {
                    data = (ExpenseLine) args[1];
                }
                return;
            default:
                super.setArgs(args);
                return;
        }
    }
}
