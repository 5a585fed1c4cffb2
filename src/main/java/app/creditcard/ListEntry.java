/*
 * Pairs a title with the ResultListAdapter that fills one card.
 */
package app.creditcard;

public final class ListEntry {
    public ResultListAdapter adapter;
    public String title;
}
