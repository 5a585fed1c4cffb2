/*
 * Turns application events into EventInternal records and hands each one to the runtime's
 * scheduler. The sender keeps one context, encoding, payload transformer and runtime. For each
 * event, send stamps both runtime clocks, transforms and wraps the payload, and hands a SendTask
 * to the executor, returning without waiting for delivery.
 */
package app.transport;

import common.SendTask;
import events.Event;
import events.Encoding;
import events.Priority;
import events.Transformer;

import java.util.HashMap;

import transport.EventInternalBuilder;
import transport.DefaultScheduler;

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
     * Builds one event from event and queues it on the scheduler's executor. The context is
     * rebuilt so the event carries event's priority, not the sender's.
     */
    public final void send(Event event) {
        TransportContext transportContext = this.transportContext;
        Transformer transformer = this.transformer;
        Encoding encoding = this.encoder;
        TransportRuntime transportRuntime = this.runtime;
        String backendName = transportContext.backendName;
        if (backendName == null) {
            // A null backend throws before the clocks are read or anything is queued.
            throw new NullPointerException("Null backendName");
        }
        Priority priority = event.priority;
        TransportContext eventContext = new TransportContext(backendName, transportContext.extras, priority);
        EventInternalBuilder builder = new EventInternalBuilder();
        // Each event gets its own empty metadata map.
        builder.autoMetadata = new HashMap();
        // Both timestamps are read at send time, the wall clock first, then the monotonic clock.
        builder.eventMillis = transportRuntime.wallClock.now();
        builder.uptimeMillis = transportRuntime.monotonicClock.now();
        // The transport name is fixed and is not taken from the context.
        builder.transportName = "FIREBASE_ML_SDK";
        // The transformer must return a byte array for event.data, or the cast throws
        // ClassCastException.
        builder.encodedPayload = new EncodedPayload(encoding, (byte[]) transformer.transform(event.data));
        builder.code = null;
        EventInternal build = builder.build();
        // Requires the scheduler to be a DefaultScheduler, or the cast throws. getClass throws here
        // if it is null.
        DefaultScheduler defaultScheduler = (DefaultScheduler) transportRuntime.scheduler;
        defaultScheduler.getClass();
        SendTask sendTask = new SendTask(defaultScheduler, eventContext, build);
        defaultScheduler.executor.execute(sendTask);
    }
}
