// Stand-in for the success half of Guava's FutureCallback (AppHelper.completeTask; library piece).
package synchronization;

public interface CompletionHandler {
    void completeTask(Object result);
}
