// Stand-in for ML Kit's text recognizer handle (TaskRunnable kind 2; library piece).
package common;

public final class RecognizerHandle {
    public Object recognizer;
}
