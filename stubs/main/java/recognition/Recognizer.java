// Stand-in for ML Kit's text recognizer (TaskRunnable kind 2; library piece).
package recognition;

public final class Recognizer {
    public Options options;

    public interface Options {
        boolean isBundled();
    }
}
