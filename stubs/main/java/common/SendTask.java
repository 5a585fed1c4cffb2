// Stand-in for datatransport's scheduler send task (app.transport.EventSender; library piece).
package common;

import app.transport.EventInternal;
import app.transport.TransportContext;

import transport.DefaultScheduler;

public final class SendTask implements Runnable {
    public SendTask(DefaultScheduler scheduler, TransportContext transportContext, EventInternal event) {
    }

    @Override
    public void run() {
    }
}
