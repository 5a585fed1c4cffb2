// Stand-in for ML Kit's MlKitException (CardReadTask kind 0; library piece).
package app.task;

public class MlKitException extends Exception {
    public MlKitException(String message, Throwable cause) {
        super(message, cause);
    }
}
