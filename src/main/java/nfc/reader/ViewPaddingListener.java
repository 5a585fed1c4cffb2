package nfc.reader;

import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import constraint.ConstraintSetBuilder;
import constraint.Styleable;

import java.util.ArrayList;

import viewcompat.InsetsResult;
import viewcompat.OnApplyInsetsListener;

/**
 * One class serves three uses. It parses XML attributes, holds a byte range for T1Protocol
 * (payload, end in paddingTop, read position in heightOffset), and pads a view by the top inset.
 */
public final class ViewPaddingListener implements OnApplyInsetsListener {
    public final Object payload;

    public int paddingTop;

    public int heightOffset;

    public ViewPaddingListener(Context context, XmlResourceParser xmlResourceParser) {
        ArrayList arrayList = new ArrayList();

        this.payload = arrayList;
        // -1 stands for no resource id read.
        this.paddingTop = -1;
        TypedArray attributes = context.obtainStyledAttributes(Xml.asAttributeSet(xmlResourceParser), Styleable.stateAttrs);
        int indexCount = attributes.getIndexCount();
        for (int i2 = 0; i2 < indexCount; i2++) {
            int index = attributes.getIndex(i2);
            // Indices are positions within Styleable.stateAttrs.
            if (index == 0) {
                this.heightOffset = attributes.getResourceId(index, this.heightOffset);
            } else if (index == 1) {
                this.paddingTop = attributes.getResourceId(index, this.paddingTop);
                int i3 = this.paddingTop;
                String typeName = context.getResources().getResourceTypeName(i3);
                context.getResources().getResourceName(i3);
                // Only resources of type layout are inflated and loaded.
                if ("layout".equals(typeName)) {
                    new ConstraintSetBuilder().load((ConstraintLayout) LayoutInflater.from(context).inflate(i3, null));
                }
            }
        }
        // A TypedArray must be recycled once it has been read.
        attributes.recycle();
    }

    /**
     * Byte range: paddingTop is the end, and the read position heightOffset starts at 0.
     */
    public ViewPaddingListener(int i, byte[] data) {
        this.payload = data;
        this.paddingTop = i;
        this.heightOffset = 0;
    }

    public ViewPaddingListener(View view, int i, int i2) {
        this.heightOffset = i;
        this.payload = view;
        this.paddingTop = i2;
    }

    @Override // viewcompat.OnApplyInsetsListener
    public InsetsResult onApplyWindowInsets(View view, InsetsResult insetsResult) {
        int i = insetsResult.impl.getInsets(7).top;
        View view2 = (View) this.payload;
        int i2 = this.heightOffset;
        // A negative heightOffset leaves the height alone. Otherwise the height is the offset plus
        // the top inset, e.g. 56 + 24 = 80.
        if (i2 >= 0) {
            view2.getLayoutParams().height = i2 + i;
            view2.setLayoutParams(view2.getLayoutParams());
        }
        // Padding is computed from the stored base each time, so repeated inset passes don't add
        // up.
        view2.setPadding(view2.getPaddingLeft(), this.paddingTop + i, view2.getPaddingRight(), view2.getPaddingBottom());
        return insetsResult;
    }

}
