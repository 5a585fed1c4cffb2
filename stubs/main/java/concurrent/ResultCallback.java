// Stand-in for CallbackToFutureAdapter.Completer (AppHelper.failFuture/completeTask; library piece).
package concurrent;

public interface ResultCallback {
    Object onResult(Object value);
}
