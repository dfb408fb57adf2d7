package app.ipc;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import app.assetpack.AssetPackCoordinator;
import app.assetpack.ComponentEnabler;
import app.assetpack.ContextProvider;
import app.assetpack.PackKeys;
import app.assetpack.u0_2;
import app.assetpack.w0_2;
import app.assetpack.y0_2;
import app.assetpack.z0_2;
import app.core.Provider;
import app.core.Providers;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * Behaviour depends on kind; the no-argument constructor sets kind 5, which uses the default
 * branch of a().
 */
public class ServiceTask implements Continuation, y0_2, Provider
{
    public final int kind;
    public Object first, second;

    public ServiceTask() {
        this.kind = 5;
        this.first = null;
    }

    @Override
    public final Object then(Task task) {
        Rpc rpc = (Rpc) second;
        Bundle request = (Bundle) first;

        rpc.getClass();
        if (task.isSuccessful()) {
            Bundle result = (Bundle) task.getResult();
            // Failed tasks and replies without "google.messenger" are returned as they are.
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
    public final Object a() {
        switch (kind) {
            case 1:
            {
                z0_2 tracker = (z0_2) second;
                Bundle bundle = (Bundle) first;
                tracker.getClass();
                int session = bundle.getInt("session_id");
                // Session id 0, including an absent key, is always accepted.
                if (session == 0) {
                    return true;
                } else {
                    HashMap<Integer, w0_2> map = tracker.e;
                    if (map.containsKey(session)) {
                        int status = map.get(session).c.d;
                        // A tracked session in status 6 rejects any further update.
                        if (status == 6) {
                            return false;
                        } else {
                            int reportedStatus = bundle.getInt(PackKeys.forPack("status", z0_2.d(bundle)));
                            if (u0_2.w(status, reportedStatus)) {
                                return false;
                            } else {
                                return true;
                            }
                        }
                    } else {
                        // Unknown sessions are accepted.
                        return true;
                    }
                }
            }
            case 2:
                z0_2 ready = (z0_2) second;
                List names = (List) first;
                ready.getClass();
                HashMap<String, w0_2> statuses = new HashMap<String, w0_2>();
                for (w0_2 status : (Collection<w0_2>) ready.e.values()) {
                    String assetPackId = status.c.a;
                    if (names.contains(assetPackId)) {
                        w0_2 previousStatus = statuses.get(assetPackId);
                        // Keeps the entry with the highest a per pack id; with entries 3 and 5 for
                        // one pack, 5 is kept. Ties keep the first.
                        if ((previousStatus != null ? previousStatus.a : -1)< status.a) {
                            statuses.put(assetPackId, status);
                        }
                    }
                }
                return statuses;
            default:
                // The second provider is resolved before the context is read.
                Object provided = ((Provider) second).get();
                Context context = ((ContextProvider) first).getContext();
                AssetPackCoordinator coordinator = (AssetPackCoordinator) provided;
                PackageManager packageManager = context.getPackageManager();
                ComponentEnabler.enable(packageManager, new ComponentName(context.getPackageName(), "com.google.android.play.core.assetpacks.AssetPackExtractionService"));
                ComponentEnabler.enable(packageManager, new ComponentName(context.getPackageName(), "com.google.android.play.core.assetpacks.ExtractionForegroundService"));
                Providers.checkProvided(coordinator);

                return coordinator;

        }
    }

    @Override
    public final Object get() {
        return a();
    }

    public ServiceTask(Object obj, int _index, Object value) {
        this.kind = _index;
        this.second = obj;
        this.first = value;
    }

    public void stop() {
        throw null;
    }

    public void setListener(org.json.JSONObject listener) {
        throw null;
    }
    public void setArgs(Object... paramArgs) {
        // Only the first argument is used; an empty array throws ArrayIndexOutOfBoundsException.
        if(paramArgs != null) {
            first = paramArgs[0];
        }
    }
}
