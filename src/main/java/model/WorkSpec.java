/*
 * Wraps one required network type in a Constraints object built by the constructor and exposed
 * through a final field.
 */
package model;

import androidx.work.NetworkType;

/**
 * A unit of work and the constraints it must wait for.
 */
public class WorkSpec {
    public final Constraints constraints;

    public WorkSpec(NetworkType requiredNetworkType) {
        constraints = new Constraints(requiredNetworkType);
    }

    public static class Constraints {
        private final NetworkType requiredNetworkType;

        /**
         * Package-private, so outside the model package a Constraints only comes from a WorkSpec.
         */
        Constraints(NetworkType requiredNetworkType) {
            this.requiredNetworkType = requiredNetworkType;
        }

        public NetworkType getRequiredNetworkType() {
            return requiredNetworkType;
        }
    }
}
