/*
 * Starts a card read and hands on its result for display. onStart picks the card source from the
 * launching intent's action: a USB CCID reader, an NFC IsoDep tag or a test channel. It builds a
 * CardReadTask from that source and submits it to the application's single-thread executor. The
 * export menu passes cardData's lines to showResults, which groups the prefixed lines into
 * ResultItem entries and opens DisplayRawActivity with them.
 */
package de.allator.apps.creditcardchecker;

import app.data.ReadOutcome;

import settings.ReaderSettings;

import prefs.PreferenceNames;

import app.nfc.CardReadTask;

import app.creditcard.ActionClickListener;
import app.creditcard.DialogClickListener;
import app.creditcard.PlainSpanned;
import app.creditcard.RefreshConfirmListener;
import app.creditcard.ResultItem;

import emv.Aid;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.button.MultiHandler;

import nfc.reader.CcidReader;
import usb.UsbDeviceFinder;

import simulation.TestCardChannel;

import app.core.AppHelper;

import tlv.HexUtil;
import tlv.TlvHtmlLogger;
import tlv.TagVisitor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class DisplayCardActivity extends AppCompatActivity {
    /**
     * Handler bound to the main looper. createAsync makes its messages asynchronous, so sync
     * barriers do not hold them back.
     */
    public final Handler mainHandler = Handler.createAsync(Looper.getMainLooper());
    /**
     * volatile, so a value written from another thread is seen by onOptionsItemSelected on the
     * main thread without locking. While it is null, the export menu does nothing.
     */
    public volatile ReadOutcome cardData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_displaycard);
        setSupportActionBar(findViewById(R.id.toolbar));
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        final ProgressBar progressBar = findViewById(R.id.progressBar);
        // The spinner is visible from creation; onStart sets it visible again before each USB or
        // NFC read.
        progressBar.setVisibility(View.VISIBLE);

        findViewById(R.id.tabLayout).setVisibility(View.GONE);

       findViewById(R.id.button_ok).setOnClickListener(new ActionClickListener(1, this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        final MenuInflater inflater = this.getMenuInflater();
        inflater.inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * Returns the i-th AID as a one-element list, or an empty list when i is past the end. For
     * example, with two AIDs, i = 1 yields the second AID and i = 2 yields an empty list. A
     * negative i is not caught, and get throws.
     */
    public static List<Aid> singletonAt(int i, List<Aid> aids) {
        if (i < aids.size()) {
            return Collections.singletonList(aids.get(i));
        } else {
            return Collections.emptyList();
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Handle item selection
        if (item.getItemId() == R.id.action_exportraw
                && cardData!=null) {
            // Intent auf neue Activity zum Export erzeugen
            showResults((List<String>) cardData.lines);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        // The new intent is dropped and the current one cleared. Any later onStart then finds no
        // intent, takes the else branch and starts no read.
        setIntent(null);
    }

    @Override
    public void onStart() {
        super.onStart();

        final Intent intent = this.getIntent();
        // A null intent gives the action "", which no branch matches.
        final String action = intent != null ? intent.getAction() : "";
        final ProgressBar progressBar = findViewById(R.id.progressBar);
        CardReadTask threadTask = null;
        // wait for previous task
        try {
            ((CardApplication)(getApplication())).executor.awaitTermination(10, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Log.w("CreditCardReader", e);
        }


        if ("de.example.apps.creditcardchecker.READ_USB".equals(action) ||
                UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
            // Cleared first, so a restart of this activity does not start the same USB read again.
            this.setIntent(null);
            final Object usbManagerObject = getSystemService(USB_SERVICE);
            final UsbManager usbManager = usbManagerObject!= null ? (UsbManager) usbManagerObject : null;
            if (usbManager != null) {
                final UsbDevice device = UsbDeviceFinder.findDevice(usbManager);
                // With no matching reader, or no USB permission yet, a dialog without a refresh
                // button is shown and no read starts.
                if( device == null || !usbManager.hasPermission(device)) {
                    showMessage(getString(R.string.error_missing_usb), null);
                    return;
                }
                final ReaderSettings settings = new ReaderSettings();
                settings.protocolSelection = -1;
                // override from settings
                String protocol = getSharedPreferences(PreferenceNames.fileName(this), Context.MODE_PRIVATE).getString("pref_usbprotocol", "-1");
                settings.protocolSelection = Integer.parseInt(protocol);

                final CcidReader cardReader = new CcidReader(usbManager, device, settings);
                progressBar.setVisibility(View.VISIBLE);
                final AppHelper helper = new AppHelper(getResources());
                progressBar.setIndeterminate(false);
                progressBar.setIndeterminate(true);
                threadTask = new CardReadTask(getSharedPreferences(PreferenceNames.fileName(this), Context.MODE_PRIVATE),
                        cardReader, helper, this);
            }
        } else if (intent != null &&
                (NfcAdapter.ACTION_TECH_DISCOVERED.equals(action) ||
                        NfcAdapter.ACTION_TAG_DISCOVERED.equals(action))) {
            // Tags arrive here through MainActivity's foreground dispatch or the system's tag
            // intents. The intent is cleared so that a restart does not read the same tag again.
            this.setIntent(null);
            final Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            if( tag == null )
                return;
            // IsoDep.get returns null for a tag without ISO 14443-4 support, and in that case no
            // read starts.
            final IsoDep tech = IsoDep.get(tag);
            if( tech == null)
                return;
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setIndeterminate(false);
            progressBar.setIndeterminate(true);
            final AppHelper helper = new AppHelper(getResources());
            threadTask = new CardReadTask(getSharedPreferences(PreferenceNames.fileName(this), Context.MODE_PRIVATE),
                    tech,helper, this );
        } else if (intent != null &&
                "de.example.apps.creditcardchecker.TEST".equals(action) ){
            // The test action leaves the intent in place, so every onStart with it submits another
            // read, using TestCardChannel in place of a card.
            threadTask = new CardReadTask(getSharedPreferences(PreferenceNames.fileName(this), Context.MODE_PRIVATE),
                    new TestCardChannel(), new AppHelper(getResources()), this);
        } else {
            super.onStart();
            return;
        }

        // threadTask stays null when no UsbManager is available. Otherwise the task is queued
        // behind any read that is still running.
        if( threadTask != null) {
            ((CardApplication)(getApplication())).executor.submit(threadTask);
        }
    }

    public void showResults(final List<String> lines) {
        // 1. Display Data erzeugen
        final List<ResultItem> displayData = new ArrayList<>(lines.size());
        // 2. HTML text erzeugen
        final StringBuilder displayText = new StringBuilder();
        String currentTitle = null;
        // Each line's first character decides its role. ':' titles the next item, '>' is a sent
        // command shown in pink, and '!' is a plain item. Longer lines are hex responses parsed as
        // TLV, and short lines are shown in dark red.
        for (final String s : lines) {
            if (s.startsWith(":")) {
                currentTitle = s.substring(1);
            } else if (s.startsWith(">")) {
                displayText.append("<p style=\"color:#D080D0\">&gt;");
                displayText.append(s.substring(1)).append("</p>");
                displayText.append('\n');
            } else if (s.startsWith("!")) {
                displayData.add(new ResultItem(currentTitle, s.substring(1)));
            } else if (s.length() >= 6) { // tag ... length+sw
                final TlvHtmlLogger visitor = new TlvHtmlLogger();
                try {
                    // hexToBytes reads any text: a line that is not hex would show as made-up tags
                    if (!s.substring(1).matches("([0-9A-F]{2})+")) throw new NumberFormatException(s);
                    // Example: '<6F0A...9000' passes the check, and then the '<' and the trailing
                    // status word '9000' are cut off before parsing. Lowercase hex or an odd digit
                    // count fails the check.
                    final byte[] tlvs = HexUtil.hexToBytes(s.substring(1, s.length() - 4));
                    new MultiHandler(new TagVisitor[]{visitor}).parseTlvs(tlvs);
                    displayText.append("<p>");
                    displayText.append(visitor.data.toString());
                    displayText.append("</p>");
                } catch (Exception ex) {
                    Log.w("CreditCardReader", ex);
                    // Any failure, including the format check above, falls back to showing the raw
                    // line after an escaped '<'.
                    displayText.append("<p>&lt;").append(s.substring(1)).append("</p>");
                }
                displayText.append('\n');
            } else if (!s.isEmpty()) {
                displayText.append("<p style=\"color:#800000\">&lt;").append(s.substring(1)).append("</p>");
                displayText.append('\n');
            }
            // A '<' line closes the section. ':GPO', '>80A8...', '<6985' becomes one item titled
            // GPO holding both paragraphs, and the buffer and the title are then reset.
            if (s.startsWith("<")) {
                displayData.add(new ResultItem(currentTitle, new PlainSpanned(displayText.toString())
                ));
                displayText.setLength(0);
                currentTitle = null;
            }
        }

        // When no items were built, nothing is started. The cast holds because displayData was
        // created as an ArrayList, which putExtra accepts as a Serializable.
        if (!displayData.isEmpty()) {
            final Intent startReceive = new Intent(getApplicationContext(), DisplayRawActivity.class);
            startReceive.putExtra("displayData", (ArrayList<ResultItem>) displayData);
            startActivity(startReceive);
        }
    }


    public void showMessage(final String msg, final ReadOutcome cardData) {
        // A finishing activity cannot show a dialog, so the message becomes a toast instead.
        if (!isFinishing()) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(msg)
                    .setTitle(R.string.app_name);
            // Refresh is offered only when an outcome is passed in; the USB error in onStart
            // passes null.
            if( cardData != null) {
                builder.setPositiveButton(R.string.button_refresh, new RefreshConfirmListener(this, cardData));
            }
            builder.setNeutralButton(R.string.button_settings, new DialogClickListener(this, 1))
                    .setNegativeButton(R.string.button_close, null);
            final AlertDialog dialog = builder.create();
            dialog.show();
        } else {
            Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
        }

    }

}
