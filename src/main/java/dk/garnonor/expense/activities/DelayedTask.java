package dk.garnonor.expense.activities;

/**
 * A task posted with a delay; the kind picks what it does to its target.
 */
public final class DelayedTask implements Runnable {
    /**
     * Only kind 5 does anything; any other kind runs as a no-op.
     */
    public final int kind;
    public final Object target;

    public DelayedTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        // Kind 5: the two-second back-press window of the expense list has run out.
        if (kind == 5) {
            ((ExpenseListsActivity) target).exitPending = false;
        }
    }
}
