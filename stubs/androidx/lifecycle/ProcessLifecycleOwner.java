// Stand-in for androidx.lifecycle.ProcessLifecycleOwner (lifecycle-process is served only as an
// AAR): the process's lifecycle owner. It tracks no activities, so its lifecycle stays
// INITIALIZED and sends its observers no events.
package androidx.lifecycle;

public class ProcessLifecycleOwner implements LifecycleOwner {
    private static final ProcessLifecycleOwner INSTANCE = new ProcessLifecycleOwner();

    private final Lifecycle lifecycle = new Lifecycle() {
        @Override
        public void addObserver(LifecycleObserver observer) {
        }

        @Override
        public void removeObserver(LifecycleObserver observer) {
        }

        @Override
        public State getCurrentState() {
            return State.INITIALIZED;
        }
    };

    public static LifecycleOwner get() {
        return INSTANCE;
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }
}
