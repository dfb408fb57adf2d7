package api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;

import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.gson.JsonObject;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.expense.LoadingDialog;
import app.expense.Preferences;
import app.expense.parse.AttachmentResponseParser;
import app.expense.parse.DimensionResponseHandler;
import app.expense.parse.ExpenseResponseHandler;
import app.expense.parse.ExpenseResponseParser;
import app.expense.parse.ResponseParser;
import app.ipc.ServiceTask;
import dk.garnonor.expense.Expense;
import expense.ui.DialogManager2.ResultCallback;
import server.ServerState;
import state.AppState;

/**
 * Talks to the expense service. A request is built in the static request object (prepare), then
 * sent (with(callback).post) as a JSON POST to the service address plus the request's path, off
 * the main thread. The reply, or null when the request fails, goes to the parser that reads that
 * request's answer, on the main thread; the parser reports to the callback.
 */
public final class ApiService {
    /**
     * Shared by every request built with prepare. Prepare replaces it, so a request must be sent
     * before the next one is prepared.
     */
    public static JsonObject request = new JsonObject();
    public static ProgressBar progressBar;
    /** The app-update check, created once by the expense list. */
    public static AppUpdateManager updateComponent;
    /**
     * Sent as InvId with every request, login included, until the next prepare changes it.
     */
    static int invoiceId;
    /**
     * Parsers whose reply is still awaited. A reply whose parser has left this set is dropped.
     */
    static final Set<ServiceTask> running = new HashSet<>();
    /**
     * The last parser sent; reset stops only this one.
     */
    static ServiceTask current;
    /**
     * One thread, so requests go out one at a time in the order they were sent.
     */
    static final ExecutorService executor = Executors.newSingleThreadExecutor();
    static final Handler mainHandler = new Handler(Looper.getMainLooper());

    final ResultCallback callback;

    ApiService(ResultCallback callback) {
        this.callback = callback;
    }

    /** Starts a new request for the given invoice (0 when there is none). */
    public static void prepare(ResultCallback callback, int invId) {
        request = new JsonObject();
        invoiceId = invId;
    }

    public static ApiService with(ResultCallback callback) {
        return new ApiService(callback);
    }

    public static boolean isRequestRunning() {
        return !running.isEmpty();
    }

    /** Sends request id; args come back to the callback (the first is the reply code). */
    public void post(int id, JsonObject body, Object... args) {
        postWithProgress(null, id, body, args);
    }

    /** As post, showing the progress bar until the callback hides it. A posting (id 9) goes to 9/code. */
    public void postWithProgress(ProgressBar progress, int id, JsonObject body, Object... args) {
        // A posting reads args[0] as its reply code, so posting id 9 with no args throws.
        send(id == 9 ? "9/" + args[0] : String.valueOf(id), body, parserFor(id), progress, args);
    }

    /** Drops the request in flight: its answer no longer reaches anyone. */
    public void reset() {
        // Removing the parser from running makes the main-thread step drop its reply. Earlier
        // requests still waiting are not touched.
        if (current != null) {
            current.stop();
            running.remove(current);
        }
    }

    public static void login(Activity activity, ResultCallback callback, String user, String password) {
        JsonObject body = new JsonObject();
        body.addProperty("Uname", user);
        body.addProperty("Password", password);
        // The per-user preferences the login reply writes (the language) are keyed by this user.
        AppState.userId = user;
        LoadingDialog.showLoading(activity);
        with(callback).send("Login", body, new ExpenseResponseParser(1), null, user);
    }

    public static void getInvoiceDetail(Activity activity, ResultCallback callback, int invId) {
        prepare(callback, invId);
        LoadingDialog.showLoading(activity);
        with(callback).send("InvoiceDetail", request, new ResponseParser(0), null, (Object) null);
    }

    public static void getDocFrame(Activity activity, ResultCallback callback, ProgressBar progress, int invId) {
        prepare(callback, invId);
        with(callback).send("DocFrame", request, new ExpenseResponseParser(2), progress, (Object) null);
    }

    /** Links an uploaded attachment to slot seq of a line (reply code 113). */
    public static void linkAttachment(Activity activity, ResultCallback callback, int invId, int lineId, int seq, int fileId) {
        attachment(activity, callback, 113, invId, lineId, seq, fileId);
    }

    /** Takes an attachment off a line, back to the unlinked ones (reply code 112). */
    public static void unlinkAttachment(Activity activity, ResultCallback callback, int invId, int lineId, int seq, int fileId) {
        attachment(activity, callback, 112, invId, lineId, seq, fileId);
    }

    /**
     * Every attachment change goes out as a posting, with the code as both the path 9/code and the
     * first argument.
     */
    static void attachment(Activity activity, ResultCallback callback, int code, int invId, int lineId, int seq, int fileId) {
        prepare(callback, invId);
        request.addProperty("InvLineId", lineId);
        request.addProperty("AttachmentSequence", seq);
        request.addProperty("ExpAttId", fileId);
        LoadingDialog.showLoading(activity);
        with(callback).post(9, request, code);
    }

    /** Registers the push token at the service, or removes it (reply code 115). */
    public static void updateDeviceToken(Activity activity, ResultCallback callback, String token, boolean remove, boolean android) {
        prepare(callback, 0);
        request.addProperty("Token", token);
        request.addProperty("Remove", remove);
        request.addProperty("IsAndroid", android);
        LoadingDialog.showLoading(activity);
        with(callback).post(9, request, 115);
    }

    /**
     * The parser that reads each request id's reply. Ids not listed get an ExpenseResponseHandler
     * with no argument.
     */
    static ServiceTask parserFor(int id) {
        switch (id) {
            case 4:
            case 15:
                return new ExpenseResponseParser(0);
            case 6:
                return new ResponseParser(1);
            case 7:
                return new ExpenseResponseHandler(1);
            case 8:
                return new AttachmentResponseParser();
            case 11:
                return new ExpenseResponseParser(2);
            case 14:
                return new ExpenseResponseHandler(0);
            case 107:
            case 108:
            case 109:
            case 110:
                return new DimensionResponseHandler();
            default:
                return new ExpenseResponseHandler();
        }
    }

    void send(String path, JsonObject body, ServiceTask parser, ProgressBar progress, Object... args) {
        // These fields are written into the given body, so sending the shared request object
        // changes it too.
        body.addProperty("Guid", AppState.guid);
        body.addProperty("CompanyId", AppState.companyId);
        body.addProperty("LoginUserId", AppState.loginUserId);
        // When viewing another user, the request acts for that user while LoginUserId stays the
        // one logged in.
        body.addProperty("UserId", AppState.viewingOtherUser ? AppState.selectedUserId : AppState.loginUserId);
        body.addProperty("InvId", invoiceId);
        body.addProperty("Lang", Preferences.isDanishLanguage() ? "da-Dk" : "en-US");
        parser.second = callback;
        parser.setArgs(args);
        // Set before the request is queued, so reset reaches it even while it waits in the
        // executor.
        current = parser;
        running.add(parser);
        if (progress != null) progress.setVisibility(View.VISIBLE);
        // The address and body are fixed on the calling thread before the request is queued.
        String url = ServerState.get(Expense.instance) + "/" + path;
        String json = body.toString();
        executor.execute(() -> {
            JSONObject reply = call(url, json);
            mainHandler.post(() -> {
                // False once reset removed the parser. The progress bar and loading dialog are
                // then left as they are.
                if (!running.remove(parser)) return;
                if (progress != null) progress.setVisibility(View.GONE);
                if (LoadingDialog.context != null) LoadingDialog.dismissFor(LoadingDialog.context);
                // Reply is null on any failure, so every parser must accept null.
                parser.onResponse(reply);
            });
        });
    }

    static JSONObject call(String url, String json) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            // Waits at most 15 s to connect and 60 s for the reply; a timeout gives null.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(60000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            // Any status but 200 gives null without reading the body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) return null;
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                in.transferTo(buffer);
            }
            return new JSONObject(buffer.toString(StandardCharsets.UTF_8.name()));
        } catch (Exception e) {
            return null;
        }
    }
}
