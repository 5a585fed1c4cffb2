// Stand-in for ML Kit's MlKitException (TaskRunnable kind 3; library piece).
package errors;

public class MlKitException extends Exception {
    public MlKitException(String message, Throwable cause) {
        super(message, cause);
    }
}
