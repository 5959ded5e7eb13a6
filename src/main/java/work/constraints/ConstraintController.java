package work.constraints;

import model.WorkSpec;
import trackers.ConstraintTrackers;

/**
 * Decides for one kind of constraint whether a WorkSpec asks for it and whether the tracked state
 * still holds it back.
 */
public abstract class ConstraintController {
    final ConstraintTrackers.NetworkStateTracker tracker;

    ConstraintController(ConstraintTrackers.NetworkStateTracker tracker) {
        this.tracker = tracker;
    }

    abstract boolean hasConstraint(WorkSpec workSpec);

    /** True while the tracked state does not meet the constraint. */
    abstract boolean isConstrained(Object state);
}
