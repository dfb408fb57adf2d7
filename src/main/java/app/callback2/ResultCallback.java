package app.callback2;

import h5.n_2;

/**
 * Receives a single n_2 result; nothing here constrains when or how often it is called.
 */
public interface ResultCallback {
    void onResult(n_2 result);
}
