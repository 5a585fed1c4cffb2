// Stand-in for ML Kit's telemetry logging runnable (TaskRunnable kind 2; library piece).
package telemetry;

import logging.LogEvent;

public final class LogTask implements Runnable {
    public LogTask(EventLogger logger, LogEvent event, EventName name, String loggerId) {
    }

    @Override
    public void run() {
    }
}
