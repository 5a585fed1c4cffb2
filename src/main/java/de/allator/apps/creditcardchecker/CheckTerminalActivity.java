/*
 * Screen for testing the phone as a payment terminal through host card emulation. onCreate checks
 * for HCE support and an NFC adapter, warns when PaymentService is not the default payment
 * service, registers a receiver for the app-internal hostapdu broadcast and binds PaymentService.
 * onResume and onPause make that service preferred only while this screen is in front. The export
 * menu turns the prefixed protocol lines in lines into ResultItem entries and hands them to
 * DisplayRawActivity.
 */
package de.allator.apps.creditcardchecker;

import app.creditcard.ActionClickListener;
import app.creditcard.CardDataReceiver;
import app.creditcard.DialogClickListener;
import app.creditcard.EmptyServiceConnection;
import app.creditcard.PlainSpanned;
import app.creditcard.ResultItem;
import app.creditcard.ResultListAdapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.cardemulation.CardEmulation;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.button.MultiHandler;

import tlv.HexUtil;
import tlv.TlvHtmlLogger;
import tlv.TagVisitor;

import service.PaymentService;

import java.util.ArrayList;
import java.util.List;

/**
 * Contains the dialog/activity to check for the virtual terminal functionality.
 */
public class CheckTerminalActivity extends AppCompatActivity {

    /**
     * onCreate sets this after HCE support and an NFC adapter are confirmed. onDestroy, onPause
     * and onResume take a non-null value as the sign that setup got that far.
     */
    public CardEmulation cardEmulation;
    /**
     * Non-null while registered; onDestroy unregisters it and clears the field so it is not
     * unregistered a second time.
     */
    public CardDataReceiver receiver;
    public ResultListAdapter adapter;
    /**
     * Protocol lines read by the export menu; the first character of each line selects how it is
     * rendered, as handled in onOptionsItemSelected.
     */
    public final ArrayList<String> lines = new ArrayList<>();
    public final EmptyServiceConnection serviceConnection = new EmptyServiceConnection();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkterminal);
        setSupportActionBar(findViewById(R.id.toolbar_checkterminal));
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        final PackageManager pm = getPackageManager();
        // Without HCE the error dialog is shown and setup stops here, so no receiver is registered
        // and no service is bound.
        if (!pm.hasSystemFeature(PackageManager.FEATURE_NFC_HOST_CARD_EMULATION)) {
            showError(getString(R.string.payment_not_supported));
            return;
        }

        final NfcAdapter adapter = NfcAdapter.getDefaultAdapter(this);
        // A device may report HCE and still return no adapter; in that case the activity is also
        // finished after the dialog is shown.
        if(adapter == null) {
            showError(getString(R.string.payment_not_supported));
            finish();
            return;
        }

        cardEmulation = CardEmulation.getInstance(adapter);
        // This is only a warning: the screen keeps working, and onResume still makes
        // PaymentService the preferred service while the screen is in front.
        if (!cardEmulation.isDefaultServiceForCategory( PaymentService.serviceComponent, CardEmulation.CATEGORY_PAYMENT)) {
            showError(getString(R.string.payment_not_default));
        }
        // Written as this.adapter because the local NfcAdapter variable above has the same name
        // and shadows the field.
        this.adapter = new ResultListAdapter(this, new ArrayList<>());
        ((ListView) findViewById(R.id.listViewTerminal)).setAdapter(this.adapter);
        findViewById(R.id.button_exportraw).setOnClickListener(new ActionClickListener(0, this));

        // RECEIVER_NOT_EXPORTED limits this receiver to broadcasts sent from within this app.
        registerReceiver(this.receiver = new CardDataReceiver(
                0,this), new IntentFilter("de.example.apps.creditcardchecker.hostapdu"), Context.RECEIVER_NOT_EXPORTED);

        // BIND_AUTO_CREATE starts PaymentService if it is not already running and keeps it alive
        // while bound. BIND_ADJUST_WITH_ACTIVITY ties its priority to this activity's visibility.
        this.bindService(new Intent( getApplicationContext(), PaymentService.class), serviceConnection, Context.BIND_AUTO_CREATE | Context.BIND_ADJUST_WITH_ACTIVITY);

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        // Cleanup runs inside try so that super.onDestroy is reached even if a step throws. Each
        // step is guarded because onCreate may have returned before registering the receiver or
        // binding the service, and unbinding a connection that was never bound would throw.
        try {
            if (this.receiver != null) {
                unregisterReceiver(this.receiver);
                this.receiver = null;
            }
            if( serviceConnection!= null && cardEmulation != null) {
                unbindService(serviceConnection);
            }
        } finally {
            super.onDestroy();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_exportraw && lines != null) {
            // Intent auf neue Activity zum Export erzeugen
            final List<ResultItem> displayData = new ArrayList<>(lines.size());
            // 2. HTML text erzeugen
            final StringBuilder displayText = new StringBuilder();
            String currentTitle = null;
            // Lines are handled in order. ':' sets the title for the next item, and '>' adds a
            // sent command as a pink paragraph. '!' adds a plain item under the current title. Any
            // other line of six or more characters is parsed as hex TLV, and shorter non-empty
            // lines are shown in dark red.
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
                        // Example: for '<6F0A...9000' the first character and the last four (the
                        // status word, per the line comment) are cut off before parsing. If either
                        // the hex conversion or the TLV parse throws, the raw line is shown
                        // instead.
                        final byte[] tlvs = HexUtil.hexToBytes(s.substring(1, s.length() - 4));
                        new MultiHandler(new TagVisitor[]{visitor}).parseTlvs(tlvs);
                        displayText.append("<p>");
                        displayText.append(visitor.data.toString());
                        displayText.append("</p>");
                    } catch (Exception ex) {
                        Log.w("CreditCardReader",ex);
                        displayText.append("<p>&lt;").append(s.substring(1)).append("</p>");
                    }
                    displayText.append('\n');
                } else if (!s.isEmpty()) {
                        displayText.append("<p style=\"color:#800000\">&lt;").append(s.substring(1)).append("</p>");
                        displayText.append('\n');
                }
                // A line starting with '<' closes a section. For example, ':SELECT', '>00A4...',
                // '<6A82' gives one item titled SELECT holding the command paragraph and the red
                // '<6A82' paragraph; the buffer and the title are then reset for the next section.
                if (s.startsWith("<")) {
                    displayData.add(new ResultItem(currentTitle, new PlainSpanned(displayText.toString())));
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

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // make unspecified 
        if (cardEmulation != null) {
            // Pairs with onResume. Android expects the preferred service to be unset when the
            // activity leaves the foreground.
            cardEmulation.unsetPreferredService(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // make default
        if (cardEmulation != null) {
            // While this screen is in front, PaymentService takes payment taps even if another app
            // is the default payment service.
            cardEmulation.setPreferredService(this, PaymentService.serviceComponent);
        }
    }

    public void showError(final String msg) {
        // A finishing activity can no longer show a dialog, so the message falls back to a toast.
        if (!isFinishing()) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(msg)
                    .setTitle(R.string.app_name)
                    .setPositiveButton(R.string.button_close, new DialogClickListener(this, 0));
            final AlertDialog dialog = builder.create();
            dialog.show();

            // make Android 8+ clickables work
            final TextView messageView = (TextView) dialog.findViewById(android.R.id.message);
            if (messageView != null) {
                messageView.setMovementMethod(LinkMovementMethod.getInstance());
            }
        } else {
            Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
        }

    }

}
