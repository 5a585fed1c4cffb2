// Stand-in for the Guava future callback that TaskRunnable kind 0 completes (library piece).
package callback;

public abstract class ResultCallback {
    public Controller owner;

    public abstract void onFailure(Throwable t);
}
