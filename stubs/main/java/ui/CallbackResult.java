// Stand-in for the result type of encoders.ResultListener (library piece).
package ui;

public final class CallbackResult {
}
