// Stand-in for the ListPreference dialog state (DialogButtonListener default; library piece).
package dialogs;

public final class DialogChoice {
    public int clickedIndex;
    public int whichButton;
}
