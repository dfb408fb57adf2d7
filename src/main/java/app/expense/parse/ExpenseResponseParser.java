/*
 * Parses one service JSON response in one of three ways chosen by the mode fixed at construction.
 * The caller first sets arguments through setArgs, which fill first. onResponse then builds the
 * parsed object into result and reports it through the ResultCallback held in second. Mode 0 sums
 * expense lines into page and status totals. Mode 1 also writes login state into AppState and
 * Preferences. Higher modes collect Attachments from one of three response shapes. Every report
 * checks second for null, so after stop the parser runs silently.
 */
package app.expense.parse;

import app.expense.model.DocumentContent;

import expense.ui.DialogManager2.ResultCallback;

import dk.garnonor.expense.R;

import app.expense2.ExpenseLine;
import app.expense2.ExpenseSummary;
import app.expense2.UserPreferences;

import app.ipc.ServiceTask;

import org.json.JSONArray;
import org.json.JSONObject;

import app.expense.model.Attachment;

import state.AppState;

import app.expense.AppUtils;
import app.expense.BitmapDecoder;
import app.expense.Preferences;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Parses service JSON into result and reports through the ResultCallback held in second. Mode 0
 * builds an ExpenseSummary, modes 1 and above a login UserPreferences, and modes 2 and above in
 * onResponse an attachment list.
 */
public final class ExpenseResponseParser extends ServiceTask {
   /**
    * Fixed for the object's lifetime; onResponse, stop and setArgs all switch on it.
    */
   public final int mode;
   /**
    * Holds an ExpenseSummary in mode 0, a UserPreferences in mode 1 and an ArrayList of Attachment
    * in higher modes. It is a field, so the Html and image paths append to a list left by an
    * earlier call.
    */
   public Serializable result = null;

   public ExpenseResponseParser(int mode) {
      this.mode = mode;
   }

   /**
    * Reached from onResponse for modes 0 and 1 only, so the default branch here handles mode 1,
    * the login response.
    */
   public final void parseExpenseData(JSONObject response) {
      // Only cases 0 and 1 arrive here. The mode-0 branch handles a null response itself, while
      // the login branch reads response directly.
      switch (mode) {
         case 0:
            // A null response skips parsing and reports error_occured together with first.
            if (response != null) {
               try {
                  this.result = new ExpenseSummary();
                  ExpenseSummary expenseSummary = (ExpenseSummary) this.result;
                  // The page fields come straight from the response, and optInt gives 0 for any
                  // that are missing.
                  expenseSummary.expAttNotLinkedCount = response.optInt("ExpAttNotLinked_Count");
                  ((ExpenseSummary) result).itemsPerPage = response.optInt("ItemsPerPage");
                  ((ExpenseSummary) result).currentPage = response.optInt("CurrentPage");
                  ((ExpenseSummary) result).totalPages = response.optInt("TotalPages");
                  // has() alone is not enough; a key holding a non-array value would make
                  // getJSONArray throw, so the optional lookup guards it.
                  if (response.has("ExpLines") && response.optJSONArray("ExpLines") != null) {
                     JSONArray lines = response.getJSONArray("ExpLines");
                     int count = lines.length();
                     int i = 0;
                     while (i < count) {
                        // getJSONObject throws if an element is not an object, which aborts the
                        // whole summary through the catch below.
                        JSONObject line = lines.getJSONObject(i);
                        ExpenseLine expenseLine = new ExpenseLine();
                        // Both ids use the AttachmendId spelling the service sends; either is 0
                        // when absent.
                        expenseLine.firstAttachmentId = line.optInt("AttachmendId");
                        expenseLine.secondAttachmentId = line.optInt("AttachmendId2");
                        expenseLine.costType = line.optString("Costtype");
                        expenseLine.costTypeStr = line.optString("CosttypeStr");
                        expenseLine.exchangeRate = line.optString("ExchangeRate");
                        expenseLine.id = line.optInt("ExpID");
                        expenseLine.invId = line.optInt("InvId");
                        expenseLine.expPayMethodId = line.optInt("ExpPayMethodId");
                        expenseLine.expPayMethodStr = line.optString("ExpPayMethodStr");
                        expenseLine.expPayTypeId = line.optInt("ExpPayTypeId");
                        expenseLine.isEuroCardLine = line.optBoolean("ISEuroCardLine");
                        expenseLine.isReadyToSubmit = line.optBoolean("ISReadytoSubmit");
                        expenseLine.isTransactional = line.optBoolean("ISTransational");
                        line.optInt("InvLineAllowanceId");
                        expenseLine.ledgerAcc = line.optString("LedgerAcc");
                        expenseLine.lineNotes = line.optString("LineNots");
                        // Notes are joined into one string. Each note is Name, Date and Text on
                        // separate lines.
                        if (line.optJSONArray("AttNotes") != null) {
                           JSONArray notes = line.getJSONArray("AttNotes");
                           int noteCount = notes.length();
                           for (int i2 = 0; i2 < noteCount; i2++) {
                              JSONObject note = notes.getJSONObject(i2);
                              String str = note.optString("Name") + System.lineSeparator() + note.optString("Date") + System.lineSeparator() + note.optString("Text");
                              if (i2 == 0) {
                                 expenseLine.attNotesString = str;
                              } else {
                                 // Two separators go between notes, leaving a blank line. With two
                                 // notes on a "\n" system the string is "A\nd1\nt1\n\nB\nd2\nt2".
                                 expenseLine.attNotesString = expenseLine.attNotesString + System.getProperty("line.separator") + System.lineSeparator() + str;
                              }
                           }
                        }
                        expenseLine.markInvoice = line.optBoolean("MarkInvoice");
                        expenseLine.markInvoiceValue = line.optInt("MarkInvoiceValue");
                        expenseLine.ownKm = line.optString("OwnKm");
                        expenseLine.paymentMethod = line.optString("PaymentMethod");
                        expenseLine.payMethodStr = line.optString("PaymentMethodstr");
                        expenseLine.partialStatus = line.optInt("PartialStatus");
                        expenseLine.qty = line.optString("Qty");
                        expenseLine.travelId = line.optInt("TravelId");
                        expenseLine.amount = line.optString("amount");
                        expenseLine.currency = line.optString("currency");
                        expenseLine.date = line.optString("date");
                        expenseLine.description = line.optString("description");
                        expenseLine.total = line.optString("total");
                        // Only a JSON number is taken; a missing value or one sent as a string
                        // gives 0.0f.
                        Number number = line.opt("totalvalue") instanceof Number ? (Number) line.opt("totalvalue") : null;
                        expenseLine.totalValue = number != null ? number.floatValue() : 0.0f;
                        line.optString("user");
                        expenseLine.navOcDocNo = line.optInt("NAvidOCDoCNo");
                        expenseLine.masterId = line.optInt("MasterID");
                        expenseLine.isMaster = line.optBoolean("IsMaster");
                        expenseLine.isSubLine = line.optBoolean("IsSubLine");
                        // The grand total skips sub lines, so a master line and its sub lines are
                        // counted in the total only once, through the master.
                        if (!expenseLine.isSubLine) {
                           ExpenseSummary expenseSummary2 = (ExpenseSummary) result;
                           expenseSummary2.totalOfExpLines = AppUtils.addAmounts(expenseLine.getTotal(), expenseSummary2.totalOfExpLines);
                        }
                        // Lines with partialStatus 12 go to the rejected count and total, and sub
                        // lines are included in both. They are never counted as completed or
                        // uncompleted.
                        if (expenseLine.partialStatus == 12) {
                           ExpenseSummary expenseSummary3 = (ExpenseSummary) result;
                           expenseSummary3.rejectedLines = expenseSummary3.rejectedLines + 1;
                           expenseSummary3.rejectedTotalAmount = AppUtils.addAmounts(expenseLine.getTotal(), expenseSummary3.rejectedTotalAmount);
                        } else {
                           // Completed and uncompleted counts include sub lines, but their amount
                           // totals skip them. A ready master with two ready sub lines adds 3 to
                           // completedLines and only the master's total to completedTotalAmount.
                           boolean readyToSubmit = expenseLine.isReadyToSubmit;
                           if (readyToSubmit) {
                              ExpenseSummary expenseSummary4 = (ExpenseSummary) result;
                              expenseSummary4.completedLines = expenseSummary4.completedLines + 1;
                              if (!expenseLine.isSubLine) {
                                 expenseSummary4.completedTotalAmount = AppUtils.addAmounts(expenseLine.getTotal(), expenseSummary4.completedTotalAmount);
                              }
                           } else if (!readyToSubmit) {
                              ExpenseSummary expenseSummary5 = (ExpenseSummary) result;
                              expenseSummary5.uncompletedLines = expenseSummary5.uncompletedLines + 1;
                              if (!expenseLine.isSubLine) {
                                 expenseSummary5.uncompletedTotalAmount = AppUtils.addAmounts(expenseLine.getTotal(), expenseSummary5.uncompletedTotalAmount);
                              }
                           }
                        }
                        ((ExpenseSummary) result).expLines.add(expenseLine);
                        // After the increment, totalLines equals the number of lines parsed so
                        // far, so at the end it matches the array length.
                        i++;
                        ((ExpenseSummary) result).totalLines = i;
                     }
                  }
                  // With no callback the summary stays in result and nothing is reported.
                  ResultCallback resultCallback = (ResultCallback) second;
                  if (resultCallback == null) {
                     return;
                  }
                  Serializable expenseSummary6 = result;
                  if (((ExpenseSummary) expenseSummary6) == null) {
                     resultCallback.onEvent("OnFailure", AppUtils.fallbackActivity.getResources().getString(R.string.data_not_found));
                     return;
                  } else {
                     ((ResultCallback) second).onEvent("OnSuccess", (ExpenseSummary) expenseSummary6);
                     return;
                  }
               } catch (Exception e) {
                  e.printStackTrace();
                  e.getMessage();
                  ResultCallback resultCallback2 = (ResultCallback) second;
                  if (resultCallback2 != null) {
                     // The failure also carries first, so the receiver can tell which request
                     // failed.
                     resultCallback2.onEvent("OnFailure", "data parsing error: " + e.getMessage(), first);
                     return;
                  }
                  return;
               }
            }
            ResultCallback resultCallback3 = (ResultCallback) second;
            if (resultCallback3 != null) {
               resultCallback3.onEvent("OnFailure", AppUtils.fallbackActivity.getResources().getString(R.string.error_occured), first);
               return;
            }
            return;
         default:
            try {
               // Status must be true before any state changes. A false or missing value reports
               // login_error_message.
               if (response.optBoolean("Status")) {
                  // The stored token and secret are cleared on every accepted login before the new
                  // user's state is written.
                  AppState.authToken = null;
                  AppState.authSecret = null;
                  result = new UserPreferences();
                  ((UserPreferences) result).expenseMilUser = response.optBoolean("ExpenseMilUser");
                  if (((UserPreferences) result).expenseMilUser) {
                     AppUtils.showToastInActivity(AppUtils.currentActivity, AppUtils.fallbackActivity.getResources().getString(R.string.login_success_message));
                     // A missing or non-positive UserId keeps the loginUserId already held in
                     // AppState.
                     if (response.optInt("UserId") > 0) {
                        AppState.loginUserId = response.optInt("UserId");
                     }
                     int userId = AppState.loginUserId;
                     AppState.isGuest = false;
                     AppState.loginUserId = userId;
                     // first carries the user key supplied through setArgs, and it names the
                     // per-user company preference key.
                     AppState.userKey = (String) first;
                     // the company id is stored per user, only if none is saved yet
                     if (Preferences.getInstance().prefs.getInt("pref_company_id_" + AppState.userKey, -1) == -1) {
                        Preferences preferences = Preferences.getInstance();
                        int compId = response.optInt("ExpenseMilCompId");
                        // The key is "pref_company_id_" plus the user key, so each user keeps the
                        // first company id saved for them. The -1 check above stops later logins
                        // from overwriting it.
                        preferences.editor.putInt("pref_company_id_" + AppState.userKey, compId);
                        preferences.editor.apply();
                     }
                     AppState.allowChangeLanguage = response.optBoolean("AllowChangeLanguage");
                     AppState.guid = response.optString("Guid");
                     ((UserPreferences) result).userLang = response.optString("UserLang");
                     response.optString("UserName");
                     response.optString("Userinit");
                     response.optInt("DefCompId");
                     ((UserPreferences) result).expenseMilCompId = response.optInt("ExpenseMilCompId");
                     // Unlike the saved preference, the in-memory companyId is replaced on every
                     // successful login.
                     AppState.companyId = ((UserPreferences) result).expenseMilCompId;
                     response.optInt("TimeCompId");
                     response.optBoolean("TimeUser");
                     // The locale is set only when no language has been saved yet. A
                     // case-insensitive "da-Dk" picks Danish, and any other value, including an
                     // empty one, picks English.
                     if (Preferences.getLanguage().isEmpty()) {
                        if (((UserPreferences) result).userLang.equalsIgnoreCase("da-Dk")) {
                           AppUtils.setLocale("da", "DK");
                           Preferences.getInstance().setValue("pref_lang", AppUtils.fallbackActivity.getResources().getString(R.string.danish));
                        } else {
                           AppUtils.setLocale("en", "US");
                           Preferences.getInstance().setValue("pref_lang", AppUtils.fallbackActivity.getResources().getString(R.string.english));
                        }
                     }
                     // This runs after the toast, AppState and locale are all updated, so the
                     // receiver sees the new login state.
                     ResultCallback resultCallback4 = (ResultCallback) second;
                     if (resultCallback4 != null) {
                        resultCallback4.onEvent("LoginSuccessfull", result);
                     }
                  } else {
                     // Status was true, but ExpenseMilUser was false or missing. result still
                     // holds a UserPreferences, but none of the login state above was written.
                     ResultCallback resultCallback5 = (ResultCallback) second;
                     if (resultCallback5 != null) {
                        resultCallback5.onEvent("LoginFailure", AppUtils.fallbackActivity.getResources().getString(R.string.not_expense_user));
                     }
                  }
               } else {
                  ResultCallback resultCallback6 = (ResultCallback) second;
                  if (resultCallback6 != null) {
                     resultCallback6.onEvent("LoginFailure", AppUtils.fallbackActivity.getResources().getString(R.string.login_error_message));
                     return;
                  }
                  return;
               }
            } catch (Exception e) {
               // A null response, or a first that is not a String, throws here and is reported as
               // a parsing error with first.
               e.printStackTrace();
               e.getMessage();
               ResultCallback resultCallback7 = (ResultCallback) second;
               if (resultCallback7 != null) {
                  resultCallback7.onEvent("OnFailure", "data parsing error: " + e.getMessage(), first);
                  return;
               }
               return;
            }
            return;
      }
   }

   @Override // app.ipc.ServiceTask
   public final void onResponse(JSONObject response) {
      // Modes 0 and 1 share parseExpenseData. Every other mode parses attachments below.
      switch (mode) {
         case 0:
            parseExpenseData(response);
            return;
         case 1:
            parseExpenseData(response);
            return;
         default:
            // A null response is reported as error_occured without the first argument that mode 0
            // sends.
            if (response == null) {
               ResultCallback resultCallback = (ResultCallback) second;
               if (resultCallback != null) {
                  resultCallback.onEvent("OnFailure", AppUtils.fallbackActivity.getResources().getString(R.string.error_occured));
                  return;
               }
               return;
            }
            try {
               // When UnLinkExpList is an array, the method ends inside this block, and the Html
               // and jpeg_ImageList keys are never read.
               JSONArray unlinkedList = response.optJSONArray("UnLinkExpList");
               if (unlinkedList != null) {
                  // This list replaces any earlier result, unlike the append paths below.
                  result = new ArrayList();
                  for (int i2 = 0; i2 < unlinkedList.length(); i2++) {
                     JSONObject item = unlinkedList.getJSONObject(i2);
                     Attachment attachment = new Attachment();
                     attachment.fileName = item.optString("FileName");
                     attachment.fileExt = item.optString("FileExt");
                     attachment.fileId = item.optInt("AttachmendId");
                     // Each item's image bytes are decoded in their own try, which also catches
                     // StackOverflowError as well as exceptions.
                     try {
                        JSONArray imageFile = item.optJSONArray("ImageFile");
                        if (imageFile != null) {
                           byte[] bytes = new byte[imageFile.length()];
                           for (int i3 = 0; i3 < imageFile.length(); i3++) {
                              bytes[i3] = (byte) imageFile.getInt(i3);
                           }
                           if (attachment.jpegImageList == null) {
                              attachment.jpegImageList = new DocumentContent();
                           }
                           // PDF bytes are stored as-is in pdf; other types are decoded into image.
                           if (attachment.fileExt.equalsIgnoreCase(".pdf")) {
                              attachment.jpegImageList.pdf = bytes;
                           } else {
                              attachment.jpegImageList.image = BitmapDecoder.decode(bytes);
                           }
                        }
                     } catch (Exception | StackOverflowError e) {
                        // One bad item ends the method with OnFailure, and attachments parsed
                        // before it are not reported.
                        e.printStackTrace();
                        e.getMessage();
                        ResultCallback resultCallback2 = (ResultCallback) second;
                        if (resultCallback2 != null) {
                           resultCallback2.onEvent("OnFailure", "data parsing error: " + e.getMessage());
                        }
                        return;
                     }
                     ((ArrayList) result).add(attachment);
                  }
                  if (((ResultCallback) second) == null) {
                     return;
                  }
                  Serializable arrayList = result;
                  // An empty UnLinkExpList array reports no_attachments rather than an empty
                  // success.
                  if (((ArrayList) arrayList) != null && ((ArrayList) arrayList).size() != 0) {
                     ((ResultCallback) second).onEvent("OnSuccess", result);
                     return;
                  } else {
                     ((ResultCallback) second).onEvent("OnFailure", AppUtils.fallbackActivity.getString(R.string.no_attachments));
                     return;
                  }
               }
               // Html takes precedence: a non-empty Html string yields one attachment, and
               // jpeg_ImageList is then ignored.
               if (!response.optString("Html").isEmpty()) {
                  Attachment attachment2 = new Attachment();
                  attachment2.html = response.optString("Html");
                  attachment2.fileName = response.optString("FileName");
                  attachment2.fileExt = response.optString("FileExt");
                  response.optBoolean("HasOriginalPdf");
                  // The list is created only when result is null, so a list from an earlier call
                  // is extended.
                  if (result == null) {
                     result = new ArrayList();
                  }
                  ((ArrayList) result).add(attachment2);
               } else if (response.optJSONArray("jpeg_ImageList") != null) {
                  // Each element yields its own Attachment, and they all share the response's
                  // FileName and FileExt.
                  JSONArray imageList = response.getJSONArray("jpeg_ImageList");
                  for (int i4 = 0; i4 < imageList.length(); i4++) {
                     Attachment attachment3 = new Attachment();
                     attachment3.fileName = response.optString("FileName");
                     attachment3.fileExt = response.optString("FileExt");
                     response.optBoolean("HasOriginalPdf");
                     Object obj = null;
                     if (i4 >= 0 && i4 < imageList.length()) {
                        obj = imageList.opt(i4);
                     }
                     // An element that is not an array still adds an Attachment, one with no
                     // content.
                     if ((obj instanceof JSONArray ? (JSONArray) obj : null) != null) {
                        Object obj2 = null;
                        if (i4 >= 0 && i4 < imageList.length()) {
                           obj2 = imageList.opt(i4);
                        }
                        JSONArray image = null;
                        if (obj2 instanceof JSONArray) {
                           image = (JSONArray) obj2;
                        }
                        byte[] bytes2 = new byte[image.length()];
                        for (int i5 = 0; i5 < image.length(); i5++) {
                           bytes2[i5] = (byte) image.getInt(i5);
                        }
                        if (attachment3.jpegImageList == null) {
                           attachment3.jpegImageList = new DocumentContent();
                        }
                        // A fileExt of ".pdf", in any letter case, keeps the raw bytes; any other
                        // extension is decoded into a bitmap.
                        if (attachment3.fileExt.equalsIgnoreCase(".pdf")) {
                           attachment3.jpegImageList.pdf = bytes2;
                        } else {
                           attachment3.jpegImageList.image = BitmapDecoder.decode(bytes2);
                        }
                     }
                     if (result == null) {
                        result = new ArrayList();
                     }
                     ((ArrayList) result).add(attachment3);
                  }
               }
               if (((ResultCallback) second) == null) {
                  return;
               }
               Serializable arrayList2 = result;
               // If the response has neither key and result was empty, this reports
               // no_attachments.
               if (((ArrayList) arrayList2) != null && ((ArrayList) arrayList2).size() != 0) {
                  ((ResultCallback) second).onEvent("OnSuccess", result);
                  return;
               } else {
                  ((ResultCallback) second).onEvent("OnFailure", AppUtils.fallbackActivity.getString(R.string.no_attachments));
                  return;
               }
            } catch (Exception e) {
               // Exceptions from reading the response or decoding images report the message. This
               // one has no first argument.
               e.printStackTrace();
               e.getMessage();
               ResultCallback resultCallback3 = (ResultCallback) second;
               if (resultCallback3 != null) {
                  resultCallback3.onEvent("OnFailure", "data parsing error: " + e.getMessage());
                  return;
               }
               return;
            }
      }
   }

   @Override // app.ipc.ServiceTask
   public final void stop() {
      // Every mode does the same thing: with second cleared, the null checks suppress all later
      // reports.
      switch (mode) {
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

   @Override // app.ipc.ServiceTask
   public final void setArgs(Object... params) {
      switch (mode) {
         // Mode 2 keeps only the first argument and ignores the rest.
         case 2:
            if (params != null) {
               first = params[0];
            }
            return;
         default:
            // The other modes, including mode 1, which later reads first as the user key, rely on
            // ServiceTask.setArgs to fill first.
            super.setArgs(params);
            return;
      }
   }
}
