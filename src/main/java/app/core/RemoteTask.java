package app.core;

import app.tasks.TaskCompletion;

/**
 * A call to the Play Store's asset-pack service whose outcome completes the given task.
 */
public abstract class RemoteTask {
    public final TaskCompletion completion;

    public RemoteTask(TaskCompletion completion) {
        this.completion = completion;
    }

    /**
     * Makes the call; its success or failure has to complete the task.
     */
    public abstract void execute();
}
