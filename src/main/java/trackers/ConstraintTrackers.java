/*
 * Lazily builds one shared ConstraintTrackers on the first getInstance call and hands out its
 * single NetworkStateTracker; later calls return that same object and ignore their arguments.
 */
package trackers;

import android.content.Context;

import executor.TaskConfig;

/**
 * One set of constraint trackers for the application.
 */
public class ConstraintTrackers {
    private static ConstraintTrackers instance;
    private final NetworkStateTracker networkStateTracker;

    private ConstraintTrackers(Context context, TaskConfig taskConfig) {
        // The application context is kept instead of the caller's, so an Activity passed in is not
        // held for the instance's lifetime.
        networkStateTracker = new NetworkStateTracker(context.getApplicationContext(), taskConfig);
    }

    /**
     * Synchronized so two threads making the first call cannot each build an instance.
     */
    public static synchronized ConstraintTrackers getInstance(Context context, TaskConfig taskConfig) {
        if (instance == null) {
            instance = new ConstraintTrackers(context, taskConfig);
        }
        return instance;
    }

    public NetworkStateTracker getNetworkStateTracker() {
        return networkStateTracker;
    }

    /** Tracks the active network for the network constraint controllers. */
    public static class NetworkStateTracker {
        final Context context;
        final TaskConfig taskConfig;

        NetworkStateTracker(Context context, TaskConfig taskConfig) {
            this.context = context;
            this.taskConfig = taskConfig;
        }
    }
}
