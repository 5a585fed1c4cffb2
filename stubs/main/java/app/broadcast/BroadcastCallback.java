// Stand-in for a library broadcast callback (CardDataReceiver kinds >= 2; library piece).
package app.broadcast;

public interface BroadcastCallback {
    void onBroadcast();
}
