/*
 * Packs many small deferred actions into one Runnable: kind selects the action run performs, and
 * target and payload are cast to the types that action expects, so a mismatched pair fails with
 * ClassCastException. The actions include handing a finished future to a callback on the main
 * executor, filling a one-shot provider, flushing aggregated text-detection latency telemetry,
 * completing a task source from a Callable, and running a queued job while marking its queue busy.
 * Others start recycler change animations, call task listeners under their lock, run a job unless
 * cancelled, fill the card display screen, or pass a retrieved font on. Kinds outside 0 to 10 do
 * nothing.
 */
package ui.cardcheck;

import common.RecognizerHandle;
import common.ValueHolder;

import concurrent.PendingResult;
import concurrent.QueuedTask;

import inject.OptionalProvider;
import com.google.firebase.inject.Deferred.DeferredHandler;
import inject.ProviderStates;

import pager.TabConfigurator;

import futures.FutureUtil;

import telemetry.AggregatedEvent;
import telemetry.DetectionKey;
import telemetry.EventLogger;
import telemetry.EventMultimap;
import telemetry.EventName;
import telemetry.EventPayload;
import telemetry.KeySetView;
import telemetry.LatencyStats;
import telemetry.LogTask;
import telemetry.ModelType;
import telemetry.RandomAccessValueList;
import telemetry.ValueList;

import result.ResolvedValue;

import app.nfc.CardReadTask;
import mlkit.TaskQueue;

import recycler.ChangeAnimationListener;
import recycler.ChangeAnimator;
import recycler.ChangeRecord;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import tasks.ListenerEntry;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import app.creditcard.CardListAdapter;
import app.creditcard.ResultListAdapter;

import com.google.mlkit.common.sdkinternal.MLTaskExecutor;

import app.button.MultiHandler;

import callback.Controller;
import callback.ResultCallback;

import com.google.firebase.inject.Provider;

import mlkit.MlKitException;

import cancel.CancellationFlag;

import recognition.Recognizer;

import data.ToStringHelper;

import app.data.ReadOutcome;

import emv.Aid;

import androidx.core.content.res.ResourcesCompat.FontCallback;

import logging.LogEvent;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import de.allator.apps.creditcardchecker.DisplayCardActivity;
import de.allator.apps.creditcardchecker.R;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.RandomAccess;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicReference;

import telemetry.ProtoBuilder;

/**
 * Runnable whose action is selected by {@code kind}; each kind runs one deferred task on the
 * given target and payload.
 */
public  final class TaskRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object payload;

    public TaskRunnable(Object target, int kind, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    /**
     * Always builds kind 2: target is the logger whose aggregated events are flushed and payload
     * is the recognizer handle used to pick the model type.
     */
    public TaskRunnable(EventLogger logger, RecognizerHandle handle) {
        this.kind = 2;
        EventName defaultEvent = EventName.UNKNOWN_EVENT;
        this.target = logger;
        this.payload = handle;
    }

    /**
     * Same fields as the first constructor with payload and target given in the opposite order;
     * the boolean has no effect.
     */
    public TaskRunnable(Object payload, Object target, int kind, boolean unused) {
        this.kind = kind;
        this.payload = payload;
        this.target = target;
    }

    public void run() {
        switch (kind) {
            case 0:
                ResultCallback callback = (ResultCallback) payload;
                PendingResult pendingResult = (PendingResult) target;
                ResolvedValue resolved;
                try {
                    // An ExecutionException is unwrapped to its cause before reaching onFailure,
                    // while unchecked throwables are passed on as they are; in both cases the
                    // controller's future gets no listener.
                    resolved = (ResolvedValue) FutureUtil.getDone(pendingResult);
                } catch (ExecutionException e) {
                    callback.onFailure(e.getCause());
                    return;
                } catch (RuntimeException | Error unchecked) {
                    callback.onFailure(unchecked);
                    return;
                }
                Controller controller = callback.owner;
                Context context = (Context) controller.host.context;
                Executor executor = ContextCompat.getMainExecutor(context);
                // The resolved value goes back to the callback through a kind 6 QueuedTask that
                // runs when controller.future completes, on the main-thread executor of the host
                // context.
                controller.future.addListener(new QueuedTask(callback, 6, resolved), executor);
                break;
            case 1:
                OptionalProvider optionalProvider = (OptionalProvider) target;
                Provider provider = (Provider) payload;
                // Only a provider still holding the EMPTY placeholder may be filled; a second call
                // throws here before the handler is touched.
                if (optionalProvider.delegate != ProviderStates.EMPTY) {
                    throw new IllegalStateException("provide() can be called only once.");
                }
                DeferredHandler handler;
                // The pending callback is taken and the delegate set under one lock, so code that
                // synchronizes on optionalProvider sees both changes together.
                synchronized (optionalProvider) {
                    handler = optionalProvider.handler;
                    optionalProvider.handler = null;
                    optionalProvider.delegate = provider;
                }
                // Hands the value source to the waiting callback.
                // Throws NullPointerException when no callback was pending.
                handler.handle(provider);
                break;
            case 2:
                EventLogger logger = (EventLogger) target;
                HashMap aggregatedEvents = logger.aggregatedEvents;
                EventName eventName = EventName.AGGREGATED_ON_DEVICE_TEXT_DETECTION;
                // Only the on-device text detection bucket is flushed; when it is absent nothing
                // is logged or removed.
                EventMultimap multimap = (EventMultimap) aggregatedEvents.get(eventName);
                if (multimap != null) {
                    KeySetView keys = multimap.keySet;
                    // The key view is created on first use and cached on the multimap for later
                    // flushes.
                    if (keys == null) {
                        keys = new KeySetView(multimap, multimap.map);
                        multimap.keySet = keys;
                    }
                    for (Object detectionKey : keys) {
                        Collection values = (Collection) multimap.map.get(detectionKey);
                        if (values == null) {
                            values = new ArrayList(3);
                        }
                        List valueList = (List) values;
                        // The copy goes through a list view whose type depends on whether the
                        // stored list supports fast random access; sorting the copy leaves the
                        // stored values in their original order.
                        ArrayList samples = new ArrayList<>(valueList instanceof RandomAccess
                                ? new RandomAccessValueList(multimap, detectionKey, valueList, null)
                                : new ValueList(multimap, detectionKey, valueList, null));
                        // Ascending order lets the percentile calls pick values by rank, with the
                        // 100 and 0 results stored as max and min.
                        Collections.sort(samples);
                        ProtoBuilder statsBuilder = new ProtoBuilder();
                        long total = 0L;
                        for (Long sample : (ArrayList<Long>) samples) {
                            total += sample;
                        }
                        // Integer division truncates, so samples 3, 3 and 4 give an average of 10
                        // / 3 = 3. The mask clears the sign bit of every statistic; a value of -1
                        // would be stored as 9223372036854775807.
                        statsBuilder.average = total / samples.size() & 0x7fffffffffffffffL;
                        statsBuilder.max = EventLogger.percentile(samples, 100.0) & 0x7fffffffffffffffL;
                        statsBuilder.p75 = EventLogger.percentile(samples, 75.0) & 0x7fffffffffffffffL;
                        statsBuilder.median = EventLogger.percentile(samples, 50.0) & 0x7fffffffffffffffL;
                        statsBuilder.p25 = EventLogger.percentile(samples, 25.0) & 0x7fffffffffffffffL;
                        statsBuilder.min = EventLogger.percentile(samples, 0.0) & 0x7fffffffffffffffL;
                        LatencyStats latencyStats = new LatencyStats(statsBuilder);
                        int sampleCount = samples.size();
                        RecognizerHandle recognizerHandle = (RecognizerHandle) payload;
                        ProtoBuilder eventBuilder = new ProtoBuilder();
                        // The second builder reuses the same fields for other data: average holds
                        // the model type, thick for a bundled recognizer and thin otherwise, and
                        // p75 holds the event payload.
                        eventBuilder.average = ((Recognizer) recognizerHandle.recognizer).options.isBundled()
                                ? ModelType.TYPE_THICK : ModelType.TYPE_THIN;
                        AggregatedEvent aggregatedEvent = new AggregatedEvent();
                        // The sample count is masked to a non-negative int.
                        aggregatedEvent.count = sampleCount & 0x7fffffff;
                        aggregatedEvent.key = (DetectionKey) detectionKey;
                        aggregatedEvent.latencyStats = latencyStats;
                        eventBuilder.p75 = new EventPayload(aggregatedEvent);
                        LogEvent logEvent = new LogEvent(eventBuilder, 0);
                        String loggerId = logger.identifier();
                        // Each key produces its own log event, written on the worker thread
                        // executor rather than on the thread running this task.
                        MLTaskExecutor.workerThreadExecutor().execute(new LogTask(logger, logEvent, eventName, loggerId));
                    }
                    // The bucket is dropped only after every key was handed to the executor, so an
                    // exception inside the loop leaves it in the map.
                    aggregatedEvents.remove(eventName);
                }
                break;
            case 3:
                Callable callable = (Callable) target;
                TaskCompletionSource completionSource = (TaskCompletionSource) payload;
                Object callResult;
                // A MlKitException is passed on as it is and any other Exception is wrapped. An
                // Error is not caught and propagates from run.
                try {
                    callResult = callable.call();
                } catch (MlKitException taskError) {
                    completionSource.setException(taskError);
                    return;
                } catch (Exception error) {
                    completionSource.setException(
                            new MlKitException(
                                    "Internal error has occurred when executing ML Kit tasks", error));
                    return;
                }
                // Reached only when call returned normally; its result, null included, completes
                // the task source.
                completionSource.setResult(callResult);
                break;
            case 4:
                TaskQueue taskQueue = (TaskQueue) target;
                AtomicReference activeThread = (AtomicReference) taskQueue.activeThread;
                // An empty slot means this thread now owns the queue for the job; when another
                // thread already held it, the job does not run and IllegalStateException is
                // thrown.
                if (activeThread.getAndSet(Thread.currentThread()) == null) {
                    try {
                        ((Runnable) payload).run();
                    } catch (Throwable failure) {
                        // On failure the owner is cleared and the next job scheduled before the
                        // throwable is rethrown, so one failing job does not stall the queue; a
                        // failure during that cleanup is attached as suppressed.
                        try {
                            activeThread.set(null);
                            taskQueue.scheduleNext();
                        } catch (Throwable cleanupFailure) {
                            failure.addSuppressed(cleanupFailure);
                        }
                        throw failure;
                    }
                    // Clearing the owner before scheduling lets the next job claim the queue.
                    activeThread.set(null);
                    taskQueue.scheduleNext();
                    return;
                }
                throw new IllegalStateException();
            case 5:
                ArrayList changes = (ArrayList) target;
                Iterator it = changes.iterator();
                ChangeAnimator changeAnimator = (ChangeAnimator) payload;
                while (it.hasNext()) {
                    ChangeRecord change = (ChangeRecord) it.next();
                    // Either holder may be null, and the animation for a missing side is skipped.
                    ViewHolder oldHolder = change.oldHolder;
                    View oldView = oldHolder == null ? null : oldHolder.itemView;
                    ViewHolder newHolder = change.newHolder;
                    View newView = newHolder == null ? null : newHolder.itemView;
                    long duration = changeAnimator.changeDuration;
                    ArrayList runningChanges = changeAnimator.runningChanges;
                    if (oldView != null) {
                        // The old view slides by the change offset and fades out; a change from x
                        // 10 to x 40 moves it 30 pixels right while alpha goes to 0.
                        ViewPropertyAnimator oldAnimation = oldView.animate().setDuration(duration);
                        // Holders are recorded as running before start, so the listener finds them
                        // when the animation ends.
                        runningChanges.add(change.oldHolder);
                        oldAnimation.translationX(change.toX - change.fromX);
                        oldAnimation.translationY(change.toY - change.fromY);
                        oldAnimation.alpha(0.0f).setListener(new ChangeAnimationListener(changeAnimator, change, oldAnimation, oldView, 0)).start();
                    }
                    if (newView != null) {
                        // The new view animates from its current offset back to zero translation
                        // and fades in to full alpha over the same duration.
                        ViewPropertyAnimator newAnimation = newView.animate();
                        runningChanges.add(change.newHolder);
                        newAnimation.translationX(0.0f)
                                .translationY(0.0f)
                                .setDuration(duration)
                                .alpha(1.0f)
                                .setListener(new ChangeAnimationListener(changeAnimator, change, newAnimation, newView, 1)).start();
                    }
                }
                // Once every record has its animations started, the batch is emptied and dropped
                // from the pending lists.
                changes.clear();
                changeAnimator.pendingChangeLists.remove(changes);
                break;
            case 6:
                // The listener runs while holding the entry's lock, so it never overlaps other
                // code that synchronizes on that lock.
                synchronized (((ListenerEntry) payload).lock) {
                    ((OnCompleteListener) ((ListenerEntry) payload).listener).onComplete((Task) target);
                }
                break;
            case 7:
                synchronized (((ListenerEntry) payload).lock) {
                    OnSuccessListener successListener = (OnSuccessListener) ((ListenerEntry) payload).listener;
                    // A null listener is skipped and the result is not read; getResult throws when
                    // the task did not succeed.
                    if (successListener != null) {
                        successListener.onSuccess(((Task) target).getResult());
                    }
                }
                break;
            case 8:
                // The flag is read once just before running; a cancellation after this check does
                // not stop the job.
                if (!((CancellationFlag) target).cancelled.get()) {
                    ((Runnable) payload).run();
                }
                break;
            case 9:
                // The payload's receiver must be the display activity.
                DisplayCardActivity displayCardActivity = (DisplayCardActivity) ((CardReadTask) payload).receiver;
                // The outcome is stored on the activity first, so the page building and
                // showMessage calls below read it.
                displayCardActivity.cardData = (ReadOutcome) target;
                final TabLayout tabLayout = displayCardActivity.findViewById(R.id.tabLayout);
                ViewPager2 viewPager2 = displayCardActivity.findViewById(R.id.viewPager);
                final CardListAdapter adapter = new CardListAdapter();
                // The adapter must be set before the mediator attaches, or attach() below throws.
                viewPager2.setAdapter(adapter);
                new TabLayoutMediator(tabLayout, viewPager2, new TabConfigurator(6, adapter)).attach();
                try {
                    // One page is added per entry in the TreeMap's key order, labelled with the
                    // entry's label or with "Card" when that label is null or empty.
                    boolean hasEntries = !((TreeMap) displayCardActivity.cardData.entries).isEmpty();
                    if (hasEntries) {
                        for (Map.Entry entry : (Set<Map.Entry>) ((TreeMap) displayCardActivity.cardData.entries).entrySet()) {
                            ResultListAdapter resultListAdapter = new ResultListAdapter(displayCardActivity, (List) entry.getValue());
                            Aid aid = (Aid) entry.getKey();
                            String str = aid.label;
                            if (str == null || str.isEmpty()) {
                                str = "Card";
                            }
                            adapter.addItem(str, resultListAdapter);
                        }
                    }
                    // A read error stored in the outcome is shown after the pages are built, using
                    // its localized message when present and otherwise its toString text.
                    if (((Exception) displayCardActivity.cardData.error) != null) {
                        displayCardActivity.showMessage(((Exception) displayCardActivity.cardData.error).getLocalizedMessage() != null ? ((Exception) displayCardActivity.cardData.error).getLocalizedMessage() : ((Exception) displayCardActivity.cardData.error).toString(), displayCardActivity.cardData);
                    }
                } catch (Exception pageError) {
                    // Any exception while building pages is logged and shown the same way instead
                    // of propagating.
                    Log.w("CreditCardReader", pageError);
                    displayCardActivity.showMessage(pageError.getLocalizedMessage() != null ? pageError.getLocalizedMessage() : pageError.toString(), displayCardActivity.cardData);
                } finally {
                    // Runs whether or not page building succeeded, so the progress bar is always
                    // replaced by the pager and tabs.
                    viewPager2.setVisibility(View.VISIBLE);
                    displayCardActivity.findViewById(R.id.progressBar).setVisibility(View.GONE);
                    tabLayout.setVisibility(View.VISIBLE);
                }
                break;
            case 10:
                // No font is delivered when the handler holds no callback.
                FontCallback fontCallback = (FontCallback) ((MultiHandler) target).target;
                if(fontCallback!=null) {
                    fontCallback.onFontRetrieved((Typeface) payload);
                }
                break;
        }
    }

    /**
     * For kind 0 describes the pending callback; other kinds use the default representation.
     *
     * @return A string describing the operation.
     */
    @Override
    public String toString() {
        // Only kind 0 adds detail: a node holding the callback is linked after the helper's
        // current extra node and becomes the new extra, so it is the last entry when the helper
        // builds its text.
        if(kind==0) {
            ToStringHelper helper = new ToStringHelper(TaskRunnable.class.getSimpleName());
            ValueHolder node = new ValueHolder(5, false);
            ((ValueHolder) helper.extra).next = node;
            helper.extra = node;
            node.value = (ResultCallback) payload;
            return helper.toString();
        } else {
            return super.toString();
        }
    }
}
