/*
 * Holds the latest snapshot of asset-pack states. Callers set enabled and then call
 * updateRegistration, which registers or unregisters the receiver to match. Each update, whether
 * from a broadcast or handed in by ModuleService, becomes a new AssetPackStates that replaces the
 * old one in the volatile field. Readers therefore always see a whole snapshot and never a
 * half-built one.
 */
package app.assetpack;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import com.google.android.play.core.assetpacks.AssetPackState;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Keeps the latest pack states. While enabled it listens for the Play Store's session updates;
 * receiver is null while it does not.
 */
public final class PackStateStore {
    public static final String ACTION_SESSION_UPDATE = "com.google.android.play.core.assetpacks.receiver.ACTION_SESSION_UPDATE";
    public final Context context;
    public BroadcastReceiver receiver;
    public boolean enabled;
    /**
     * Starts as an empty snapshot with a total of 0.
     */
    public volatile AssetPackStates states = new AssetPackStates(0L, new HashMap<>());

    public PackStateStore(Context context) {
        this.context = context;
    }

    public synchronized void updateRegistration() {
        // Registers only when enabled and not yet registered, so repeated calls never register
        // twice. synchronized keeps the check and the assignment together.
        if (enabled && receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    onUpdate(intent.getExtras());
                }
            };
            IntentFilter filter = new IntentFilter(ACTION_SESSION_UPDATE);
            // The updates come from the Play Store, another app.
            if (Build.VERSION.SDK_INT >= 33) {
                // Android 13 and later need an explicit exported flag for a receiver that takes
                // another app's broadcasts.
                context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
            } else {
                context.registerReceiver(receiver, filter);
            }
        } else if (!enabled && receiver != null) {
            // Clearing the field lets a later enable register a fresh receiver.
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /**
     * Takes a session update: "pack_names", per pack "status:", "error_code:", "bytes_downloaded:",
     * "total_bytes_to_download:" and "transfer_progress:" (percent), and "total_bytes_to_download".
     */
    public void onUpdate(Bundle update) {
        // Built anew on each update, so a pack missing from this update's pack_names drops out of
        // states.
        HashMap<String, AssetPackState> packStates = new HashMap<>();
        ArrayList<String> packNames = update.getStringArrayList("pack_names");
        if (packNames != null) {
            for (String name : packNames) {
                // Missing keys read as 0. The progress percent becomes a fraction through the
                // division by 100.0, so 50 gives 0.5 and not the 0 that integer division would
                // give.
                packStates.put(name, AssetPackState.b(name,
                        update.getInt(PackKeys.forPack("status", name)),
                        update.getInt(PackKeys.forPack("error_code", name)),
                        update.getLong(PackKeys.forPack("bytes_downloaded", name)),
                        update.getLong(PackKeys.forPack("total_bytes_to_download", name)),
                        update.getInt(PackKeys.forPack("transfer_progress", name)) / 100.0,
                        0));
            }
        }
        // Without pack_names, the snapshot holds no packs but still takes the total.
        states = new AssetPackStates(update.getLong("total_bytes_to_download"), packStates);
    }
}
