// Stand-in for androidx.core's AccessibilityNodeInfoCompat (imported by app.chip.listeners.ChipAccessibilityHelper; library piece).
package accessibility;

public final class AccessibilityNodeInfoCompat {
}
