// Stand-in for the CameraX preview + image-analysis use cases bound to a PreviewView (androidx.camera is not obtainable).
package camera.analysis;

import android.content.Context;

import androidx.camera.view.PreviewView;

import com.google.mlkit.vision.common.InputImage;

import java.util.function.Consumer;

public class FrameAnalysisBinding {
    public final Context context;
    /** Receives each camera frame. */
    public final Consumer<InputImage> analyzer;
    public final PreviewView previewView;

    public FrameAnalysisBinding(final Context context, final Consumer<InputImage> analyzer, final PreviewView previewView) {
        this.context = context;
        this.analyzer = analyzer;
        this.previewView = previewView;
    }

    /** Starts the preview and the frame analysis. */
    public void start() {
    }

    /** Stops the preview and the frame analysis. */
    public void stop() {
    }
}
