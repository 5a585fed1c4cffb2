/*
 * Lifecycle listener base whose onStart and onStop do nothing.
 */
package lifecycle;

public abstract class NoOpLifecycleCallbacks implements lifecycle.LifecycleListener {
    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }
}
