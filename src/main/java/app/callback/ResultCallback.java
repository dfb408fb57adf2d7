package app.callback;

import com.google.android.gms.common.api.Result;

/**
 * Receives a single Result; nothing here constrains when or how often it is called.
 */
public interface ResultCallback {
    void onResult(Result result);
}
