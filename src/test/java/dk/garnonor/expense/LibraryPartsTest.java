/*
 * Robolectric tests that drive bundled library pieces through their own entry points. Covered are
 * the JSON encoder with ObjectEncoder and TypedEncoder lambdas, FieldDescriptor equality, the
 * shadow painter's colours, solver-variable listeners, sign-in options and the client builder, the
 * data-collection setting, and the prefixed logger. Also covered are a little-endian short reader,
 * the numbered kinds of CursorMapper and ActionCallback against an in-memory SQLite database and
 * fake stores, and the registration reply parser. The static helpers encode, eventDatabase and
 * registration build fresh objects on each call, so tests share no state through them; the one
 * static a test reads, ExpenseNavigator.instance, is cleared first.
 */
package dk.garnonor.expense;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.signin.internal.SignInClientImpl;
import com.google.android.gms.tasks.Tasks;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.io.StringWriter;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.buffer.ShortBufferReader;
import app.callbacks.ActionCallback;
import app.callbacks.CursorMapper;
import app.encoding.FieldDescriptor;
import app.encoding.TypedEncoder;
import app.firebase.DataCollectionState;
import app.json.EncoderHolder;
import app.json.JsonDataEncoderBuilder;
import app.logging.LogUtil;
import app.shadow.ShadowPainter;
import app.signin.NoSignInOptions;
import app.signin.SignInClientBuilder;
import app.signin.SignInConstants;
import app.signin.SignInCredentials;
import app.solver.SolverListener;
import app.solver.SolverVariable;
import common.BoundServiceConnection;
import compat.ContextHelper;
import encoders.EncodingException;
import encoders.ObjectEncoder;
import navigation.ExpenseNavigator;
import persistence.EventStore;
import scheduling.SchedulingInitializer;
import scheduling.UploadRunner;
import transport.TransportTarget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The bundled library parts (JOBS.md L1, L2, L6-L10, L12), through their own entry points. */
@RunWith(RobolectricTestRunner.class)
public class LibraryPartsTest {

    /**
     * A single constant, which the encoder writes by name.
     */
    enum Kind { TRAVEL }

    /**
     * Nested type, registered through a TypedEncoder.
     */
    static final class Line {
        String text = "km";
        long id = 7;
    }

    /**
     * Deliberately left without an encoder so the lookup failure can be checked.
     */
    static final class Unregistered {
    }

    /**
     * One field per kind of value the JSON writer handles: string, boolean, int, double, Date,
     * list, map, enum, int array, byte array and a nested object.
     */
    static final class Item {
        String name = "Taxi";
        boolean paid = true;
        int count = 3;
        double amount = 12.5;
        Date due = new Date(946782245006L);
        List<String> tags = Arrays.asList("work", "trip");
        /**
         * LinkedHashMap keeps insertion order, which fixes the key order in the expected JSON;
         * Object keys let a test insert a non-String key.
         */
        Map<Object, Object> totals = new LinkedHashMap<>();
        Kind kind = Kind.TRAVEL;
        int[] days = {1, 2};
        byte[] receipt = {1, 2, 3};
        /**
         * Declared as Object so a test can swap in an Unregistered instance.
         */
        Object line = new Line();
    }

    /**
     * Shared descriptor that is also the reference value in the equality test.
     */
    static final FieldDescriptor NAME = FieldDescriptor.of("name");

    /** The registered encoders: Item through ObjectEncoder's names, Line through TypedEncoder's. */
    static String encode(Item item, boolean ignoreNullValues) throws IOException {
        // A fresh builder per call keeps ignoreNullValues and the registrations from carrying over
        // between calls.
        JsonDataEncoderBuilder builder = new JsonDataEncoderBuilder();
        builder.ignoreNullValues = ignoreNullValues;
        // The casts pick which encoder interface each lambda implements. Item's encoder uses add
        // and addInt, while Line's uses encodeObject and encodeLong.
        builder.registerEncoder(Item.class, (ObjectEncoder<Item>) (value, context) -> context
                .add(NAME, value.name).add(FieldDescriptor.of("paid"), value.paid)
                .addInt(FieldDescriptor.of("count"), value.count).add(FieldDescriptor.of("amount"), value.amount)
                .add(FieldDescriptor.of("due"), value.due).add(FieldDescriptor.of("tags"), value.tags)
                .add(FieldDescriptor.of("totals"), value.totals).add(FieldDescriptor.of("kind"), value.kind)
                .add(FieldDescriptor.of("days"), value.days).add(FieldDescriptor.of("receipt"), value.receipt)
                .add(FieldDescriptor.of("line"), value.line));
        builder.registerEncoder(Line.class, (TypedEncoder<Line>) (value, context) -> context
                .encodeObject(FieldDescriptor.of("text"), value.text).encodeLong(FieldDescriptor.of("id"), value.id));
        StringWriter out = new StringWriter();
        // The nested Line is found by its runtime class, although the field is declared Object,
        // and is written with Line's encoder.
        new EncoderHolder(builder).encode(item, out);
        return out.toString();
    }

    @Test
    public void registeredEncodersWriteAnObjectGraphAsJson() throws IOException {
        Item item = new Item();
        item.totals.put("DKK", 100);
        item.totals.put("EUR", 13.4);
        // Keys follow add order, and the Date becomes a UTC timestamp string with milliseconds.
        // The enum is written by name, the int array as a JSON array, the byte array as a single
        // string, and the nested Line as an object.
        assertEquals("{\"name\":\"Taxi\",\"paid\":true,\"count\":3,\"amount\":12.5,"
                + "\"due\":\"2000-01-02T03:04:05.006Z\",\"tags\":[\"work\",\"trip\"],"
                + "\"totals\":{\"DKK\":100,\"EUR\":13.4},\"kind\":\"TRAVEL\",\"days\":[1,2],"
                + "\"receipt\":\"AQID\",\"line\":{\"text\":\"km\",\"id\":7}}", encode(item, false));
    }

    @Test
    public void nullFieldsAreWrittenOrLeftOutByIgnoreNullValues() throws IOException {
        Item item = new Item();
        item.name = null;
        item.totals.put("DKK", null);
        // With ignoreNullValues false, a null field is written as null, and so is a null map
        // value.
        assertTrue(encode(item, false).startsWith("{\"name\":null,\"paid\":true,"));
        assertTrue(encode(item, false).contains("\"totals\":{\"DKK\":null}"));
        // With it true, the null name key is dropped entirely, and the map entry with a null value
        // disappears, leaving an empty object.
        assertTrue(encode(item, true).startsWith("{\"paid\":true,"));
        assertTrue(encode(item, true).contains("\"totals\":{}"));
    }

    @Test
    public void anUnregisteredTypeOrANonStringMapKeyFails() throws IOException {
        Item item = new Item();
        item.line = new Unregistered();
        try {
            encode(item, false);
            fail();
        } catch (EncodingException e) {
            // The message names the canonical name of the class that has no encoder.
            assertEquals("Couldn't find encoder for type " + Unregistered.class.getCanonicalName(), e.getMessage());
        }
        item = new Item();
        // An Integer key in the map; only the start of the message, which ends in the key's text,
        // is checked.
        item.totals.put(1, "one");
        try {
            encode(item, false);
            fail();
        } catch (EncodingException e) {
            assertTrue(e.getMessage().startsWith("Only String keys are currently supported in maps, got 1"));
        }
    }

    @Test
    public void fieldDescriptorsAreEqualByNameAndProperties() {
        // Equality and hash follow the name and the property map: the same name with no properties
        // is equal, while another name or an added property makes it differ.
        assertEquals(FieldDescriptor.of("name"), NAME);
        assertEquals(FieldDescriptor.of("name").hashCode(), NAME.hashCode());
        assertNotEquals(FieldDescriptor.of("names"), NAME);
        assertNotEquals(new FieldDescriptor("name", Collections.singletonMap(String.class, "x")), NAME);
    }

    @Test
    public void shadowPaintsTakeTheColourAtThreeAlphas() {
        ShadowPainter painter = new ShadowPainter();
        // The default shadow paint is black at alpha 0x44.
        assertEquals(0x44000000, painter.shadowPaint.getColor());
        // Red's RGB is kept at three alphas: 0x44 for the shadow, 0x14 for the ambient and 0x00
        // for the offset. The shadow paint takes the 0x44 colour, and the fill stays transparent.
        painter.setShadowColor(Color.RED);
        assertEquals(0x44FF0000, painter.shadowAlpha);
        assertEquals(0x14FF0000, painter.ambientAlpha);
        assertEquals(0x00FF0000, painter.ambientOffset);
        assertEquals(0x44FF0000, painter.shadowPaint.getColor());
        assertEquals(Color.TRANSPARENT, painter.fillPaint.getColor());
    }

    @Test
    public void solverVariableKeepsASetOfListenersAndNotifiesThemOnce() {
        SolverVariable variable = new SolverVariable(1);
        List<String> heard = new ArrayList<>();
        List<SolverListener> listeners = new ArrayList<>();
        // Twenty distinct lambdas, each capturing its own name so the notification order can be
        // read back.
        for (int i = 0; i < 20; i++) {
            String name = "l" + i;
            listeners.add((source, flag) -> heard.add(name + ":" + flag));
        }
        SolverListener source = (s, flag) -> { };
        for (SolverListener listener : listeners) {
            variable.addListener(listener);
        }
        // Adding l0 again adds no duplicate, removing l1 drops it, and removing source, which was
        // never added, changes nothing: 20 − 1 = 19.
        variable.addListener(listeners.get(0));
        variable.removeListener(listeners.get(1));
        variable.removeListener(source);
        assertEquals(19, variable.listenerCount);
        // Each of the 19 hears flag false in the order added (l0, l2, l3, …), and notifying
        // empties the listener set.
        variable.notifyListeners(source);
        assertEquals(19, heard.size());
        assertEquals(Arrays.asList("l0:false", "l2:false", "l3:false"), heard.subList(0, 3));
        assertEquals(0, variable.listenerCount);
        variable.addListener(listeners.get(0));
        // reset drops the re-added l0, so the next notification reaches nobody; it also leaves
        // type at 5.
        variable.reset();
        variable.notifyListeners(source);
        assertEquals(19, heard.size());
        assertEquals(5, variable.type);
    }

    @Test
    public void signInOptionsWithNothingSetAreAllEqualAndTheBuilderBuildsAClient() {
        // An options object with nothing set equals INSTANCE and hashes the same, but does not
        // equal empty SignInCredentials, a different class; two empty credentials are equal.
        assertEquals(NoSignInOptions.INSTANCE, new NoSignInOptions());
        assertEquals(NoSignInOptions.INSTANCE.hashCode(), new NoSignInOptions().hashCode());
        assertFalse(NoSignInOptions.INSTANCE.equals(new SignInCredentials()));
        assertEquals(new SignInCredentials(), new SignInCredentials());
        assertEquals(new SignInCredentials().hashCode(), new SignInCredentials().hashCode());
        Context context = RuntimeEnvironment.getApplication();
        GoogleApiClient.ConnectionCallbacks callbacks = new GoogleApiClient.ConnectionCallbacks() {
            @Override public void onConnected(Bundle hint) { }
            @Override public void onConnectionSuspended(int cause) { }
        };
        // Default client settings, empty credentials and no-op callbacks are enough to build a
        // client that reports it requires sign-in.
        SignInClientImpl client = new SignInClientBuilder().buildClient(context, Looper.getMainLooper(),
                ClientSettings.createDefault(context), new SignInCredentials(), callbacks, result -> { });
        assertTrue(client.requiresSignIn());
        // Loading the constants builds the client builder and the profile and email scopes.
        assertNotNull(SignInConstants.DEFAULT_SCOPE_PROFILE);
    }

    @Test
    public void dataCollectionFollowsPrefsThenManifestMetaDataElseTrue() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // With neither a preference nor manifest meta-data, collection defaults to enabled.
        assertTrue(new DataCollectionState(app, "app", null).dataCollectionEnabled);
        Bundle metaData = new Bundle();
        metaData.putBoolean("firebase_data_collection_default_enabled", false);
        // Writes the meta-data flag straight into Robolectric's package info for this app.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
        assertFalse(new DataCollectionState(app, "app", null).dataCollectionEnabled);
        // The preference file name ends in the persistence key "app". commit writes synchronously,
        // so the next DataCollectionState reads it. The stored true overrides the manifest's
        // false.
        ContextHelper.StorageHelper.getStorageContext(app).getSharedPreferences("com.google.firebase.common.prefs:app", 0)
                .edit().putBoolean("firebase_data_collection_default_enabled", true).commit();
        assertTrue(new DataCollectionState(app, "app", null).dataCollectionEnabled);
        // Key "other" reads a different preference file, so it falls back to the manifest's false.
        assertFalse(new DataCollectionState(app, "other", null).dataCollectionEnabled);
    }

    @Test
    public void logLinesGoUnderThePrefixedTagWhenItsLevelIsLoggable() {
        // Every tag gets the "TRuntime." prefix.
        assertEquals("TRuntime.Uploader", LogUtil.tag("Uploader"));
        // By default the prefixed tag is not loggable at debug, so nothing is recorded.
        LogUtil.debug("Uploader", "sent %d", 3);
        assertTrue(ShadowLog.getLogsForTag("TRuntime.Uploader").isEmpty());
        ShadowLog.setLoggable("TRuntime.Uploader", Log.DEBUG);
        // The message is formatted first: "sent %d" with 3 gives "sent 3".
        LogUtil.debug("Uploader", "sent %d", 3);
        IOException failure = new IOException("down");
        // The error entry keeps the throwable as passed.
        LogUtil.error("Uploader", "failed", failure);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("TRuntime.Uploader");
        assertEquals(2, logs.size());
        assertEquals("sent 3", logs.get(0).msg);
        assertEquals(Log.ERROR, logs.get(1).type);
        assertEquals(failure, logs.get(1).throwable);
        // At ASSERT, even error is no longer loggable, so the count stays at 2.
        ShadowLog.setLoggable("TRuntime.Uploader", Log.ASSERT);
        LogUtil.error("Uploader", "failed", failure);
        assertEquals(2, ShadowLog.getLogsForTag("TRuntime.Uploader").size());
    }

    @Test
    public void shortReaderReadsAVtableInItsWindow() {
        // A vtable at byte 2: its size 8, the table's size 12, field offsets 4 and 8.
        ByteBuffer buffer = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN);
        // The shorts 8, 12, 4, 8 and 99 are written at byte offsets 2, 4, 6, 8 and 10.
        buffer.putShort(2, (short) 8).putShort(4, (short) 12).putShort(6, (short) 4).putShort(8, (short) 8).putShort(10, (short) 99);
        // Cleared so that the assertion sees the reader's constructor set it.
        ExpenseNavigator.instance = null;
        ShortBufferReader reader = new ShortBufferReader();
        assertNotNull("the first reader sets the app's shared navigator", ExpenseNavigator.instance);
        reader.data = buffer;
        reader.offset = 2;
        reader.size = 8;
        // readShort(i) reads at offset + i inside a window of size bytes: 0 → byte 2 → 8, 4 → byte
        // 6 → 4, and 6 → byte 8 → 8. At 8 the window ends, so it gives 0 even though byte 10 holds
        // 99.
        assertEquals(8, reader.readShort(0));
        assertEquals(4, reader.readShort(4));
        assertEquals(8, reader.readShort(6));
        assertEquals(0, reader.readShort(8));
    }

    static SQLiteDatabase eventDatabase() {
        // A null path gives an in-memory database, so each call starts empty.
        SQLiteDatabase database = SQLiteDatabase.create(null);
        database.execSQL("CREATE TABLE transport_contexts (_id INTEGER PRIMARY KEY, backend_name TEXT, priority INTEGER, extras TEXT)");
        database.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, context_id INTEGER, payload BLOB)");
        // Context 2 gets no events, and only context 3 has extras text.
        database.execSQL("INSERT INTO transport_contexts VALUES (1, 'cct', 0, NULL), (2, 'idle', 1, NULL), (3, 'flg', 2, 'AQID')");
        // Events 1 and 3 belong to context 1, and event 2 belongs to context 3.
        database.execSQL("INSERT INTO events VALUES (1, 1, x'0102'), (2, 3, x'030405'), (3, 1, x'06')");
        return database;
    }

    @Test
    public void transportContextsWithEventsAreListedOnceEach() {
        @SuppressWarnings("unchecked")
        List<TransportTarget> targets = (List<TransportTarget>) new CursorMapper(1).apply(eventDatabase());
        // The mapper's order is not asserted, so the list is sorted by priority first.
        targets.sort((a, b) -> a.priority - b.priority);
        assertEquals(2, targets.size());
        assertEquals("cct", targets.get(0).backendName);
        assertNull(targets.get(0).extras);
        assertEquals("flg", targets.get(1).backendName);
        assertEquals(2, targets.get(1).priority);
        // The extras text of context 3 comes back as the bytes 1, 2, 3; context 1's null extras
        // stay null.
        assertArrayEquals(new byte[] {1, 2, 3}, targets.get(1).extras);
    }

    @Test
    public void cursorKindsReadTheFirstValueAnyRowOrAllBlobs() {
        SQLiteDatabase database = eventDatabase();
        String none = "SELECT _id FROM events WHERE _id > 9";
        // Kind 2 returns the first column of the first row as a long (3 here), and 0 when there is
        // no row.
        assertEquals(3L, new CursorMapper(2).apply(database.rawQuery("SELECT count(*) FROM events", null)));
        assertEquals(0L, new CursorMapper(2).apply(database.rawQuery(none, null)));
        // Kind 0 gives null for an empty result, and kind 3 tells whether any row exists.
        assertNull(new CursorMapper(0).apply(database.rawQuery(none, null)));
        assertEquals(true, new CursorMapper(3).apply(database.rawQuery("SELECT _id FROM events", null)));
        assertEquals(false, new CursorMapper(3).apply(database.rawQuery(none, null)));
        // Kind 4 joins the blob column across all rows in cursor order: 0102, 030405 and 06 become
        // six bytes.
        assertArrayEquals(new byte[] {1, 2, 3, 4, 5, 6},
                (byte[]) new CursorMapper(4).apply(database.rawQuery("SELECT payload FROM events ORDER BY _id", null)));
    }

    @Test
    public void installSourceIsTheTargetSdkOrTheInstallerWithoutSpacesOrSlashes() {
        Context app = RuntimeEnvironment.getApplication();
        // Kind 7 gives targetSdkVersion as text, whatever the installer.
        assertEquals(String.valueOf(app.getApplicationInfo().targetSdkVersion), new CursorMapper(7).getInstallSource(app));
        // Kind 0 gives the installer package, or "" while none is set.
        assertEquals("", new CursorMapper(0).getInstallSource(app));
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.store/app beta");
        // Spaces and slashes in the installer name each become an underscore.
        assertEquals("com.store_app_beta", new CursorMapper(0).getInstallSource(app));
    }

    @Test
    public void storeKindsCleanUpOrScheduleEveryContextWithAttemptOne() {
        List<String> done = new ArrayList<>();
        // Fake store: cleanUp records a marker, and loadContexts always returns the same two
        // contexts.
        EventStore store = new EventStore() {
            @Override
            public void cleanUp() {
                done.add("clean");
            }

            @Override
            public Iterable<TransportTarget> loadContexts() {
                return Arrays.asList(new TransportTarget("cct", 0, null), new TransportTarget("flg", 2, null));
            }
        };
        // Kind 2 with an UploadRunner calls the store's cleanUp and returns null.
        assertNull(new ActionCallback(2, new UploadRunner(store)).getValue());
        // The scheduler lambda records each backend name followed by its attempt number.
        SchedulingInitializer initializer = new SchedulingInitializer(store, (target, attempt) -> done.add(target.backendName + attempt));
        // Kind 0 with the initializer schedules every loaded context, in loadContexts order, with
        // attempt 1.
        assertNull(new ActionCallback(0, initializer).getValue());
        assertEquals(Arrays.asList("clean", "cct1", "flg1"), done);
    }

    @Test
    public void aBoundServiceRequestCompletesWhateverTheTaskGave() {
        BoundServiceConnection.Request request = new BoundServiceConnection.Request();
        // Kind 0 completes the request's source successfully with null, even when the task it is
        // given failed.
        new ActionCallback(0, request).onComplete(Tasks.forException(new IOException("down")));
        assertTrue(request.completion.getTask().isSuccessful());
        assertNull(request.completion.getTask().getResult());
    }

    static String registration(Bundle reply) throws IOException {
        // Kind 0 with a null target parses the reply bundle into the token or throws IOException.
        return (String) new ActionCallback(0, null).then(Tasks.forResult(reply));
    }

    @Test
    public void registrationReplyGivesTheTokenOrItsError() throws IOException {
        Bundle reply = new Bundle();
        reply.putString("registration_id", "tok1");
        // A registration_id gives the token.
        assertEquals("tok1", registration(reply));
        reply = new Bundle();
        reply.putString("unregistered", "com.example");
        // An "unregistered" entry gives its own value.
        assertEquals("com.example", registration(reply));
        // Each pair is the error code sent and the message expected: "RST" maps to
        // INSTANCE_ID_RESET, other codes pass through, and a missing code gives
        // SERVICE_NOT_AVAILABLE.
        String[][] errors = {{"RST", "INSTANCE_ID_RESET"}, {"TOO_MANY", "TOO_MANY"}, {null, "SERVICE_NOT_AVAILABLE"}};
        for (String[] error : errors) {
            reply = new Bundle();
            reply.putString("error", error[0]);
            try {
                registration(reply);
                fail();
            } catch (IOException e) {
                assertEquals(error[1], e.getMessage());
            }
        }
        try {
            // A null reply is also reported as SERVICE_NOT_AVAILABLE.
            registration(null);
            fail();
        } catch (IOException e) {
            assertEquals("SERVICE_NOT_AVAILABLE", e.getMessage());
        }
    }
}
