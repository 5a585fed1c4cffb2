// Stand-in for CameraX's FutureCallback (MultiHandler; library piece).
package futures;

public interface FutureCallback {
    void onFailure(Throwable th);

    void onSuccess(Object result);
}
