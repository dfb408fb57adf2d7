/*
 * Tests the asset-pack library through the component graph it builds for an application, under
 * Robolectric. setUp builds a fresh PackManager, and each test reaches the coordinator, its
 * PackStateStore, its executor and its pack listener through it. The broadcast test feeds the
 * store session-update intents made by update(). The chunk, module-completed and sync tasks run
 * against an AssetModuleService that playService() binds through Robolectric's shadows, reading
 * files that write() places at packFile() paths. The zip test writes STORED archives in memory
 * with stored() and reads them back through ZipStreamReader; failed tasks are checked by the error
 * code at the end of the exception message.
 */
package dk.garnonor.expense;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.ParcelFileDescriptor;

import com.android.vending.AssetModuleService;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.assetpacks.AssetPackState;
import com.google.android.play.core.assetpacks.model.AssetPackStatus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.zip.CRC32;
import java.util.zip.ZipOutputStream;

import app.assetpack.AssetPackComponent;
import app.assetpack.AssetPackCoordinator;
import app.assetpack.AssetPackService;
import app.assetpack.AssetPackStates;
import app.assetpack.ChunkTransferTask;
import app.assetpack.ContextModule;
import app.assetpack.ModuleCompletedTask;
import app.assetpack.ModuleCompletionTask;
import app.assetpack.ModuleService;
import app.assetpack.PackManager;
import app.assetpack.PackStateStore;
import app.assetpack.SyncPacksTask;
import app.assetpack.UpdateListenerThreadFactory;
import app.assetpack.ZipEntry;
import app.assetpack.ZipFormatException;
import app.assetpack.ZipStreamReader;
import app.tasks.TaskCompletion;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The bundled asset-pack library (JOBS L3), driven through its own entry points. */
@RunWith(RobolectricTestRunner.class)
public class AssetPackTest {
    /**
     * The Robolectric application that every component in these tests is built on.
     */
    Application app;
    /**
     * Rebuilt before each test; the local-pack test replaces it after changing the app's metadata.
     */
    PackManager manager;

    /**
     * Runs before every test, so no state store, receiver or executor is carried over from an
     * earlier test.
     */
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // get() is cast to PackManager because the component's get() is not declared with that
        // type here.
        manager = (PackManager) new AssetPackComponent(new ContextModule(app)).get();
    }

    @Test
    public void providerGraphBuildsTheManager() {
        assertSame(app, manager.context);
        // Each value is built once per component: manager and coordinator share the locator.
        assertSame(manager.packLocator, manager.coordinator.packLocator);
        // Without the local_testing_dir metadata that the local-pack test sets, the listener the
        // coordinator holds is the service-backed AssetPackService.
        assertTrue(manager.coordinator.packListener.get() instanceof AssetPackService);
    }

    @Test
    public void foregroundRegistrationDeliversPackStateUpdates() throws Exception {
        AssetPackCoordinator coordinator = manager.coordinator;
        // Entering the foreground is what registers the store's broadcast receiver; without it the
        // update below would not be received.
        coordinator.onForegroundChanged(true);
        // Session 7 reports pack maps as DOWNLOADING with 40 of 100 bytes downloaded.
        app.sendBroadcast(update(7, "maps", AssetPackStatus.DOWNLOADING, 40L, 100L));
        // Broadcasts are delivered on the main looper, so it must be idled before the store's
        // state is read.
        shadowOf(Looper.getMainLooper()).idle();
        HashMap<String, AssetPackState> states = new HashMap<>();
        states.put("maps", AssetPackState.b("maps", AssetPackStatus.DOWNLOADING, 0, 40L, 100L, 0.0, 0));
        // The 100L total comes from the pack-independent total_bytes_to_download extra, while the
        // per-pack extras fill the single maps entry.
        assertEquals(new AssetPackStates(100L, states), coordinator.packStates.states);
        // The follow-up on the pack executor, run on the way into the foreground, binds Play's service.
        FutureTask<Void> done = new FutureTask<>(() -> null);
        ((Executor) coordinator.executor.get()).execute(done);
        // get() blocks until the executor has run this no-op, which was queued after the follow-up
        // work started on entering the foreground.
        done.get();
        assertEquals("AssetPackBackgroundExecutor", threadNameOf((Executor) coordinator.executor.get()));
        // Exactly one service connection is bound after the follow-up has run.
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());

        coordinator.onForegroundChanged(false);
        // Leaving the foreground unregisters the receiver and drops the store's reference to it.
        assertNull(coordinator.packStates.receiver);
        app.sendBroadcast(update(7, "maps", AssetPackStatus.COMPLETED, 100L, 100L));
        shadowOf(Looper.getMainLooper()).idle();
        // With no receiver registered, the COMPLETED broadcast is not delivered, so the earlier
        // DOWNLOADING state stays as it was.
        assertEquals(new AssetPackStates(100L, states), coordinator.packStates.states);
    }

    @Test
    public void packStatesAreEqualByValue() {
        HashMap<String, AssetPackState> states = new HashMap<>();
        states.put("maps", AssetPackState.b("maps", AssetPackStatus.COMPLETED, 0, 9L, 9L, 1.0, 0));
        AssetPackStates first = new AssetPackStates(9L, states);
        // A copied map keeps the same entries but is a different object, so equality must compare
        // contents, not references.
        AssetPackStates second = new AssetPackStates(9L, new HashMap<>(states));
        assertEquals(first, second);
        assertEquals(first.hashCode(), second.hashCode());
        // Changing only the total (9 to 8) or only the map (to empty) each breaks equality.
        assertNotEquals(first, new AssetPackStates(8L, states));
        assertNotEquals(first, new AssetPackStates(9L, new HashMap<>()));
    }

    @Test
    public void threadFactoriesNameTheirThreads() throws Exception {
        // Each command gets a new thread from the factory, so the name seen inside the command is
        // the one the factory gives its threads.
        Executor listenerExecutor = command -> UpdateListenerThreadFactory.INSTANCE.newThread(command).start();
        assertEquals("UpdateListenerExecutor", threadNameOf(listenerExecutor));
    }

    @Test
    public void zipReaderStreamsEachEntryBoundedByItsCompressedSize() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        // Closing the ZipOutputStream writes the central directory after the two entries, which is
        // what ends the reader's entries below.
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            stored(out, "a.txt", "alpha");
            stored(out, "dir/b.txt", "bravo bytes");
        }
        // The reader gets a plain byte stream and finds entries in order from their local headers.
        ZipStreamReader reader = new ZipStreamReader(new ByteArrayInputStream(zip.toByteArray()));
        ZipEntry first = reader.nextEntry();
        assertEquals("a.txt", first.name);
        // Reading the reader itself after nextEntry returns only the current entry's 5 bytes and
        // then stops, even though the stream holds more.
        assertEquals("alpha", new String(readAll(reader), StandardCharsets.UTF_8));
        ZipEntry second = reader.nextEntry();
        assertEquals("dir/b.txt", second.name);
        // For a STORED entry the compressed size is the raw size: "bravo bytes" is 11 UTF-8 bytes.
        assertEquals(11L, second.compressedSize);
        // Unread data of an entry is skipped by the next call; the central directory ends the entries.
        assertEquals(5, reader.read(new byte[5]));
        // After skipping those 6 bytes the reader meets the central directory and returns an entry
        // marked endOfArchive rather than null.
        assertTrue(reader.nextEntry().endOfArchive);

        byte[] notZip = "this is plainly not a zip archive at all".getBytes(StandardCharsets.UTF_8);
        // Text with no zip header makes the very first nextEntry throw ZipFormatException.
        assertThrows(ZipFormatException.class, () -> new ZipStreamReader(new ByteArrayInputStream(notZip)).nextEntry());
    }

    @Test
    public void chunkTasksAgainstPlaysService() throws Exception {
        AssetPackService service = playService();
        // The path is session 1, pack maps, slice slice0, chunk 0, under the root that packFile
        // builds.
        write(packFile("1/maps/slice0/0"), "chunk zero");

        TaskCompletion<ParcelFileDescriptor> descriptor = new TaskCompletion<>();
        // With 1 as the last argument the task's result is a ParcelFileDescriptor opened on the
        // chunk file.
        new ChunkTransferTask(service, descriptor, 1, "maps", "slice0", 0, descriptor, 1).execute();
        // Reading through the returned descriptor gives back exactly the text written to the chunk
        // file.
        try (InputStream in = new FileInputStream(descriptor.getTask().getResult().getFileDescriptor())) {
            assertEquals("chunk zero", new String(readAll(in), StandardCharsets.UTF_8));
        }
        TaskCompletion<Object> transferred = new TaskCompletion<>();
        // With 0 as the last argument the same chunk is reported as transferred, and the task just
        // succeeds.
        new ChunkTransferTask(service, transferred, 1, "maps", "slice0", 0, transferred, 0).execute();
        assertTrue(transferred.getTask().isSuccessful());

        // The transferred chunk is gone from Play: neither call finds it now.
        TaskCompletion<ParcelFileDescriptor> missing = new TaskCompletion<>();
        new ChunkTransferTask(service, missing, 1, "maps", "slice0", 0, missing, 1).execute();
        // After the transfer, opening the chunk fails and the message ends in error code -4.
        assertFailed(missing.getTask(), "-4");
        TaskCompletion<Object> notTransferred = new TaskCompletion<>();
        new ChunkTransferTask(service, notTransferred, 1, "maps", "slice0", 0, notTransferred, 0).execute();
        // Reporting the same chunk transferred a second time fails the same way, with -4.
        assertFailed(notTransferred.getTask(), "-4");
    }

    @Test
    public void moduleCompletedTaskAgainstPlaysService() {
        AssetPackService service = playService();
        // One chunk file makes session 2's maps pack known to the service.
        write(packFile("2/maps/slice0/0"), "chunk");

        TaskCompletion<Object> completed = new TaskCompletion<>();
        new ModuleCompletedTask(service, completed, 2, "maps", completed, 1).execute();
        assertTrue(completed.getTask().isSuccessful());
        TaskCompletion<Object> again = new TaskCompletion<>();
        new ModuleCompletedTask(service, again, 2, "maps", again, 1).execute();
        // A second completion for the same session and pack fails with error code -4.
        assertFailed(again.getTask(), "-4");
    }

    @Test
    public void syncPacksTaskAgainstPlaysService() {
        AssetPackService service = playService();
        // The map is mutable because the sync task gets it as its own argument; maps is listed
        // with 3L.
        HashMap<String, Long> installed = new HashMap<>(Collections.singletonMap("maps", 3L));

        TaskCompletion<Object> unknownApp = new TaskCompletion<>();
        new SyncPacksTask(service, unknownApp, installed, unknownApp).execute();
        // Before any pack files exist for the app, sync fails with error code -1.
        assertFailed(unknownApp.getTask(), "-1");

        write(packFile("3/maps/slice0/0"), "chunk");
        // Session 3 now has files for two packs, maps and voices.
        write(packFile("3/voices/slice0/0"), "chunk");
        TaskCompletion<Object> synced = new TaskCompletion<>();
        new SyncPacksTask(service, synced, installed, synced).execute();
        // Only voices, the pack not in the installed map, comes back in the result.
        assertEquals(Arrays.asList("voices"), synced.getTask().getResult());
    }

    @Test
    public void moduleCompletionTaskReportsToTheLocalPackService() {
        Bundle metaData = new Bundle();
        metaData.putString("local_testing_dir", "packs");
        // Sets the app's manifest metadata so the next component built reads local_testing_dir as
        // packs.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
        // The manager from setUp was built before the metadata existed, so a new component is
        // needed for the local listener.
        manager = (PackManager) new AssetPackComponent(new ContextModule(app)).get();
        ModuleService local = (ModuleService) manager.coordinator.packListener.get();
        PackStateStore store = manager.coordinator.packStates;
        // mkdirs is true only when it creates the directory, so the assert also proves packs/maps
        // did not exist yet.
        assertTrue(new File(app.getExternalFilesDir(null), "packs/maps").mkdirs());

        // run() is called directly, so the state change is done by the time the next line reads
        // it.
        new ModuleCompletionTask(local, 5, "maps").run();
        assertEquals(AssetPackStatus.COMPLETED, store.states.getPackStates().get("maps").status());
        // An unknown pack is logged, not thrown, and changes no state.
        AssetPackStates before = store.states;
        new ModuleCompletionTask(local, 5, "voices").run();
        // assertSame shows the store kept the very same states object, not just an equal one.
        assertSame(before, store.states);
    }

    /** A session update as the Play Store broadcasts it. */
    static Intent update(int sessionId, String pack, int status, long downloaded, long total) {
        // Per-pack extras are keyed by a prefix plus the pack name, e.g. "status:maps"; the
        // overall total has no suffix.
        return new Intent(PackStateStore.ACTION_SESSION_UPDATE)
                .putExtra("session_id", sessionId)
                .putStringArrayListExtra("pack_names", new java.util.ArrayList<>(Collections.singletonList(pack)))
                .putExtra("status:" + pack, status)
                .putExtra("bytes_downloaded:" + pack, downloaded)
                .putExtra("total_bytes_to_download:" + pack, total)
                .putExtra("total_bytes_to_download", total);
    }

    /** Play's service (the stand-in) bound as the app binds it, through the component's pack source. */
    AssetPackService playService() {
        // The same bind intent the library sends: the bind action, aimed at the store's package.
        Intent bind = new Intent(AssetPackService.BIND_ACTION).setPackage(AssetPackService.STORE_PACKAGE);
        AssetModuleService play = Robolectric.setupService(AssetModuleService.class);
        // Makes the shadow answer bindService for this intent with the created service's binder,
        // so the real binding code connects to it.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(AssetPackService.STORE_PACKAGE, AssetModuleService.class.getName()), play.onBind(bind));
        // Getting the listener from the coordinator makes it an AssetPackService that binds
        // through the intent set up above.
        AssetPackService service = (AssetPackService) manager.coordinator.packListener.get();
        // The connection callback is posted to the main looper, so idling here lets the service be
        // connected before the tasks run.
        shadowOf(Looper.getMainLooper()).idle();
        return service;
    }

    File packFile(String path) {
        // Every pack file sits under vending-assetpacks/<package name>/, followed by session,
        // pack, slice and chunk.
        return new File(app.getFilesDir(), "vending-assetpacks/" + app.getPackageName() + "/" + path);
    }

    static void write(File file, String text) {
        // Parent directories are created first because FileOutputStream does not create them; the
        // boolean result is not needed.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // Rethrown unchecked so callers need no throws clause and the test fails with the
            // cause attached.
            throw new AssertionError(e);
        }
    }

    static void assertFailed(Task<?> task, String errorCode) {
        assertFalse(task.isSuccessful());
        // The message is also the failure text, so a wrong code shows the whole message; the
        // leading space keeps -14 from matching code -4.
        assertTrue(task.getException().getMessage(), task.getException().getMessage().endsWith(" " + errorCode));
    }

    static String threadNameOf(Executor executor) throws Exception {
        // The callable records the name of whichever thread the executor runs it on.
        FutureTask<String> name = new FutureTask<>(() -> Thread.currentThread().getName());
        executor.execute(name);
        // get() blocks until the executor has run the task, so the name is always set when it
        // returns.
        return name.get();
    }

    static void stored(ZipOutputStream out, String name, String text) throws IOException {
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        CRC32 crc = new CRC32();
        crc.update(data);
        java.util.zip.ZipEntry entry = new java.util.zip.ZipEntry(name);
        // STORED keeps the bytes uncompressed, so the compressed size equals the data length the
        // reader bounds each entry by.
        entry.setMethod(java.util.zip.ZipEntry.STORED);
        entry.setSize(data.length);
        // ZipOutputStream needs size and CRC before putNextEntry for a STORED entry, or it throws
        // ZipException.
        entry.setCrc(crc.getValue());
        out.putNextEntry(entry);
        out.write(data);
        out.closeEntry();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        // A 4-byte buffer makes a read cross entry data in pieces: "alpha" comes back as 4 bytes
        // and then 1.
        byte[] buffer = new byte[4];
        // The loop stops on -1 at end of data and also on a 0-byte read.
        for (int n; (n = in.read(buffer)) > 0; ) {
            all.write(buffer, 0, n);
        }
        return all.toByteArray();
    }
}
