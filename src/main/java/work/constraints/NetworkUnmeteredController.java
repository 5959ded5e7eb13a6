/*
 * Decides whether work requiring an unmetered network must wait, using the shared network-state
 * tracker. Work is blocked while the network is disconnected or metered, on every API level.
 */
package work.constraints;

import android.content.Context;
import android.os.Build;

import androidx.work.NetworkType;

import network.NetworkState;

import trackers.ConstraintTrackers;

import model.WorkSpec;

import executor.TaskConfig;

public class NetworkUnmeteredController extends ConstraintController {
    public NetworkUnmeteredController(Context context, TaskConfig taskConfig) {
        super(ConstraintTrackers.getInstance(context, taskConfig).getNetworkStateTracker());
    }

    @Override
    boolean hasConstraint(WorkSpec workSpec) {
        // TEMPORARILY_UNMETERED is treated as unmetered only from API 30; below that, this
        // controller does not match it.
        return workSpec.constraints.getRequiredNetworkType() == NetworkType.UNMETERED || (Build.VERSION.SDK_INT >= 30 && workSpec.constraints.getRequiredNetworkType() == NetworkType.TEMPORARILY_UNMETERED);
    }

    @Override
    boolean isConstrained(Object obj) {
        return isUnmetered((NetworkState) obj);
    }

    boolean isUnmetered(NetworkState r) {
        return !r.isConnected() || r.isMetered();
    }
}
