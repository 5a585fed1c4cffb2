// Stand-in for androidx.core's FontRequestWorker.TypefaceResult (AppHelper.onTypefaceResult; library piece).
package event;

public final class TypefaceResult {
    public int code;
    public Object typeface;
}
