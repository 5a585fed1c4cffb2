package de.allator.apps.creditcardchecker.receipt;

import A.E_2;
import A.V_2;

import G0.Z_2;

import J1.V7;
import J1.X7;

import M1.g;

import Q2.h;

import R1.k_2;

import S2.a_2;

import W1.c_2;

import X2.e_2;

import emv.d;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.camera.view.PreviewView;

import app.button.MultiHandler;

import de.allator.apps.creditcardchecker.R;

import f.i_2;

import java.util.HashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import app.creditcard.ActionClickListener;

import s1.b_2;

import y1.f_2;

/**
 * Activity scanning a payment receipt with the camera.
 */
public class ReceiptScannerActivity extends i_2 {
    public static final int DEFAULT_RESULT = 0;
    public final HashMap results = new HashMap<>();
    public e_2 textRecognizer;
    public PreviewView previewView;
    public TextView statusView;
    /* the scanner bound to the camera preview */
    public a_2 scanner;

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 0 equals Activity.RESULT_CANCELED, so a caller only sees RESULT_OK if it is set later.
        setResult(DEFAULT_RESULT); // no result by default

        // demander la permission camera si absente
        if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // The request is asynchronous, so onCreate keeps running without the permission.
            // onRequestPermissionsResult handles the outcome.
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
        }

        // check and start installation of scanner library
        final Context con = getApplicationContext();
        final s1.a_2 apiOptions = b_2.a;
        final s1.e_2 apiSettings = s1.e_2.b;
        final c_2 api = f_2.j;
        f_2 client = new f_2(con, api, apiOptions, apiSettings);

        final Context moduleContext = getApplicationContext();
        // A single worker thread. With core timeout allowed, it ends after 60 seconds idle.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 60L, TimeUnit.SECONDS,
          new LinkedBlockingQueue<Runnable>(), new g(Executors.defaultThreadFactory(), new AtomicLong(0)));
        executor.allowCoreThreadTimeOut(true);
        Executors.unconfigurableExecutorService(executor);

        final S1.a_2 moduleApi = new T1.a_2(moduleContext).a;
        final y1.a_2 request = f_2.c(moduleApi);
        final k_2 task;
        // With an empty request the task is completed right away, so the listeners below still
        // run.
        if (request.b.isEmpty()) {
            final x1.a_2 response = new x1.a_2(0, true);
            task = new k_2();
            task.h(response);
        } else {
            final d builder = new d();
            builder.e = new r1.c_2[]{E1.d.c};
            builder.c = 27301;
            builder.b = false;
            builder.d = new y1.d(client, request, 0);
            task = client.b(0, builder.a());
        }
        final V_2 successListener = new V_2(this, client, moduleApi, 4);
        final C.g mainExecutor = R1.g.a;
        // Success and failure listeners both run on the main executor.
        task.b(mainExecutor, successListener);
        final Z_2 failureListener = new Z_2(9, this);
        final R1.i_2 failureEntry = new R1.i_2(mainExecutor, failureListener);
        task.b.g(failureEntry);
        task.l();

        // The layout is set after the setup above and before onStart, which needs previewView for
        // startCamera.
        setContentView(R.layout.activity_scanner);

        previewView = findViewById(R.id.previewView);
        statusView = findViewById(R.id.status);
        final View b = findViewById(R.id.closeButton);
        b.setOnClickListener(new ActionClickListener(4, this));
    }

    @Override
    public final void onRequestPermissionsResult(final int requestCode,
        final String[] permissions,
        final int[] grantResults) {
        // A cancelled request gives empty arrays. Both an empty result and a denial close the
        // activity, because scanning cannot work without the camera.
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
        // scanner throws.
        try {
            if (textRecognizer != null) {
                textRecognizer.close();
            }
            if (scanner != null) {
                scanner.a();
            }
        } finally {
            super.onDestroy();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // The recognizer and scanner are released and set to null on every pause. This lets
        // onDestroy skip objects already released, and onResume must build them again.
        if (textRecognizer != null) {
            textRecognizer.close();
        }
        textRecognizer = null;
        if (scanner != null) {
            scanner.a();
        }
        scanner = null;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Rebuilt here because onPause released both objects.
        startCamera();
        scanner.c();
    }

    @Override
    public final void onStart() {
        super.onStart();
        try {
            // clear previous results
            results.clear();
            startCamera();
            scanner.c();
        } catch (SecurityException e) {
            Log.e("CreditCardReader", "Fehler", e);
            Toast.makeText(this, e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sets up the text recognition and the scanner on the camera preview
     */
    public final void startCamera() {
        // code for actual live scanning
        Y2.a_2 options = Y2.a_2.c;
        X2.f_2 factory = h.c().a(X2.f_2.class);
        X2.a_2 apiClient = factory.a.b(options);
        Executor executor = factory.b.a.get();
        V7 logger = X7.a(options.b());
        // create the Text-Recognition instance
        textRecognizer = new e_2(apiClient, executor, logger, options);
        // setup the success handler
        MultiHandler handler = new MultiHandler(8, this);
        Z_2 onSuccess = new Z_2(8, handler);
        Context application = getApplicationContext();
        // Falls back to the activity when no application context is available.
        application = application == null ? this : application;
        E_2 analyzer = new E_2(textRecognizer, 29, onSuccess);
        E_2 delegate = new E_2(application, 27, analyzer);
        // initialize the Scanner class on the camera preview
        Object unused = a_2.W;
        scanner = new a_2(delegate, previewView);
    }
}
