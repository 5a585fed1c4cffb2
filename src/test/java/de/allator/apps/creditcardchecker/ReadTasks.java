/*
 * Drains the main looper and then the app's executor, five rounds in turn and one last idle, so a
 * read that passes work back and forth between the two threads is done before tests assert.
 */
package de.allator.apps.creditcardchecker;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import org.robolectric.RuntimeEnvironment;

/** The tests' wait for a card read: the app's executor and what it posts to the main looper. */
public final class ReadTasks {

    private ReadTasks() {
    }

    /** Lets the read on CardApplication.executor and what it posts to the main looper finish. */
    public static void settle() throws Exception {
        final CardApplication app = (CardApplication) RuntimeEnvironment.getApplication();
        for (int round = 0; round < 5; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            // get blocks until this empty task has run on the executor.
            app.executor.submit(() -> { }).get();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
