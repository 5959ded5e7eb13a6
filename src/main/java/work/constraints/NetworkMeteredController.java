/*
 * Decides whether work requiring a METERED network must wait, using the shared network-state
 * tracker. isConstrained casts the tracked value to NetworkState and returns true while blocked.
 */
package work.constraints;

import android.content.Context;
import android.os.Build;

import androidx.work.Logger;
import androidx.work.NetworkType;

import network.NetworkState;

import trackers.ConstraintTrackers;

import model.WorkSpec;

import executor.TaskConfig;

public class NetworkMeteredController extends ConstraintController {
    /**
     * Prefixed log tag for the pre-API-26 warning.
     */
    private static final String TAG = Logger.tagWithPrefix("NetworkMeteredCtrlr");

    public NetworkMeteredController(Context context, TaskConfig taskConfig) {
        super(ConstraintTrackers.getInstance(context, taskConfig).getNetworkStateTracker());
    }

    @Override
    boolean hasConstraint(WorkSpec workSpec) {
        return workSpec.constraints.getRequiredNetworkType() == NetworkType.METERED;
    }

    @Override
    boolean isConstrained(Object obj) {
        return isUnmeteredOrMetered((NetworkState) obj);
    }

    /**
     * Below API 26, metering is not checked and only a lost connection blocks. From API 26, work
     * is blocked when the network is disconnected or not metered.
     */
    boolean isUnmeteredOrMetered(NetworkState r) {
        if (Build.VERSION.SDK_INT < 26) {
            Logger.get().a(TAG, "Metered network constraint is not supported before API 26, only checking for connected state.");
            return !r.isConnected();
        }
        return (!r.isConnected() || !r.isMetered()) && true;
    }
}
