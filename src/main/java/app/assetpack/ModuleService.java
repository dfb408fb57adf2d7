/*
 * Answers notifyModuleCompleted from a local folder. It checks that the pack's folder exists, then
 * writes a completed update straight into the PackStateStore, as if the store's session broadcast
 * had arrived.
 */
package app.assetpack;

import android.content.Context;
import android.os.Bundle;

import app.core.LazyValue;
import app.core.Logger;
import app.modules.ModuleException;

import com.google.android.play.core.assetpacks.model.AssetPackStatus;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Serves asset packs from a local folder (one subfolder per pack) in place of the Play Store: a
 * pack's progress goes straight to the pack state store.
 */
public final class ModuleService {
    public static final Logger LOGGER = new Logger("ModuleService", 0);
    public final File dir;
    public final PackStateStore packStates;
    public final Context context;
    public final PackStatus packStatus;
    public final LazyValue executor;

    public ModuleService(File dir, PackStateStore packStates, Context context, PackStatus packStatus, LazyValue executor) {
        this.dir = dir;
        this.packStates = packStates;
        this.context = context;
        this.packStatus = packStatus;
        this.executor = executor;
    }

    public void notifyModuleCompleted(int sessionId, String moduleName) throws ModuleException {
        // The pack counts as present only when dir/moduleName is a directory. A plain file of that
        // name, or nothing at all, throws ModuleException, and then no update is sent.
        if (!new File(dir, moduleName).isDirectory()) {
            throw new ModuleException("No pack " + moduleName + " for session " + sessionId + " in " + dir);
        }
        Bundle update = new Bundle();
        update.putInt("session_id", sessionId);
        // A one-item list, because PackSessionTracker.packNameOf reads only the first name.
        update.putStringArrayList("pack_names", new ArrayList<>(Collections.singletonList(moduleName)));
        update.putInt(PackKeys.forPack("status", moduleName), AssetPackStatus.COMPLETED);
        // 100 percent, which onUpdate turns into 1.0. No byte counts are put in, so onUpdate reads
        // them as 0.
        update.putInt(PackKeys.forPack("transfer_progress", moduleName), 100);
        // onUpdate replaces the whole snapshot, so after this call the store holds only this
        // pack's state.
        packStates.onUpdate(update);
    }
}
