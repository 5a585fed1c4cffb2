// Stand-in for the font request failure runnable of androidx.core (AppHelper.onTypefaceResult; library piece).
package compat;

public final class ErrorTask implements Runnable {
    public ErrorTask(Object target, int reason, int kind) {
    }

    @Override
    public void run() {
    }
}
