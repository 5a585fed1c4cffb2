/*
 * Handles clicks for several screens: kind chooses the action, and target is cast to the activity
 * that action needs. Kinds 0 and 1 build an HTML document from result items and put both the
 * markup and its plain-text rendering into a SEND intent. They then open a chooser, showing a
 * toast when no app can take it. Kind 2 starts DisplayCardActivity with a custom action, and kind
 * 4 ends ReceiptScannerActivity and hands its scan results back. A target of the wrong type for
 * the kind throws ClassCastException, and any other kind does nothing.
 */
package app.creditcard;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import de.allator.apps.creditcardchecker.CheckTerminalActivity;
import de.allator.apps.creditcardchecker.R;
import de.allator.apps.creditcardchecker.DisplayCardActivity;
import de.allator.apps.creditcardchecker.MainActivity;
import de.allator.apps.creditcardchecker.receipt.ReceiptScannerActivity;

import app.data.ReadOutcome;
import emv.Aid;
import tlv.HexUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public final class ActionClickListener implements View.OnClickListener {
  public final int kind;
  /**
   * Held untyped; each branch of onClick casts it to the one activity class that branch works on.
   */
  public final Object target;

  public ActionClickListener(int kind, Object target) {
    this.kind = kind;
    this.target = target;
  }

  @Override public void onClick(View view) {
    switch (this.kind) {
      case 0: {
        CheckTerminalActivity activity = (CheckTerminalActivity) this.target;
        Intent intent = new Intent();
        intent.setAction("android.intent.action.SEND");
        intent.setType("text/html");
        // The adapter's list is raw-typed, and the loop below treats every element as a
        // ResultItem, so any other element type would fail its cast.
        List list = activity.adapter.items;
        // 32768 is only the starting capacity; the builder grows past it if the results need more.
        StringBuilder builder = new StringBuilder(32768);
        builder.append("<!DOCTYPE html><html><head><title>Creditcard Checker</title></head><body>");
        // Each item adds up to three blocks in this order: title heading, text div, styled-text
        // div. Any null field is skipped. For example, an item with title T, text X and no styled
        // text yields <h3>T</h3> and <div>X</div>, each followed by a line separator.
        for (ResultItem item : (List<ResultItem>) list) {
          if (item.title != null) {
            builder.append("<h3>");
            builder.append(item.title);
            builder.append("</h3>");
            builder.append(System.lineSeparator());
          }
          String text = item.text;
          if (text != null) {
            builder.append("<div>");
            builder.append(text);
            builder.append("</div>");
            builder.append(System.lineSeparator());
          }
          Spanned formattedText = item.html;
          if (formattedText != null) {
            builder.append("<div>");
            // Spanned.toString keeps only the characters, so any styling of the item is dropped
            // from the exported markup.
            builder.append(formattedText.toString());
            builder.append("</div>");
            builder.append(System.lineSeparator());
          }
        }
        String html = builder.append("</body></html>").toString();
        // The TEXT extra carries the text converted back from the built markup, while the HTML
        // extra carries the markup string itself.
        intent.putExtra("android.intent.extra.TEXT", Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT).toString());
        intent.putExtra("android.intent.extra.HTML_TEXT", html);
        Intent chooser = Intent.createChooser(intent, activity.getString(R.string.button_email_as_html));
        // The catch turns a missing share target into a long toast instead of an uncaught
        // exception.
        try {
          activity.startActivity(chooser);
        } catch (ActivityNotFoundException e) {
          Toast.makeText(activity, R.string.no_application_found, Toast.LENGTH_LONG).show();
        }
        break;
      }
      case 1: {
        DisplayCardActivity activity = (DisplayCardActivity) this.target;
        Intent intent = new Intent();
        intent.setAction("android.intent.action.SEND");
        intent.setType("text/html");
        ReadOutcome cardResults = activity.cardData;
        StringBuilder builder = new StringBuilder(32768);
        builder.append("<!DOCTYPE html><html><head><title>Creditcard Checker</title></head><body>");
        // Because entries is cast to TreeMap, applications come out in the map's key order. Each
        // gets an h2 heading made of its label and its identifier bytes in hex, followed by that
        // application's items in the same three-block form as kind 0.
        for (Map.Entry entry : (Set<Map.Entry>) ((TreeMap) cardResults.entries).entrySet()) {
          builder.append("<h2>");
          builder.append(((Aid) entry.getKey()).label);
          builder.append(" - ");
          builder.append(HexUtil.toHex(((Aid) entry.getKey()).bytes));
          builder.append("</h2>");
          builder.append(System.lineSeparator());
          for (ResultItem item : (List<ResultItem>) entry.getValue()) {
            if (item.title != null) {
              builder.append("<h3>");
              builder.append(item.title);
              builder.append("</h3>");
              builder.append(System.lineSeparator());
            }
            String text = item.text;
            if (text != null) {
              builder.append("<div>");
              builder.append(text);
              builder.append("</div>");
              builder.append(System.lineSeparator());
            }
            Spanned formattedText = item.html;
            if (formattedText != null) {
              builder.append("<div>");
              builder.append(formattedText.toString());
              builder.append("</div>");
              builder.append(System.lineSeparator());
            }
          }
        }
        String html = builder.append("</body></html>").toString();
        // Unlike kind 0, this uses FROM_HTML_MODE_LEGACY, which separates block elements with
        // blank lines rather than single newlines in the plain-text extra.
        intent.putExtra("android.intent.extra.TEXT", Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString());
        intent.putExtra("android.intent.extra.HTML_TEXT", html);
        Intent chooser = Intent.createChooser(intent, activity.getString(R.string.button_email_as_html));
        try {
          activity.startActivity(chooser);
        } catch (ActivityNotFoundException e) {
          Toast.makeText(activity, R.string.no_application_found, Toast.LENGTH_LONG).show();
        }
        break;
      }
      case 2: {
        MainActivity activity = (MainActivity) this.target;
        Intent intent = new Intent();
        // setClass below makes the intent explicit, so the action does not choose the receiver; it
        // only travels with the intent that DisplayCardActivity gets.
        intent.setAction("de.example.apps.creditcardchecker.READ_USB");
        intent.setClass(activity.getApplicationContext(), DisplayCardActivity.class);
        activity.startActivity(intent);
        break;
      }
      case 4: {
        ReceiptScannerActivity activity = (ReceiptScannerActivity) this.target;
        HashMap scanResults = activity.results;
        // Empty results finish the scanner with code 0 and no data after a toast. Otherwise every
        // entry becomes a string extra and the result code is -1, so keys and values must be
        // Strings.
        if (!scanResults.isEmpty()) {
          Intent intent = new Intent();
          // Both casts require String keys and values; a non-String entry throws
          // ClassCastException before any result is set.
          for (Map.Entry entry : (Set<Map.Entry>) scanResults.entrySet()) {
            intent.putExtra((String) entry.getKey(), (String) entry.getValue());
          }
          activity.setResult(Activity.RESULT_OK, intent);
          activity.finish();
        } else {
          Toast.makeText(activity.getApplicationContext(), R.string.no_scan_result, Toast.LENGTH_LONG).show();
          activity.setResult(Activity.RESULT_CANCELED, null);
          activity.finish();
        }
        break;
      }
    }
  }
}
