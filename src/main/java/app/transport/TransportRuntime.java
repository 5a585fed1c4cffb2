/*
 * Holds the shared transport runtime: wall and monotonic clocks, the scheduler and the uploader,
 * and builds Transport objects for destinations. A static component is built once by initialize,
 * and getInstance obtains the runtime from it, so initialize must run first. Constructing a
 * runtime also queues setup work on the given WorkInitializer's executor.
 */
package app.transport;

import android.content.Context;

import builders.Builder;
import clock.Clock;
import delivery.Transport;
import destinations.Destination;
import events.Encoding;
import events.Priority;
import scheduling.Scheduler;
import support.InitRunnable;
import scheduling.WorkInitializer;
import upload.Uploader;

import java.nio.charset.Charset;
import java.util.Collections;
import java.util.Set;

public final class TransportRuntime {
    public final Clock wallClock;
    public final Clock monotonicClock;
    public final Scheduler scheduler;
    public final Uploader uploader;
    /**
     * Set by initialize and never cleared; volatile, so a thread that reads it non-null also sees
     * the fully built component.
     */
    public static volatile TransportRuntimeComponent instance;

    public TransportRuntime(Clock clock, Clock clock2, Scheduler scheduler, Uploader uploader, WorkInitializer dependencies) {
        this.wallClock = clock;
        this.monotonicClock = clock2;
        this.scheduler = scheduler;
        this.uploader = uploader;
        // A null dependencies object throws here; otherwise an InitRunnable is queued on its
        // executor, so the constructor returns before that work runs.
        dependencies.getClass();
        InitRunnable initRunnable = new InitRunnable(17, dependencies);
        dependencies.executor.execute(initRunnable);
    }

    /**
     * initialize must have run first. The runtime instance comes from the component's
     * handlerProvider.
     */
    public static TransportRuntime getInstance() {
        TransportRuntimeComponent component = instance;
        if (component == null) {
            throw new IllegalStateException("Not initialized!");
        }
        return (TransportRuntime) component.handlerProvider.get();
    }

    public static void initialize(Context context) {
        Builder builder;
        // Double-checked locking. The volatile field publishes the built component to other threads,
        // and the inner check stops two racing callers from both building one.
        if (instance == null) {
            synchronized (TransportRuntime.class) {
                if (instance == null) {
                    builder = new Builder();
                    // A null context throws here, before instance is assigned.
                    context.getClass();
                    builder.context = context;
                    instance = builder.build();
                }
            }
        }
    }

    public final Transport createTransport(Destination destination) {
        Set unmodifiableSet;
        if (destination != null) {
            unmodifiableSet = Collections.unmodifiableSet(Destination.ENCODINGS);
        } else {
            unmodifiableSet = Collections.singleton(new Encoding("proto"));
        }
        Priority priority = Priority.DEFAULT;
        destination.getClass();
        String name = destination.name;
        Charset forName = Charset.forName("UTF-8");
        String extra = destination.extra;
        // Null only when both name and extra are null; otherwise a missing extra becomes empty and
        // a missing name prints as "null". For example name "n" and extra "e" give the UTF-8 bytes
        // of 1$n\e.
        byte[] extras = (extra == null && name == null) ? null : ("1$" + name + "\\" + (extra != null ? extra : "")).getBytes(forName);
        // Every transport built here uses the backend "cct" and the default priority.
        Transport transport = new Transport(unmodifiableSet, new TransportContext("cct", extras, priority), this, 17, false);
        return transport;
    }
}
