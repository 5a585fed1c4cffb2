/*
 * Lets the user type the values printed on a payment receipt into seven text fields. Each field
 * gets its own ReceiptFieldWatcher with an index from 0 to 6, and the activity itself is handed to
 * each watcher so the checks can reach its formatter and card registry. The scan button is shown
 * only on devices with a camera, and its click handler starts the scanner through an activity
 * result launcher. Scanned values can reach the fields through populateFields. Because the
 * watchers are attached first, every setText there runs the same checks as typing.
 */
package de.allator.apps.creditcardchecker.receipt;

import app.creditcard.ReceiptClickHandler;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.button.MultiHandler;

import com.google.android.material.textfield.TextInputEditText;

import de.allator.apps.creditcardchecker.R;

import app.emv.CardRegistry;

import app.format.ValueFormatter;

import app.receipt.watchers.ReceiptFieldWatcher;

/**
 * Activity for checking the values of a payment receipt
 */
public class CheckReceiptActivity extends AppCompatActivity {

    public static final int DEFAULT_RESULT = 0;

    /**
     * Both objects are created anew on each onCreate and are public on the activity that the
     * watchers and handlers receive.
     */
    public CardRegistry cardRegistry;
    public ValueFormatter formatter;

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receiptcheck);

        final ActionBar  actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // These are built before the watchers are attached, so the watchers never see them unset.
        formatter = new ValueFormatter(getResources());
        cardRegistry = new CardRegistry();

        ((TextInputEditText) findViewById(R.id.AID)).addTextChangedListener(new ReceiptFieldWatcher(this, 0));
        ((TextInputEditText) findViewById(R.id.TVR)).addTextChangedListener(new ReceiptFieldWatcher(this, 1));
        ((TextInputEditText) findViewById(R.id.TSI)).addTextChangedListener(new ReceiptFieldWatcher(this, 2));
        ((TextInputEditText) findViewById(R.id.CVM)).addTextChangedListener(new ReceiptFieldWatcher(this, 3));
        ((TextInputEditText) findViewById(R.id.IAD)).addTextChangedListener(new ReceiptFieldWatcher(this, 4));
        ((TextInputEditText) findViewById(R.id.RC)).addTextChangedListener(new ReceiptFieldWatcher(this, 5));
        ((TextInputEditText) findViewById(R.id.proccode)).addTextChangedListener(new ReceiptFieldWatcher(this, 6));

        // Registration happens during onCreate, before the activity reaches the STARTED state, as
        // the activity result API requires.
        final ActivityResultLauncher<Intent> launcher =
                registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new MultiHandler(7, this));
        // FEATURE_CAMERA_ANY covers front, back or external cameras, so a device with any camera
        // keeps the button.
        findViewById(R.id.scan_receipt_button).setVisibility(getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY) ? View.VISIBLE : View.GONE);
        // Mode 1 starts the scanner through the launcher; its result goes to MultiHandler kind 7,
        // not to onActivityResult.
        findViewById(R.id.scan_receipt_button).setOnClickListener(new ReceiptClickHandler(this, launcher, 1));
    }

    @Override
    public final void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 1 with RESULT_OK fills the fields. Any other code or a cancelled
        // result leaves the current input unchanged.
        if (requestCode == 1) {
            // scan receipt case
            if (resultCode == Activity.RESULT_OK) {
                populateFields(data);
            }
        }
    }

    /**
     * The extra keys differ from the field ids for two fields: the CVM field reads "CVMR" and the
     * processing code field reads "Proc-code". A missing extra yields null, which a TextView shows
     * as empty text. Because of that, one absent value clears its field rather than keeping the
     * old input.
     */
    public final void populateFields(final Intent data) {
        if (data != null) {
            ((TextInputEditText) findViewById(R.id.AID)).setText(data.getStringExtra("AID"));
            ((TextInputEditText) findViewById(R.id.TVR)).setText(data.getStringExtra("TVR"));
            ((TextInputEditText) findViewById(R.id.CVM)).setText(data.getStringExtra("CVMR"));
            ((TextInputEditText) findViewById(R.id.TSI)).setText(data.getStringExtra("TSI"));
            ((TextInputEditText) findViewById(R.id.IAD)).setText(data.getStringExtra("IAD"));
            ((TextInputEditText) findViewById(R.id.RC)).setText(data.getStringExtra("RC"));
            ((TextInputEditText) findViewById(R.id.proccode)).setText(data.getStringExtra("Proc-code"));
        }
    }
}
