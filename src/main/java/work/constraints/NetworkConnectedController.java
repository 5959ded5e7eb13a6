/*
 * Decides whether work requiring a CONNECTED network must wait, using the shared network-state
 * tracker. isConstrained casts the tracked value to NetworkState and returns true while the work
 * is blocked.
 */
package work.constraints;

import android.content.Context;
import android.os.Build;

import androidx.work.NetworkType;

import network.NetworkState;

import trackers.ConstraintTrackers;

import model.WorkSpec;

import executor.TaskConfig;

public class NetworkConnectedController extends ConstraintController {
    public NetworkConnectedController(Context context, TaskConfig taskConfig) {
        super(ConstraintTrackers.getInstance(context, taskConfig).getNetworkStateTracker());
    }

    @Override
    boolean hasConstraint(WorkSpec workSpec) {
        return workSpec.constraints.getRequiredNetworkType() == NetworkType.CONNECTED;
    }

    @Override
    boolean isConstrained(Object obj) {
        return isConnected((NetworkState) obj);
    }

    /**
     * Below API 26, only connectivity counts; from API 26, a connected but unvalidated network
     * also blocks.
     */
    boolean isConnected(NetworkState r) {
        if (Build.VERSION.SDK_INT < 26) {
            return !r.isConnected();
        }
        return (!r.isConnected() || !r.isValidated()) && true;
    }
}
