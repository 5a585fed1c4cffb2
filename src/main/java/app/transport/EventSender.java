package app.transport;

import common.SendTask;
import events.AtrInfo;
import events.Encoding;
import events.Priority;
import events.Transformer;

import java.util.HashMap;

import params.ParamCollector;
import transport.ServiceHolder;

public final class EventSender {
    public final TransportContext transportContext;
    public final Encoding encoder;
    public final Transformer transformer;
    public final TransportRuntime runtime;

    public EventSender(TransportContext transportContext, Encoding encoding, Transformer transformer, TransportRuntime transportRuntime) {
        this.transportContext = transportContext;
        this.encoder = encoding;
        this.transformer = transformer;
        this.runtime = transportRuntime;
    }

    /**
     * Builds one event from atrInfo and queues it on the scheduler's executor. The context is
     * rebuilt so the event carries atrInfo's priority, not the sender's.
     */
    public final void send(AtrInfo atrInfo) {
        TransportContext transportContext = this.transportContext;
        Transformer transformer = this.transformer;
        Encoding encoding = this.encoder;
        TransportRuntime transportRuntime = this.runtime;
        String str = transportContext.backendName;
        if (str == null) {
            throw new NullPointerException("Null backendName");
        }
        Priority priority = atrInfo.priority;
        TransportContext transportContext2 = new TransportContext(str, transportContext.extras, priority);
        ParamCollector paramCollector = new ParamCollector();
        paramCollector.autoMetadata = new HashMap();
        // eventMillis comes from the wall clock and uptimeMillis from the monotonic clock.
        paramCollector.eventMillis = transportRuntime.wallClock.now();
        paramCollector.uptimeMillis = transportRuntime.monotonicClock.now();
        paramCollector.transportName = "FIREBASE_ML_SDK";
        paramCollector.encodedPayload = new EncodedPayload(encoding, (byte[]) transformer.transform(atrInfo.data));
        paramCollector.code = null;
        EventInternal build = paramCollector.build();
        // Requires the scheduler to be a ServiceHolder, or the cast throws. getClass throws here
        // if it is null.
        ServiceHolder serviceHolder = (ServiceHolder) transportRuntime.scheduler;
        serviceHolder.getClass();
        SendTask sendTask = new SendTask(serviceHolder, transportContext2, build);
        serviceHolder.executor.execute(sendTask);
    }
}
