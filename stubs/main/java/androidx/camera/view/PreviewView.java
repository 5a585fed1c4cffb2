// Stand-in for CameraX's androidx.camera.view.PreviewView (camera-view is not obtainable): a frame in the layout that
// shows the last camera frame camera.analysis.FrameAnalysisBinding (the stand-in camera) hands it.
package androidx.camera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class PreviewView extends FrameLayout {
    private final ImageView frame;

    public PreviewView(final Context context) {
        this(context, null);
    }

    public PreviewView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        frame = new ImageView(context);
        frame.setScaleType(ImageView.ScaleType.FIT_START);
        addView(frame, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /** Shows a camera frame. */
    public void show(final Bitmap bitmap) {
        // CameraX's real PreviewView has no such method; this stub only shows a bitmap it is
        // handed.
        frame.setImageBitmap(bitmap);
    }
}
