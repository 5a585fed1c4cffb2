// Stand-in for datatransport's work initializer task (app.transport.TransportRuntime; library piece).
package support;

public final class InitRunnable implements Runnable {
    public InitRunnable(int kind, Object target) {
    }

    @Override
    public void run() {
    }
}
