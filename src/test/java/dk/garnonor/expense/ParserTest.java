/*
 * Checks how each response parser turns a service answer into exactly one callback event. answer()
 * plays the transport. It puts a recording callback in the parser's second field, sets the request
 * arguments, then calls onResponse with the parsed JSON, or with null for a request that got no
 * answer. Each test compares the recorded arrays for good, refused and missing answers. Parsers
 * write the login, company, language and user list into Preferences and AppState, so setUp resets
 * that shared state before every test.
 */
package dk.garnonor.expense;

import android.app.Activity;
import android.text.SpannedString;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.expense.AppUtils;
import app.expense.Preferences;
import app.expense.model.Attachment;
import app.expense.model.ExpenseFormData;
import app.expense.parse.DimensionResponseHandler;
import app.expense.parse.ExpenseResponseHandler;
import app.expense.parse.ExpenseResponseParser;
import app.expense.parse.ResponseParser;
import app.expense2.ExpenseSummary;
import app.expense2.ExpenseUserData;
import app.ipc.ServiceTask;
import expense.ui.NumberFormatHelper;
import state.AppState;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The rules by which the service's answers are read (good answer, refused answer, no answer), and
 * typed amounts.
 */
@RunWith(RobolectricTestRunner.class)
public class ParserTest {
    /**
     * Created in setUp; it serves as the current activity for the code under test and as the
     * source of the expected strings.
     */
    Activity activity;
    /**
     * Filled by the callback installed in answer, and cleared on each call so only the latest
     * answer's events remain.
     */
    final List<Object[]> events = new ArrayList<>();

    @Before
    public void setUp() {
        // Clearing the singleton lets getInstance build a new instance for this test.
        Preferences.instance = null;
        Expense.context = null;
        // The user id becomes part of the company key, read back as pref_company_id_u1 in
        // loginAnswers.
        AppState.userId = "u1";
        // The profile test starts from a null list, the case in which the parser builds the user
        // list.
        AppState.userList = null;
        // The US locale gives amounts with a dot, as in the expected "105.50".
        AppState.locale = Locale.US;
        Preferences.getInstance().setValue("pref_lang", "English");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Both activity references point at this live activity for parser code that needs one.
        AppUtils.currentActivity = AppUtils.fallbackActivity = activity;
    }

    /** Feeds an answer to a parser as the transport does, returning what reached the callback. */
    Object[] answer(ServiceTask parser, String json, Object... args) throws Exception {
        events.clear();
        // Flattens event and data into one array: for example, "OnFailure" with data (text, 15)
        // becomes {"OnFailure", text, 15}, which tests compare with assertArrayEquals.
        parser.second = (expense.ui.DialogManager2.ResultCallback) (event, data) -> {
            Object[] all = new Object[data.length + 1];
            all[0] = event;
            System.arraycopy(data, 0, all, 1, data.length);
            events.add(all);
        };
        // Arguments are set before onResponse because the parsers echo them (request codes) or use
        // them (the user id) while reading.
        parser.setArgs(args);
        // A null JSON is how a request without an answer reaches the parser.
        parser.onResponse(json == null ? null : new JSONObject(json));
        // Every answer, good or bad, must give exactly one callback.
        assertEquals(1, events.size());
        return events.get(0);
    }

    String text(int id) {
        return activity.getString(id);
    }

    @Test
    public void loginAnswers() throws Exception {
        // An empty language preference means no choice was made, so the server's UserLang is
        // adopted.
        Preferences.getInstance().setValue("pref_lang", "");
        Object[] ok = answer(new ExpenseResponseParser(1), "{Status:true, ExpenseMilUser:true, UserId:7, ExpenseMilCompId:3,"
                + " AllowChangeLanguage:true, Guid:'g-1', UserLang:'da-Dk'}", "u1");
        assertEquals("LoginSuccessfull", ok[0]);
        assertEquals(7, AppState.loginUserId);
        assertEquals("g-1", AppState.guid);
        assertEquals(3, AppState.companyId);
        // The server's language becomes the app's when the user chose none.
        assertTrue(Preferences.isDanishLanguage());
        assertEquals(3, Preferences.getInstance().prefs.getInt("pref_company_id_u1", -1));
        // The company id is stored once per user.
        answer(new ExpenseResponseParser(1), "{Status:true, ExpenseMilUser:true, UserId:7, ExpenseMilCompId:4, UserLang:'en-US'}", "u1");
        assertEquals(3, Preferences.getInstance().prefs.getInt("pref_company_id_u1", -1));
        assertTrue(Preferences.isDanishLanguage());

        // Status false gives the wrong-login text; Status true with ExpenseMilUser false gives the
        // not-an-expense-user text.
        assertArrayEquals(new Object[]{"LoginFailure", text(R.string.login_error_message)},
                answer(new ExpenseResponseParser(1), "{Status:false}", "u1"));
        assertArrayEquals(new Object[]{"LoginFailure", text(R.string.not_expense_user)},
                answer(new ExpenseResponseParser(1), "{Status:true, ExpenseMilUser:false}", "u1"));
        // No answer at all counts as a parsing failure, not a login failure.
        Object[] none = answer(new ExpenseResponseParser(1), null, "u1");
        assertEquals("OnFailure", none[0]);
        assertTrue(((String) none[1]).startsWith("data parsing error"));
    }

    @Test
    public void listTotalsLeaveSubLinesOutOfAmountsButCountThem() throws Exception {
        Object[] ok = answer(new ExpenseResponseParser(0), "{ExpAttNotLinked_Count:2, ExpLines:["
                + "{ExpID:1, total:'100.00', ISReadytoSubmit:true, IsMaster:true},"
                + "{ExpID:2, total:'40.00', ISReadytoSubmit:true, IsSubLine:true, MasterID:1},"
                + "{ExpID:3, total:'5.50'},"
                + "{ExpID:4, total:'10.00', PartialStatus:12, IsSubLine:true}]}", (Object) null);
        ExpenseSummary summary = (ExpenseSummary) ok[1];
        assertEquals("OnSuccess", ok[0]);
        assertEquals(4, summary.totalLines);
        assertEquals(2, summary.expAttNotLinkedCount);
        assertEquals("105.50", summary.totalOfExpLines);
        assertEquals(2, summary.completedLines);
        assertEquals("100.00", summary.completedTotalAmount);
        assertEquals(1, summary.uncompletedLines);
        assertEquals("5.50", summary.uncompletedTotalAmount);
        assertEquals(1, summary.rejectedLines);
        assertEquals("10.00", summary.rejectedTotalAmount);

        // With no answer, the request argument 15 is passed back after the generic error text.
        assertArrayEquals(new Object[]{"OnFailure", text(R.string.error_occured), 15},
                answer(new ExpenseResponseParser(0), null, 15));
    }

    @Test
    public void postingAnswers() throws Exception {
        // The arguments 105 and null give the event "On Data Sent" with code 105, the service's
        // Msg and the new Id 44.
        assertArrayEquals(new Object[]{"On Data Sent", 105, "Saved", 44},
                answer(new ExpenseResponseHandler(), "{Status:true, Msg:'Saved', Id:44}", 105, null));
        // A refusal passes the service's Msg on; a blank Msg of one space is replaced by the
        // generic send-error text.
        assertArrayEquals(new Object[]{"OnFailure", "Not open", 104},
                answer(new ExpenseResponseHandler(), "{Status:false, Msg:'Not open'}", 104));
        assertArrayEquals(new Object[]{"OnFailure", text(R.string.data_sent_error), 104},
                answer(new ExpenseResponseHandler(), "{Status:false, Msg:' '}", 104));
        // For code 111 a refusal maps to the image error text, whatever Msg says.
        assertArrayEquals(new Object[]{"OnFailure", text(R.string.image_error), 111},
                answer(new ExpenseResponseHandler(), "{Status:false, Msg:'Too big'}", 111));
        // A failed request (no answer) is a failure too.
        assertArrayEquals(new Object[]{"OnFailure", text(R.string.data_sent_error), 102},
                answer(new ExpenseResponseHandler(), null, 102));
    }

    @Test
    public void profilePutsTheLoggedOnUserFirstAndKeepsTheFirstUserList() throws Exception {
        // %s is filled with the SubstituteUsers value, so the same profile is tried with a list
        // and with a lone object.
        String profile = "{DefCompId:1, LogOnUserId:7, LogOnUserName:'Anna', DefPayType:'own', ExpCompId:1,"
                + " ExpCompName:'Co', Company_Currency:'', DefDimHeader:'', DefDimHeader2:'', DefDimstr:'', DefDimstr2:'',"
                + " Dept:'D', EmpNo:'9', Initials:'AN', ShowDefDimField:false, ShowDefDimField2:false,"
                + " SubstituteUsers:%s, PaymentMethods:[], CurrencyList:[]}";
        Object[] ok = answer(new ResponseParser(1), String.format(profile, "[{HCode:1, ID:8, Text:'John', Value:'j'}]"), (Object) null);
        ExpenseUserData user = (ExpenseUserData) ok[1];
        // One substitute plus the logged-on user 7, placed first, makes two entries.
        assertEquals(2, user.substituteUsers.size());
        assertEquals(7, user.substituteUsers.get(0).userId);
        assertEquals("John", user.substituteUsers.get(1).text);
        assertEquals(7, AppState.currentUser.userId);
        // An empty company currency falls back to the user's chosen currency.
        assertEquals(Preferences.getCurrency(), AppState.getCurrency());
        // AppState.userList is still set from the first answer here; the size stays 2.
        Object[] again = answer(new ResponseParser(1), String.format(profile, "{HCode:1, ID:9, Text:'Other', Value:'o'}"), (Object) null);
        assertEquals(2, ((ExpenseUserData) again[1]).substituteUsers.size());
        // A single substitute may come as an object instead of a list.
        AppState.userList = null;
        Object[] single = answer(new ResponseParser(1), String.format(profile, "{HCode:1, ID:9, Text:'Other', Value:'o'}"), (Object) null);
        assertEquals("OnSuccess", single[0]);
        assertEquals("Other", ((ExpenseUserData) single[1]).substituteUsers.get(1).text);

        // A profile missing the other fields fails with the parsing error text rather than
        // yielding a partial user.
        Object[] missing = answer(new ResponseParser(1), "{DefCompId:1}", (Object) null);
        assertEquals("OnFailure", missing[0]);
        assertTrue(((String) missing[1]).startsWith("data parsing error"));
        // With no answer, ResponseParser echoes the null argument as the third element.
        assertArrayEquals(new Object[]{"OnFailure", text(R.string.error_occured), null},
                answer(new ResponseParser(1), null, (Object) null));
    }

    @Test
    public void documentsAreHtmlImagesOrPdf() throws Exception {
        // The .pdf attachment's bytes come back as its pdf array; the .png attachment gets no pdf.
        Object[] ok = answer(new ExpenseResponseParser(2), "{UnLinkExpList:["
                + "{FileName:'a', FileExt:'.pdf', AttachmendId:5, ImageFile:[37,80,68,70]},"
                + "{FileName:'b', FileExt:'.png', AttachmendId:6, ImageFile:[1,2]}]}", (Object) null);
        @SuppressWarnings("unchecked") ArrayList<Attachment> files = (ArrayList<Attachment>) ok[1];
        assertEquals(5, files.get(0).fileId);
        assertArrayEquals(new byte[]{'%', 'P', 'D', 'F'}, files.get(0).jpegImageList.pdf);
        assertNull(files.get(1).jpegImageList.pdf);

        // An answer carrying Html instead of a list becomes a single attachment holding that
        // markup.
        Object[] html = answer(new ExpenseResponseParser(2), "{Html:'<p>x</p>', FileName:'inv'}", (Object) null);
        assertEquals("<p>x</p>", ((ArrayList<Attachment>) html[1]).get(0).html);
        // This parser's failures carry only the event and the text, with no request argument after
        // them.
        assertArrayEquals(new Object[]{"OnFailure", text(R.string.no_attachments)},
                answer(new ExpenseResponseParser(2), "{UnLinkExpList:[]}", (Object) null));
        assertArrayEquals(new Object[]{"OnFailure", text(R.string.error_occured)},
                answer(new ExpenseResponseParser(2), null, (Object) null));
    }

    @Test
    public void dimensionValuesGetANotSelectedEntryExceptForCodes109And110() throws Exception {
        String values = "{DimList:[{HCode:'2', ID:1, Text:'Alpha', Value:'A'}], EnableDisableList:[{Headercode:'4', SetDisable:true}]}";
        // For code 107 a not-selected entry is put first, so Alpha moves to index 1 with position
        // 1.
        ExpenseFormData data = (ExpenseFormData) answer(new DimensionResponseHandler(), values, 107)[1];
        assertEquals(text(R.string.not_selected), data.items.get(0).text);
        assertEquals("Alpha", data.items.get(1).text);
        assertEquals(1, data.items.get(1).position);
        // EnableDisableList entries become headers carrying their SetDisable flag.
        assertTrue(data.headers.get(0).setDisable);
        // For code 109 no extra entry is added, so Alpha is the only item.
        assertEquals(1, ((ExpenseFormData) answer(new DimensionResponseHandler(), values, 109)[1]).items.size());
        // An empty DimList is a failure with the no-dimensions text and the request code.
        assertArrayEquals(new Object[]{"OnFailure", text(R.string.no_dimensions), 107},
                answer(new DimensionResponseHandler(), "{DimList:[]}", 107));
        // Even without an answer, code 108 still gets a non-null data object.
        assertNotNull(answer(new DimensionResponseHandler(), null, 108)[1]);
    }

    /**
     * filter follows InputFilter: inserting "5" between the "1" and "2" of "12.50" would give
     * "152.50", and a null result keeps the typed text unchanged.
     */
    @Test
    public void aDigitTypedBeforeTheSeparatorIsTakenAsTyped() {
        NumberFormatHelper filter = new NumberFormatHelper();
        assertNull(filter.filter("5", 0, 1, new SpannedString("12.50"), 1, 1));
        // The same holds when the separator is a comma.
        assertNull(filter.filter("5", 0, 1, new SpannedString("12,50"), 1, 1));
    }
}
