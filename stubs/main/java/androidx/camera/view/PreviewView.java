// Stand-in for CameraX's androidx.camera.view.PreviewView (camera-view is not obtainable): an empty frame in the layout.
package androidx.camera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class PreviewView extends FrameLayout {

    public PreviewView(final Context context) {
        super(context);
    }

    public PreviewView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }
}
