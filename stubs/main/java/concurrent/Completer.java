// Stand-in for CallbackToFutureAdapter.Completer (AppHelper.onFailure/onSuccess; library piece).
package concurrent;

public interface Completer {
    Object set(Object value);
}
