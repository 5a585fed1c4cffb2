// Stand-in for androidx.core's AccessibilityNodeInfoCompat.AccessibilityActionCompat (imported by app.chip.listeners.ChipAccessibilityHelper; library piece).
package accessibility;

public final class AccessibilityActionCompat {
}
