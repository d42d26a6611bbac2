package com.ixleza.pdfdoc.generating.annotations;

/**
 * A review state model of markup annotations (the StateModel entry), with the names of its states.
 */
public abstract class ReviewProcess {
    private final String[] stateNames;

    protected ReviewProcess(String[] stateNames) {
        this.stateNames = stateNames;
    }

    /**
     * The name of the state model.
     */
    public abstract String getProcessName();

    /**
     * The names of the states, in the order of the process's state indices.
     */
    public final String[] getStateNames() {
        return stateNames.clone();
    }
}
