/*
 * Reads payment applications from a card and turns what it finds into rated display rows, or, for
 * the other kind, runs a cancellable callable for a model resource; the constructor used sets
 * kind, and run picks the path from it. For a card read, readCard lists the applications the
 * preferences ask for and selects each one. It can then request processing options, read records
 * into a CardData, read counters and scheme data, and call buildReport to append gauge and rating
 * rows. Rows are gathered per application in a TreeMap and posted to the activity's main handler
 * with the exchange log, on success and on failure alike. The transport is closed last. The six
 * Object fields are shared by both paths and hold different types depending on kind.
 */
package app.nfc;

import app.core.AppHelper;
import app.emv.CardRegistry;
import emv.Aid;
import card.CardInfo;
import model.OfflineLimits;
import card.CardData;
import model.EmvCardData;
import model.TermInfo;
import card.TagSpec;
import app.card.RecordRange;
import app.emv.CardDataParser;
import app.emv.ResponseParser;
import app.emv.TagParser;
import app.creditcard.PlainSpanned;
import app.creditcard.ResultItem;
import app.creditcard.SettingsClickListener;
import app.format.CardConnection;
import app.format.IsoDepChannel;
import app.format.ApduException;
import app.format.RecordDescriber;
import app.format.ValueFormatter;
import mlkit.Initializer;
import mlkit.ModelResource;
import mlkit.TaskResultListener;
import card.JcbData;
import app.data.ReadOutcome;
import balance.BalanceInfo;
import cards.MastercardHandler;
import cards.DomesticSchemeHandler;
import cards.VisaHandler;
import cards.AmexHandler;
import cards.JcbHandler;
import cards.DiscoverHandler;
import cards.GeldKarteHandler;
import app.button.MultiHandler;
import summary.CardSummary;
import ui.cardcheck.TaskRunnable;
import tasks.TaskSource;
import mlkit.MlKitException;
import tlv.HexUtil;
import de.allator.apps.creditcardchecker.DisplayCardActivity;
import de.allator.apps.creditcardchecker.R;
import card.CardNumberChecker;
import emv.EmvCardReader;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.nfc.tech.IsoDep;
import android.text.Spanned;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;
import java.util.concurrent.Callable;

public final class CardReadTask implements Runnable {
   /**
    * 0 makes run call executeTask and any other value makes it call readCard; both card
    * constructors set 1.
    */
   public final int kind;
   /**
    * A ModelResource for kind 0, the SharedPreferences that readCard reads its options from for
    * kind 1.
    */
   public final Object owner;
   /**
    * The registration TaskSource for kind 0; for kind 1 an IsoDep that readCard wraps in an
    * IsoDepChannel, or null.
    */
   public final Object source;
   /**
    * The cancel source for kind 0; for kind 1 the CardConnection that readCard uses when source is
    * null.
    */
   public final Object alternateSource;
   /**
    * The Callable for kind 0; for kind 1 an AppHelper whose first field is cast to Resources.
    */
   public final Object worker;
   /**
    * The TaskResultListener for kind 0, the DisplayCardActivity whose main handler receives the
    * outcome for kind 1.
    */
   public final Object receiver;

   /**
    * Stores the arguments in the fields that run casts back to the same types when it calls
    * executeTask.
    */
   public CardReadTask(ModelResource descriptor, TaskSource registration, TaskSource cancelSource, Callable<?> callable, TaskResultListener<?> listener) {
      this.kind = 0;
      this.owner = descriptor;
      this.source = registration;
      this.alternateSource = cancelSource;
      this.worker = callable;
      this.receiver = listener;
   }

   /**
    * Card-read constructor for an IsoDep; alternateSource stays null, so readCard builds its
    * transport from this IsoDep.
    */
   public CardReadTask(SharedPreferences prefs, IsoDep isoDep, AppHelper helper, DisplayCardActivity activity) {
      this.kind = 1;
      synchronized (this) {
         this.source = isoDep;
      }
      this.alternateSource = null;
      this.owner = prefs;
      this.worker = helper;
      this.receiver = activity;
   }

   /**
    * A null source makes readCard use this connection directly as transport.
    */
   public CardReadTask(SharedPreferences prefs, CardConnection connection, AppHelper helper, DisplayCardActivity activity) {
      this.kind = 1;
      this.source = null;
      this.alternateSource = connection;
      this.owner = prefs;
      this.worker = helper;
      this.receiver = activity;
   }

   /**
    * Reports two lines through the connection: a header, then the stack trace prefixed with "!".
    */
   public static void reportError(Exception error, CardConnection connection) {
      // The stack trace goes into this buffer first so it can be reported as one string.
      StringWriter stringWriter = new StringWriter(1024);
      PrintWriter printWriter = new PrintWriter(stringWriter);
      error.printStackTrace(printWriter);
      printWriter.flush();
      StringBuilder header = new StringBuilder();
      header.append(":Internal error:\n");
      connection.report(header.toString());
      StringBuilder trace = new StringBuilder();
      trace.append("!");
      trace.append(stringWriter);
      connection.report(trace.toString());
   }

   /**
    * Appends up to seven rating sections to list: validity, security, online, PIN, counters, CVM
    * and risk. Each computes a score on a 0 to 10 scale and adds a gauge row at score times 10,
    * mostly with a rating text row too; a negative score means the section is left out. reader is
    * the object returned by getProcessingOptions, and its code is preferred over the card's AIP.
    * partialRead comes from the reader's isPartialRead and adds a note to the security text.
    */
   public void buildReport(ArrayList list, Aid aid, EmvCardReader reader, CardData cardData, EmvCardData emvData, OfflineLimits offlineLimits, ResponseParser responseParser, boolean partialRead) {
      String pan = cardData.pan;
      int validity;
      // Ends with validity 0, 3, 5 or 10. A failed checksum or an expired card gives 0. A future
      // effective date gives 5. A lastOnlineAtc of 0 gives 3, and anything else gives 10. Girocard
      // numbers and a null pan skip the checksum.
      checkValidity: {
         if (pan != null && !CardNumberChecker.isGirocardNumber(pan)) {
            // Luhn checksum over the card number
            String number = cardData.pan;
            int length = number.length();
            int sum = 0;
            // Digits are counted from the right and every second one is doubled and reduced by 9
            // above 9. For "18": 8 plus 1 doubled to 2 gives 10, which passes; "19" gives 11 and
            // fails.
            for (int i = 0; i < length; i++) {
               // A non-digit character in the pan makes Integer.parseInt throw
               // NumberFormatException, which ends the whole read in readCard's catch.
               int digit = Integer.parseInt(String.valueOf(number.charAt(length - i - 1)));
               if (i % 2 == 1) {
                  digit *= 2;
               }
               if (digit > 9) {
                  digit -= 9;
               }
               sum += digit;
            }
            if (sum % 10 != 0) {
               validity = 0;
               break checkValidity;
            }
         }
         // A null expiration date counts as not expired.
         if (cardData.expirationDate == null || !cardData.expirationDate.isBefore(LocalDate.now())) {
            LocalDate effectiveDate = cardData.effectiveDate;
            if (effectiveDate != null && effectiveDate.isAfter(LocalDate.now())) {
               validity = 5;
            } else if (cardData.lastOnlineAtc == 0) {
               validity = 3;
            } else {
               validity = 10;
            }
         } else {
            validity = 0;
         }
      }

      Resources resources = (Resources) ((AppHelper) worker).first;
      // validity is never negative, so this row is always added. Only 10 shows card_valid with a
      // full gauge; 0, 3 and 5 show card_invalid at 0.
      if (validity >= 0) {
         list.add(ResultItem.createGaugeItem(resources.getString(validity > 5 ? R.string.card_valid : R.string.card_invalid), validity > 5 ? 100 : 0));
      }

      String aidHex = HexUtil.toHex(aid.bytes);
      // An AID whose hex starts with either prefix skips the rest of the security scoring and gets
      // security 0, which still adds a low rating row.
      int debitAid = !aidHex.startsWith("A0000000032") && !aidHex.startsWith("A0000000043") ? 0 : 1;
      int cvmScore = 8;
      int security;
      if (debitAid != 0) {
         security = 0;
      } else {
         // The reader's code is used first; the card's AIP replaces it only when the code is 0 and
         // the AIP is non-zero.
         int aip = reader.code;
         if (aip == 0) {
            int cardAip = cardData.applicationInterchangeProfile;
            if (cardAip != 0) {
               aip = cardAip;
            }
         }
         if (aip != 0) {
            // Any of the four bits starts security at 7, otherwise at 0, and a clear 0x80 bit
            // takes 2 off. For example aip 0x2000 gives 7 minus 2, so 5.
            if ((aip & 0x8000) == 0 && (aip & 0x4000) == 0 && (aip & 0x2000) == 0 && (aip & 0x100) == 0) {
               security = 0;
            } else {
               security = 7;
            }
            if ((aip & 0x80) == 0) {
               security -= 2;
            }
         } else {
            // With no AIP from either source the score starts at 5.
            security = 5;
         }
         int cvr = cardData.cvr;
         // The 0x8000 bit of cvr takes 3 off.
         if (cvr != 0 && (cvr & 0x8000) == 32768) {
            security -= 3;
         }
         int upperLimit = cardData.upperConsecutiveOfflineLimit;
         // A negative upperLimit gets neither this bonus nor the penalty below, unless issuerFlag is
         // positive.
         if (upperLimit > 0 || cardData.issuerFlag > 0) {
            security += 3;
         }
         if (upperLimit == 0) {
            security -= 2;
         }
         // Adds 3 when any of the three limits from the card's EMV data is above 100.
         if (emvData != null && (emvData.cumulativeAmountUpperLimit > 100 || emvData.cumulativeAmountLimit > 100 || emvData.cvmLimit > 100)) {
            security += 3;
         }
         String appVersion = cardData.applicationVersion;
         if (appVersion != null) {
            // The scheme class is chosen from the AID bytes alone, with no preferences and the
            // first flag false. Only the label listed for that class adds 1.
            // A 9F08 below 0x3000 is read as a decimal number, so 00 02 gives "2".
            security += new MultiHandler(9, (SharedPreferences) null).selectSchemeHandler(false, aid.bytes) instanceof VisaHandler
                  ? Arrays.asList(new String[]{"150", "160"}).contains(appVersion) ? 1 : 0
                  : new MultiHandler(9, (SharedPreferences) null).selectSchemeHandler(false, aid.bytes) instanceof MastercardHandler ? "2".equals(appVersion) ? 1 : 0
                  : new MultiHandler(9, (SharedPreferences) null).selectSchemeHandler(false, aid.bytes) instanceof AmexHandler ? "1".equals(appVersion) ? 1 : 0 : 0;
         }
         // The ATR bonus applies only once security has reached 5.
         if (security >= 5) {
            byte[] atr = cardData.atr;
            int weakFlags;
            // weakFlags counts the clear bits among 0x80, the 0x40/0x20 pair and the 0x10/0x08
            // pair of atr[3]. The bonus is 1 unless all five bits are set; flags 0x00 give 3, and
            // 0xF8 gives 0 and no bonus.
            if (atr != null && atr.length >= 5) {
               byte flags = atr[3];
               int count;
               if ((flags & 0x80) == 0) {
                  count = 1;
               } else {
                  count = 0;
               }
               if ((flags & 0x40) == 0 || (flags & 0x20) == 0) {
                  count++;
               }
               weakFlags = (flags & 0x10) != 0 && (flags & 8) != 0 ? count : count + 1;
            } else {
               weakFlags = 0;
            }
            security += weakFlags > 0 ? 1 : 0;
         }
         String cardNumber = cardData.pan;
         // A girocard number whose parser reports cardType 0 takes 3 off.
         if (cardNumber != null && CardNumberChecker.isGirocardNumber(cardNumber) && responseParser != null && responseParser.cardType == 0) {
            security -= 3;
         }
         // Only the upper bound is applied here; a negative result makes the check below skip both
         // security rows.
         if (security > 10) {
            security = 10;
         }
      }

      String suffix = "";
      if (security >= 0) {
         // Below 3 is low, 3 to 7 medium, and 8 to 10 high.
         int textId = security < 3 ? R.string.rating_security_low : security <= 7 ? R.string.rating_security_medium : R.string.rating_security_high;
         list.add(ResultItem.createGaugeItem(resources.getString(R.string.gauge_security), security * 10));
         list.add(new ResultItem(resources.getString(R.string.rating_title),
               new StringBuilder().append(resources.getString(textId)).append(partialRead ? resources.getString(R.string.rating_partial_read) : "")
                     .toString()));
      }

      String aidHex2 = HexUtil.toHex(aid.bytes);
      int onlineScore;
      // The same AID prefixes as above force onlineScore to 0, so they always get a low online
      // row.
      if ((!aidHex2.startsWith("A0000000032") && !aidHex2.startsWith("A0000000043") ? 0 : 1) != 0) {
         onlineScore = 0;
      } else if (cardData.issuer != null) {
         byte[] gpo;
         // A VisaHandler application whose gpo has at least four bytes and a clear 0x40 bit in its
         // second byte gets -1, which hides the online rows.
         if (new MultiHandler(9, (SharedPreferences) null).selectSchemeHandler(false, aid.bytes) instanceof VisaHandler
               && (gpo = cardData.gpo) != null && gpo.length >= 4 && (gpo[1] & 0x40) == 0) {
            onlineScore = -1;
         } else {
            int serviceCode = cardData.serviceCode;
            if (serviceCode != 0) {
               // The middle digit of the service code, padded to three digits, decides the score.
               // 201 gives '0' and score 8; 221 gives '2' and score 0; 21 becomes "021" and also
               // gives 0.
               char digit = String.format(Locale.US, "%03d", Integer.valueOf(serviceCode)).charAt(1);
               if (digit != '2' && digit != '4') {
                  onlineScore = 8;
               } else {
                  onlineScore = 0;
               }
            } else {
               onlineScore = -1;
            }
            int cvr = cardData.cvr;
            // The 0x1000 bit of cvr adds 1, so the score ends as 1 or 9.
            if (cvr != 0 && (cvr & 0x1000) == 4096) {
               onlineScore++;
            }
         }
      } else {
         onlineScore = -1;
      }
      if (onlineScore >= 0) {
         // Below 5 is low, otherwise high.
         int textId = onlineScore < 5 ? R.string.rating_online_low : R.string.rating_online_high;
         list.add(ResultItem.createGaugeItem(resources.getString(R.string.gauge_online), onlineScore * 10));
         list.add(new ResultItem(resources.getString(R.string.rating_title), resources.getString(textId)));
      }

      // The PIN section is added only for complete reads.
      if (!partialRead) {
         int pinFound;
         searchRecords: {
            // pinFound is 1 only when PIN tries remain, the AIP has bit 0x1000, and some CVM list
            // record holds a matching pair; every other path falls through to 0.
            if (cardData.pinTryCounter > 0) {
               int aip = reader.code;
               if (aip == 0) {
                  int cardAip = cardData.applicationInterchangeProfile;
                  if (cardAip != 0) {
                     aip = cardAip;
                  }
               }
               ArrayList records = cardData.cvmLists;
               if (records != null && (aip & 0x1000) == 4096) {
                  // walk the method/condition pairs of each record
                  for (byte[] record : (ArrayList<byte[]>) records) {
                     // Method and condition byte pairs start at offset 8 of each record. A record
                     // of length 12 is checked at offsets 8 and 10.
                     for (int pos = 8; pos < record.length; pos += 2) {
                        byte method = record[pos];
                        int condition = record[pos + 1] & 0xff;
                        // A pair of two zero bytes ends the scan of this record.
                        if ((method & 0xff) == 0 && condition == 0) {
                           break;
                        }
                        int continueOnFail = (method & 0x40) == 64 ? 1 : 0;
                        int methodCode = method & 0x3f;
                        // Method codes 1 and 4 count only with condition 3; any other method
                        // without the 0x40 flag stops this record, and with the flag the scan goes
                        // on to the next pair.
                        if (methodCode != 1 && methodCode != 4) {
                           if (continueOnFail == 0) {
                              break;
                           }
                        } else if (condition == 3) {
                           pinFound = 1;
                           break searchRecords;
                        }
                     }
                  }
               }
            }
            pinFound = 0;
         }
         if (pinFound != 0) {
            list.add(ResultItem.createGaugeItem(resources.getString(R.string.gauge_pin), 100));
            list.add(new ResultItem(resources.getString(R.string.rating_title), resources.getString(R.string.rating_pin_found)));
         } else {
            list.add(ResultItem.createGaugeItem(resources.getString(R.string.gauge_pin), 0));
            list.add(new ResultItem(resources.getString(R.string.rating_title),
                  new StringBuilder().append(resources.getString(R.string.rating_pin_missing))
                        .append(partialRead ? resources.getString(R.string.rating_partial_read) : suffix).toString()));
         }
      }

      int lastOnlineAtc = cardData.lastOnlineAtc;
      int atc;
      int counterScore;
      // Both counters must be present, that is non-negative, for the counters section.
      if (lastOnlineAtc >= 0 && (atc = cardData.applicationTransactionCounter) >= 0) {
         // Example: atc 120, lastOnlineAtc 100, lowerLimit 10 and upperLimit 50 give a difference of 20.
         // That is at least lowerLimit but below upperLimit, so the score is 5.
         int difference = atc - lastOnlineAtc;
         // A transaction counter below the last online counter scores 0, shown as low.
         if (difference < 0) {
            counterScore = 0;
         } else {
            int lowerLimit = cardData.lowerConsecutiveOfflineLimit;
            int upperLimit;
            // The card's own limits come first, then the EMV data, then offlineLimits; with none
            // of them the section is skipped. The EMV branch compares its own offlineCount, not
            // difference, against its limits.
            if (lowerLimit >= 0 && (upperLimit = cardData.upperConsecutiveOfflineLimit) >= 0) {
               if (difference >= upperLimit) {
                  counterScore = 1;
               } else if (difference >= lowerLimit) {
                  counterScore = 5;
               } else {
                  counterScore = 8;
               }
            } else if (emvData != null) {
               int offlineCount = emvData.offlineCount;
               if (offlineCount < emvData.upperConsecutiveLimit) {
                  if (offlineCount >= emvData.lowerConsecutiveLimit) {
                     counterScore = 5;
                  } else {
                     counterScore = 8;
                  }
               } else {
                  counterScore = 1;
               }
            } else if (offlineLimits == null) {
               counterScore = -1;
            } else if (difference < offlineLimits.upperLimit) {
               if (difference >= offlineLimits.lowerLimit) {
                  counterScore = 5;
               } else {
                  counterScore = 8;
               }
            } else {
               counterScore = 1;
            }
         }
      } else {
         counterScore = -1;
      }
      // Score 8 maps to textId 0 and adds no rows, so only scores 0, 1 and 5 are shown.
      if (counterScore >= 0) {
         int textId;
         if (counterScore < 3) {
            textId = R.string.rating_counters_low;
         } else if (counterScore < 7) {
            textId = R.string.rating_counters_medium;
         } else {
            textId = 0;
         }
         if (textId != 0) {
            list.add(ResultItem.createGaugeItem(resources.getString(R.string.gauge_counters), counterScore * 10));
            list.add(new ResultItem(resources.getString(R.string.rating_title), resources.getString(textId)));
         }
      }

      // AIP chosen as in the security section: the reader's code, else the card's non-zero AIP.
      int aip = reader.code;
      if (aip == 0) {
         int cardAip = cardData.applicationInterchangeProfile;
         if (cardAip != 0) {
            aip = cardAip;
         }
      }
      // cvmScore starts at 8, or 7 when none of the bits in 0xa100 is set. For aip 0x4000 with
      // empty cvr, track2 and cdol1: 7, minus 2 for 0x4000, gives 5, which is medium.
      if ((0xa100 & aip) == 0) {
         cvmScore = 7;
      }
      if ((aip & 0x4000) != 0) {
         cvmScore -= 2;
      }
      byte[] track2 = cardData.track2;
      if (track2 != null && track2.length >= 7) {
         cvmScore++;
      }
      if ((aip & 0x1600) != 0) {
         cvmScore++;
      }
      // Either the AIP 0x80 bit or the cvr 0x4000 bit takes 2 off once, not twice.
      if ((aip & 0x80) != 0 || (cardData.cvr & 0x4000) != 0) {
         cvmScore -= 2;
      }
      int cvr = cardData.cvr;
      if ((cvr & 0x8000) == 32768) {
         cvmScore++;
      }
      if ((cvr & 0x80) == 128) {
         cvmScore++;
      }
      ArrayList tags = cardData.cdol1;
      int tagBonus;
      // tagBonus is 0 for a null or empty cdol1, 1 when it has an entry with tag value 40756, and
      // -1 when it has entries but none of them matches.
      findTag: {
         if (tags != null && !tags.isEmpty()) {
            Iterator iterator = cardData.cdol1.iterator();
            do {
               if (!iterator.hasNext()) {
                  tagBonus = -1;
                  break findTag;
               }
            } while (((TagSpec) iterator.next()).tag != 40756);
            tagBonus = 1;
         } else {
            tagBonus = 0;
         }
      }
      // The total is clamped to 0 through 10, so the check below always passes; below 5 is low, 5
      // and 6 medium, 7 and up high.
      int cvmTotal = cvmScore + tagBonus;
      if (cvmTotal < 0) {
         cvmTotal = 0;
      }
      if (cvmTotal > 10) {
         cvmTotal = 10;
      }
      if (cvmTotal >= 0) {
         int textId = cvmTotal < 5 ? R.string.rating_cvm_low : cvmTotal < 7 ? R.string.rating_cvm_medium : R.string.rating_cvm_high;
         list.add(ResultItem.createGaugeItem(resources.getString(R.string.gauge_cvm), cvmTotal * 10));
         list.add(new ResultItem(resources.getString(R.string.rating_title), resources.getString(textId)));
      }

      int riskScore;
      // The risk section applies only to Visa and Mastercard with statusFlag 0. Scores range from 4
      // to 7, and the 4 (no +2) stays hidden by the check below.
      if (!(new MultiHandler(9, (SharedPreferences) null).selectSchemeHandler(false, aid.bytes) instanceof VisaHandler)
            && !(new MultiHandler(9, (SharedPreferences) null).selectSchemeHandler(false, aid.bytes) instanceof MastercardHandler) || cardData.statusFlag != 0) {
         riskScore = -1;
      } else {
         // Product codes 221 and 226 start at 5 and others at 4. For 221 with riskCode 0 and null
         // riskData the score is 7, giving a gauge of 70.
         int productCode = cardData.productCode;
         if (productCode != 221 && productCode != 226) {
            riskScore = 4;
         } else {
            riskScore = 5;
         }
         if (cardData.riskCode == 0 && cardData.riskData == null) {
            riskScore += 2;
         }
      }
      if (riskScore >= 5) {
         list.add(ResultItem.createGaugeItem(resources.getString(R.string.gauge_risk), riskScore * 10));
         list.add(new ResultItem(resources.getString(R.string.risk_title), resources.getString(R.string.risk_text)));
      }
   }

   @Override
   @SuppressWarnings("unchecked")
   public final void run() {
      switch (kind) {
         case 0:
            executeTask((ModelResource) owner, (TaskSource) source, (TaskSource) alternateSource, (Callable) worker, (TaskResultListener) receiver);
            break;
         default:
            readCard();
      }
   }

   /**
    * Checks for cancellation before initialising, before the call, after the call and on failure;
    * any of these checks that finds the task cancelled calls cancelSource.cancel instead of
    * delivering a result or an error. Initialisation is double-checked under the Initializer's
    * lock, so concurrent tasks for one subject wait for a single setup. If setup throws, the flag
    * stays false and a later task tries again.
    */
   private static void executeTask(ModelResource subject, TaskSource registration, TaskSource cancelSource, final Callable<?> callable, final TaskResultListener listener) {
      // Throws NullPointerException at once for a null subject.
      subject.getClass();
      if (registration.registration.isCanceled()) {
         cancelSource.cancel();
         return;
      }
      try {
         Object result;
         try {
            if (!subject.initialized.get()) {
               // The subject must also be an Initializer, or this cast throws ClassCastException,
               // which reaches the outer catch.
               Initializer initializer = (Initializer) subject;
               synchronized (initializer) {
                  if (!subject.initialized.get()) {
                     initializer.setup.initialize();
                     subject.initialized.set(true);
                  }
               }
            }
            if (registration.registration.isCanceled()) {
               cancelSource.cancel();
               return;
            }
            result = callable.call();
         } catch (RuntimeException e3) {
            // A RuntimeException from the callable is wrapped in MlKitException. Checked exceptions
            // reach the outer catch as they are.
            throw new MlKitException("Internal error has occurred when executing ML Kit tasks", e3);
         }
         if (registration.registration.isCanceled()) {
            cancelSource.cancel();
            return;
         }
         listener.deliver(result);
      } catch (Exception e4) {
         if (registration.registration.isCanceled()) {
            cancelSource.cancel();
         } else {
            listener.target.fail(e4);
         }
      }
   }

   /**
    * Connects, picks the applications from preferences, and for each one selects it and fills a
    * row list stored under its Aid in resultsByAid. The lists are stored before they are filled,
    * so rows added later, and lists left half-filled by an exception, are still posted. On any
    * exception the error is reported through the transport before posting.
    */
   private void readCard() {
      DisplayCardActivity activity = (DisplayCardActivity) this.receiver;
      SharedPreferences prefs = (SharedPreferences) this.owner;
      TreeMap resultsByAid = new TreeMap<>();
      IsoDep isoDep = (IsoDep) this.source;
      // The IsoDep, when given, is wrapped; otherwise the CardConnection from the other
      // constructor is used as is.
      CardConnection transport = isoDep != null ? new IsoDepChannel(isoDep) : (CardConnection) this.alternateSource;
      try {
         EmvCardReader reader = new EmvCardReader(transport);
         reader.connect();
         String selectApp = prefs.getString("pref_selectapp", "0");
         boolean performGpo = prefs.getBoolean("pref_performgpo", true);
         boolean exportWiki = prefs.getBoolean("pref_exportwiki", false);
         List applications;
         // "0" and any unknown value take every listed application; "1" to "4" keep one of them
         // through singletonAt with index 0 to 3; "V" and "M" skip listing and try a fixed Aid.
         switch (selectApp) {
            case "0":
               applications = reader.listApplications();
               break;
            case "1":
               applications = DisplayCardActivity.singletonAt(0, reader.listApplications());
               break;
            case "2":
               applications = DisplayCardActivity.singletonAt(1, reader.listApplications());
               break;
            case "3":
               applications = DisplayCardActivity.singletonAt(2, reader.listApplications());
               break;
            case "4":
               applications = DisplayCardActivity.singletonAt(3, reader.listApplications());
               break;
            case "V":
               applications = Collections.singletonList(new Aid("A000000003"));
               break;
            case "M":
               applications = Collections.singletonList(new Aid("A000000004"));
               break;
            default:
               applications = reader.listApplications();
         }

         AppHelper helper = (AppHelper) this.worker;
         Resources resources = (Resources) helper.first;
         if (applications.isEmpty()) {
            // An empty list aborts the read. The catch below still posts an empty resultsByAid.
            throw new Exception(helper.getStringById(R.string.no_payment_application));
         }

         Iterator iterator = applications.iterator();
         while (iterator.hasNext()) {
            Aid aid = (Aid) iterator.next();
            CardInfo cardInfo = CardRegistry.findCardByBytes(aid.bytes);
            ArrayList items = new ArrayList<>();
            // An AID missing from the registry is shown as unknown_card with icon 0.
            String name = cardInfo == null ? helper.getStringById(R.string.unknown_card) : cardInfo.getName();
            int icon = cardInfo != null ? cardInfo.getIconId() : 0;
            items.add(new ResultItem(name, icon));

            Aid selected;
            try {
               selected = reader.selectApplication(aid);
            } catch (ApduException selectError) {
               Log.w("CreditCardReader", selectError);
               int status = selectError.code;
               // Only these three statuses let the loop go on. Any other status aborts the read,
               // but applications already in the resultsByAid are still posted.
               if (status != 27265 && status != 27013 && status != 25219) {
                  throw selectError;
               }
               // keep the failed application in the result with the error text
               resultsByAid.put(new Aid(HexUtil.toHex(aid.bytes)), items);
               items.add(new ResultItem(helper.getStringById(R.string.aid), HexUtil.toHex(aid.bytes)));
               items.add(new ResultItem(helper.getStringById(R.string.select_failed), selectError.getMessage()));
               continue;
            }

            resultsByAid.put(selected, items);
            helper.addAidDetails(selected, items);
            CardData cardData = new CardData();
            // The scheme handler is chosen from the selected AID, with the first flag true when
            // the transport is not contactless.
            AppHelper scheme = new MultiHandler(9, prefs).selectSchemeHandler(!transport.isContactless(), selected.bytes);
            EmvCardReader gpo;
            boolean showTags = true;
            if (performGpo) {
               // A null result means the command failed; the status is then read from reader.code,
               // and rows with the PDOL data and a settings button explain it.
               gpo = reader.getProcessingOptions(selected, scheme, cardData);
               if (gpo == null) {
                  int code = reader.code;
                  String reason;
                  // Three codes have their own message; any other is shown through HexUtil.toHex4.
                  switch (code) {
                     case 27012:
                        reason = helper.getStringById(R.string.gpo_error_6984);
                        break;
                     case 27013:
                        reason = helper.getStringById(R.string.gpo_error_6985);
                        break;
                     case 27014:
                        reason = helper.getStringById(R.string.gpo_error_6986);
                        break;
                     default:
                        reason = HexUtil.toHex4(code);
                  }
                  Spanned dataSpanned = helper.buildDataSpanned(selected.tags, scheme.buildEmvData(selected.tags));
                  items.add(new ResultItem("Processing Options command failed with: " + reason, dataSpanned));
                  items.add(new ResultItem(helper.getStringById(R.string.gpo_failed_title), R.drawable.ic_gpo_failed));
                  items.add(new ResultItem(helper.getStringById(R.string.rating_title), helper.getStringById(R.string.gpo_failed_text),
                        helper.getStringById(R.string.button_settings), new SettingsClickListener(0)));
               } else {
                  CardDataParser parser = new CardDataParser(cardData, scheme);
                  // Each record range is read in order, and cardData takes the value returned by
                  // each readRecords call.
                  for (RecordRange record : (ArrayList<RecordRange>) gpo.getItems()) {
                     cardData = reader.readRecords(record, parser);
                  }
               }
            } else {
               // With processing options off, gpo stays null, so no tag rows are added and
               // buildReport is skipped for this application.
               items.add(new ResultItem(helper.getStringById(R.string.gpo_off_title), helper.getStringById(R.string.gpo_off_text),
                     helper.getStringById(R.string.button_settings), new SettingsClickListener(1)));
               gpo = null;
               showTags = false;
            }

            if (showTags) {
               helper.addTagRows(cardData, scheme, items);
               if (!selected.tags.isEmpty()) {
                  Spanned tagSpanned = helper.buildDataMapSpanned(selected.tags, scheme.buildEmvData(selected.tags));
                  items.add(new ResultItem(helper.getStringById(R.string.pdol_data), tagSpanned));
               }
               // The card's processing options response is shown in preference to the FCI from
               // selection.
               byte[] fciOrGpo = (byte[]) HexUtil.firstNonNull(new Object[]{cardData.gpo, selected.getFci()});
               if (fciOrGpo != null) {
                  items.add(new ResultItem(helper.getStringById(R.string.fci), helper.buildInfoSpanned(scheme.buildInfoList(fciOrGpo))));
               }
               if (cardData.track2 != null) {
                  items.add(new ResultItem(helper.getStringById(R.string.track2_equivalent), helper.buildInfoSpanned(scheme.buildHexDataList(cardData.track2))));
               }
               if (gpo != null) {
                  helper.addAipRow(gpo, items);
               }
            }

            ResponseParser responseParser;
            EmvCardData emvData;
            OfflineLimits offlineLimits;
            if (prefs.getBoolean("pref_readcounter", true)) {
               // Counters are read only when the card has not already supplied them. Negative
               // means absent, and for atc zero also triggers a read.
               if (cardData.pinTryCounter < 0) {
                  cardData.pinTryCounter = reader.readPinTryCounter();
               }
               if (cardData.pinTryCounter >= 0) {
                  items.add(new ResultItem(helper.getStringById(R.string.pin_try_counter), Integer.toString(cardData.pinTryCounter)));
               }
               // A counter of 0 is read again and, if still 0, not shown.
               if (cardData.applicationTransactionCounter <= 0) {
                  cardData.applicationTransactionCounter = reader.readAtc();
               }
               if (cardData.applicationTransactionCounter > 0) {
                  items.add(new ResultItem(helper.getStringById(R.string.application_transaction_counter), Integer.toString(cardData.applicationTransactionCounter)));
               }
               if (cardData.lastOnlineAtc < 0) {
                  cardData.lastOnlineAtc = reader.readLastOnlineAtc();
               }
               if (cardData.lastOnlineAtc >= 0) {
                  items.add(new ResultItem(helper.getStringById(R.string.last_online_atc), Integer.toString(cardData.lastOnlineAtc)));
               }
               // The scheme-specific reads each add rows only when they return data.
               if (scheme instanceof MastercardHandler) {
                  helper.addRiskLimitRows(reader.readRiskLimits(), cardData, items);
               }
               // Only the domestic schemes, Visa and Amex fill the parser, the EMV data and the offline
               // limits. Otherwise they stay null and buildReport falls back.
               if (scheme instanceof DomesticSchemeHandler) {
                  responseParser = reader.readCpaceData();
                  helper.addDetailRows(cardData, responseParser, items);
               } else {
                  responseParser = null;
               }
               if (scheme instanceof VisaHandler) {
                  emvData = reader.readVisaCounters();
                  if (emvData != null) {
                     helper.addAppRows(cardData, emvData, items);
                  }
               } else {
                  emvData = null;
               }
               if (scheme instanceof AmexHandler) {
                  offlineLimits = reader.readOfflineLimits(new TagParser(0));
                  if (offlineLimits != null) {
                     helper.addLimitRows(cardData, offlineLimits, items);
                  }
               } else {
                  offlineLimits = null;
               }
               if (scheme instanceof JcbHandler) {
                  JcbData jcbData = reader.readJcbData(new TagParser(3));
                  if (jcbData != null) {
                     helper.addJcbDataRow(cardData, jcbData, items);
                  }
               }
               if (scheme instanceof DiscoverHandler) {
                  TermInfo termInfo = reader.readTermInfo(new TagParser(1));
                  if (termInfo != null) {
                     helper.addTermRows(cardData, termInfo, items);
                  }
               }
               if (scheme instanceof GeldKarteHandler) {
                  BalanceInfo amounts = reader.readGeldkarte();
                  if (amounts != null) {
                     helper.addAmountRows(amounts, items);
                  }
               }
            } else {
               emvData = null;
               offlineLimits = null;
               responseParser = null;
            }

            // The log is read only when the preference is on and the application supports a log,
            // and only if a log format can be read.
            if (prefs.getBoolean("pref_readlog", false) && selected.supportsLog()) {
               List logFormat = reader.readLogFormat();
               if (logFormat != null) {
                  helper.addLogRows(reader.readLogRecords(selected.getLogRange(), logFormat), items);
               }
            }
            // Ratings need a successful processing options response, because buildReport reads its
            // code.
            if (gpo != null) {
               this.buildReport(items, selected, gpo, cardData, emvData, offlineLimits, responseParser, reader.isPartialRead());
            }
            if (aid.isSpecial()) {
               items.add(new ResultItem(helper.getStringById(R.string.special_application_title), helper.getStringById(R.string.special_application_text)));
            }
            // Builds a separate AppHelper with its own formatter and describer to render an HTML
            // summary as an extra row.
            if (exportWiki) {
               ValueFormatter formatter = new ValueFormatter(resources);
               RecordDescriber describer = new RecordDescriber(resources);
               CardSummary summary = new AppHelper(formatter, describer, 11, false)
                     .buildCardSummary(selected, scheme, cardData, emvData);
               String title = resources.getString(R.string.wiki_export);
               String html = AppHelper.buildHtmlSummary(summary);
               items.add(new ResultItem(title, new PlainSpanned(html)));
            }
         }

         // The exchange log is taken after every application has been handled, so it covers the
         // whole session.
         List exchangeLog = transport.exchangeLog();
         // Success and both failure paths post whatever the resultsByAid holds to the activity's main
         // handler. The failure paths also pass the exception.
         activity.mainHandler.post(new TaskRunnable(this, new ReadOutcome(resultsByAid, null, exchangeLog), 9, false));
      } catch (RuntimeException runtimeError) {
         Log.e("CreditCardReader", "Error", runtimeError);
         reportError(runtimeError, transport);
         List exchangeLog = transport.exchangeLog();
         activity.mainHandler.post(new TaskRunnable(this, new ReadOutcome(resultsByAid, runtimeError, exchangeLog), 9, false));
      } catch (Exception error) {
         Log.w("CreditCardReader", error);
         reportError(error, transport);
         List exchangeLog = transport.exchangeLog();
         activity.mainHandler.post(new TaskRunnable(this, new ReadOutcome(resultsByAid, error, exchangeLog), 9, false));
      } finally {
         try {
            // A failure to close is only logged and never replaces the outcome already posted.
            transport.close();
         } catch (Exception closeError) {
            Log.w("CreditCardReader", closeError);
         }
      }
   }
}
