// Stand-in for CallbackToFutureAdapter.Completer (AppHelper.failFuture/completeTask; library piece).
package concurrent;

public interface Completer {
    Object set(Object value);
}
