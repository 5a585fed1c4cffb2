/*
 * Click handler with two behaviours selected by mode. Mode 0 treats activity as a
 * DisplayRawActivity and data as a list of ResultItem, builds one HTML document from the items,
 * and offers it through a share chooser together with a plain text version of the same document.
 * Every other mode treats activity as a CheckReceiptActivity and data as an ActivityResultLauncher
 * of Intent, and launches ReceiptScannerActivity through it, so the result goes to that launcher's
 * callback. The casts follow mode, so a mismatched activity or data throws ClassCastException on
 * click.
 */
package app.creditcard;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;

import de.allator.apps.creditcardchecker.DisplayRawActivity;
import de.allator.apps.creditcardchecker.R;
import de.allator.apps.creditcardchecker.receipt.CheckReceiptActivity;
import de.allator.apps.creditcardchecker.receipt.ReceiptScannerActivity;

import java.util.List;

public final class ReceiptClickHandler implements View.OnClickListener {
    // Generic class for multiple usages.

    public final int mode;
    public final ComponentActivity activity;
    /**
     * Its type depends on mode; see onClick.
     */
    public final Object data;

    public ReceiptClickHandler(final ComponentActivity activity, final Object data, int mode) {
        this.mode=mode;
        this.activity = activity;
        this.data = data;
    }

    @Override
    public void onClick(final View view) {
        switch(mode) {
            case 0: {
                final var activity = (DisplayRawActivity) this.activity;

                // Generate mail as HTML and plain text part
                final var emailIntent = new Intent();
                emailIntent.setAction(Intent.ACTION_SEND);
                // Declares HTML as the main type; receivers can choose between the EXTRA_TEXT and
                // EXTRA_HTML_TEXT parts added below.
                emailIntent.setType("text/html");
                // 32768 is only the starting capacity; the builder grows if the items need more.
                final var buffer = new StringBuilder(32768);
                buffer.append("<!DOCTYPE html><html><head><title>Creditcard Checker</title></head><body>");
                for (final ResultItem item : (List<ResultItem>) this.data) {
                    if (item.title != null) {
                        buffer.append("<h3>");
                        // Values are appended as they are, so any markup inside them becomes part
                        // of the document.
                        buffer.append(item.title);
                        buffer.append("</h3>");
                        buffer.append(System.lineSeparator());
                    }
                    final String text = item.text;
                    if (text != null) {
                        buffer.append("<div>");
                        buffer.append(text);
                        buffer.append("</div>");
                        buffer.append(System.lineSeparator());
                    }
                    final Spanned html = item.html;
                    if (html != null) {
                        buffer.append("<div>");
                        // For a PlainSpanned this is its stored HTML source; for other Spanned
                        // values toString gives only the characters, without their styling.
                        buffer.append(html.toString());
                        buffer.append("</div>");
                        buffer.append(System.lineSeparator());
                    }
                }
                final var content = buffer.append("</body></html>").toString();
                // The plain part is the same document parsed by Html.fromHtml and flattened to
                // text, so mail apps that ignore HTML still get readable content.
                emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(content, Html.FROM_HTML_MODE_COMPACT).toString());
                emailIntent.putExtra(Intent.EXTRA_HTML_TEXT, content);
                final var title = activity.getString(R.string.button_email_as_html);
                // A chooser makes the user pick a target app each time; its heading is the
                // email-as-HTML button string.
                final var selectorIntent=Intent.createChooser(emailIntent, title);

                try {
                    activity.startActivity(selectorIntent);
                } catch (ActivityNotFoundException e) {
                    // Only a missing target app is caught; the user then gets a toast instead of a
                    // crash.
                    Toast.makeText(activity, R.string.no_application_found, Toast.LENGTH_LONG).show();
                }
                break;
            }
            default: {
                // In every other mode the activity must be a CheckReceiptActivity and data a
                // ActivityResultLauncher of Intent.
                final var receiptActivity = (CheckReceiptActivity) this.activity;

                // Start ReceiptScannerActivity via the launcher
                final var intent = new Intent(receiptActivity.getApplicationContext(), ReceiptScannerActivity.class);
                var launcher= (ActivityResultLauncher<Intent>) this.data;
                // The scanner's result is delivered to the callback registered with this launcher,
                // not to this handler.
                launcher.launch(intent);
                break;
            }
        }
    }
}
