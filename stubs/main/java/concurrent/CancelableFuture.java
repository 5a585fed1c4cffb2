// Stand-in for a cancellable future (AppHelper.failFuture; library piece).
package concurrent;

public interface CancelableFuture {
    boolean cancel(boolean mayInterrupt);
}
