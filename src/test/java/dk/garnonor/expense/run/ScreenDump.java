/*
 * Starts the expense server, runs one activity under Robolectric and moves its main looper clock
 * forward. It then prints the visible view tree with ids, texts, hints and bounds, and can also
 * render the window to a PNG. All the work happens in launch, in this order: server, activity,
 * idle time, dump, optional picture, server stop. dump walks the tree recursively into one
 * StringBuilder, which is printed once at the end.
 */
package dk.garnonor.expense.run;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.google.android.material.textfield.TextInputLayout;
import expenseserver.ExpenseServer;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * Starts the stand-in expense service, launches the app's launcher activity (or -Drun.activity=FQN) under
 * Robolectric, lets -Drun.wait milliseconds pass (default 2000: the login form shows after 1.5 s), prints the
 * view hierarchy and, with -Drun.png=FILE, draws the window to a PNG. Not named *Test, so surefire skips it.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenDump {
    @Test
    public void launch() throws Exception {
        // The server starts before the activity so that any requests made during setup and the
        // idle time can reach it; its port comes from server.port and defaults to 18765.
        ExpenseServer server = ExpenseServer.start(Integer.parseInt(System.getProperty("server.port", "18765")));
        Context app = RuntimeEnvironment.getApplication();
        String name = System.getProperty("run.activity", "");
        if (name.isEmpty()) {
            // With no run.activity given, the launcher activity is used. getLaunchIntentForPackage
            // returns null when the manifest declares none, and the next line then throws
            // NullPointerException.
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            name = launch.getComponent().getClassName();
        }
        // The name must be a fully qualified class name: an unknown name throws
        // ClassNotFoundException, and a class that is not an Activity throws ClassCastException.
        Class<? extends Activity> cls = Class.forName(name).asSubclass(Activity.class);
        // setup() takes the activity through create, start, postCreate, resume and visible, so the
        // decor view is attached before it is measured.
        Activity activity = Robolectric.buildActivity(cls).setup().get();
        // idleFor moves the paused main looper forward and runs every task that falls due in that
        // time. With the default of 2000 ms, a task posted with a 1500 ms delay runs.
        Shadows.shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(System.getProperty("run.wait", "2000"))));
        View root = activity.getWindow().getDecorView();
        StringBuilder out = new StringBuilder("=== " + name + " on SDK " + Build.VERSION.SDK_INT
                + ", window " + root.getWidth() + "x" + root.getHeight() + "\n");
        dump(root, 0, out);
        System.out.print(out);

        String png = System.getProperty("run.png", "");
        if (!png.isEmpty()) {
            // createBitmap throws IllegalArgumentException if the window has a zero width or
            // height.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (OutputStream os = new FileOutputStream(png)) {
                // PNG is lossless, so the quality value of 100 is ignored.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            }
            System.out.println("=== wrote " + png);
        }
        server.stop();
    }

    /**
     * Walks the tree depth-first, parent before children, indenting two spaces per level. GONE
     * views are skipped together with their whole subtree, while INVISIBLE views are still listed
     * and marked.
     */
    private static void dump(View v, int depth, StringBuilder out) {
        if (v.getVisibility() == View.GONE) return;
        out.append("  ".repeat(depth)).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            // getResourceEntryName throws for ids that are not resources, such as generated ones,
            // so the raw id is printed in hex instead.
            try { out.append(" #").append(v.getResources().getResourceEntryName(v.getId())); }
            catch (Exception e) { out.append(" #0x").append(Integer.toHexString(v.getId())); }
        }
        // TextInputLayout is not a TextView, so its own hint is printed here, apart from the hint
        // of the field it wraps.
        if (v instanceof TextInputLayout && ((TextInputLayout) v).getHint() != null)
            out.append(" hint=\"").append(((TextInputLayout) v).getHint()).append('"');
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            out.append(" text=\"").append(t.getText()).append('"');
            if (t.getHint() != null) out.append(" hint=\"").append(t.getHint()).append('"');
        }
        if (v.getVisibility() == View.INVISIBLE) out.append(" (invisible)");
        // Left and top are relative to the parent, followed by the width and height.
        out.append(" [").append(v.getLeft()).append(',').append(v.getTop()).append(' ')
           .append(v.getWidth()).append('x').append(v.getHeight()).append("]\n");
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), depth + 1, out);
        }
    }
}
