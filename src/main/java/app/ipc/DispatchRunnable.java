/*
 * Runs one of nine deferred callbacks chosen by an integer type, so a single Runnable can carry
 * IPC connection setup, sign-in completion, task continuations, task listeners, callable execution
 * and asset-pack listener calls. The constructor stores an owner, a payload and the type, and
 * run() casts both objects to the classes that type expects, so a mismatched pairing fails with
 * ClassCastException. Types 0 to 7 have their own branches, and any other value takes the default
 * branch, which hands a Play task's result to a success listener. Branches that read a listener
 * holder, the connection or Play task state do so under that object's lock.
 */
package app.ipc;

import android.content.Intent;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.RuntimeExecutionException;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.assetpacks.AssetPackState;
import com.google.android.play.core.assetpacks.AssetPackStateUpdateListener;
import com.google.android.play.core.tasks.OnSuccessListener;

import app.assetpack.IntentForwarder;
import app.assetpack.PackEvent;
import app.assetpack.PackEventDispatcher;

import app.signin.AccountAccessor;
import app.signin.AccountAccessorProxy;
import app.signin.ApiClient;
import app.signin.ClientSignInListener;
import app.signin.ResolveAccountResponse;
import app.signin.SignInCallbacks;
import app.signin.SignInCoordinator;
import app.signin.SignInResponse;

import app.tasks.CancellableTaskCompletionSource;
import app.tasks.ContinuationListener;
import app.tasks.FailureListenerHolder;
import app.tasks.PlaySuccessListenerHolder;
import app.tasks.PlayTaskState;

import java.util.Set;
import java.util.concurrent.Callable;

public final class DispatchRunnable implements Runnable
{
    public final int type;
    public final Object owner;
    public final Object payload;
    /**
     * The argument order here is owner, type, payload, while the constructor at the end takes
     * payload, owner, type, so callers must match the order to the overload they use.
     */
    public DispatchRunnable(Object owner, int _index, Object value) { this.type = _index; this.owner   = owner; payload   = value; }

    @Override
    public final void run()
    {
        switch(type)
        {
            // Type 0: owner is the connection and payload the bound binder, and the whole branch
            // runs holding the connection's lock.
            case 0:
            {
                MessengerConnection connection = (MessengerConnection) owner;
                IBinder binder = (IBinder) payload;
                synchronized (connection) {
                    String message;
                    try {
                        // A null binder and a binder that MessengerWrapper rejects with
                        // RemoteException both end up at connection.a with a message.
                        if (binder == null) {
                            message = "Null service connection";
                        }
                        else {
                            connection.c = new MessengerWrapper(binder);
                            connection.a = 2;
                            connection.client.executor.execute(new ConnectionRunnable(0, connection));
                            // break leaves the switch, which skips the failure call below; the
                            // lock is released on the way out.
                            break;
                        }
                    } catch (RemoteException remoteException) {
                        message = remoteException.getMessage();
                    }
                    connection.a(message, 0);
                }
                return;
            }
            case 1:
            {
                // Type 1: the sign-in response is the owner here and the coordinator the payload.
                SignInCoordinator coordinator = (SignInCoordinator) payload;
                SignInResponse response = (SignInResponse) owner;
                ConnectionResult result = response.connectionResult;
                // Two results are checked in turn, first the sign-in result and then the
                // resolve-account result, and the first one that is not SUCCESS goes to the
                // listener's b.
                if (result.getErrorCode() == ConnectionResult.SUCCESS) {
                    ResolveAccountResponse accountResponse = response.resolveAccountResponse;
                    Preconditions.checkNotNull(accountResponse);
                    result = accountResponse.h;
                    if (result.getErrorCode() == ConnectionResult.SUCCESS) {
                        SignInCallbacks callbacks = coordinator.callbacks;
                        IBinder binder = accountResponse.g;
                        AccountAccessor iAccountAccessor;
                        if (binder == null) {
                            iAccountAccessor = null;
                        } else {
                            // queryLocalInterface returns the in-process implementation when there
                            // is one; otherwise the binder is wrapped in a proxy.
                            IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.common.internal.IAccountAccessor");
                            iAccountAccessor = localInterface instanceof AccountAccessor ? (AccountAccessor) localInterface : new AccountAccessorProxy(binder);
                        }
                        Set<Scope> hashSet = coordinator.d;
                        ClientSignInListener signInListener = (ClientSignInListener) callbacks;
                        // getClass() serves only as a null check, so a null listener throws
                        // NullPointerException here.
                        signInListener.getClass();
                        // The accessor and the scope set must both be present; if either is null,
                        // b is called with SIGN_IN_REQUIRED instead.
                        if (iAccountAccessor != null && hashSet != null) {
                            signInListener.c = iAccountAccessor;
                            signInListener.d   = hashSet;
                            // The accessor and scopes are stored in any case, and j is called only
                            // when e is already set.
                            if (signInListener.e) {
                                signInListener.a.j(iAccountAccessor, hashSet);
                            }
                        } else {
                            Log.wtf("GoogleApiManager", "Received null response from onSignInSuccess", new Exception());
                            signInListener.b(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED));
                        }
                    } else {
                        String textS = String.valueOf(result);
                        Exception exception = new Exception();
                        Log.wtf("SignInCoordinator", "Sign-in succeeded with resolve account failure: ".concat(textS), exception);
                        ClientSignInListener failedListener = (ClientSignInListener) coordinator.callbacks;
                        failedListener.b(result);
                    }
                } else {
                    ClientSignInListener failedListener = (ClientSignInListener) coordinator.callbacks;
                    failedListener.b(result);
                }
                // o runs on the coordinator's client after each of the outcomes above.
                ApiClient client = coordinator.client;
                client.o();
                return;
            }
            case 2:
            {
                // Type 2: owner is the antecedent task and payload the continuation listener,
                // whose h gets s, q or r depending on the outcome.
                ContinuationListener continuationTask = (ContinuationListener) payload;
                // A cancelled antecedent skips the continuation and only calls s on h.
                if (((Task) owner).isCanceled()) {
                    continuationTask.h.s();
                } else {
                    Object outcome;
                    try {
                        outcome = continuationTask.continuation.then((Task) owner);
                    } catch (RuntimeExecutionException wrapped) {
                        // The RuntimeExecutionException is unwrapped so q gets the underlying
                        // Exception; a cause that is an Error or null is passed on as the wrapper
                        // itself.
                        if (wrapped.getCause() instanceof Exception) {
                            CancellableTaskCompletionSource target = continuationTask.h;
                            target.q((Exception) wrapped.getCause());
                        } else {
                            continuationTask.h.q(wrapped);
                        }
                        return;
                    } catch (Exception failure) {
                        continuationTask.h.q(failure);
                        return;
                    }
                    // This point is reached only when then() returned normally, and a null outcome
                    // is passed on as it is.
                    continuationTask.h.r(outcome);
                }
                return;
            }
            case 3:
            {
                // Type 3: payload is a failure-listener holder and owner the failed task; the
                // listener is read and called while holding g, and a null listener means nothing
                // is delivered.
                FailureListenerHolder listenerHolder = (FailureListenerHolder) payload;
                synchronized (listenerHolder.g) {
                    OnFailureListener failureListener = listenerHolder.listener;
                    if (failureListener == null) {
                        return;
                    }
                    Exception exception = ((Task) owner).getException();
                    // A task without an exception makes checkNotNull throw NullPointerException
                    // here.
                    Preconditions.checkNotNull(exception);
                    failureListener.onFailure(exception);
                }
                return;
            }
            case 4:
            {
                // Type 4: owner is the completion source and payload a Callable run on this
                // thread. Its value goes to r, an Exception to q, and any other Throwable to q
                // wrapped in a RuntimeException.
                try {
                    ((CancellableTaskCompletionSource) owner).r(((Callable) payload).call());
                    return;
                } catch (Exception failure) {
                    ((CancellableTaskCompletionSource) owner).q(failure);
                    return;
                } catch (Throwable robustException) {
                   ((CancellableTaskCompletionSource) owner).q(new RuntimeException(robustException));
                   return;
                }
            }
            // Type 5: owner is the state listener and payload the AssetPackState passed to it.
            case 5:
                ((AssetPackStateUpdateListener) owner).onStateUpdate((AssetPackState) payload);
                return;
            case 6:
            {
                // Type 6: passes the forwarder's c together with the Intent payload to its b.
                IntentForwarder handler = (IntentForwarder) owner;
                handler.b.a(handler.c, (Intent) payload);
                return;
            }
            case 7:
            {
                // Type 7 unpacks a PackEvent into the listener's three arguments, the same way
                // ResponseRunnable type 3 does.
                PackEventDispatcher dispatcher = (PackEventDispatcher) owner;
                PackEvent event = (PackEvent) payload;
                dispatcher.listener.onPackEvent(event.packName, event.first, event.second);
                return;
            }
            default:
            {
                // Default branch: payload is a Play success-listener holder and owner the Play
                // task state. The holder's lock is taken first and then the task's a.
                synchronized (((PlaySuccessListenerHolder) payload).lock) {
                    OnSuccessListener successListener = ((PlaySuccessListenerHolder) payload).listener;
                    if (successListener == null) {
                        return;
                    }
                    Object object = null;
                    PlayTaskState task = (PlayTaskState) owner;
                    synchronized (task.a) {
                        // c must be set or IllegalStateException is thrown, and a stored e is
                        // rethrown wrapped in the Play RuntimeExecutionException, so onSuccess
                        // only ever receives d.
                        if (task.c) {
                            Exception exception = task.e;
                            if (exception != null) {
                                throw new com.google.android.play.core.tasks.RuntimeExecutionException(exception);
                            }
                            object = task.d;

                        } else {
                            throw new IllegalStateException("Task is not yet complete");
                        }
                    }
                    // The listener runs after the task lock is released but while the holder lock
                    // is still held.
                    successListener.onSuccess(object);
                    return;
                }
            }
        }
    }

    /**
     * This constructor fills the same fields with the arguments in payload, owner, type order; for
     * example new DispatchRunnable(holder, task, 3) gives type 3 with task as the owner.
     */
    public DispatchRunnable(Object value, Object owner, int _index) { this.type = _index; payload   = value; this.owner   = owner; }
}
