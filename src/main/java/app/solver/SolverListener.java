package app.solver;

/**
 * Hears about a change of the solver variables it was added to. SolverVariable.notifyListeners
 * calls update once per listener, with the notifying source and false.
 */
public interface SolverListener {

    /**
     * source names the listener that sent the change, so one listener can tell its sources apart.
     */
    void update(SolverListener source, boolean flag);
}
