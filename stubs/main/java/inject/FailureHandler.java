// Stand-in for the failure half of Guava's FutureCallback (AppHelper.failFuture; library piece).
package inject;

public interface FailureHandler {
    void failFuture(Throwable t);
}
