/*
 * Holds one application's exported values as public Object fields that callers fill in after
 * construction; only kind is final and is fixed by the constructor.
 */
package summary;

/**
 * The values of one application that the wiki export lists, each as display text.
 */
public final class CardSummary {
    public final int kind;
    public Object displayName;
    public Object languages;
    public Object bin;
    public Object serviceCode;
    public Object lcol;
    public Object lcola;
    public Object ucol;
    public Object ucola;
    public Object cttal;
    public Object cttaul;
    public Object enabledFor;
    public Object cvmLists;

    public CardSummary(int kind) {
        this.kind = kind;
    }
}
