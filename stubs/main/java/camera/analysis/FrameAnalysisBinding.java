// Stand-in for the CameraX preview + image-analysis use cases bound to a PreviewView (androidx.camera is not obtainable).
// The camera looks at the receipt held in front of it (hold(text), given by the launcher from a receipt text file): while
// started, and while the CAMERA permission is granted, each frame is that receipt printed on a bitmap, shown in the
// PreviewView and handed to the analyzer as an InputImage. printedOn(frame) tells the OCR stand-in what a frame shows.
package camera.analysis;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import androidx.camera.view.PreviewView;

import com.google.mlkit.vision.common.InputImage;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.Consumer;

public class FrameAnalysisBinding {
    private static final Set<FrameAnalysisBinding> RUNNING = new LinkedHashSet<>();
    private static final Map<Bitmap, String> PRINTED = new WeakHashMap<>();
    private static String receipt;

    public final Context context;
    /** Receives each camera frame. */
    public final Consumer<InputImage> analyzer;
    public final PreviewView previewView;

    public FrameAnalysisBinding(final Context context, final Consumer<InputImage> analyzer, final PreviewView previewView) {
        this.context = context;
        this.analyzer = analyzer;
        this.previewView = previewView;
    }

    /** Holds a receipt (its printed text; null: nothing) in front of the camera; each started camera takes a frame. */
    public static void hold(final String receiptText) {
        receipt = receiptText;
        for (FrameAnalysisBinding binding : new ArrayList<>(RUNNING)) {
            binding.frame();
        }
    }

    /** The receipt text printed on a frame of this camera, or null. */
    public static String printedOn(final Bitmap frame) {
        return PRINTED.get(frame);
    }

    /** Starts the preview and the frame analysis. */
    public void start() {
        RUNNING.add(this);
        frame();
    }

    /** Stops the preview and the frame analysis. */
    public void stop() {
        RUNNING.remove(this);
    }

    /**
     * A real CameraX analysis stream delivers frames continuously; this stub makes one frame only
     * per start() or hold() call, and none without a held receipt or the CAMERA permission.
     */
    private void frame() {
        if (receipt == null || context.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        final String[] lines = receipt.split("\n");
        // The size follows the receipt, not a camera resolution: 400 pixels wide and 20 per line
        // plus 20 tall, so 3 lines give 80.
        final Bitmap bitmap = Bitmap.createBitmap(400, 20 * lines.length + 20, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(15);
        for (int i = 0; i < lines.length; i++) {
            canvas.drawText(lines[i], 10, 20 * (i + 1), paint);
        }
        PRINTED.put(bitmap, receipt);
        previewView.show(bitmap);
        analyzer.accept(InputImage.fromBitmap(bitmap, 0));
    }
}
