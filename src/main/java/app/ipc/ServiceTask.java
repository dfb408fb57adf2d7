/*
 * Serves as a Task continuation that resends an RPC request and as a Provider whose result depends
 * on kind, which is fixed at construction. apply() switches on kind: kind 1 returns true or false
 * for a session bundle checked against the tracker's stored status, kind 2 picks the newest
 * session for each requested pack, and any other kind enables two extraction service components
 * before returning a provided coordinator. get() delegates to apply(), and then() reads first and
 * second whatever kind is.
 */
package app.ipc;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import app.assetpack.AssetPackCoordinator;
import app.assetpack.ComponentEnabler;
import app.assetpack.ContextProvider;
import app.assetpack.PackKeys;
import app.assetpack.PackSession;
import app.assetpack.PackSessionTracker;
import app.assetpack.PackStatusRules;
import app.assetpack.SessionTrackerOperation;
import app.core.Provider;
import app.core.Providers;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * Behaviour depends on kind; the no-argument constructor sets kind 5, which uses the default
 * branch of apply().
 */
public class ServiceTask implements Continuation, SessionTrackerOperation, Provider
{
    public final int kind;
    public Object first, second;

    public ServiceTask() {
        this.kind = 5;
        this.first = null;
    }

    /**
     * As a continuation, first must hold the request Bundle and second the Rpc that sent it.
     */
    @Override
    public final Object then(Task task) {
        Rpc rpc = (Rpc) second;
        Bundle request = (Bundle) first;

        // rpc.getClass() throws NullPointerException straight away when no Rpc is set.
        rpc.getClass();
        if (task.isSuccessful()) {
            Bundle result = (Bundle) task.getResult();
            // A failed task, a null result, or a reply without the "google.messenger" key is
            // returned unchanged.
            if (result == null || !result.containsKey("google.messenger")) {
                return task;
            }
            else
            {
                // A reply carrying a messenger means the request is sent again
                task = rpc.send(request).continueWithTask(Runnable::run, Rpc.RESENT_REPLY);
                return task;
            }
        } else {
            return task;
        }
    }


    @Override
    public final Object apply() {
        switch (kind) {
            case 1:
            {
                // Kind 1: second is the tracker and first the bundle, and a session id of 0 or one
                // the tracker does not hold returns true.
                PackSessionTracker tracker = (PackSessionTracker) second;
                Bundle bundle = (Bundle) first;
                tracker.getClass();
                int session = bundle.getInt("session_id");
                if (session == 0) {
                    return true;
                } else {
                    HashMap<Integer, PackSession> map = tracker.sessions;
                    if (map.containsKey(session)) {
                        int status = map.get(session).pack.status;
                        // A tracked session with status 6 returns false before the reported status
                        // is read.
                        if (status == 6) {
                            return false;
                        } else {
                            // The key combines "status" with the bundle's pack name, and a missing
                            // key reads as 0.
                            int reportedStatus = bundle.getInt(PackKeys.forPack("status", PackSessionTracker.packNameOf(bundle)));
                            // The result of isRefused is inverted: refused gives false and
                            // anything else gives true.
                            if (PackStatusRules.isRefused(status, reportedStatus)) {
                                return false;
                            } else {
                                return true;
                            }
                        }
                    } else {
                        return true;
                    }
                }
            }
            case 2:
                // Kind 2: first lists the pack names to look up; sessions for other packs are
                // ignored, and a name with no session gets no entry.
                PackSessionTracker ready = (PackSessionTracker) second;
                List names = (List) first;
                ready.getClass();
                HashMap<String, PackSession> statuses = new HashMap<String, PackSession>();
                for (PackSession status : (Collection<PackSession>) ready.sessions.values()) {
                    String assetPackId = status.pack.name;
                    if (names.contains(assetPackId)) {
                        PackSession previousStatus = statuses.get(assetPackId);
                        // Keeps the highest session id per pack; with entries 3 and 5 for
                        // one pack, 5 is kept. Ties keep the first.
                        if ((previousStatus != null ? previousStatus.sessionId : -1)< status.sessionId) {
                            statuses.put(assetPackId, status);
                        }
                    }
                }
                return statuses;
            default:
                // Default kind: second supplies the coordinator and first the context, and the
                // provider is asked before any component is enabled.
                Object provided = ((Provider) second).get();
                Context context = ((ContextProvider) first).getContext();
                AssetPackCoordinator coordinator = (AssetPackCoordinator) provided;
                PackageManager packageManager = context.getPackageManager();
                // Both extraction service components in this app's package are enabled before the
                // coordinator is checked and returned.
                ComponentEnabler.enable(packageManager, new ComponentName(context.getPackageName(), "com.google.android.play.core.assetpacks.AssetPackExtractionService"));
                ComponentEnabler.enable(packageManager, new ComponentName(context.getPackageName(), "com.google.android.play.core.assetpacks.ExtractionForegroundService"));
                Providers.checkProvided(coordinator);

                return coordinator;

        }
    }

    /**
     * Behaves exactly like apply(), so kind also decides what get() returns.
     */
    @Override
    public final Object get() {
        return apply();
    }

    /**
     * The argument order is second, kind, first; for example new ServiceTask(tracker, 2, names)
     * makes kind 2 with the tracker in second and the name list in first.
     */
    public ServiceTask(Object obj, int _index, Object value) {
        this.kind = _index;
        this.second = obj;
        this.first = value;
    }

    public void stop() {
        throw null;
    }

    public void onResponse(org.json.JSONObject response) {
        throw null;
    }
    /**
     * Only element 0 is kept and it replaces first; a null array leaves first as it was, and an
     * empty array throws ArrayIndexOutOfBoundsException.
     */
    public void setArgs(Object... paramArgs) {
        if(paramArgs != null) {
            first = paramArgs[0];
        }
    }
}
