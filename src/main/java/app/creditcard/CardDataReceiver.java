/*
 * Receives broadcasts for three roles chosen by kind, with target cast to the object that role
 * updates. Kind 1 reads a USB permission result and enables or disables MainActivity's USB reader
 * button. Kind 0 feeds CheckTerminalActivity: it appends a protocol line to its lines, and, when
 * GPO data is present, cuts that data into per-tag values using a fixed tag list. It then appends
 * readable items for some tags to the adapter's list and refreshes the list. Any other kind calls
 * onBroadcast on a BroadcastCallback target.
 */
package app.creditcard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.Spanned;
import android.util.Log;
import android.view.View;

import android.preference.PreferenceManager;

import de.allator.apps.creditcardchecker.CheckTerminalActivity;
import de.allator.apps.creditcardchecker.R;
import de.allator.apps.creditcardchecker.MainActivity;

import app.broadcast.BroadcastCallback;
import app.button.MultiHandler;
import app.core.AppHelper;
import card.TagSpec;
import app.emv.TagParser;
import message.Toggle;
import app.format.ValueFormatter;
import tlv.HexUtil;
import tlv.TagVisitor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public final class CardDataReceiver extends BroadcastReceiver {
  /**
   * 0 and 1 have their own handling in onReceive; every other value is forwarded to
   * BroadcastCallback.
   */
  public final int kind;
  public final Object target;

  public CardDataReceiver(int kind, Object target) {
    this.kind = kind;
    this.target = target;
  }

  @Override public void onReceive(Context context, Intent intent) {
    if (kind != 0) {
      switch (kind) {
        case 1:
          // A missing extra counts as refused, so the button is then disabled.
          boolean granted = intent.getBooleanExtra("permission", false);
          Log.d("CreditCardReader", "Usb Permission granted: " + granted);
          ((MainActivity)target).findViewById(R.id.usbReaderButton).setEnabled(granted);
          // Returning here keeps kind 1 from falling through to the BroadcastCallback call after
          // the switch.
          return;
      }
      ((BroadcastCallback)target).onBroadcast();
    } else {
      String text = intent.getStringExtra("com.example.apps.creditcardchecker.protocol");
      CheckTerminalActivity activity = (CheckTerminalActivity)target;
      // The protocol line and the GPO data are handled independently; either extra may be absent
      // without affecting the other.
      if (text != null) {
        activity.lines.add(text);
      }
      String gpoHex = intent.getStringExtra("com.example.apps.creditcardchecker.gpo");
      if (gpoHex != null) {
        // The GPO hex is turned into bytes, which are then read as values placed end to end in the
        // order of the entries parsed below.
        byte[] gpoBytes = HexUtil.hexToBytes(gpoHex);
        TagParser tagParser = new TagParser(2);
        // collects tag and length of each data object of the GPO data
        new MultiHandler(new TagVisitor[] { tagParser }).parseTlvs(
                HexUtil.hexToBytes("95059A039C015F2A029F02069F08029F15029F1A029F1B049F1C089F21039F33039F35019F37049F40059F66049F7A019F7E01"));
        Resources resources = activity.getResources();
        AppHelper helper = new AppHelper(resources);
        ValueFormatter format = new ValueFormatter(activity.getResources());
        List<ResultItem> items = activity.adapter.items;
        String title = activity.getString(R.string.pdol_data);
        // After the parse, the parser's value is read as the list of TagSpec entries, each with a
        // tag and a length, in the order they were found.
        ArrayList<TagSpec> pdolEntries = (ArrayList)tagParser.value;
        // The first item added covers the whole GPO data together with the entry list, ahead of
        // the per-tag items.
        Spanned tagValues = helper.buildDataSpanned(pdolEntries, gpoBytes);
        items.add(new ResultItem(title, tagValues));
        HashMap<Object, Object> valuesByTag = new HashMap<>();
        // offset walks the GPO bytes: each entry takes the next length bytes, and the walk stops
        // at the first entry that would run past the end. For example, lengths 5, 3 and 1 over 8
        // bytes give slices 0 to 5 and 5 to 8, then stop because 9 exceeds 8. The third tag and
        // all later ones get no value.
        int offset = 0;
        for (TagSpec tagEntry : pdolEntries) {
            int end = offset + tagEntry.length;
            if (end > gpoBytes.length)
                break;
            valuesByTag.put(tagEntry, Arrays.copyOfRange(gpoBytes, offset, end));
            offset += tagEntry.length;
        }
        // Iteration follows the HashMap, so the per-tag items are not added in tag-list order.
        for (Map.Entry<Object, Object> entry : valuesByTag.entrySet()) {
            // A value counts as shown as soon as one byte is non-zero; a null value stays hidden
            // just like an all-zero one.
            boolean nonZero = false;
            byte[] value = (byte[])entry.getValue();
            if (value != null) {
              int length = value.length;
              int index = 0;
              while (true) {
                if (index < length) {
                  int valueByte = value[index];
                  if (valueByte != 0) {
                    nonZero = true;
                    break;
                  }
                  index++;
                  continue;
                } 
                break;
              } 
            } 
            // only values with at least one non-zero byte are shown
            if (!nonZero)
              continue;
            // Each recognised tag adds one titled item; tags without a case are skipped.
            switch (((TagSpec)entry.getKey()).tag & 0xFFFFFFFF) {
              case 40725:
                title = activity.getString(R.string.tag_9f15);
                // The item text is the result of HexUtil.bcdToString on the value with arguments 0
                // and 2.
                text = HexUtil.bcdToString((byte[])entry.getValue(), 0, 2);
                items.add(new ResultItem(title, text));
                break;
              case 40768:
                text = activity.getString(R.string.tag_9f40);
                // Bytes 0 to 2 are read unconditionally and byte 3 only if present, so a value
                // shorter than 3 bytes throws ArrayIndexOutOfBoundsException. Each set bit adds
                // one name: for example, a first byte of 0xC0 adds atc_cash and atc_goods. Byte 1
                // contributes only through its top bit.
                byte[] capabilities = (byte[])entry.getValue();
                ArrayList<Object> capabilityNames = new ArrayList<>();
                if ((capabilities[0] & 0x80) == 128)
                  capabilityNames.add(format.resources.getString(R.string.atc_cash));
                if ((capabilities[0] & 0x40) == 64)
                  capabilityNames.add(format.resources.getString(R.string.atc_goods));
                if ((capabilities[0] & 0x20) == 32)
                  capabilityNames.add(format.resources.getString(R.string.atc_services));
                if ((capabilities[0] & 0x10) == 16)
                  capabilityNames.add(format.resources.getString(R.string.atc_cashback));
                if ((capabilities[0] & 0x8) == 8)
                  capabilityNames.add(format.resources.getString(R.string.atc_inquiry));
                if ((capabilities[0] & 0x4) == 4)
                  capabilityNames.add(format.resources.getString(R.string.atc_transfer));
                if ((capabilities[0] & 0x2) == 2)
                  capabilityNames.add(format.resources.getString(R.string.atc_payment));
                if ((capabilities[0] & 0x1) == 1)
                  capabilityNames.add(format.resources.getString(R.string.atc_administrative));
                if ((capabilities[1] & 0x80) == 128)
                  capabilityNames.add(format.resources.getString(R.string.atc_cash_deposit));
                if ((capabilities[2] & 0x80) == 128)
                  capabilityNames.add(format.resources.getString(R.string.atc_numeric_keys));
                if ((capabilities[2] & 0x40) == 64)
                  capabilityNames.add(format.resources.getString(R.string.atc_alphabetic_keys));
                if ((capabilities[2] & 0x20) == 32)
                  capabilityNames.add(format.resources.getString(R.string.atc_command_keys));
                if ((capabilities[2] & 0x10) == 16)
                  capabilityNames.add(format.resources.getString(R.string.atc_function_keys));
                if (capabilities.length >= 4) {
                  if ((capabilities[3] & 0x80) == 128)
                    capabilityNames.add(format.resources.getString(R.string.atc_print_attendant));
                  if ((capabilities[3] & 0x40) == 64)
                    capabilityNames.add(format.resources.getString(R.string.atc_print_cardholder));
                  if ((capabilities[3] & 0x20) == 32)
                    capabilityNames.add(format.resources.getString(R.string.atc_display_attendant));
                  if ((capabilities[3] & 0x10) == 16)
                    capabilityNames.add(format.resources.getString(R.string.atc_display_cardholder));
                }
                // All collected names are passed together to ValueFormatter.toSpanned, giving a
                // single item.
                Spanned capabilityText = ValueFormatter.toSpanned((String[])capabilityNames.toArray((Object[])new String[0]));
                items.add(new ResultItem(text, capabilityText));
                break;
              case 40806:
                String ttqTitle = activity.getString(R.string.tag_9f66);
                Context appContext = activity.getApplicationContext();
                // the preferences and the random generator are created but not used here
                appContext.getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(appContext), Context.MODE_PRIVATE);
                new Random();
                // Each toggle pairs a string with whether its mask bit is set in ttq, the number
                // HexUtil.readUInt32AsLong reads from the value. Bits outside the fourteen masks
                // are ignored. For example, a ttq of 0x20000000 sets only the ttq_emv_mode toggle
                // and leaves the rest false.
                long ttq = HexUtil.readUInt32AsLong((byte[])entry.getValue());
                ArrayList<Toggle> ttqFlags = new ArrayList<>();
                ttqFlags.add(AppHelper.createToggle(R.string.ttq_mag_stripe, ((ttq & 0x80000000L) == 2147483648L)));
                ttqFlags.add(AppHelper.createToggle(R.string.ttq_byte1_bit7, ((ttq & 0x40000000L) == 1073741824L)));
                ttqFlags.add(AppHelper.createToggle(R.string.ttq_emv_mode, ((ttq & 0x20000000L) == 536870912L)));
                ttqFlags.add(AppHelper.createToggle(R.string.ttq_emv_contact, ((ttq & 0x10000000L) == 268435456L)));
                ttqFlags.add(AppHelper.createToggle(R.string.ttq_offline_only, ((ttq & 0x8000000L) == 134217728L)));
                ttqFlags.add(AppHelper.createToggle(R.string.ttq_online_pin, ((ttq & 0x4000000L) == 67108864L)));
                ttqFlags.add(AppHelper.createToggle(R.string.ttq_signature, ((ttq & 0x2000000L) == 33554432L)));
                ttqFlags.add(AppHelper.createToggle(R.string.ttq_oda_online, ((ttq & 0x1000000L) == 16777216L)));
                ttqFlags.add(AppHelper.createToggle(R.string.ttq_online_cryptogram, ((ttq & 0x800000L) == 8388608L)));
                ttqFlags.add(AppHelper.createToggle(R.string.ttq_cvm_required, ((ttq & 0x400000L) == 4194304L)));
                ttqFlags.add(AppHelper.createToggle(R.string.ttq_offline_pin, ((ttq & 0x200000L) == 2097152L)));
                ttqFlags.add(AppHelper.createToggle(R.string.ttq_issuer_update, ((ttq & 0x8000L) == 32768L)));
                ttqFlags.add(AppHelper.createToggle(R.string.ttq_cdcvm, ((ttq & 0x4000L) == 16384L)));
                ttqFlags.add(AppHelper.createToggle(R.string.ttq_byte4_bit8, ((ttq & 0x80L) == 128L)));
                // Every toggle, set or not, is described with the formatter's resources and kept
                // in the order it was added.
                ArrayList<String> descriptions = new ArrayList<>(ttqFlags.size());
                for (Toggle flag : ttqFlags)
                  descriptions.add(flag.describe(format.resources));
                Spanned ttqText = ValueFormatter.toSpanned((String[])descriptions.toArray((Object[])new String[0]));
                items.add(new ResultItem(ttqTitle, ttqText));
                break;
              case 40757:
                String terminalTypeTitle = activity.getString(R.string.tag_9f35);
                // Only the first byte is used. Bits 0x30 choose the prefix: 0x10, 0x20 or 0x30
                // each add one, and 0x00 adds none. Bits 0x07 with values 1 to 6 choose the
                // attendance text, while 0 and 7 add nothing. For example, 0x22 gives "Merchant,
                // Attended, Offline with online capability", with two spaces because both parts
                // carry one.
                byte terminalType = ((byte[])entry.getValue())[0];
                StringBuilder builder = new StringBuilder();
                if ((terminalType & 0x30) == 16)
                  builder.append("Financial Institution, ");
                if ((terminalType & 0x30) == 32)
                  builder.append("Merchant, ");
                if ((terminalType & 0x30) == 48)
                  builder.append("Cardholder, ");
                switch (terminalType & 7) {
                  case 1:
                    builder.append(" Attended, Online only");
                    break;
                  case 2:
                    builder.append(" Attended, Offline with online capability");
                    break;
                  case 3:
                    builder.append(" Attended, Offline only");
                    break;
                  case 4:
                    builder.append(" Unattended, Online only");
                    break;
                  case 5:
                    builder.append(" Unattended, Offline with online capability");
                    break;
                  case 6:
                    builder.append(" Unattended, Offline only");
                    break;
                  default:
                    break;
                }
                items.add(new ResultItem(terminalTypeTitle, builder.toString()));
                break;
              case 40730:
                // Integer.parseInt reads the BCD text as a decimal number and throws
                // NumberFormatException if it contains a non-digit; the country name is looked up
                // from that number.
                String countryName = ValueFormatter.getCountryName(Integer.parseInt(HexUtil.bcdToString(
                        (byte[])entry.getValue(), 0, 2)));
                String countryTitle = activity.getString(R.string.tag_9f1a);
                items.add(new ResultItem(countryTitle, countryName));
                break;
              case 24362:
                // Same conversion as the country case, but mapped through getCurrencyName.
                String currencyName = ValueFormatter.getCurrencyName(Integer.parseInt(HexUtil.bcdToString(
                        (byte[])entry.getValue(), 0, 2)));
                String currencyTitle = activity.getString(R.string.tag_5f2a);
                items.add(new ResultItem(currencyTitle, currencyName));
                break;
              case 149:
                String tvrTitle = activity.getString(R.string.tag_95);
                // The formatter's describeTvr result for the value is passed to toSpanned as the
                // item's text.
                Spanned tvrText = ValueFormatter.toSpanned(format.describeTvr((byte[])entry.getValue()));
                items.add(new ResultItem(tvrTitle, tvrText));
                break;
            } 
          } 
        // This runs only when GPO data arrived. The hint is hidden and the adapter notified, which
        // is needed because items were added to its list directly.
        activity.findViewById(R.id.waitingHint).setVisibility(View.GONE);
        activity.adapter.notifyDataSetChanged();
      } 
    }
  }
}
