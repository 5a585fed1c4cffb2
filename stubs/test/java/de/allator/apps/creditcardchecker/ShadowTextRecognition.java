// Stand-in for ML Kit's text recognition (OCR), which cannot run on this host: a Robolectric shadow of TextRecognition
// whose getClient gives a recognizer that reads the receipt text the stand-in camera (camera.analysis.FrameAnalysisBinding)
// printed on a frame and returns it as ML Kit Text: one TextBlock per paragraph (paragraphs are separated by an empty
// line), one Line per line. It needs no module, so the module check finds nothing to install. Robolectric starts no
// content provider, so ML Kit's MlKitInitProvider (in the manifest) does not run: getClient initialises ML Kit instead.
package de.allator.apps.creditcardchecker;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.Image;

import camera.analysis.FrameAnalysisBinding;

import com.google.android.gms.common.Feature;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.odml.image.MlImage;
import com.google.mlkit.common.sdkinternal.MlKitContext;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.text.Text;
import com.google.mlkit.vision.text.TextRecognition;
import com.google.mlkit.vision.text.TextRecognizer;
import com.google.mlkit.vision.text.TextRecognizerOptionsInterface;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(TextRecognition.class)
public class ShadowTextRecognition {

    @Implementation
    protected static TextRecognizer getClient(final TextRecognizerOptionsInterface options) {
        MlKitContext.initializeIfNeeded(RuntimeEnvironment.getApplication());
        return new Recognizer();
    }

    private static final class Recognizer implements TextRecognizer {
        @Override
        public Task<Text> process(final InputImage image) {
            return process(image.getBitmapInternal(), image.getRotationDegrees());
        }

        @Override
        public Task<Text> process(final Bitmap bitmap, final int rotationDegrees) {
            // rotationDegrees is not used, whereas ML Kit reads the image turned by it before
            // recognising text.
            final String printed = bitmap == null ? null : FrameAnalysisBinding.printedOn(bitmap);
            final List<Text.TextBlock> blocks = new ArrayList<>();
            for (String paragraph : printed == null ? new String[0] : printed.trim().split("\n\\s*\n")) {
                final List<Text.Line> lines = new ArrayList<>();
                for (String line : paragraph.split("\n")) {
                    // Every box is an empty Rect and every language "und"; ML Kit gives each
                    // line's place on the image and the language it detected.
                    lines.add(new Text.Line(line.trim(), new Rect(), Collections.emptyList(), "und", null, Collections.emptyList(), 1f, 0f));
                }
                blocks.add(new Text.TextBlock(paragraph, new Rect(), Collections.emptyList(), "und", null, lines));
            }
            // The task is already complete when it is returned, whereas ML Kit completes it after
            // recognising the text in the background.
            return Tasks.forResult(new Text(printed == null ? "" : printed, blocks));
        }

        @Override
        public Task<Text> process(final MlImage image) {
            // These image inputs throw here; ML Kit's TextRecognizer accepts them.
            throw new UnsupportedOperationException("the stand-in camera gives bitmap frames");
        }

        @Override
        public Task<Text> process(final Image image, final int rotationDegrees) {
            throw new UnsupportedOperationException("the stand-in camera gives bitmap frames");
        }

        @Override
        public Task<Text> process(final Image image, final int rotationDegrees, final Matrix matrix) {
            throw new UnsupportedOperationException("the stand-in camera gives bitmap frames");
        }

        @Override
        public Task<Text> process(final ByteBuffer buffer, final int width, final int height, final int rotationDegrees,
                final int format) {
            throw new UnsupportedOperationException("the stand-in camera gives bitmap frames");
        }

        @Override
        public int getDetectorType() {
            return TYPE_TEXT_RECOGNITION;
        }

        @Override
        public Feature[] getOptionalFeatures() {
            return new Feature[0];
        }

        @Override
        public void close() {
        }
    }
}
