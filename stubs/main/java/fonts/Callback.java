// Stand-in for the failure callback a Material font loader holds (app.chip.listeners.FontCallbackAdapter; library piece).
package fonts;

public interface Callback {
    void onFailed();
}
