// Stand-in for the success half of Guava's FutureCallback (AppHelper.onSuccess; library piece).
package synchronization;

public interface CompletionHandler {
    void onSuccess(Object result);
}
