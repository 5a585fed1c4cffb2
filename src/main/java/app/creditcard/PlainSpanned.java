/*
 * Carries raw HTML source as a Spanned so it fits ResultItem's html field while staying
 * Serializable. Only toString works, returning the stored text; every other CharSequence and
 * Spanned method throws UnsupportedOperationException, so it must not reach code that reads
 * characters or spans. ResultListAdapter recognises it and parses the text with Html.fromHtml
 * before display, and ReceiptClickHandler's mail export inserts the toString output directly.
 */
package app.creditcard;

import android.text.Spanned;

import java.io.Serializable;

public final class PlainSpanned implements Spanned, Serializable {
    public final String text;

    public PlainSpanned(final String text) {
        this.text = text;
    }

    @Override
    public char charAt(final int index) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getSpanEnd(final Object tag) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getSpanFlags(final Object tag) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getSpanStart(final Object tag) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object[] getSpans(final int start, final int end, final Class type) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int length() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int nextSpanTransition(final int start, final int limit, final Class type) {
        throw new UnsupportedOperationException();
    }

    @Override
    public CharSequence subSequence(final int start, final int end) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String toString() {
        return text;
    }
}
