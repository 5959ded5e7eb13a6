/*
 * Four network flags are fixed at construction and only read afterwards; roaming is stored
 * negated, so true from isNotRoaming means the network is not roaming.
 */
package network;

/**
 * The state of the active network, as the network constraint controllers read it.
 */
public class NetworkState {
    private final boolean connected;
    private final boolean validated;
    private final boolean metered;
    private final boolean notRoaming;

    /**
     * All four parameters are booleans, so arguments passed in the wrong order still compile.
     */
    public NetworkState(boolean connected, boolean validated, boolean metered, boolean notRoaming) {
        this.connected = connected;
        this.validated = validated;
        this.metered = metered;
        this.notRoaming = notRoaming;
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isValidated() {
        return validated;
    }

    public boolean isMetered() {
        return metered;
    }

    public boolean isNotRoaming() {
        return notRoaming;
    }
}
