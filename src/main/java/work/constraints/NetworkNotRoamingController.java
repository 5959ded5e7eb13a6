/*
 * Decides whether work requiring a NOT_ROAMING network must wait, using the shared network-state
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

public class NetworkNotRoamingController extends ConstraintController {
    /**
     * Prefixed log tag for the pre-API-24 warning.
     */
    private static final String TAG = Logger.tagWithPrefix("NetworkNotRoamingCtrlr");

    public NetworkNotRoamingController(Context context, TaskConfig taskConfig) {
        super(ConstraintTrackers.getInstance(context, taskConfig).getNetworkStateTracker());
    }

    @Override
    boolean hasConstraint(WorkSpec workSpec) {
        return workSpec.constraints.getRequiredNetworkType() == NetworkType.NOT_ROAMING;
    }

    @Override
    boolean isConstrained(Object obj) {
        return isNotRoaming((NetworkState) obj);
    }

    /**
     * Below API 24, roaming is not checked and only a lost connection blocks. From API 24, work is
     * blocked when the network is disconnected or roaming.
     */
    boolean isNotRoaming(NetworkState r) {
        if (Build.VERSION.SDK_INT < 24) {
            Logger.get().a(TAG, "Not-roaming network constraint is not supported before API 24, only checking for connected state.");
            return !r.isConnected();
        }
        return (!r.isConnected() || !r.isNotRoaming()) && true;
    }
}
