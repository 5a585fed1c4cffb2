// Stand-in for CallbackToFutureAdapter result setting (AppHelper.onFailure/onSuccess; library piece).
package encoders;

public final class FutureUtils {
    public static void setResult(Object future, Object result) {
    }
}
