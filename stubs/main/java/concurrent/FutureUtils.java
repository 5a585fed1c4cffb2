// Stand-in for CallbackToFutureAdapter result setting (AppHelper.onFailure/onSuccess; library piece).
package concurrent;

public final class FutureUtils {
    public static void setResult(Object future, Object result) {
    }
}
