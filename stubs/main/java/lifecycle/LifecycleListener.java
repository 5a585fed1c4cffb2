// Stand-in for a library start/stop lifecycle listener (lifecycle.NoOpLifecycleCallbacks; library piece).
package lifecycle;

public interface LifecycleListener {
    void onStart();

    void onStop();
}
