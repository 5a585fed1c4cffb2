// Stand-in for a library start/stop lifecycle listener (encoders.NoOpLifecycleCallbacks; library piece).
package lifecycle;

public interface LifecycleListener {
    void onStart();

    void onStop();
}
