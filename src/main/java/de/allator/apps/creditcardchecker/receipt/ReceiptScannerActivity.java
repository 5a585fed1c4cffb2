/*
 * Scans a payment receipt with the camera and ML Kit text recognition. onCreate sets a cancelled
 * result, asks for the camera permission, and starts installing the text recognition module if it
 * is missing. The lifecycle methods pair up: onResume calls startCamera, which creates a
 * TextRecognizer and a FrameAnalysisBinding on previewView and then starts it. onPause closes both
 * and sets them to null, so each resume works with a fresh pair. Each camera frame is passed to
 * the recognizer, and recognized text goes to MultiHandler kind 8; the results map is emptied on
 * every onStart.
 */
package de.allator.apps.creditcardchecker.receipt;

import camera.analysis.FrameAnalysisBinding;

import com.google.android.gms.common.api.OptionalModuleApi;
import com.google.android.gms.common.moduleinstall.ModuleAvailabilityResponse;
import com.google.android.gms.common.moduleinstall.ModuleInstall;
import com.google.android.gms.common.moduleinstall.ModuleInstallClient;
import com.google.android.gms.common.moduleinstall.ModuleInstallRequest;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.text.Text;
import com.google.mlkit.vision.text.TextRecognition;
import com.google.mlkit.vision.text.TextRecognizer;
import com.google.mlkit.vision.text.latin.TextRecognizerOptions;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.view.PreviewView;

import app.button.MultiHandler;

import de.allator.apps.creditcardchecker.R;

import java.util.HashMap;
import java.util.concurrent.Executor;
import java.util.function.Consumer;

import app.creditcard.ActionClickListener;

/**
 * Activity scanning a payment receipt with the camera.
 */
public class ReceiptScannerActivity extends AppCompatActivity {
    /**
     * 0 equals Activity.RESULT_CANCELED, so a caller sees a cancelled scan unless a later
     * setResult replaces it.
     */
    public static final int DEFAULT_RESULT = 0;
    /**
     * This is a raw, untyped map, cleared in onStart so that a restart begins without earlier scan
     * values.
     */
    public final HashMap results = new HashMap<>();
    public TextRecognizer textRecognizer;
    public PreviewView previewView;
    public TextView statusView;
    /* the scanner bound to the camera preview */
    public FrameAnalysisBinding scanner;

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(DEFAULT_RESULT); // no result by default

        // demander la permission camera si absente
        if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // The request runs asynchronously, so onCreate goes on with setup before the user
            // answers; the answer arrives in onRequestPermissionsResult with request code 1.
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
        }

        // check and start installation of scanner library
        final Context appContext = getApplicationContext();
        final ModuleInstallClient client = ModuleInstall.getClient(appContext);

        // This client is used only as the OptionalModuleApi for the availability check and install
        // request; frames are handled by the recognizer created in startCamera.
        final OptionalModuleApi moduleApi = TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS);
        final Task<ModuleAvailabilityResponse> task = client.areModulesAvailable(moduleApi);
        // A missing text recognition module is installed in the background.
        final OnSuccessListener<ModuleAvailabilityResponse> successListener = response -> {
            if (!response.areModulesAvailable()) {
                client.installModules(ModuleInstallRequest.newBuilder().addApi(moduleApi).build());
            }
        };
        final Executor mainExecutor = TaskExecutors.MAIN_THREAD;
        task.addOnSuccessListener(mainExecutor, successListener);
        // A failed availability check is only logged; the activity stays open and scanning is
        // still attempted.
        final OnFailureListener failureListener = e -> Log.e("CreditCardReader", "Fehler", e);
        task.addOnFailureListener(mainExecutor, failureListener);

        // The layout is set after the setup above and before onResume, which needs previewView for
        // startCamera.
        setContentView(R.layout.activity_scanner);

        previewView = findViewById(R.id.previewView);
        statusView = findViewById(R.id.status);
        final View closeButton = findViewById(R.id.closeButton);
        closeButton.setOnClickListener(new ActionClickListener(4, this));
    }

    @Override
    public final void onRequestPermissionsResult(final int requestCode,
        final String[] permissions,
        final int[] grantResults) {
        // Only the first grant result is checked, and an empty array, as when the dialog is
        // dismissed, counts as a denial that shows a message and closes the activity.
        if(grantResults.length >=1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else {
            Toast.makeText(this, R.string.permissionLack, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    public final void onDestroy() {
        // The finally block makes sure super.onDestroy runs even if closing the recognizer or
        // stopping the scanner throws.
        try {
            if (textRecognizer != null) {
                textRecognizer.close();
            }
            if (scanner != null) {
                scanner.stop();
            }
        } finally {
            super.onDestroy();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (textRecognizer != null) {
            textRecognizer.close();
        }
        // The fields are set to null so the null checks in onDestroy skip objects that are already
        // released, and onResume builds new ones.
        textRecognizer = null;
        if (scanner != null) {
            scanner.stop();
        }
        scanner = null;
    }

    /**
     * The camera is started here only, so each start has one recognizer and one scanner.
     */
    @Override
    public final void onResume() {
        super.onResume();
        try {
            startCamera();
            // startCamera has just assigned scanner, so it is not null at this point.
            scanner.start();
        } catch (SecurityException e) {
            Log.e("CreditCardReader", "Fehler", e);
            Toast.makeText(this, e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        // clear previous results
        results.clear();
    }

    /**
     * Sets up the text recognition and the scanner on the camera preview
     */
    public final void startCamera() {
        // code for actual live scanning
        // create the Text-Recognition instance
        textRecognizer = TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS);
        // The lambda below captures this local variable instead of the field, so frames already in
        // flight keep a recognizer after onPause has set the field to null.
        final TextRecognizer recognizer = textRecognizer;
        // setup the success handler
        MultiHandler handler = new MultiHandler(8, this);
        OnSuccessListener<Text> onSuccess = text -> handler.onSuccess(text);
        Context application = getApplicationContext();
        // If no application context is available, the activity itself serves as the context for
        // the binding.
        application = application == null ? this : application;
        // Only success is handled: a frame whose recognition fails produces no callback and is
        // dropped.
        Consumer<InputImage> analyzer = image -> recognizer.process(image).addOnSuccessListener(onSuccess);
        // initialize the Scanner class on the camera preview
        scanner = new FrameAnalysisBinding(application, analyzer, previewView);
    }
}
