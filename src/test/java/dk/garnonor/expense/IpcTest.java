/*
 * Robolectric tests of the IPC helpers. Requests go through the singleton MessengerIpcClient to a
 * RegistrationService binder registered with the shadow application. Other tests cover the timeout
 * path of ResponseRunnable, the numbered kinds of DispatchRunnable and ResponseRunnable over Play
 * services and Play Core tasks, the sign-in coordinator, the Gson body converter, pending-source
 * cleanup, and ServiceTask's kinds for asset-pack sessions and messenger resends. setUp clears the
 * client singleton and registers a fresh binder, so the first getInstance in each test builds a
 * client against that binding. Replies arrive on the main looper, which is why service round trips
 * are wrapped in await.
 */
package dk.garnonor.expense;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Messenger;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.iid.RegistrationService;
import com.google.android.gms.tasks.RuntimeExecutionException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import app.assetpack.PackSession;
import app.assetpack.PackSessionTracker;
import app.ipc.BundleRequest;
import app.ipc.DispatchRunnable;
import app.ipc.IpcException;
import app.ipc.IpcRequest;
import app.ipc.MessengerConnection;
import app.ipc.MessengerIpcClient;
import app.ipc.MessengerWrapper;
import app.ipc.OneWayRequest;
import app.ipc.PendingTaskSources;
import app.ipc.ResponseRunnable;
import app.ipc.Rpc;
import app.ipc.ServiceTask;
import app.signin.AccountAccessor;
import app.signin.AccountAccessorProxy;
import app.signin.ApiClient;
import app.signin.ClientSignInListener;
import app.signin.ResolveAccountResponse;
import app.signin.SignInCoordinator;
import app.signin.SignInResponse;
import app.tasks.CancellableTaskCompletionSource;
import app.tasks.ContinuationListener;
import app.tasks.FailureListenerHolder;
import app.tasks.PlayFailureListenerHolder;
import app.tasks.PlaySuccessListenerHolder;
import app.tasks.PlayTaskState;
import app.tasks.SuccessListenerHolder;
import okhttp3.MediaType;
import okhttp3.ResponseBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** app.ipc: Messenger requests to Play services' messaging service, the runnables, the Gson converter, ServiceTask's rules. */
@RunWith(RobolectricTestRunner.class)
public class IpcTest {
    /**
     * The component that bindService calls are matched against; setUp and the refused-bind case
     * register a service binder under it.
     */
    static final ComponentName SERVICE = new ComponentName("com.google.android.gms", RegistrationService.class.getName());
    Application app;
    /**
     * Recorder that listeners, continuations and fakes append to; JUnit creates a new test
     * instance per method, so it starts empty in each test.
     */
    final List<Object> seen = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Clearing the static singleton makes the next getInstance build a new client, so it binds
        // to the service registered below rather than reusing a client from an earlier test with
        // another binding.
        MessengerIpcClient.instance = null;
        // Robolectric answers bindService for SERVICE with the binder from a newly created
        // RegistrationService.
        shadowOf(app).setComponentNameAndServiceForBindService(SERVICE,
                Robolectric.setupService(RegistrationService.class).onBind(new Intent()));
    }

    /** Idles the main looper (where the service and the replies run) until the task completes. */
    static <T> Task<T> await(Task<T> task) throws InterruptedException {
        // At most 500 rounds of about 10 ms each, so a task that never completes fails the
        // assertion after roughly five seconds instead of hanging the run.
        for (int i = 0; i < 500 && !task.isComplete(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // The sleep gives work posted from other threads time to land on the looper before the
            // next idle.
            Thread.sleep(10);
        }
        assertTrue(task.isComplete());
        return task;
    }

    /**
     * Request payload holding only a sender entry.
     */
    static Bundle sender(String name) {
        Bundle data = new Bundle();
        data.putString("sender", name);
        return data;
    }

    @Test
    public void requestGetsTheReplysDataFromTheService() throws Exception {
        // The reply's registration_id only has to be present, which shows the service's data
        // reached the returned task.
        Task<Bundle> reply = await(MessengerIpcClient.getInstance(app).enqueue(new BundleRequest(1, sender("expense"))));
        assertNotNull(reply.getResult().getString("registration_id"));
    }

    @Test
    public void oneWayRequestResolvesOnItsAck() throws Exception {
        // A one-way request's task is Void: it succeeds with a null result once the service
        // acknowledges it.
        Task<Void> ack = await(MessengerIpcClient.getInstance(app).enqueue(new OneWayRequest(1, sender("expense"))));
        assertTrue(ack.isSuccessful());
        assertNull(ack.getResult());
    }

    @Test
    public void unsupportedReplyNullServiceAndRefusedBindBecomeIpcException() throws Exception {
        // Anonymous request built with arguments 1, 3 and an empty bundle; its a passes the
        // response to d and its b returns false. The client is expected to fail it with the "Not
        // supported by GmsCore" message rather than leave it pending.
        IpcRequest<Bundle> unknownKind = new IpcRequest<Bundle>(1, 3, new Bundle()) {
            @Override public void a(Bundle response) { d(response); }
            @Override public boolean b() { return false; }
        };
        Task<Bundle> refused = await(MessengerIpcClient.getInstance(app).enqueue(unknownKind));
        assertTrue(refused.getException() instanceof IpcException);
        assertEquals("Not supported by GmsCore", refused.getException().getMessage());

        // Reset again, so the next getInstance builds a client that binds anew and meets the null
        // binder registered next.
        MessengerIpcClient.instance = null;
        // With a null binder the connection cannot be used, and the request fails with "Null
        // service connection".
        shadowOf(app).setComponentNameAndServiceForBindService(SERVICE, null);
        Task<Bundle> unbound = await(MessengerIpcClient.getInstance(app).enqueue(new BundleRequest(2, sender("expense"))));
        assertTrue(unbound.getException() instanceof IpcException);
        assertEquals("Null service connection", unbound.getException().getMessage());

        // a device that refuses the bind: the request fails with that cause, the next one reconnects
        SecurityException refusal = new SecurityException("not allowed to bind");
        // A working binder is restored so that the thrown exception is the only fault in the next
        // request; the client singleton is deliberately not reset here.
        shadowOf(app).setComponentNameAndServiceForBindService(SERVICE,
                Robolectric.setupService(RegistrationService.class).onBind(new Intent()));
        shadowOf(app).setThrowInBindService(refusal);
        Task<Bundle> denied = await(MessengerIpcClient.getInstance(app).enqueue(new BundleRequest(3, sender("expense"))));
        assertTrue(denied.getException() instanceof IpcException);
        // assertSame shows the client keeps the SecurityException itself as the cause of its
        // IpcException instead of copying or replacing it.
        assertSame(refusal, denied.getException().getCause());
        // Same client, bind no longer throws: the next request must bind again and succeed, so a
        // failed bind does not leave the client unusable.
        shadowOf(app).setThrowInBindService(null);
        Task<Bundle> later = await(MessengerIpcClient.getInstance(app).enqueue(new BundleRequest(4, sender("expense"))));
        assertNotNull(later.getResult().getString("registration_id"));
    }

    @Test
    public void sentRequestTimesOutUnlessAnswered() {
        // A connection built straight from the client and never bound; the test drives its timeout
        // by hand.
        MessengerConnection connection = new MessengerConnection(MessengerIpcClient.getInstance(app));
        BundleRequest request = new BundleRequest(5, new Bundle());
        // The request is put into e under its id 5, the same number it was built with.
        connection.e.put(5, request);
        // Running ResponseRunnable with 0 and the request fails the request's task with the
        // timeout message and empties e, as the two assertions check.
        new ResponseRunnable(connection, 0, request).run();
        assertEquals("Timed out waiting for response", request.b.a.getException().getMessage());
        assertEquals(0, connection.e.size());
    }

    @Test
    public void gmsTaskDispatchKinds() throws Exception {
        // 2: a cancelled source cancels the continuation's task; a RuntimeExecutionException is unwrapped
        CancellableTaskCompletionSource<Object> cancelled = new CancellableTaskCompletionSource<>();
        // The continuation would record the task in seen; it stays empty because a cancelled
        // source cancels the target task without calling the continuation.
        new DispatchRunnable(Tasks.forCanceled(), 2, new ContinuationListener(task -> seen.add(task), cancelled)).run();
        // Lets anything the dispatch posted to the main looper run before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(cancelled.a.isCanceled());
        assertTrue(seen.isEmpty());
        CancellableTaskCompletionSource<Object> unwrapped = new CancellableTaskCompletionSource<>();
        IllegalStateException cause = new IllegalStateException("cause");
        // The continuation throws a RuntimeExecutionException wrapping cause; the target task
        // fails with cause itself, not with the wrapper.
        new DispatchRunnable(Tasks.forResult(1), 2, new ContinuationListener(task -> { throw new RuntimeExecutionException(cause); }, unwrapped)).run();
        assertSame(cause, unwrapped.a.getException());
        // 3: a failure listener gets the task's exception, unless it was cleared
        FailureListenerHolder failure = new FailureListenerHolder(seen::add);
        new DispatchRunnable(Tasks.forException(cause), 3, failure).run();
        // With the listener field cleared, kind 3 skips the call, so only the first exception ever
        // reaches seen.
        failure.listener = null;
        new DispatchRunnable(Tasks.forException(new Exception()), 3, failure).run();
        assertEquals(Collections.singletonList(cause), seen);
        // 4: a callable's result or exception completes the task
        CancellableTaskCompletionSource<Object> called = new CancellableTaskCompletionSource<>();
        // Kind 4 takes the completion source first and the callable second; the returned "result"
        // becomes the task's result.
        new DispatchRunnable(called, 4, (Callable<Object>) () -> "result").run();
        assertEquals("result", called.a.getResult());
        CancellableTaskCompletionSource<Object> threw = new CancellableTaskCompletionSource<>();
        // An exception thrown by the callable becomes the task's exception unchanged.
        new DispatchRunnable(threw, 4, (Callable<Object>) () -> { throw cause; }).run();
        assertSame(cause, threw.a.getException());
        // ResponseRunnable 2: a success listener gets the task's result
        seen.clear();
        // ResponseRunnable kind 2 hands a completed task's result to the holder's listener.
        new ResponseRunnable(Tasks.forResult("ok"), 2, new SuccessListenerHolder(seen::add)).run();
        assertEquals(Collections.singletonList("ok"), seen);
    }

    @Test
    public void playTaskDispatchKinds() {
        // The fields c, d and e are set directly; the assertions below show how kind 8 reacts to
        // each.
        PlayTaskState task = new PlayTaskState();
        DispatchRunnable success = new DispatchRunnable(task, 8, new PlaySuccessListenerHolder(seen::add));
        // While c is still false, running kind 8 throws IllegalStateException instead of calling
        // the listener.
        assertThrows(IllegalStateException.class, success::run);
        task.c = true;
        task.d = "done";
        // With c true and d set, the listener receives d.
        success.run();
        assertEquals(Collections.singletonList("done"), seen);
        Exception failed = new Exception("failed");
        task.e = failed;
        // Once e is set, kind 8 throws Play Core's RuntimeExecutionException. It is written fully
        // qualified because the Play services class of the same simple name is imported.
        assertThrows(com.google.android.play.core.tasks.RuntimeExecutionException.class, success::run);
        seen.clear();
        // ResponseRunnable kind 1 with a Play failure holder gives the listener the exception
        // stored in e.
        new ResponseRunnable(task, 1, new PlayFailureListenerHolder(seen::add)).run();
        assertEquals(Collections.singletonList(failed), seen);
    }

    @Test
    public void signInResultReachesTheListener() {
        // Fake client: j records the scopes it is given, o records a marker string.
        ApiClient client = new ApiClient() {
            @Override public void j(AccountAccessor accountAccessor, Set<Scope> scopes) { seen.add(scopes); }
            @Override public void o() { seen.add("disconnected"); }
        };
        ClientSignInListener listener = new ClientSignInListener(client) {
            @Override public void b(ConnectionResult result) { seen.add(result.getErrorCode()); }
        };
        listener.e = true;
        Set<Scope> scopes = Collections.singleton(new Scope("profile"));
        SignInCoordinator coordinator = new SignInCoordinator(scopes, client, listener);
        // A successful response whose account part carries a binder: the coordinator calls j with
        // its own scopes, then o, and leaves an AccountAccessorProxy in listener.c.
        new DispatchRunnable(new SignInResponse(new ConnectionResult(0), new ResolveAccountResponse(new Binder(), new ConnectionResult(0))), 1, coordinator).run();
        assertEquals(Arrays.asList(scopes, "disconnected"), seen);
        assertTrue(listener.c instanceof AccountAccessorProxy);
        // no account accessor: status 4; a failed account resolution passes its own status on
        seen.clear();
        // A null binder despite a success status reaches the listener's b as error code 4,
        // followed by o.
        new DispatchRunnable(new SignInResponse(new ConnectionResult(0), new ResolveAccountResponse(null, new ConnectionResult(0))), 1, coordinator).run();
        // A failed account resolution passes its own code, 8 here, to b unchanged, again followed
        // by o.
        new DispatchRunnable(new SignInResponse(new ConnectionResult(0), new ResolveAccountResponse(null, new ConnectionResult(8))), 1, coordinator).run();
        assertEquals(Arrays.asList(4, "disconnected", 8, "disconnected"), seen);
    }

    @Test
    public void converterReadsBodyAndRejectsTrailingJson() throws Exception {
        // Even with a lenient Gson, the converter must reject a body that holds a second JSON
        // value after the first one, as the last assertion checks.
        Gson gson = new GsonBuilder().setLenient().create();
        // Here MessengerWrapper is built with a Gson and a JsonObject adapter and used as the
        // response-body converter.
        MessengerWrapper converter = new MessengerWrapper(gson, gson.getAdapter(JsonObject.class));
        MediaType json = MediaType.get("application/json; charset=utf-8");
        JsonObject read = (JsonObject) converter.convert(ResponseBody.create(json, "{\"id\": 7}"));
        assertEquals(7, read.get("id").getAsInt());
        assertThrows(JsonIOException.class, () -> converter.convert(ResponseBody.create(json, "{\"id\": 7} {\"id\": 8}")));
    }

    @Test
    public void completedTaskLeavesThePendingSet() {
        PendingTaskSources pending = new PendingTaskSources();
        TaskCompletionSource<Object> source = new TaskCompletionSource<>();
        pending.sources.add(source);
        // The Runnable::run executor runs the completion listener on the calling thread, so the
        // source has already left the pending set when setResult returns.
        source.getTask().addOnCompleteListener(Runnable::run, new MessengerWrapper(pending, source));
        source.setResult("done");
        assertTrue(pending.sources.isEmpty());
    }

    /**
     * Builds an update for one pack, "maps", with the given session id and status. It then applies
     * ServiceTask kind 1 to the tracker and returns its boolean verdict.
     */
    static Object sessionUpdate(PackSessionTracker tracker, int session, int status) {
        Bundle update = new Bundle();
        update.putInt("session_id", session);
        update.putStringArrayList("pack_names", new ArrayList<>(Collections.singletonList("maps")));
        update.putInt("status:maps", status);
        return new ServiceTask(tracker, 1, update).apply();
    }

    @Test
    public void sessionStatusUpdateRule() {
        PackSessionTracker tracker = new PackSessionTracker();
        // Session 7 holds maps at status 2, session 8 holds it at status 6.
        tracker.sessions.put(7, new PackSession(7, new PackSession.Pack("maps", 2)));
        tracker.sessions.put(8, new PackSession(8, new PackSession.Pack("maps", 6)));
        // Cases as asserted: session 0 and the unknown session 9 give true, session 8 refuses 5
        // from 6, and session 7 accepts 3 from 2 and then refuses 1.
        assertEquals(true, sessionUpdate(tracker, 0, 1));
        assertEquals(true, sessionUpdate(tracker, 9, 1));
        assertEquals(false, sessionUpdate(tracker, 8, 5));
        assertEquals(true, sessionUpdate(tracker, 7, 3));
        assertEquals(false, sessionUpdate(tracker, 7, 1));
    }

    @Test
    public void newestSessionPerPack() {
        PackSessionTracker tracker = new PackSessionTracker();
        // Sessions 3 and 5 both hold pack a; the map must give the one with the higher id, 5.
        PackSession newest = new PackSession(5, new PackSession.Pack("a", 2));
        PackSession other = new PackSession(4, new PackSession.Pack("b", 2));
        tracker.sessions.put(3, new PackSession(3, new PackSession.Pack("a", 4)));
        tracker.sessions.put(5, newest);
        tracker.sessions.put(4, other);
        // Session 6 holds pack c, which is not asked for, so the map has only two entries.
        tracker.sessions.put(6, new PackSession(6, new PackSession.Pack("c", 2)));
        // Kind 2 takes the pack names and returns a map from each name to a tracked session.
        Map<?, ?> statuses = (Map<?, ?>) new ServiceTask(tracker, 2, Arrays.asList("a", "b")).apply();
        assertEquals(2, statuses.size());
        assertSame(newest, statuses.get("a"));
        assertSame(other, statuses.get("b"));
    }

    @Test
    public void messengerReplyResendsTheRequest() {
        Bundle request = sender("expense");
        Bundle answer = new Bundle();
        answer.putString("registration_id", "t1");
        List<Bundle> sent = new ArrayList<>();
        // Kind 0 wraps an Rpc lambda that records each bundle it sends and answers with answer.
        ServiceTask resend = new ServiceTask((Rpc) bundle -> { sent.add(bundle); return Tasks.forResult(answer); }, 0, request);
        Bundle messengerReply = new Bundle();
        messengerReply.putParcelable("google.messenger", new Messenger(new Handler(Looper.getMainLooper())));
        // A reply carrying a google.messenger parcelable makes then resend the original request
        // through the Rpc and return the Rpc's task.
        Task<?> result = (Task<?>) resend.then(Tasks.forResult(messengerReply));
        assertEquals(Collections.singletonList(request), sent);
        assertSame(answer, result.getResult());
        Task<Bundle> plain = Tasks.forResult(answer);
        // A reply without that key is returned as the very same task, and nothing more is sent.
        assertSame(plain, resend.then(plain));
        assertEquals(1, sent.size());
    }
}
