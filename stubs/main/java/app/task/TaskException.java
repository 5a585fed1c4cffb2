// Stand-in for ML Kit's MlKitException (CardReadTask kind 0; library piece).
package app.task;

public class TaskException extends Exception {
    public TaskException(String message, Throwable cause) {
        super(message, cause);
    }
}
