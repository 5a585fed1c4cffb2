/*
 * Maps EMV application identifiers, written as hex strings, to CardInfo entries holding a display
 * name, a drawable id and a link. A static initializer fills one shared HashMap once, when the
 * class is initialised. findCardByBytes converts raw AID bytes to hex and hands them to findCard.
 * findCard tries the full string first, then its 10-character prefix, then that prefix with up to
 * 4 more characters, and returns null when nothing matches.
 */
package app.emv;

import card.CardInfo;

import de.allator.apps.creditcardchecker.R;

import tlv.HexUtil;

import java.util.HashMap;

public final class CardRegistry {
   /**
    * Keys are compared as exact strings. An AID only matches if its hex uses the same letter case
    * as these uppercase keys.
    */
   public static final HashMap<String, CardInfo> cardsByAid;

   static {
      HashMap<String, CardInfo> h = new HashMap<>();
      // The field is assigned before the puts, but the class is not usable until this static block
      // has finished.
      cardsByAid = h;
      h.put("A000000003", new CardInfo("Visa\u00ae", R.drawable.ic_card_visa, "https://www.visa.com"));
      h.put("A0000000031010", new CardInfo("Visa\u00ae Credit/Debit", R.drawable.ic_card_visa, "https://www.visa.com"));
      h.put("A0000000032010", new CardInfo("Visa Electron\u00ae", R.drawable.ic_card_visa_electron, "https://www.visa.com"));
      h.put("A0000000032020", new CardInfo("Visa V Pay\u00ae", R.drawable.ic_card_visa_vpay, "https://www.visa.com"));
      h.put("A0000000033010", new CardInfo("Visa\u00ae Interlink", R.drawable.ic_card_visa, "https://www.visa.com"));
      h.put("A0000000038010", new CardInfo("Visa Plus\u00ae", R.drawable.ic_card_visa, "https://www.visa.com"));
      h.put("A0000000980840", new CardInfo("Visa U.S. Debit", R.drawable.ic_card_visa, "https://www.visa.com"));
      h.put("A000000004", new CardInfo("Mastercard\u00ae", R.drawable.ic_card_mastercard, "https://www.mastercard.com"));
      h.put("A0000000041010", new CardInfo("Mastercard\u00ae Credit/Debit", R.drawable.ic_card_mastercard, "https://www.mastercard.com"));
      h.put("A0000000049999", new CardInfo("Mastercard\u00ae", R.drawable.ic_card_mastercard, "https://www.mastercard.com"));
      h.put("A0000000043060", new CardInfo("Mastercard\u00ae Maestro\u00ae", R.drawable.ic_card_mastercard_maestro, "https://www.mastercard.com"));
      h.put("A0000000050001", new CardInfo("Mastercard\u00ae Maestro\u00ae (Switch)", R.drawable.ic_card_mastercard_maestro, "https://www.mastercard.com"));
      // Several entries pass 0 as the drawable id and null as the link, so code that reads
      // CardInfo has to handle both.
      h.put("A000000025", new CardInfo("American Express\u00ae", 0, "https://www.americanexpress.com"));
      h.put("A00000002501", new CardInfo("American Express\u00ae", 0, "https://www.americanexpress.com"));
      h.put("A000000790", new CardInfo("American Express\u00ae", 0, "https://www.americanexpress.com"));
      h.put("A00000079001", new CardInfo("American Express\u00ae", 0, "https://www.americanexpress.com"));
      h.put("A000000065", new CardInfo("Japan Credit Bank (JCB)", 0, null));
      h.put("A0000000651010", new CardInfo("Japan Credit Bank (JCB)", 0, null));
      h.put("A000000152", new CardInfo("Diners Club\u00ae", 0, "https://www.dinersclub.com"));
      h.put("A0000001523010", new CardInfo("Diners Club\u00ae", 0, "https://www.dinersclub.com"));
      h.put("A0000001524010", new CardInfo("Discover Debit Common Card", 0, "https://www.discoverglobalnetwork.com"));
      h.put("A000000333", new CardInfo("Union Pay", 0, null));
      h.put("A0000003330101", new CardInfo("Union Pay Credit/Debit", 0, null));
      h.put("A000000524", new CardInfo("RuPay", 0, null));
      h.put("A000000658", new CardInfo("MIR", 0, null));
      h.put("A000000359", new CardInfo("EAPS - Girocard", R.drawable.ic_card_girocard, "https://girocard.eu"));
      // Keys of 18 or 20 characters, like this one, can only be found by an exact match, because
      // the fallback steps never build anything longer than 14 characters.
      h.put("A0000003591010028001", new CardInfo("EAPS - Girocard", R.drawable.ic_card_girocard, "https://girocard.eu"));
      h.put("A00000005945430100", new CardInfo("girocard (ZKA Deutschland)", R.drawable.ic_card_girocard, "https://girocard.eu"));
      h.put("A000000277", new CardInfo("Interac", 0, "https://www.interac.ca/en/"));
      h.put("A0000002771010", new CardInfo("Interac", 0, "https://www.interac.ca/en/"));
      h.put("D2760000254741", new CardInfo("Girocard ATM", R.drawable.ic_card_girocard_atm, "https://girocard.eu"));
      h.put("D2760000254550", new CardInfo("Geldkarte", R.drawable.ic_card_geldkarte, "https://www.geldkarte.de"));
      h.put("D27600002545500100", new CardInfo("Geldkarte", R.drawable.ic_card_geldkarte, "https://www.geldkarte.de"));
      h.put("D27600002545500200", new CardInfo("Geldkarte", R.drawable.ic_card_geldkarte, "https://www.geldkarte.de"));
      h.put("D276000025", new CardInfo("ZKA Deutschland", 0, "https://die-dk.de/"));
      h.put("A000000042", new CardInfo("Groupement des Cartes Bancaires", 0, null));
      h.put("A000000141", new CardInfo("Associazione Bancaria Italiana", 0, null));
      h.put("A0000000291010", new CardInfo("LINK Interchange Network", 0, "https://www.link.co.uk"));
      h.put("A000000029", new CardInfo("LINK Interchange Network", 0, "https://www.link.co.uk"));
      h.put("A0000006200620", new CardInfo("DNA Shared Debit", 0, "https://debitnetworkalliance.com"));
      h.put("A00000980840", new CardInfo("U.S. Common Debit", 0, null));
      h.put("A000000384", new CardInfo("eftpos", 0, "https://www.auspayplus.com.au"));
   }

   public static CardInfo findCard(String aid) {
      if (aid == null) {
         return null;
      } else if (aid.length() < 10) {
         return null;
      } else {
         String prefix = aid.substring(0, 10);
         CardInfo info = (CardInfo)cardsByAid.get(aid);
         CardInfo match = info;
         if (info == null) {
            // The 10-character prefix is tried before the 14-character form. So "D2760000254741FF"
            // resolves to ZKA Deutschland through "D276000025", not to Girocard ATM.
            match = (CardInfo)cardsByAid.get(prefix);
         }

         info = match;
         if (match == null) {
            info = match;
            // Worked example: for "A0000006200620AB" the exact key and the prefix "A000000620"
            // both miss. The last step then builds "A000000620" plus "0620", which finds DNA
            // Shared Debit.
            if (aid.length() > 10) {
               // retry with the 10-character prefix plus up to 4 following characters
               aid = aid.substring(10, Math.min(aid.length(), 14));
               info = (CardInfo)cardsByAid.get(prefix + aid);
            }
         }

         return info;
      }
   }

   public static CardInfo findCardByBytes(byte[] aidBytes) {
      // A null or empty array returns null without converting anything. Otherwise the hex form
      // goes through the same lookup order as findCard.
      return aidBytes != null && aidBytes.length > 0 ? findCard(HexUtil.toHex(aidBytes)) : null;
   }
}
