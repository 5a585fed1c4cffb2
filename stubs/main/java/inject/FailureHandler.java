// Stand-in for the failure half of Guava's FutureCallback (AppHelper.onFailure; library piece).
package inject;

public interface FailureHandler {
    void onFailure(Throwable t);
}
