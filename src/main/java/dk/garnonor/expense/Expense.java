package dk.garnonor.expense;

import android.app.Application;
import android.content.Context;

/**
 * The application: keeps the context that Preferences opens its file with.
 */
public class Expense extends Application {
    public static Context context;
    public static Expense instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Only instance is set here; context is left as it is.
        instance = this;
    }
}
