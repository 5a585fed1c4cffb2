// Stand-in for ML Kit's MlKitException (TaskRunnable kind 3, CardReadTask kind 0; library piece).
package mlkit;

public class MlKitException extends Exception {
    public MlKitException(String message, Throwable cause) {
        super(message, cause);
    }
}
