// Stand-in for Google Play services' messaging service, which app.ipc.MessengerIpcClient binds to
// (action com.google.android.c2dm.intent.REGISTER in com.google.android.gms; Play services can't be
// had here). It answers the client's Messenger requests by their kind (what): kind 1 registers the
// calling package for the sender its data names and replies with that sender's token; kind 2
// deletes the sender's token and acknowledges; other kinds are answered as unsupported.
package com.google.android.gms.iid;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class RegistrationService extends Service {
    private final Map<String, String> tokens = new HashMap<>();
    private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper(), this::answer));

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    private boolean answer(Message request) {
        Bundle data = request.getData().getBundle("data");
        String sender = request.getData().getString("pkg") + ":" + (data == null ? null : data.getString("sender"));
        Bundle reply = new Bundle();
        if (request.what == 1) {
            String token = tokens.get(sender);
            if (token == null) {
                // A random UUID kept only in memory, unlike Play services, whose tokens come from
                // Google's servers.
                token = UUID.randomUUID().toString();
                tokens.put(sender, token);
            }
            Bundle result = new Bundle();
            result.putString("registration_id", token);
            reply.putBundle("data", result);
        } else if (request.what == 2) {
            tokens.remove(sender);
            reply.putBoolean("ack", true);
        } else {
            reply.putBoolean("unsupported", true);
        }
        Message answer = Message.obtain();
        answer.arg1 = request.arg1;
        answer.setData(reply);
        try {
            request.replyTo.send(answer);
        } catch (RemoteException e) {
            Log.w("RegistrationService", "Reply not sent", e);
        }
        return true;
    }
}
