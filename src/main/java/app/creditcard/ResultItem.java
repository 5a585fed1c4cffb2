/*
 * Holds one row of results for ResultListAdapter. The constructor used decides the kind of row: a
 * non-null text or html makes a message row, optionally with a link uri or an action button, while
 * leaving both null makes a gauge or icon row. title, text and html are fixed, but gauge, iconRes,
 * uri and the button fields can be changed afterwards. The button listener is transient, so an
 * item that is serialized and restored loses its click action.
 */
package app.creditcard;

import android.net.Uri;
import android.text.Spanned;
import android.view.View;

import java.io.Serializable;

/**
 * Holds one result item
 */
public final class ResultItem implements Serializable {
    public final String title;
    public final String text;
    public final Spanned html;
    public transient View.OnClickListener buttonListener;
    public String buttonText;
    /**
     * -1 means no gauge; any value of 0 or more is drawn as a gauge and takes precedence over
     * iconRes.
     */
    public int gauge = -1;
    /**
     * Drawable resource id; 0 means no icon, and the icon view is then hidden.
     */
    public int iconRes;
    public Uri uri;

    public ResultItem(final String title, final int iconRes) {
        this.title = title;
        this.text = null;
        this.html = null;
        this.iconRes = iconRes;
    }

    /**
     * A null message here produces a gauge row, which createGaugeItem relies on.
     */
    public ResultItem(final String title, final String message) {
        this.title = title;
        this.text = message;
        this.html = null;
    }

    public ResultItem(final String title, final String text, final Uri uri) {
        this.title = title;
        this.text = text;
        this.html = null;
        this.uri = uri;
    }


    public ResultItem(final String title, final Spanned html) {
        this.title = title;
        this.text = null;
        this.html = html;
    }

    public ResultItem(final String title, final Spanned html, final Uri uri) {
        this.title = title;
        this.text = null;
        this.html = html;
        this.uri = uri;
    }

    public ResultItem(final String title, final PlainSpanned html) {
        this.title = title;
        this.text = null;
        this.html = html;
    }

    public ResultItem(final String title, final String text, final String buttonText, final View.OnClickListener buttonListener) {
        this.title = title;
        this.text = text;
        this.html = null;
        this.buttonText = buttonText;
        this.buttonListener = buttonListener;
    }

    /**
     * Creates a ResultItem that shows a gauge instead of a text.
     */
    public static ResultItem createGaugeItem(final String name, final int percent) {
        // Casting null to String selects the text constructor, which leaves both text and html
        // null, so the adapter draws a gauge row.
        final var result = new ResultItem(name, (String)null);
        // Example: percent 75 is stored unchanged and passed to the gauge view; a negative percent
        // makes the row fall back to iconRes, which is 0 here, so the icon view is hidden.
        result.gauge = percent;
        result.iconRes = 0;
        return result;
    }

}
