/*
 * Replaces the app's current dialog with each new one and computes the duration-based total of an
 * expense form. Every show method calls dismissCurrent, stores the activity, builds a title-less,
 * centered Dialog with half dimming, and wires listeners from this package, so dialog and activity
 * are shared state replaced on each call. The date and time listeners set the four calendars and
 * the form's date and time fields, then call updateDuration, which reads this.activity for strings
 * and toasts. The numeric keyboard is shared by showKeyboard, hideKeyboard and dismissCurrent.
 */
package expense.ui;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.github.barteksc.pdfviewer.PDFView;
import com.google.android.material.textfield.TextInputEditText;

import dk.garnonor.expense.R;
import dk.garnonor.expense.custom.NumericKeyboard;
import dk.garnonor.expense.utils.photoview.PhotoView;

import app.expense.model.Attachment;
import app.expense.model.DocumentContent;
import app.expense.AppUtils;
import keyboard.InputListener;
import app.expense2.ExpenseForm;
import app.expense2.ExpenseLine;
import state.AppState;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Date;

public final class DialogManager2 {
   /**
    * Set on the first getInstance call and returned by every later one.
    */
   public static DialogManager2 instance;
   /**
    * The dialog now on screen; each show method replaces it and dismissCurrent sets it back to
    * null.
    */
   public Dialog dialog;
   /**
    * Starts null and is not assigned in this class; hideKeyboard and dismissCurrent skip a null
    * keyboard, but showKeyboard reads it without a check.
    */
   public NumericKeyboard keyboard = null;
   /**
    * Activity of the latest show call; updateDuration takes strings and its toast context from it,
    * so it must be set before a date or time listener fires.
    */
   public Activity activity;
   public DatePickerDialog startDatePicker;
   public DatePickerDialog endDatePicker;
   public TimePickerDialog startTimePicker;
   public TimePickerDialog endTimePicker;
   /**
    * One calendar per picker, each starting at the moment this manager is built; the date
    * listeners set only year, month and day on the first two, the time listeners only hour and
    * minute on the last two.
    */
   public final Calendar startCalendar = Calendar.getInstance();
   public final Calendar endCalendar = Calendar.getInstance();
   public final Calendar startTimeCalendar = Calendar.getInstance();
   public final Calendar endTimeCalendar = Calendar.getInstance();

   public static DialogManager2 getInstance() {
      if (instance == null) {
         instance = new DialogManager2();
      }
      return instance;
   }

   /**
    * Recomputes the form's duration and amount: checks that both dates are present and in order,
    * derives whole days and leftover hours from the from and to date-times, prices them with the
    * form's rates, subtracts meal deductions, and writes the result to totalView and
    * form.calcTotal. Errors go on fromDateView and toDateView; counts go on daysView and
    * hoursView.
    */
   public final void updateDuration(TextView totalView, ExpenseForm form, TextView fromDateView, TextView toDateView, TextView daysView, TextView hoursView) {
      // Stays true on every path except both dates present and in order, and only that path
      // computes amounts.
      boolean invalid = true;
      boolean datesOutOfOrder = false;
      try {
         if (form.fromDate.isEmpty()) {
            fromDateView.setError(this.activity.getResources().getString(R.string.filed_missing_tittle));
         } else if (form.toDate.isEmpty()) {
            fromDateView.setError(null);
            toDateView.setError(this.activity.getResources().getString(R.string.filed_missing_tittle));
         } else if (AppUtils.compareDates(form.fromDate, form.toDate) != 1) {
            fromDateView.setError(null);
            toDateView.setError(null);
            invalid = false;
         } else {
            datesOutOfOrder = true;
         }
      } catch (Exception e) {
         // a failed check counts as invalid dates, so no amounts are calculated
         invalid = true;
         e.printStackTrace();
         AppUtils.showToastWithContext(this.activity, e.getMessage());
      }

      if (invalid) {
         try {
            // Only the out-of-order case puts date_error on the to field; a missing date keeps the
            // error set above.
            if (datesOutOfOrder) {
               toDateView.setError(this.activity.getResources().getString(R.string.date_error));
            }
            daysView.setText(NumberFormatHelper.zeroAmount());
         } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showToastWithContext(this.activity, e.getMessage());
         }
      }

      String total;
      if (!invalid) {
         // Each end is parsed from its date plus an "hour:minute" text built from the form's
         // strings, e.g. "08" and "30" give "08:30".
         Date fromDateTime = AppUtils.parseDateTime(form.fromDate, form.getFromHr() + ":" + form.getFromMin());
         long diff = AppUtils.parseDateTime(form.toDate, form.getToHr() + ":" + form.getToMin()).getTime() - fromDateTime.getTime();
         // diff / 86400000 is long division, so days holds whole days before widening: 1 day 12 h
         // 30 min (131400000 ms) gives 1.0, and Math.round leaves it unchanged.
         double days = diff / 86400000;
         String daysText = AppUtils.formatAmount(AppUtils.formatDouble(Math.round(days)));
         daysView.setText(daysText);
         // Hours are what is left after the whole days, divided as a double so part hours stay:
         // 131400000 minus 86400000 is 45000000 ms, which gives 12.5.
         String hoursText = AppUtils.formatAmount(AppUtils.formatDouble((double) (long) (diff - 86400000 * days) / 3600000));
         hoursView.setText(hoursText);
         // An empty day rate is priced as "00".
         String dayAmount = AppUtils.multiplyAmounts(daysText, form.dayRate.isEmpty() ? "00" : form.dayRate);
         // Subtotal is hours times hour rate plus days times day rate, all computed by AppUtils on
         // formatted strings.
         String subtotal = AppUtils.addAmounts(AppUtils.multiplyAmounts(hoursText, form.hrRate), dayAmount);
         // The privilege times lodging product is added only when privilege is not the exact
         // zeroAmount text, such as "0.00" in English.
         total = !form.getPrivilege().equalsIgnoreCase(NumberFormatHelper.zeroAmount()) ? AppUtils.addAmounts(AppUtils.multiplyAmounts(form.getPrivilege(), form.lodging), subtotal) : subtotal;
         String breakfast = form.calcDeductBreakfast;
         String lunch = form.calcDeductLunch;
         String dinner = form.calcDeductDinner;
         String freeFood = form.calcDeductFreefood;
         String deduction = NumberFormatHelper.zeroAmount();

         // Each meal deduction is turned into plain dot-decimal text for Double.valueOf: the
         // grouping mark is stripped and a decimal comma becomes a point, so "1.234,50" gives
         // "1234.50" with a decimal comma and "1,234.50" gives "1234.50" with a decimal point.
         String breakfastValue;
         if (NumberFormatHelper.usesDecimalComma()) {
            breakfastValue = breakfast.replace(".", "");
         } else {
            breakfastValue = breakfast.replace(",", "");
         }
         if (NumberFormatHelper.usesDecimalComma()) {
            breakfastValue = breakfastValue.replace(",", ".");
         }

         String lunchValue;
         if (NumberFormatHelper.usesDecimalComma()) {
            lunchValue = lunch.replace(".", "");
         } else {
            lunchValue = lunch.replace(",", "");
         }
         if (NumberFormatHelper.usesDecimalComma()) {
            lunchValue = lunchValue.replace(",", ".");
         }

         String dinnerValue;
         if (NumberFormatHelper.usesDecimalComma()) {
            dinnerValue = dinner.replace(".", "");
         } else {
            dinnerValue = dinner.replace(",", "");
         }
         if (NumberFormatHelper.usesDecimalComma()) {
            dinnerValue = dinnerValue.replace(",", ".");
         }

         String freeFoodValue;
         if (NumberFormatHelper.usesDecimalComma()) {
            freeFoodValue = freeFood.replace(".", "");
         } else {
            freeFoodValue = freeFood.replace(",", "");
         }
         if (NumberFormatHelper.usesDecimalComma()) {
            freeFoodValue = freeFoodValue.replace(",", ".");
         }

         try {
            // An empty or unparseable value throws here; the catch shows a toast and leaves
            // deduction at zero.
            double sum = Double.valueOf(breakfastValue) + Double.valueOf(lunchValue) + Double.valueOf(dinnerValue) + Double.valueOf(freeFoodValue);
            // The sum is written back in the app locale with grouping and exactly two decimals,
            // e.g. 1234.5 becomes "1,234.50" in English, before normalizeDecimal.
            DecimalFormat sumFormat = (DecimalFormat) NumberFormat.getNumberInstance(AppState.locale);
            sumFormat.applyPattern("#,###.##");
            sumFormat.setMinimumFractionDigits(2);
            sumFormat.setMaximumFractionDigits(2);
            deduction = AppUtils.normalizeDecimal(sumFormat.format(sum));
         } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showToastWithContext(AppUtils.currentActivity, e.getMessage());
         }

         if (!deduction.isEmpty()) {
            // Deduction and total get the same grouping-strip and comma-to-point step as the meal
            // values.
            String deductionValue;
            if (NumberFormatHelper.usesDecimalComma()) {
               deductionValue = deduction.replace(".", "");
            } else {
               deductionValue = deduction.replace(",", "");
            }
            if (NumberFormatHelper.usesDecimalComma()) {
               deductionValue = deductionValue.replace(",", ".");
            }

            String totalValue;
            if (NumberFormatHelper.usesDecimalComma()) {
               totalValue = total.replace(".", "");
            } else {
               totalValue = total.replace(",", "");
            }
            if (NumberFormatHelper.usesDecimalComma()) {
               totalValue = totalValue.replace(",", ".");
            }

            try {
               double deductionAmount = Double.valueOf(deductionValue);
               // Net is gross total minus deduction, so 1000.00 and 150.00 give "850.00"; if
               // either fails to parse, total keeps the gross value.
               double net = Double.valueOf(totalValue) - deductionAmount;
               DecimalFormat netFormat = (DecimalFormat) NumberFormat.getNumberInstance(AppState.locale);
               netFormat.applyPattern("#,###.##");
               netFormat.setMinimumFractionDigits(2);
               netFormat.setMaximumFractionDigits(2);
               total = AppUtils.normalizeDecimal(netFormat.format(net));
            } catch (Exception e) {
               e.printStackTrace();
               AppUtils.showToastWithContext(AppUtils.currentActivity, e.getMessage());
            }
         }
      } else {
         // Missing or misordered dates show zero total, days and hours.
         total = NumberFormatHelper.zeroAmount();
         daysView.setText(NumberFormatHelper.zeroAmount());
         hoursView.setText(NumberFormatHelper.zeroAmount());
      }

      AppUtils.formatAmount(total);
      // form.calcTotal holds exactly the text that totalView shows.
      form.calcTotal = total;
      totalView.setText(total);
   }

   /**
    * With animated set, a visible keyboard slides out through hide(); in every other case it is
    * hidden at once.
    */
   public final void hideKeyboard(boolean animated) {
      if (animated) {
         NumericKeyboard current = this.keyboard;
         if (current != null) {
            if (current.getVisibility() == View.VISIBLE) {
               this.keyboard.hide();
               return;
            }
         }
      }

      NumericKeyboard current = this.keyboard;
      if (current != null) {
         current.setVisibility(View.GONE);
      }

   }

   /**
    * Shows a centered status message whose icon depends on code and status; the close icon, the
    * status icon and dismissal each get their own listener carrying callback and goHome.
    */
   public final void showAlert(Activity activity, String message, int status, int code, boolean goHome, ResultCallback callback) {
      // Closing the previous dialog first leaves only one on screen; without it the old dialog
      // would stay up after this.dialog is overwritten.
      this.dismissCurrent();
      this.activity = activity;
      Dialog newDialog = new Dialog(this.activity);
      this.dialog = newDialog;
      // No title bar; the window is centred and dims what lies behind it by half.
      newDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      this.dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
      this.dialog.setContentView(R.layout.alert_dialogue);
      this.dialog.setCanceledOnTouchOutside(true);
      this.dialog.setCancelable(true);
      Window window = this.dialog.getWindow();
      WindowManager.LayoutParams attributes = window.getAttributes();
      attributes.gravity = Gravity.CENTER;
      attributes.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
      attributes.dimAmount = 0.5F;
      window.setAttributes(attributes);
      TextView messageView = (TextView)this.dialog.findViewById(R.id.alert_text_msg);
      ImageView iconView = (ImageView)this.dialog.findViewById(R.id.alert_icon);
      messageView.setText(message);
      Context context;
      int iconRes;
      // Codes 104 and 116 show the waiting icon; otherwise status 5 shows it unless code is 101 or
      // 105, and every other case shows the approve icon. Example: code 200 with status 5 gives
      // waiting, code 101 with status 5 gives approve.
      if (code != 104 && code != 116) {
         if (code != 101 && code != 105 && status == 5) {
            context = this.activity;
            iconRes = R.drawable.await_svg;
         } else {
            context = this.activity;
            iconRes = R.drawable.approve_svg;
         }
      } else {
         context = this.activity;
         iconRes = R.drawable.await_svg;
      }

      iconView.setImageDrawable(context.getDrawable(iconRes));
      ImageView closeView = (ImageView)this.dialog.findViewById(R.id.close_alert);

      closeView.setOnClickListener(new AlertClickListener(this, callback, goHome));
      iconView.setOnClickListener(new AlertConfirmClickListener(this, callback, goHome));
      this.dialog.show();
      // The dismiss listener is set after show; with cancelable and cancel-on-outside-touch on,
      // back presses and outside taps also reach it.
      this.dialog.setOnDismissListener(new AlertDismissListener(this, callback, goHome));
   }

   /**
    * Shows an attachment full screen with its file name: image content goes to the zoomable
    * PhotoView, otherwise PDF bytes go to the PDFView.
    */
   public final void showDocumentDialog(Activity activity, boolean removable, Attachment attachment, int position, boolean removeFlag, DialogManager2.ResultCallback callback) {
      this.dismissCurrent();
      this.activity = activity;
      Dialog newDialog = new Dialog(this.activity);
      this.dialog = newDialog;
      newDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      this.dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
      this.dialog.setContentView(R.layout.doc_dialogue);
      this.dialog.setCanceledOnTouchOutside(true);
      this.dialog.setCancelable(true);
      Window window = this.dialog.getWindow();
      // The document viewer fills the screen.
      window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
      WindowManager.LayoutParams attributes = window.getAttributes();
      attributes.gravity = Gravity.CENTER;
      attributes.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
      attributes.dimAmount = 0.5F;
      window.setAttributes(attributes);
      PDFView pdfView = (PDFView)this.dialog.findViewById(R.id.pdfView);
      PhotoView photoView = (PhotoView)this.dialog.findViewById(R.id.doc_image);
      TextView nameView = (TextView)this.dialog.findViewById(R.id.image_name);
      nameView.setVisibility(View.VISIBLE);
      nameView.setText(attachment.fileName);
      ImageView removeView = (ImageView)this.dialog.findViewById(R.id.remove_image);
      // A hidden remove icon cannot be tapped, though its listener is still set below.
      if (!removable) {
         removeView.setVisibility(View.GONE);
      }

      removeView.setOnClickListener(new RemoveImageClickListener(this, callback, removeFlag, position, attachment));
      ((ImageView)this.dialog.findViewById(R.id.close_alert)).setOnClickListener(new RefreshOnClickListener(this));
      DocumentContent content = attachment.jpegImageList;
      // An image wins when both are present; with neither, or a null jpegImageList, nothing is
      // loaded and both views keep their layout visibility.
      if (content != null) {
         if (content.image != null) {
            pdfView.setVisibility(View.GONE);
            photoView.setVisibility(View.VISIBLE);
            photoView.setZoomable(true);
            photoView.setImageBitmap(attachment.jpegImageList.image);
         } else if (content.pdf != null) {
            photoView.setVisibility(View.GONE);
            pdfView.setVisibility(View.VISIBLE);
            byte[] bytes = attachment.jpegImageList.pdf;
            pdfView.fromBytes(bytes).load();
         }
      }

      this.dialog.show();
      this.dialog.setOnDismissListener(new RefreshOnDismissListener(this));
   }

   /**
    * Shows a comment box with title, message and an edit field prefilled from html; accept gets a
    * listener built from the field, callback and line, while reject and dismissal get listeners
    * built from the field and line only.
    */
   public final void showEditDialog(Activity activity, String title, String message, ExpenseLine line, String html, ResultCallback callback) {
      this.dismissCurrent();
      this.activity = activity;
      Dialog newDialog = new Dialog(this.activity);
      this.dialog = newDialog;
      newDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      this.dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
      this.dialog.setContentView(R.layout.menu_dialogue);
      this.dialog.setCanceledOnTouchOutside(true);
      this.dialog.setCancelable(true);
      Window window = this.dialog.getWindow();
      WindowManager.LayoutParams attributes = window.getAttributes();
      attributes.gravity = Gravity.CENTER;
      attributes.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
      attributes.dimAmount = 0.5F;
      window.setAttributes(attributes);
      TextView titleView = (TextView)this.dialog.findViewById(R.id.dialogue_tittle);
      TextView editTitleView = (TextView)this.dialog.findViewById(R.id.editbox_tittle);
      TextView messageView = (TextView)this.dialog.findViewById(R.id.default_msg);
      EditText editText = (EditText)this.dialog.findViewById(R.id.editbox);
      titleView.setText(title);
      // title is reused to hold the message text; a null message shows an empty line.
      if (message == null) {
         title = "";
      } else {
         title = message;
      }

      messageView.setText(title);
      ((LinearLayout)this.dialog.findViewById(R.id.mark_line_checkbox_title)).setVisibility(View.GONE);
      editTitleView.setVisibility(View.GONE);
      if (html != null && !html.isEmpty()) {
         // The flags overload is taken only above API 24 (N); API 24 and below take the
         // one-argument form. Null or empty html leaves the field as laid out.
         if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            editText.setText(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY));
         } else {
            editText.setText(Html.fromHtml(html));
         }
      }

      Button acceptButton = (Button)this.dialog.findViewById(R.id.accept_btn);
      Button rejectButton = (Button)this.dialog.findViewById(R.id.reject_btn);

      acceptButton.setOnClickListener(new CommentSubmitClickListener(this, editText, callback, line));
      rejectButton.setOnClickListener(new SaveAndRefreshClickListener(this, editText, line));
      this.dialog.show();
      this.dialog.setOnDismissListener(new SaveOnDismissListener(this, editText, line));
   }

   /**
    * Shows the numeric keyboard for field with the locale's decimal separator, mode and listener.
    * If hidden, it attaches and shows; if already showing for a field with another id, it detaches
    * and reattaches without a visibility change; if showing for the same field, nothing happens.
    * manager.keyboard must be non-null.
    */
   public static void showKeyboard(DialogManager2 manager, EditText field, int mode, InputListener listener) {
      if (manager.keyboard.getVisibility() != View.VISIBLE) {
         manager.keyboard.attach(field, NumberFormatHelper.decimalSeparator(), mode, listener);
         manager.keyboard.setVisibility(View.VISIBLE);
      } else if (manager.keyboard.getInputField() != null && manager.keyboard.getInputField().getId() != field.getId()) {
         manager.keyboard.detach();
         manager.keyboard.attach(field, NumberFormatHelper.decimalSeparator(), mode, listener);
      }

   }

   /**
    * Closes the current dialog, hiding the numeric keyboard and the system soft keyboard first; a
    * failure while hiding only shows a toast and dismissal goes on. With no dialog the call does
    * nothing.
    */
   public final void dismissCurrent() {
      if (this.dialog != null) {
         try {
            this.hideKeyboard(true);
            Dialog current = this.dialog;
            Activity owner = this.activity;
            try {
               current.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
               if (owner != null) {
                  AppUtils.hideKeyboard(owner);
               }
            } catch (Exception e) {
               e.printStackTrace();
               AppUtils.showToastWithContext(AppUtils.currentActivity, "hiddenCalled:" + e.getMessage());
            }

            // If dismiss throws, the outer catch skips the next line and dialog keeps its
            // reference.
            this.dialog.dismiss();
            // Clearing the field makes a second call do nothing.
            this.dialog = null;
         } catch (Exception e) {
            e.printStackTrace();
            e.getMessage();
         }

      }
   }


   /**
    * Shows a plain text message; the close icon and dismissal each get a listener holding only
    * this manager.
    */
   public final void showMessage(FragmentActivity activity, String message) {
      this.dismissCurrent();
      this.activity = activity;
      Dialog newDialog = new Dialog(this.activity);
      this.dialog = newDialog;
      newDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      this.dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
      this.dialog.setContentView(R.layout.alert_msg_dialogue);
      this.dialog.setCanceledOnTouchOutside(true);
      this.dialog.setCancelable(true);
      Window window = this.dialog.getWindow();
      WindowManager.LayoutParams attributes = window.getAttributes();
      attributes.gravity = Gravity.CENTER;
      attributes.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
      attributes.dimAmount = 0.5F;
      window.setAttributes(attributes);
      ((TextView)this.dialog.findViewById(R.id.alert_msg)).setText(message);
      ((ImageView)this.dialog.findViewById(R.id.close_alert)).setOnClickListener(new RefreshClickListener(this));
      this.dialog.show();
      this.dialog.setOnDismissListener(new ReloadClickListener(this));
   }

   /**
    * Asks for the user name; submit sends ("forgotpassword", name) unless the field is empty, the
    * close icon only closes.
    */
   public final void showForgotPasswordDialog(Activity activity, ResultCallback callback) {
      this.dismissCurrent();
      this.activity = activity;
      Dialog newDialog = new Dialog(this.activity);
      this.dialog = newDialog;
      newDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      this.dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
      this.dialog.setContentView(R.layout.forgot_password_dialogue);
      this.dialog.setCanceledOnTouchOutside(true);
      this.dialog.setCancelable(true);
      Window window = this.dialog.getWindow();
      WindowManager.LayoutParams attributes = window.getAttributes();
      attributes.gravity = Gravity.CENTER;
      attributes.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
      attributes.dimAmount = 0.5F;
      window.setAttributes(attributes);
      TextInputEditText usernameField = (TextInputEditText)this.dialog.findViewById(R.id.forgot_username);
      ((Button)this.dialog.findViewById(R.id.forgot_submit_btn)).setOnClickListener(new ForgotPasswordClickListener(this, usernameField, callback));
      ((ImageView)this.dialog.findViewById(R.id.close_alert)).setOnClickListener(new RefreshClickListener(this));
      this.dialog.show();
      // Back presses and outside taps dismiss too, reaching the same dismissal listener that
      // showMessage uses.
      this.dialog.setOnDismissListener(new ReloadClickListener(this));
   }

   /**
    * Takes the chosen photo source as text; CameraOptionClickListener passes "Camera".
    */
   public interface PhotoSourceListener {
      void onPhotoSourceSelected(String source);
   }

   /**
    * General result channel: an event name plus any payload, e.g. "forgotpassword" with the
    * entered name.
    */
   public interface ResultCallback {
      void onEvent(String name, Object... args);
   }
}
