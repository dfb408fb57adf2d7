package app.tasks;

import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Completes the task of a call to the asset-pack service.
 */
public class TaskCompletion<T> extends TaskCompletionSource<T> {
}
