/*
 * Holds one variable's solver state: indices, a constant, flags and value arrays. It also keeps a
 * growable listener list. reset returns the variable to a reusable default, and notifyListeners
 * tells every registered listener and then drops them all.
 */
package app.solver;

import java.util.Arrays;

public final class SolverVariable {

    /**
     * -1 is the value reset restores for both indices.
     */
    public int primaryIndex = -1;
    public int secondaryIndex = -1;
    public float constant;
    public int flags = 0;
    public boolean pinned = false;
    public boolean dirty;
    public float[] values = new float[9];
    public float[] tempValues = new float[9];
    public SolverListener[] listeners = new SolverListener[16];
    public int listenerCount = 0;
    public int tag = 0;
    public int type;

    @Override
    public final String toString() {
        return String.valueOf(this.primaryIndex);
    }

    public SolverVariable(int type) {
        this.type = type;
    }

    /**
     * A listener that is already registered (same reference) is ignored. When the array is full it
     * doubles, for example from 16 to 32 slots.
     */
    public final void addListener(SolverListener listener) {
        for (int i = 0; i < this.listenerCount; i++) {
            if (this.listeners[i] == listener)
                return;
        }
        SolverListener[] listeners = this.listeners;
        if (listenerCount >= listeners.length) {
            this.listeners = Arrays.copyOf(listeners, listeners.length * 2);
        }
        this.listeners[this.listenerCount] = listener;
        listenerCount++;
    }

    /**
     * Removes only the first match and keeps the order of the others; a listener that is not
     * present leaves the list unchanged.
     */
    public final void removeListener(SolverListener listener) {
        int count = this.listenerCount;
        for (int i = 0; i < count; i++) {
            if (this.listeners[i] == listener) {
                // Shift the remaining entries one slot to the left.
                while (i < count - 1) {
                    SolverListener[] listeners = this.listeners;
                    int next = i + 1;
                    listeners[i] = listeners[next];
                    i = next;
                }
                this.listenerCount--;
                return;
            }
        }
    }

    public final void reset() {
        // Sets type to 5 whatever type the constructor was given.
        this.type = 5;
        this.flags = 0;
        this.primaryIndex = -1;
        this.secondaryIndex = -1;
        this.constant = 0.0f;
        this.pinned = false;
        int count = this.listenerCount;
        // Nulling the used slots drops the references to the old listeners.
        for (int i = 0; i < count; i++) {
            this.listeners[i] = null;
        }
        this.listenerCount = 0;
        this.tag = 0;
        this.dirty = false;
        Arrays.fill(this.tempValues, 0.0f);
    }

    /**
     * Each listener gets update(source, false). The count is then set to zero, so a listener must
     * register again to hear the next notification.
     */
    public final void notifyListeners(SolverListener source) {
        int count = this.listenerCount;
        for (int i = 0; i < count; i++) {
            this.listeners[i].update(source, false);
        }
        this.listenerCount = 0;
    }
}
