/*
 * Wraps one object, held in target, and acts on it according to which constructor was used, for
 * reading EMV payment cards over a CardConnection plus a few unrelated jobs (building an
 * AlertDialog, setting a BottomSheetBehavior state, carrying a GET PROCESSING OPTIONS result).
 * Each method casts target to the type it expects, so calling a method on an instance built for
 * another role throws ClassCastException. A card session typically goes connect, listApplications
 * (PSE or PPSE), selectApplication, getProcessingOptions, then readRecords over each record range,
 * with the GET DATA helpers called as needed. APDU replies are parsed by MultiHandler, which hands
 * each TLV to one or more TagVisitor objects that fill result models. The code and partialRead
 * fields carry state between calls.
 */
package emv;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ListAdapter;

import android.widget.ListView;

import androidx.core.view.accessibility.AccessibilityViewCommand;

import balance.BalanceInfo;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import app.button.MultiHandler;

import dialog.AlertController;
import dialog.DialogBuilder;
import dialog.ItemArrayAdapter;
import dialog.ItemClickListener;
import dialog.ListItemClickListener;
import dialog.MultiChoiceAdapter;
import dialog.AlertDialog;

import app.emv.CardDataParser;
import app.emv.FileControlInfo;
import app.emv.RecordEntry;
import app.emv.ResponseParser;
import app.emv.SfiEntry;
import app.emv.TagEntry;
import app.emv.TagHandler;
import app.emv.TagParser;
import app.emv.TemplateHandler;

import input.LibrarySource;

import model.OfflineLimits;
import card.CardData;
import model.EmvCardData;
import model.TermInfo;
import card.LogRecord;
import app.card.RecordRange;

import options.LibraryOption;

import app.core.AppHelper;

import tlv.HexUtil;
import tlv.TagVisitor;

import card.JcbData;

import app.format.ApduException;
import app.format.CardConnection;
import app.format.ResponseApdu;

import util.Preconditions;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class EmvCardReader implements AccessibilityViewCommand {

  /**
   * The wrapped object: a CardConnection, DialogBuilder, BottomSheetBehavior, item list or other
   * value, depending on the constructor; never reassigned after construction.
   */
  public final Object target;
  /**
   * Integer whose meaning depends on the role: a mode, a dialog theme, a bottom sheet state, the
   * state from a GPO parse, or the status word of a failed GET PROCESSING OPTIONS.
   */
  public int code;
  /** A record of the AFL could not be read. */
  public boolean partialRead;

  public EmvCardReader(LibrarySource source, int mode) {
    Preconditions.checkNotNull(source);
    target = source;
    code = mode;
  }

  public EmvCardReader(CardConnection connection) {
    code = 0;
    target = connection;
  }

  /**
   * The theme is resolved once for the AlertDialog and kept in code, and resolved again to theme
   * the builder's context wrapper, so the dialog and its builder share one theme.
   */
  public EmvCardReader(Context context) {
    int theme = AlertDialog.resolveDialogTheme(context, 0);
    target = new DialogBuilder(new ContextThemeWrapper(context, AlertDialog.resolveDialogTheme(context, theme)));
    code = theme;
  }

  public EmvCardReader(int flag, Object value) {
    target = value;
    code = flag;
  }

  public EmvCardReader(int size, LibraryOption[] options) {
    code = size;
    target = options;
  }

  /**
   * Parses data into parser only when the reply has more than 3 bytes; null (a failed GET DATA) or
   * a bare header returns false, so callers can OR results to learn whether any tag answered.
   */
  public static boolean feedTermInfo(TagParser parser, byte[] data) {
    if (data != null && data.length > 3) {
      MultiHandler handler = new MultiHandler(new TagVisitor[]{ parser });
      handler.parseTlvs(data);
      return true;
    }
    return false;
  }

  public static boolean feedOfflineLimits(TagParser parser, byte[] data) {
    if (data != null && data.length > 3) {
      MultiHandler handler = new MultiHandler(new TagVisitor[]{ parser });
      handler.parseTlvs(data);
      return true;
    }
    return false;
  }

  public static boolean feedJcbData(TagParser parser, byte[] data) {
    if (data != null && data.length > 3) {
      MultiHandler handler = new MultiHandler(new TagVisitor[]{ parser });
      handler.parseTlvs(data);
      return true;
    }
    return false;
  }

  /**
   * Same guard as the other feed methods, but hands the TLVs to a TagHandler instead of a
   * TagParser.
   */
  public static boolean feedTlvRecord(TagHandler tagHandler, byte[] data) {
    if (data != null && data.length > 3) {
      MultiHandler handler = new MultiHandler(new TagVisitor[]{ tagHandler });
      handler.parseTlvs(data);
      return true;
    }
    return false;
  }

  /**
   * Selects the contact payment directory, then reads its records from the SFI named in the reply
   * and returns the applications the TemplateHandler collected, sorted.
   */
  public List listAidsFromPse() throws IOException {
    CardConnection connection = (CardConnection) target;
    connection.report(":SELECT PSE");

    // The 14-character directory name is copied byte by byte, so its length matches the Lc byte
    // 0x0E in the SELECT header.
    byte[] pseBytes = new byte[14];
    for (int i = 0; i < 14; i++) {
      pseBytes[i] = (byte) (("1PAY.SYS.DDF01".charAt(i)) & 0xFF);
    }
    byte[] pse = HexUtil.concat(new byte[]{ 0x00, (byte) 0xA4, 0x04, 0x00, 0x0E }, pseBytes, new byte[]{ 0x00 });
    byte[] response = connection.transceive(pse);

    Log.d("CreditCardReader", "SELECT PSE: " + HexUtil.toHex(response));

    FileControlInfo fileInfo = new FileControlInfo();
    TemplateHandler template = new TemplateHandler(fileInfo);
    // fileInfo and template see the same TLVs; template keeps a reference to fileInfo, and the
    // same handler is reused for every record read below.
    MultiHandler handler = new MultiHandler(new TagVisitor[]{ fileInfo, template });
    handler.parseTlvs(response);

    // The SFI is moved to the upper five bits, the form READ RECORD expects in P2; for SFI 1 this
    // gives 0x08, and readRecord ORs in 0x04 to send P2 0x0C. A negative SFI stays negative after
    // the shift, so the method gives up with an empty list.
    int startRecord = fileInfo.sfi << 3;
    if (startRecord < 0) return Collections.emptyList();

    // Records 1 to 9 only; an empty reply (readRecord's answer to any failed status) ends the
    // loop, as does a transport IOException, and whatever was parsed so far is still returned.
    for (byte rec = 1; rec < 10; rec++) {
      try {
        Log.d("CreditCardReader", "Reading record " + (int) rec + " from SFI " + startRecord);
        byte sfi = (byte)(startRecord & 0xF8);
        byte[] recData = readRecord(sfi, rec);
        Log.d("CreditCardReader", "Response: " + HexUtil.toHex(recData));
        if (recData.length == 0) break;
        handler.parseTlvs(recData);
      } catch (IOException e) {
        Log.w("CreditCardReader", e);
        break;
      }
    }

    return template.sortedApplications();
  }

  /**
   * Contactless cards are asked for the PPSE, contact cards for the PSE. If the directory is
   * missing (status 6A82 or 6A83) two fixed AIDs are selected directly, the second only when the
   * first also raises ApduException; 6A81 becomes an IOException, and any other status is
   * rethrown.
   */
  public List listApplications() throws IOException {
    try {
      CardConnection connection = (CardConnection) target;
      if (connection.isContactless()) {
        return selectPpse();
      }
      return listAidsFromPse();
    } catch (ApduException e) {
      if (e.code == 0x6A81) throw new IOException("Card is blocked (6A81)");
      if (e.code == 0x6A82 || e.code == 0x6A83) {
        try {
          return Collections.singletonList(selectApplication(new Aid("A000000003")));
        } catch (ApduException e2) {
          return Collections.singletonList(selectApplication(new Aid("A000000004")));
        }
      }
      throw e;
    }
  }

  public void connect() throws IOException {
    CardConnection connection = (CardConnection) target;
    connection.connect();
  }

  /**
   * Copies every set property of the DialogBuilder into the new dialog's AlertController; the
   * dialog is themed with the value kept in code by the Context constructor.
   */
  public AlertDialog buildDialog() {
    DialogBuilder builder = (DialogBuilder) target;
    AlertDialog dialog = new AlertDialog(builder.context, code);
    AlertController alert = dialog.alert;

    // A custom title view replaces both title and icon; these are applied only when no custom view
    // was given.
    if (builder.customTitleView != null) {
      alert.customTitleView = builder.customTitleView;
    } else {
      if (builder.title != null) {
        alert.title = builder.title;
        // The controller's views may not exist yet, so the text is stored on the controller and
        // pushed to the view only when the view is already there.
        if (alert.titleView != null) {
          alert.titleView.setText(builder.title);
        }
      }
      if (builder.icon != null) {
        alert.icon = builder.icon;
        if (alert.iconView != null) {
          alert.iconView.setVisibility(View.VISIBLE);
          alert.iconView.setImageDrawable(builder.icon);
        }
      }
    }

    if (builder.message != null) {
      alert.message = builder.message;
      if (alert.messageView != null) {
        alert.messageView.setText(builder.message);
      }
    }

    if (builder.positiveText != null) {
      alert.setButton(DialogInterface.BUTTON_POSITIVE, builder.positiveText, builder.positiveListener);
    }
    if (builder.negativeText != null) {
      alert.setButton(DialogInterface.BUTTON_NEGATIVE, builder.negativeText, builder.negativeListener);
    }

    // A list is built only when items or an adapter were supplied. Multi-choice always uses
    // MultiChoiceAdapter over items; otherwise a supplied adapter wins, and ItemArrayAdapter is
    // made only as a fallback, using the single-choice row layout when singleChoice is set.
    if (builder.items != null || builder.adapter != null) {
      ListView lv =
        (ListView) builder.inflater.inflate(alert.listLayout, null);
      ListAdapter adapter;
      if (builder.multiChoice) {
        adapter = new MultiChoiceAdapter(
          builder, builder.context, alert.multiChoiceLayout, builder.items, lv);
      } else {
        int resId = builder.singleChoice ? alert.singleChoiceLayout : alert.listItemLayout;
        adapter = builder.adapter;
        if (adapter == null) {
          adapter = new ItemArrayAdapter(builder.context, resId, android.R.id.text1, builder.items);
        }
      }
      alert.adapter = adapter;
      alert.checkedItem = builder.checkedItem;
      // onItemClick takes priority; onItemSelect is wired only when no click listener exists, so
      // at most one listener is set on the list.
      if (builder.onItemClick != null) {
        lv.setOnItemClickListener(new ItemClickListener(builder, alert));
      } else if (builder.onItemSelect != null) {
        lv.setOnItemClickListener(
          new ListItemClickListener(builder, lv, alert));
      }
      if (builder.singleChoice) {
        lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
      } else if (builder.multiChoice) {
        lv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
      }
      alert.listView = lv;
    }

    if (builder.view != null) {
      alert.view = builder.view;
      alert.viewSpacingSpecified = false;
    }

    // These four settings are applied unconditionally, so the dialog can always be cancelled by
    // back or outside touch and no cancel or dismiss listener is kept.
    dialog.setCancelable(true);
    dialog.setCanceledOnTouchOutside(true);
    dialog.setOnCancelListener(null);
    dialog.setOnDismissListener(null);

    if (builder.keyListener != null) {
      dialog.setOnKeyListener(builder.keyListener);
    }
    return dialog;
  }

  @Override
  public boolean perform(View v, AccessibilityViewCommand.CommandArguments arguments) {
    BottomSheetBehavior behavior = (BottomSheetBehavior) target;
    behavior.setState(code);
    return true;
  }

  /**
   * Returns the entry list held by a reader made by getProcessingOptions.
   */
  public List getItems() {
    return (ArrayList) target;
  }

  /**
   * Sends GET PROCESSING OPTIONS with the PDOL data the helper builds from the AID's tag list. On
   * success the reply is parsed three ways at once: TagHandler collects entries and a state,
   * TemplateHandler updates the AID, and CardDataParser fills card. A new reader carrying state in
   * code and the entries in target is returned; on failure the status word is left in this
   * reader's code and null is returned.
   */
  public EmvCardReader getProcessingOptions(Aid aid, AppHelper helper, CardData card) throws IOException {
    ArrayList pdol = aid.tags;
    CardConnection connection = (CardConnection) target;
    connection.report(":GET PROCESSING OPTIONS");

    ResponseApdu answer;
    if (pdol == null || pdol.isEmpty()) {
      Log.d("CreditCardReader", "Sending GET PROCESSING OPTIONS with empty PDOL");
      // With no PDOL the command data is just an empty 83 template: Lc 02, then 83 00, then Le 00.
      answer = connection.transceiveResponse(new byte[]{ (byte) 0x80, (byte) 0xA8, 0x00, 0x00, 0x02, (byte) 0x83, 0x00, 0x00 });
    } else {
      byte[] pdolData = helper.buildEmvData(pdol);
      Log.d("CreditCardReader", "Sending PDOL with GET PROCESSING OPTIONS");
      // Lc counts the 83 tag and its length byte plus the data: 4 bytes of PDOL data give Lc 0x06
      // followed by 83 04.
      byte[] msg = new byte[]{ (byte) 0x80, (byte) 0xA8, 0x00, 0x00, (byte) (pdolData.length + 2), (byte) 0x83, (byte) pdolData.length };
      byte[] cmd = HexUtil.concat(msg, pdolData, new byte[]{ 0x00 });
      Log.d("CreditCardReader", HexUtil.toHex(cmd));
      answer = connection.transceiveResponse(cmd);
    }

    if (answer.success) {
      byte[] gpoResponse = (byte[]) answer.payload;
      Log.d("CreditCardReader", "Reponse: " + HexUtil.toHex(gpoResponse));
      TagHandler handler = new TagHandler(0);
      TagVisitor[] visitors = new TagVisitor[]{ handler,
        new TemplateHandler(aid), new CardDataParser(card, null) };
      MultiHandler tlvParser = new MultiHandler(visitors);
      tlvParser.parseTlvs(gpoResponse);
      ArrayList entries = (ArrayList) handler.data;
      int state = handler.state;
      return new EmvCardReader(state, entries);
    }
    code = answer.code;
    return null;
  }

  public boolean isContactless() {
    CardConnection connection = (CardConnection) target;
    return connection.isContactless();
  }

  /**
   * Reads the application transaction counter with GET DATA 9F36. The reply must be exactly 5
   * bytes, the two-byte tag, one length byte and a two-byte value at index 3; any other length or
   * a failed status gives -1.
   */
  public int readAtc() throws IOException {
    CardConnection connection = (CardConnection) target;
    connection.report(":GET DATA");
    ResponseApdu answer = connection.transceiveResponse(new byte[]{ (byte) 0x80, (byte) 0xCA, (byte) 0x9F, 0x36, 0x00 });
    if (!answer.success) return -1;
    byte[] tlv = (byte[]) answer.payload;
    if (tlv.length != 5) return -1;
    return HexUtil.readUInt16(3, tlv);
  }

  /**
   * Same layout and -1 rule as readAtc, for tag 9F13.
   */
  public int readLastOnlineAtc() throws IOException {
    CardConnection connection = (CardConnection) target;
    connection.report(":GET DATA");
    ResponseApdu answer = connection.transceiveResponse(new byte[]{ (byte) 0x80, (byte) 0xCA, (byte) 0x9F, 0x13, 0x00 });
    if (!answer.success) return -1;
    byte[] tlv = (byte[]) answer.payload;
    if (tlv.length != 5) return -1;
    return HexUtil.readUInt16(3, tlv);
  }

  /**
   * Every tag is queried even after one has answered, because the right side of |= is always
   * evaluated, so the parser accumulates all available values into one OfflineLimits; null means
   * no tag returned usable data.
   */
  public OfflineLimits readOfflineLimits(TagParser parser) throws IOException {
    boolean found = false;
    found |= feedOfflineLimits(parser, getDataTag(0x9f53));
    found |= feedOfflineLimits(parser, getDataTag(0x9f54));
    found |= feedOfflineLimits(parser, getDataTag(0x9f58));
    found |= feedOfflineLimits(parser, getDataTag(0x9f59));
    found |= feedOfflineLimits(parser, getDataTag(0x9f60));
    found |= feedOfflineLimits(parser, getDataTag(0x9f61));
    found |= feedOfflineLimits(parser, getDataTag(0x9f63));
    found |= feedOfflineLimits(parser, getDataTag(0x9f64));
    found |= feedOfflineLimits(parser, getDataTag(0x9f6a));
    found |= feedOfflineLimits(parser, getDataTag(0x9f6b));
    found |= feedOfflineLimits(parser, getDataTag(0xdf03));
    if (found) {
      return (OfflineLimits) parser.value;
    }
    return null;
  }

  /**
   * The tag is split into P1 (high byte) and P2 (low byte): 0x9F53 sends P1 9F, P2 53, and a
   * one-byte tag such as 0xC0 sends P1 00, P2 C0. Null on any failed status, which the feed
   * methods treat as absent.
   */
  public byte[] getDataTag(int tag) throws IOException {
    CardConnection connection = (CardConnection) target;
    connection.report(":GET DATA");
    ResponseApdu answer = connection.transceiveResponse(new byte[]{ (byte) 0x80, (byte) 0xCA, (byte) (tag >> 8), (byte) tag, 0x00 });
    if (answer.success) {
      return (byte[]) answer.payload;
    }
    return null;
  }

  /**
   * Same accumulate-all pattern as readOfflineLimits, over eight one-byte tags, returning the
   * parser's TermInfo or null.
   */
  public TermInfo readTermInfo(TagParser parser) throws IOException {
    boolean found = false;
    found |= feedTermInfo(parser, getDataTag(0xc0));
    found |= feedTermInfo(parser, getDataTag(0xc8));
    found |= feedTermInfo(parser, getDataTag(0xc9));
    found |= feedTermInfo(parser, getDataTag(0xca));
    found |= feedTermInfo(parser, getDataTag(0xcb));
    found |= feedTermInfo(parser, getDataTag(0xcd));
    found |= feedTermInfo(parser, getDataTag(0xce));
    found |= feedTermInfo(parser, getDataTag(0xd1));
    if (found) {
      return (TermInfo) parser.value;
    }
    return null;
  }

  /**
   * Fills a ResponseParser by GET DATA over a fixed tag list. Fields start at -1 and each list
   * gets 16 prepared slots, so values the card never sends stay recognisably unset and the parser
   * can write into slots by index.
   */
  public ResponseParser readCpaceData() throws IOException {
    CardConnection connection = (CardConnection) target;
    connection.report(":GET DATA (CPACE)");

    ResponseParser response = new ResponseParser();
    response.aid = 0L;
    response.upperAtcLimit = -1;
    response.onlineLimit = -1;
    response.lowerAtcLimit = -1;
    response.offlineSpendingAmount = -1;
    response.cardType = -1;
    response.cpaFlags = -1;
    response.referenceValue = -1;
    response.lastTransactionDay = -1;
    response.entries = new ArrayList<>(16);
    response.tagEntries = new ArrayList<>(16);
    response.recordEntries = new ArrayList<>(16);
    response.sfiEntries = new ArrayList<>(16);
    response.pdolEntries = new ArrayList<>(16);
    response.offsets = new int[16];
    for (int i = 0; i < 16; i++) response.entries.add(new TagEntry());
    for (int i = 0; i < 16; i++) response.tagEntries.add(new TagEntry());
    for (int i = 0; i < 16; i++) {
      RecordEntry re = new RecordEntry();
      re.flags = -1;
      re.count = -1;
      re.offset = 0;
      re.length = 0;
      response.recordEntries.add(re);
    }
    for (int i = 0; i < 16; i++) response.offsets[i] = -1;
    for (int i = 0; i < 16; i++) {
      SfiEntry se = new SfiEntry();
      se.sfi = -1;
      se.recordStart = -1;
      se.recordEnd = 0;
      se.limit = -1;
      response.sfiEntries.add(se);
    }

    MultiHandler helper = new MultiHandler(new TagVisitor[]{ response });

    // Tags whose GET DATA fails are skipped; parsing continues with the next tag.
    byte[] creditLimits = getDataTag(0xc1);
    if (creditLimits != null) helper.parseTlvs(creditLimits);

    int[] tags = {0xc2, 0xc3, 0xc4, 0xc5, 0xc6, 0xc7, 0xc8, 0xc9, 0xca, 0xcb, 0xcc, 0xcd, 0xce, 0xcf, 0xd0, 0xd1, 0xd2, 0xd3, 0xd4, 0xd5, 0xd6};
    for (int i = 0; i < 21; i++) {
      byte[] data = getDataTag(tags[i]);
      if (data != null) helper.parseTlvs(data);
    }

    // Checked only after the earlier replies were parsed, so the bit reflects whatever they wrote
    // into response.aid; only then are tags D7 to DA requested.
    if ((response.aid & 0x1000000L) == 0x1000000L) {
      int[] extra = {0xd7, 0xd8, 0xd9, 0xda};
      for (int i = 0; i < 4; i++) {
        byte[] data = getDataTag(extra[i]);
        if (data != null) helper.parseTlvs(data);
      }
    }
    return response;
  }

  /**
   * Reads record 1 with P2 0xC4, that is SFI 24 by record number. The reply holds three 3-byte BCD
   * amounts, bytes 0–2, 3–5 and 6–8, read as balance, limit and maximum balance with two decimals:
   * bytes 00 12 34 give 1234, i.e. 12.34. Replies shorter than 9 bytes give null.
   */
  public BalanceInfo readGeldkarte() throws IOException {
    CardConnection connection = (CardConnection) target;
    connection.report(":GET RECORD Geldkarte");
    ResponseApdu answer = connection.transceiveResponse(new byte[]{ 0x00, (byte) 0xB2, 0x01, (byte) 0xC4, 0x00 });
    if (answer.success) {
      byte[] data = (byte[]) answer.payload;
      if (data.length >= 9) {
        BalanceInfo info = new BalanceInfo(14);
        int balVal = Integer.parseInt(HexUtil.bcdToString(data, 0, 3));
        info.balance = BigDecimal.valueOf(balVal, 2);
        int limitVal = Integer.parseInt(HexUtil.bcdToString(data, 3, 6));
        info.limit = BigDecimal.valueOf(limitVal, 2);
        int maxVal = Integer.parseInt(HexUtil.bcdToString(data, 6, 9));
        info.maxBalance = BigDecimal.valueOf(maxVal, 2);
        return info;
      }
    }
    return null;
  }

  /**
   * Same accumulate-all pattern as readOfflineLimits, returning the parser's JcbData or null.
   */
  public JcbData readJcbData(TagParser parser) throws IOException {
    boolean found = false;
    found |= feedJcbData(parser, getDataTag(0x9f14));
    found |= feedJcbData(parser, getDataTag(0x9f23));
    found |= feedJcbData(parser, getDataTag(0x9f56));
    found |= feedJcbData(parser, getDataTag(0x9f57));
    found |= feedJcbData(parser, getDataTag(0x9f58));
    found |= feedJcbData(parser, getDataTag(0x9f59));
    found |= feedJcbData(parser, getDataTag(0x9f5a));
    found |= feedJcbData(parser, getDataTag(0x9f5b));
    found |= feedJcbData(parser, getDataTag(0x9f5d));
    found |= feedJcbData(parser, getDataTag(0x9f5e));
    found |= feedJcbData(parser, getDataTag(0x9f64));
    if (found) {
      return (JcbData) parser.value;
    }
    return null;
  }

  /**
   * Reads log records from start to end, capped at record 10 inclusive, and wraps each non-empty
   * reply with the tag list that describes its layout. A failed status gives an empty reply that
   * is skipped without stopping; only an IOException ends the loop early.
   */
  public List readLogRecords(RecordRange logEntry, List tags) {
    List result = new ArrayList();
    int currentRecord = logEntry.start;
    ByteBuffer buffer = ByteBuffer.allocate(0x7FFF);
    while (currentRecord <= 10 && currentRecord <= logEntry.end) {
      try {
        Log.d("CreditCardReader", "Reading log record " + currentRecord + " from SFI " + (int) logEntry.sfi);
        byte[] recordData = readRecord(logEntry.sfi, (byte) currentRecord);
        Log.d("CreditCardReader", "Response: " + HexUtil.toHex(recordData));
        if (recordData.length > 0) {
          buffer.put(recordData);
          LogRecord rec = new LogRecord();
          rec.data = recordData;
          rec.specs = tags;
          result.add(rec);
        }
        currentRecord++;
      } catch (IOException e) {
        break;
      }
    }
    return result;
  }

  /**
   * Reads the log format (9F4F), a list of tags and lengths that readLogRecords later uses as
   * specs. The reply must echo tag 9F4F and be at least 4 bytes; the three header bytes are
   * dropped before parsing. Null on failure.
   */
  public List readLogFormat() throws IOException {
    CardConnection connection = (CardConnection) target;
    connection.report(":GET DATA LOG FORMAT");
    Log.d("CreditCardReader", "Sending GET DATA LOG FORMAT");
    ResponseApdu answer = connection.transceiveResponse(new byte[]{ (byte) 0x80, (byte) 0xCA, (byte) 0x9F, 0x4F, 0x00 });
    if (answer.success) {
      byte[] data = (byte[]) answer.payload;
      if (data.length >= 4 && data[0] == (byte)0x9F && data[1] == 0x4F) {
        Log.d("CreditCardReader", "Reponse: " + HexUtil.toHex(data));
        TagParser parser = new TagParser(2);
        MultiHandler tlvParser = new MultiHandler(new TagVisitor[]{ parser });
        byte[] inner = Arrays.copyOfRange(data, 3, data.length);
        tlvParser.parseTlvs(inner);
        return (ArrayList) parser.value;
      }
    }
    return null;
  }

  /**
   * Returns five values in fixed slots, each -1 when its GET DATA fails: slots 0 and 1 from tags
   * 9F14 and 9F23 as unsigned integers after the 3-byte header, slots 2 and 3 from one-byte tags
   * CA and CB as BCD after a 2-byte header, slot 4 from 9F50 as BCD after a 3-byte header.
   */
  public int[] readRiskLimits() throws IOException {
    CardConnection connection = (CardConnection) target;
    connection.report(":GET DATA");
    int[] result = new int[5];
    byte[] data;
    ResponseApdu answer;

    answer = connection.transceiveResponse(new byte[]{ (byte) 0x80, (byte) 0xCA, (byte) 0x9F, 0x14, 0x00 });
    if (answer.success) {
      data = (byte[]) answer.payload;
      Log.d("CreditCardReader", HexUtil.toHex(data));
      result[0] = HexUtil.readUIntTail(3, data);
    } else {
      result[0] = -1;
    }

    answer = connection.transceiveResponse(new byte[]{ (byte) 0x80, (byte) 0xCA, (byte) 0x9F, 0x23, 0x00 });
    if (answer.success) {
      data = (byte[]) answer.payload;
      Log.d("CreditCardReader", HexUtil.toHex(data));
      result[1] = HexUtil.readUIntTail(3, data);
    } else {
      result[1] = -1;
    }

    answer = connection.transceiveResponse(new byte[]{ (byte) 0x80, (byte) 0xCA, 0x00, (byte) 0xCA, 0x00 });
    if (answer.success) {
      data = (byte[]) answer.payload;
      Log.d("CreditCardReader", HexUtil.toHex(data));
      // The BCD value starts after the tag and one length byte, hence offset 2 for these one-byte
      // tags; a digit that is not decimal would make parseInt throw NumberFormatException.
      result[2] = Integer.parseInt(HexUtil.bcdToString(data, 2, data.length));
    } else {
      result[2] = -1;
    }

    answer = connection.transceiveResponse(new byte[]{ (byte) 0x80, (byte) 0xCA, 0x00, (byte) 0xCB, 0x00 });
    if (answer.success) {
      data = (byte[]) answer.payload;
      Log.d("CreditCardReader", HexUtil.toHex(data));
      result[3] = Integer.parseInt(HexUtil.bcdToString(data, 2, data.length));
    } else {
      result[3] = -1;
    }

    answer = connection.transceiveResponse(new byte[]{ (byte) 0x80, (byte) 0xCA, (byte) 0x9F, 0x50, 0x00 });
    if (answer.success) {
      data = (byte[]) answer.payload;
      Log.d("CreditCardReader", HexUtil.toHex(data));
      result[4] = Integer.parseInt(HexUtil.bcdToString(data, 3, data.length));
    } else {
      result[4] = -1;
    }
    return result;
  }

  /**
   * Reads the PIN try counter (9F17) from the single value byte at index 3 after checking the tag
   * echo; -1 on failure or an unexpected reply.
   */
  public int readPinTryCounter() throws IOException {
    CardConnection connection = (CardConnection) target;
    connection.report(":GET DATA");
    ResponseApdu answer = connection.transceiveResponse(new byte[]{ (byte) 0x80, (byte) 0xCA, (byte) 0x9F, 0x17, 0x00 });
    if (answer.success) {
      byte[] data = (byte[]) answer.payload;
      if (data.length >= 4 && data[0] == (byte)0x9F && data[1] == 0x17) {
        return data[3];
      }
    }
    return -1;
  }

  /**
   * Returns the record bytes, or an empty array on any failed status; callers treat empty as end
   * of data or skip it.
   */
  public byte[] readRecord(byte sfi, byte idx) throws IOException {
    CardConnection connection = (CardConnection) target;
    connection.report(":READ RECORD");
    // P2: SFI in the upper five bits, low bits 100 select the record by number
    byte p2 = (byte)((sfi & 0xF8) | 0x04);
    byte[] cmd = new byte[]{ 0x00, (byte)0xB2, idx, p2, 0x00 };
    ResponseApdu answer = connection.transceiveResponse(cmd);
    // status 6Cxx: wrong length, the card reports the right one in the low byte
    if ((answer.code & 0xFF00) == 0x6C00) {
      Log.i("CreditCardReader", "Re-reading with length");
      // The low byte of the status is the length to resend as Le: 6C1A retries with Le 0x1A. Only
      // one retry is made.
      byte len = (byte)(answer.code & 0xFF);
      cmd = new byte[]{ 0x00, (byte)0xB2, idx, p2, len };
      answer = connection.transceiveResponse(cmd);
    }
    if (answer.success) {
      return (byte[]) answer.payload;
    }
    return new byte[0];
  }

  /**
   * Parses records start to end into parser, stopping before record 10. Failed statuses yield
   * empty arrays that are parsed and passed over; an IOException sets partialRead and stops, and
   * the card built so far is still returned.
   */
  public CardData readRecords(RecordRange tags, CardDataParser parser) {
    int r = tags.start;
    MultiHandler handler = new MultiHandler(new TagVisitor[]{ parser });
    while (r < 10 & r <= tags.end) {
      try {
        Log.d("CreditCardReader", "Reading record " + r + " from SFI " + (int) tags.sfi);
        byte[] recordData = readRecord(tags.sfi, (byte) r);
        Log.d("CreditCardReader", "Response: " + HexUtil.toHex(recordData));
        handler.parseTlvs(recordData);
        r++;
      } catch (IOException e) {
        Log.w("CreditCardReader", e);
        // Nothing in this class clears the flag, so once set it stays set for later reads on this
        // reader.
        partialRead = true;
        break;
      }
    }
    return parser.card;
  }

  public boolean isPartialRead() {
    return partialRead;
  }

  /**
   * Collects counters and limits into one EmvCardData. Every numeric field starts at -1 and every
   * list empty, so later parsing can tell absent from zero.
   */
  public EmvCardData readVisaCounters() throws IOException {
    CardConnection connection = (CardConnection) target;
    connection.report(":GET DATA (Visa Counters)");

    int[] counterTags = {0xbf55, 0xbf56, 0xbf57, 0xbf58, 0xbf59, 0x9f6b};
    TagHandler handler = new TagHandler(1);
    EmvCardData data = new EmvCardData();
    data.cvmLimit = -1;
    data.consecutiveLimitInternational = -1;
    data.cumulativeAmountLimit = -1;
    data.availableOfflineAmount = -1;
    data.currencyCode = -1;
    data.cumulativeAmountUpperLimit = -1;
    data.consecutiveUpperLimitInternational = -1;
    data.vlpFundsLimit = -1;
    data.bf56DF10Values = new ArrayList<>();
    data.bf56DF20Values = new ArrayList<>();
    data.bf56DF30Values = new ArrayList<>();
    data.bf57DF10Values = new ArrayList<>();
    data.bf57DF20Values = new ArrayList<>();
    data.bf57DF30Values = new ArrayList<>();
    data.bf57DF50Values = new ArrayList<>();
    data.bf57DF60Values = new ArrayList<>();
    data.bf58DF10Values = new ArrayList<>();
    data.bf58DF20Values = new ArrayList<>();
    data.bf58DF30Values = new ArrayList<>();
    data.lowerConsecutiveLimit = -1;
    data.upperConsecutiveLimit = -1;
    data.vlpSingleTransactionLimit = -1;
    data.vlpAvailableFunds = -1;
    data.valueDF11 = -1;
    data.valueDF21 = -1;
    data.valueDF31 = -1;
    data.additionalProcesses = 0L;
    handler.data = data;
    handler.state = 0;

    boolean found = false;
    // Unlike the feed methods, any successful reply here counts as found, whatever its length.
    for (int i = 0; i < 6; i++) {
      int tag = counterTags[i];
      ResponseApdu answer = connection.transceiveResponse(new byte[]{ (byte) 0x80, (byte) 0xCA, (byte) (tag >> 8), (byte) tag, 0x00 });
      if (answer.success) {
        byte[] tlv = (byte[]) answer.payload;
        new MultiHandler(new TagVisitor[]{ handler }).parseTlvs(tlv);
        found = true;
      }
    }
    found |= feedTlvRecord(handler, getDataTag(0x9f51));
    found |= feedTlvRecord(handler, getDataTag(0x9f52));
    found |= feedTlvRecord(handler, getDataTag(0x9f68));
    // The second group of tags is queried only when some earlier tag answered; otherwise null is
    // returned without further card traffic.
    if (found) {
      feedTlvRecord(handler, getDataTag(0x9f53));
      feedTlvRecord(handler, getDataTag(0x9f54));
      feedTlvRecord(handler, getDataTag(0x9f58));
      feedTlvRecord(handler, getDataTag(0x9f59));
      feedTlvRecord(handler, getDataTag(0x9f5c));
      feedTlvRecord(handler, getDataTag(0x9f5d));
      feedTlvRecord(handler, getDataTag(0x9f5e));
      feedTlvRecord(handler, getDataTag(0x9f72));
      feedTlvRecord(handler, getDataTag(0x9f77));
      feedTlvRecord(handler, getDataTag(0x9f79));
    }
    if (found) {
      return (EmvCardData) handler.data;
    }
    return null;
  }

  /**
   * Selects an application by its AID bytes with Lc equal to their length, parses the reply as FCI
   * and returns the AID as updated by TemplateHandler. listApplications relies on the
   * ApduException this may raise to try its second fallback AID.
   */
  public Aid selectApplication(Aid aid) throws IOException {
    CardConnection connection = (CardConnection) target;
    connection.report(":SELECT APPLICATION");
    byte[] msg = HexUtil.concat(new byte[]{ 0x00, (byte) 0xA4, 0x04, 0x00, (byte) aid.bytes.length }, aid.bytes, new byte[]{ 0x00 });
    byte[] response = connection.transceive(msg);
    TemplateHandler handler = new TemplateHandler(aid);
    FileControlInfo fileInfo = new FileControlInfo();
    TagVisitor[] visitors = new TagVisitor[]{ fileInfo, handler };
    MultiHandler tlvParser = new MultiHandler(visitors);
    tlvParser.parseTlvs(response);
    return handler.current;
  }

  /**
   * Contactless counterpart of listAidsFromPse: the applications are taken from the SELECT reply
   * alone, with no record reads, and returned sorted.
   */
  public ArrayList selectPpse() throws IOException {
    CardConnection connection = (CardConnection) target;
    connection.report(":SELECT PPSE");
    byte[] ppseBytes = new byte[14];
    for (int i = 0; i < 14; i++) {
      ppseBytes[i] = (byte) (("2PAY.SYS.DDF01".charAt(i)) & 0xFF);
    }
    byte[] msg = HexUtil.concat(new byte[]{ 0x00, (byte) 0xA4, 0x04, 0x00, 0x0E }, ppseBytes, new byte[]{ 0x00 });
    byte[] response = connection.transceive(msg);
    Log.d("CreditCardReader", "SELECT PPSE: " + HexUtil.toHex(response));
    FileControlInfo fileInfo = new FileControlInfo();
    TemplateHandler handler = new TemplateHandler(fileInfo);
    TagVisitor[] visitors = new TagVisitor[]{ fileInfo, handler };
    MultiHandler tlvParser = new MultiHandler(visitors);
    tlvParser.parseTlvs(response);
    return handler.sortedApplications();
  }
}
