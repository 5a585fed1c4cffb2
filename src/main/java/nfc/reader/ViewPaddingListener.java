/*
 * Serves two roles. As a window-insets listener it sizes a view: payload is the view, heightOffset
 * a base height and paddingTop a base top padding, and each insets pass adds the current top inset
 * to both. T1Protocol uses the (end, data) constructor as a byte range instead: payload is the
 * array, paddingTop the end index and heightOffset the read offset. The XML constructor fills both
 * ints with resource ids taken from styled attributes.
 */
package nfc.reader;

import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import constraint.ConstraintSet;
import constraint.Styleable;

import java.util.ArrayList;

import viewcompat.OnApplyWindowInsetsListener;
import viewcompat.WindowInsetsCompat;

public final class ViewPaddingListener implements OnApplyWindowInsetsListener {
    public final Object payload;

    public int paddingTop;

    public int heightOffset;

    /**
     * payload is an empty list here. paddingTop keeps -1 and heightOffset keeps 0 when their
     * attributes are absent. When the attribute at index 1 names a layout resource, that layout is
     * inflated as a ConstraintLayout and loaded into a new ConstraintSet. The TypedArray is
     * recycled after the loop.
     */
    public ViewPaddingListener(Context context, XmlResourceParser xmlResourceParser) {
        ArrayList variants = new ArrayList();

        this.payload = variants;
        this.paddingTop = -1;
        TypedArray attributes = context.obtainStyledAttributes(Xml.asAttributeSet(xmlResourceParser), Styleable.stateAttrs);
        int indexCount = attributes.getIndexCount();
        for (int position = 0; position < indexCount; position++) {
            int index = attributes.getIndex(position);
            if (index == 0) {
                this.heightOffset = attributes.getResourceId(index, this.heightOffset);
            } else if (index == 1) {
                this.paddingTop = attributes.getResourceId(index, this.paddingTop);
                int layoutId = this.paddingTop;
                String typeName = context.getResources().getResourceTypeName(layoutId);
                context.getResources().getResourceName(layoutId);
                if ("layout".equals(typeName)) {
                    new ConstraintSet().load((ConstraintLayout) LayoutInflater.from(context).inflate(layoutId, null));
                }
            }
        }
        attributes.recycle();
    }

    public ViewPaddingListener(int end, byte[] data) {
        this.payload = data;
        this.paddingTop = end;
        this.heightOffset = 0;
    }

    public ViewPaddingListener(View view, int heightOffset, int paddingTop) {
        this.heightOffset = heightOffset;
        this.payload = view;
        this.paddingTop = paddingTop;
    }

    @Override // viewcompat.OnApplyWindowInsetsListener
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        int topInset = insets.impl.getInsets(7).top;
        View paddedView = (View) this.payload;
        int baseHeight = this.heightOffset;
        if (baseHeight >= 0) {
            paddedView.getLayoutParams().height = baseHeight + topInset;
            paddedView.setLayoutParams(paddedView.getLayoutParams());
        }
        paddedView.setPadding(paddedView.getPaddingLeft(), this.paddingTop + topInset, paddedView.getPaddingRight(), paddedView.getPaddingBottom());
        return insets;
    }

}
