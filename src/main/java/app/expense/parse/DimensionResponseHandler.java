/*
 * Turns a dimension lookup response into an ExpenseFormData and reports it to the ResultCallback
 * held in second. Entries in DimList become SuggestionItem choices, and entries in
 * EnableDisableList become HeaderState records. setArgs must run before the response arrives: it
 * stores the request code in first and may store a parent DimensionHeader, which is attached to
 * every parsed item. The request code decides whether a "not selected" placeholder leads the list
 * and whether an empty list counts as a failure.
 */
package app.expense.parse;

import app.expense.AppUtils;
import app.expense.model.DimensionHeader;
import app.expense.model.ExpenseFormData;
import app.expense.model.HeaderState;
import app.expense.model.SuggestionItem;
import app.expense2.ExpenseLine;

import app.ipc.ServiceTask;

import expense.ui.DialogManager2.ResultCallback;

import dk.garnonor.expense.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

public final class DimensionResponseHandler extends ServiceTask {
    /**
     * Stays null unless setArgs received a DimensionHeader as its second argument; it is stamped
     * on the placeholder and on every real item.
     */
    public DimensionHeader parentHeader = null;
    /**
     * A new instance is built for each non-null response and passed to the callback on success.
     */
    public ExpenseFormData dimData;

    @Override
    public final void onResponse(JSONObject jsonObject) {
        if (jsonObject != null) {
            dimData = new ExpenseFormData();
            try {
                if (jsonObject.optJSONArray("DimList") != null) {
                    JSONArray jArray = jsonObject.getJSONArray("DimList");

                    ArrayList<SuggestionItem> tempArray = new ArrayList<>();

                    // placeholder entry shown before the real values
                    SuggestionItem tempSuggestionItem = new SuggestionItem(true);
                    // The placeholder always sits at position 0, and real items take positions
                    // 1..n (see i + 1 below).
                    tempSuggestionItem.setPosition(0);
                    if(parentHeader!=null) {
                        tempSuggestionItem.setHCode(parentHeader.getHeaderCode());
                        tempSuggestionItem.setHeader(parentHeader);
                    }

                    tempSuggestionItem.setText(AppUtils.fallbackActivity.getString(R.string.not_selected));

                    // The placeholder is inserted only while handling index 0, so it goes in front
                    // of the first real item and is never added when DimList is empty. With three
                    // entries and code 105 the list is placeholder(0), items 1, 2 and 3; with code
                    // 110 it is items 1, 2 and 3 only.
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject jobject = jArray.getJSONObject(i);
                        SuggestionItem suggestionItem2 = new SuggestionItem(false);
                        suggestionItem2.setHeader(parentHeader);
                        jobject.optBoolean("Blocked");
                        jobject.optString("BookingRest");
                        jobject.optInt("BookingRow");
                        suggestionItem2.setData(jobject.optString("Data"));
                        jobject.optString("ExcHoursCalc");
                        jobject.optInt("ExcepTot");
                        suggestionItem2.setHCode(jobject.optString("HCode"));
                        suggestionItem2.setItemId(jobject.optInt("ID"));
                        jobject.optBoolean("RefreshVat");
                        suggestionItem2.setSuggestedLedgerAcc(jobject.optString("SuggestedLedgerAcc"));
                        suggestionItem2.setSuggestedOnly(jobject.optBoolean("SuggestedOnly"));
                        suggestionItem2.setSuggestedType(jobject.optString("SuggestedType"));
                        suggestionItem2.setText(jobject.optString("Text"));
                        suggestionItem2.setValue(jobject.optString("Value"));
                        jobject.optString("suggvatcode");
                        jobject.optString("suggvatcode2");


                        suggestionItem2.setPosition(i + 1);
                        // request codes 110 and 109 get no placeholder entry
                        if (i == 0) {
                            if((int) first != 110
                                    && (int) first != 109) {
                                tempArray.add(tempSuggestionItem);
                            }
                        }
                        tempArray.add(suggestionItem2);
                    }

                    dimData.getItems().addAll(tempArray);
                }

                // This list is parsed whether or not DimList is present, so a response may carry
                // header states with no items.
                if (jsonObject.optJSONArray("EnableDisableList") != null) {
                    JSONArray jArray = jsonObject.getJSONArray("EnableDisableList");
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject jobject = jArray.getJSONObject(i);
                        HeaderState headerState = new HeaderState();
                        headerState.setHeaderCode(jobject.optString("Headercode"));
                        headerState.setSetDisable(jobject.optBoolean("SetDisable"));
                        jobject.optBoolean("ValueAllow");
                        dimData.getHeaders().add(headerState);
                    }
                }
                // Code 107 treats an empty item list as a failure (no_dimensions). Because of the
                // && short-circuit, first is cast only when the list is empty.
                if (dimData.getItems().size() == 0 && (int)first == 107) {
                    ((ResultCallback) second).onEvent("OnFailure", AppUtils.fallbackActivity.getResources().getString(R.string.no_dimensions), first);
                    return;
                }
                ((ResultCallback) second).onEvent("OnSuccess", dimData, first);
            } catch (Exception ex) {
                // Reached by a JSONException from getJSONObject or getJSONArray, or by a
                // ClassCastException if first is not an Integer; the failure is reported with the
                // exception message.
                ex.printStackTrace();
                ex.getMessage();
                if (second != null) {
                    ((ResultCallback) second).onEvent("OnFailure", "data parsing error: " + ex.getMessage(), first);
                }
            }
        } else if (second != null) {
            ((ResultCallback) second).onEvent("OnFailure", AppUtils.fallbackActivity.getResources().getString(R.string.error_occured), first);
        }
    }

    @Override
    public final void stop() {
        // Dropping the callback silences the failure reports below, which check second for null.
        second = null;
    }

    @Override
    public final void setArgs(Object... objArr) {
        // Needs at least one argument; an empty array throws ArrayIndexOutOfBoundsException.
        first = objArr[0];
        // A parent header is taken only from position 1; anything else there leaves parentHeader
        // as it was.
        if (objArr.length > 1 && (objArr[1] instanceof DimensionHeader)) {
            parentHeader = (DimensionHeader) objArr[1];
        }

        if (objArr.length > 1 && (objArr[1] instanceof ExpenseLine)) {
            ExpenseLine expenseLine = (ExpenseLine) objArr[1];
            return;
        }

        if (objArr.length > 2 && (objArr[2] instanceof ExpenseLine)) {
            ExpenseLine expenseLine = (ExpenseLine) objArr[2];
        }
    }
}
