/*
 * Checks four network constraint controllers for work. hasConstraint tells which NetworkType a
 * controller claims, and isConstrained tells whether a given NetworkState still holds the work
 * back. The second test lowers SDK_INT, so the value captured when each test instance is made is
 * put back after every test.
 */
package work.constraints;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import org.robolectric.RuntimeEnvironment;
import androidx.work.NetworkType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import model.WorkSpec;
import network.NetworkState;

@RunWith(RobolectricTestRunner.class)
public class NetworkControllersTest {
    /**
     * Read when JUnit makes the test instance, before any test changes it.
     */
    private final int sdk = Build.VERSION.SDK_INT;

    @After
    public void restoreSdk() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
    }

    /**
     * The arguments, in order: connected, validated, metered, not roaming.
     */
    private static NetworkState state(boolean connected, boolean validated, boolean metered, boolean notRoaming) {
        return new NetworkState(connected, validated, metered, notRoaming);
    }

    @Test
    public void eachControllerClaimsItsTypeAndHoldsBackUntilTheNetworkFits() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        NetworkConnectedController connected = new NetworkConnectedController(context, null);
        NetworkMeteredController metered = new NetworkMeteredController(context, null);
        NetworkUnmeteredController unmetered = new NetworkUnmeteredController(context, null);
        NetworkNotRoamingController notRoaming = new NetworkNotRoamingController(context, null);

        // The connected controller claims CONNECTED but not METERED, and the unmetered one claims
        // both UNMETERED and TEMPORARILY_UNMETERED.
        assertTrue(connected.hasConstraint(new WorkSpec(NetworkType.CONNECTED)));
        assertFalse(connected.hasConstraint(new WorkSpec(NetworkType.METERED)));
        assertTrue(metered.hasConstraint(new WorkSpec(NetworkType.METERED)));
        assertTrue(notRoaming.hasConstraint(new WorkSpec(NetworkType.NOT_ROAMING)));
        assertTrue(unmetered.hasConstraint(new WorkSpec(NetworkType.UNMETERED)));
        assertTrue(unmetered.hasConstraint(new WorkSpec(NetworkType.TEMPORARILY_UNMETERED)));

        // From API 26 a connection must also be validated, metered or not roaming as asked.
        assertTrue(connected.isConstrained(state(true, false, false, true)));
        // An unvalidated connection holds the connected controller back, and a validated one frees
        // it.
        assertFalse(connected.isConstrained(state(true, true, false, true)));
        // The metered controller holds back on an unmetered network and is freed by a metered one;
        // the not-roaming controller holds back while roaming.
        assertTrue(metered.isConstrained(state(true, true, false, true)));
        assertFalse(metered.isConstrained(state(true, true, true, true)));
        assertTrue(notRoaming.isConstrained(state(true, true, false, false)));
        assertFalse(notRoaming.isConstrained(state(true, true, false, true)));
        // The unmetered controller holds back on a metered or disconnected network, but an
        // unmetered connection frees it even when it is unvalidated and roaming.
        assertTrue(unmetered.isConstrained(state(true, true, true, true)));
        assertTrue(unmetered.isConstrained(state(false, true, false, true)));
        assertFalse(unmetered.isConstrained(state(true, false, false, false)));
    }

    @Test
    public void olderReleasesOnlyAskForAConnection() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // At API 23, validation, metering and roaming no longer hold work back, though a missing
        // connection still does, and TEMPORARILY_UNMETERED is not claimed.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 23);
        assertFalse(new NetworkConnectedController(context, null).isConstrained(state(true, false, false, true)));
        assertFalse(new NetworkMeteredController(context, null).isConstrained(state(true, true, false, true)));
        assertFalse(new NetworkNotRoamingController(context, null).isConstrained(state(true, true, false, false)));
        assertTrue(new NetworkNotRoamingController(context, null).isConstrained(state(false, true, false, true)));
        assertFalse(new NetworkUnmeteredController(context, null).hasConstraint(new WorkSpec(NetworkType.TEMPORARILY_UNMETERED)));
    }
}
