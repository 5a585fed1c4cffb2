/*
 * Abstract callback receiving either a CallbackResult or a failure Throwable.
 */
package encoders;

public abstract class ResultListener {
    public abstract void onFailure(Throwable throwable);

    public abstract void onResult(ui.CallbackResult result);
}
