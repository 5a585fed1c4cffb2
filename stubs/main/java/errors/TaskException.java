// Stand-in for ML Kit's MlKitException (TaskRunnable kind 3; library piece).
package errors;

public class TaskException extends Exception {
    public TaskException(String message, Throwable cause) {
        super(message, cause);
    }
}
