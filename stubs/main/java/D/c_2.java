// Stand-in for CameraX's FutureCallback (MultiHandler; library piece).
package D;

public interface c_2 {
    void A(Throwable th);

    void k(Object result);
}
