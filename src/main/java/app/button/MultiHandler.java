/*
 * Gathers many unrelated callback and service roles behind one class. The constructor picks an
 * integer kind and a target object, and each interface method casts target to the type it needs.
 * The roles are: sending APDUs through a USB CCID reader; choosing a card-scheme handler from an
 * application identifier; walking BER-TLV data with visitors; posting gzip-compressed JSON log
 * batches over HTTP; cleaning and scheduling an SQLite event store; releasing camera capture
 * sessions after a failed open; cascading popup-menu hover and close handling; wrapping
 * ContentInfo objects; and pulling receipt fields out of recognised text. A caller must build an
 * instance whose kind and target fit the methods it will call.
 */
package app.button;

import nfc.reader.ByteUtil;
import app.receipt.ReceiptFields;

import android.content.ClipData;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.TotalCaptureResult;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Html;
import android.util.Log;
import android.view.ContentInfo;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.datatransport.cct.internal.BatchedLogRequest;
import com.google.android.datatransport.cct.internal.LogResponse;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.logging.Logging;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.datatransport.runtime.time.UptimeClock;
import com.google.firebase.encoders.EncodingException;
import com.google.mlkit.vision.text.Text;

import nfc.reader.CcidReader;
import nfc.reader.CardChannel;

import app.core.AppHelper;

import app.format.ApduException;
import app.format.ResponseApdu;

import camera.CameraHandler;
import camera.CaptureSession;
import camera.CaptureSessionRepository;
import camera.DeferrableSurface;
import camera.Logger;
import camera.SessionCompatParams;
import camera.SessionStates;
import camera.SynchronizedCaptureSession;
import camera.ZoomImpl;

import cct.HttpResponse;

import clock.KindClock;

import de.allator.apps.creditcardchecker.receipt.CheckReceiptActivity;
import de.allator.apps.creditcardchecker.receipt.ReceiptScannerActivity;

import futures.FutureCallback;

import json.JsonDataEncoder;
import json.JsonDataEncoderBuilder;
import json.JsonValueObjectEncoderContext;

import persistence.ContextListReader;

import popup.MenuItemHoverListener;
import popup.MenuPresenterCallback;
import popup.SubMenuBuilder;
import popup.SubMenuHoverRunnable;

import tlv.HexUtil;
import tlv.TagVisitor;

import viewcompat.ContentInfoBuilderCompat;
import viewcompat.ContentInfoWrapper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.inject.Provider;

/**
 * Each interface method works on one role only, so calling a method meant for a different target
 * type fails with a ClassCastException instead of doing nothing.
 */
public final class MultiHandler implements CardChannel, ActivityResultCallback<ActivityResult>, MenuItemHoverListener, Provider<Object>, MenuPresenterCallback, SynchronizationGuard.CriticalSection<Object>, FutureCallback, ZoomImpl, ContentInfoBuilderCompat, ContentInfoWrapper {

    /**
     * Only onFailure, onSuccess, execute and toString switch on this value; every other method
     * ignores it and relies on target alone.
     */
    public final int kind;
    /**
     * Holds the object the current role acts on, for example a CcidReader, SharedPreferences, a
     * TagVisitor list, a ContentInfo or a ContentInfo.Builder. It stays public and mutable, so it
     * can be set after construction when the two-argument constructor is not used.
     */
    public Object target;

    /**
     * Leaves target null, so any method that casts and dereferences target fails until target is
     * assigned.
     */
    public MultiHandler() {
        this.kind = 11;
    }

    public MultiHandler(int i, Object target) {
        this.kind = i;
        this.target = target;
    }

    /**
     * Logs the protocol line through the reader as soon as the channel is created, before any APDU
     * is sent by sendApdu.
     */
    public MultiHandler(CcidReader reader) {
        this.kind = 1;
        this.target = reader;
        reader.report("Protocol T=0");
    }

    /**
     * Replaces the target with a fresh counter that starts at zero; the handler argument is not
     * stored.
     */
    public MultiHandler(CameraHandler handler) {
        this.kind = 24;
        this.target = new AtomicInteger(0);
    }

    public MultiHandler(TagVisitor[] visitors) {
        this.kind = 10;
        this.target = Arrays.asList(visitors);
    }

    /**
     * The getClass call throws NullPointerException for a null session, so a null target is never
     * stored.
     */
    public MultiHandler(CameraCaptureSession session, SessionCompatParams params) {
        this.kind = 28;
        session.getClass();
        this.target = session;
    }

    /**
     * Nests a kind-28 instance around the session, so target here is another MultiHandler rather
     * than the session itself.
     */
    public MultiHandler(CameraCaptureSession session) {
        this.kind = 27;
        this.target = new MultiHandler(session, (SessionCompatParams) null);
    }

    public MultiHandler(ContentInfo contentInfo) {
        this.kind = 26;
        contentInfo.getClass();
        this.target = (ContentInfo) contentInfo;
    }

    /**
     * Stores a platform ContentInfo.Builder; setExtras, setLinkUri, setFlags and build later cast
     * target back to that builder.
     */
    public MultiHandler(ClipData clip, int i) {
        this.kind = 25;
        this.target = viewcompat.ContentInfoApi31.createBuilder(clip, i);
    }

    /**
     * Handles a failed future in one of two ways. Kind 21 reacts to a session that failed to open.
     * Every other kind treats target as a SynchronizedCaptureSession and releases it, together
     * with the sessions created before it.
     */
    @Override
    public void onFailure(Throwable failure) {
        switch (this.kind) {
            // All the kind-21 work runs while holding the session's lock object, so the state read
            // and the cleanup cannot interleave with other users of that lock.
            case 21:
                synchronized (((CaptureSession) this.target).a) {
                    ((CaptureSession) this.target).opener.stop();
                    // The session's state is converted to a small integer, and only the values 3,
                    // 5 and 6 lead to cleanup; any other state returns without logging.
                    int state = SessionStates.e(((CaptureSession) this.target).i);
                    // A CancellationException is treated as an expected outcome and returns
                    // quietly; only other failures are logged and passed to d().
                    if (state == 3 || state == 5 || state == 6)
                        if (!(failure instanceof CancellationException)) {
                            StringBuilder message = new StringBuilder("Opening session with fail ");
                            message.append(SessionStates.name(((CaptureSession) this.target).i));
                            Logger.error("CaptureSession", message.toString(), failure);
                            ((CaptureSession) this.target).d();
                        } else {
                            return;
                        }
                    else {
                        return;
                    }
                }
                return;
            // Releases the surfaces held by this session, finishes its close, and then removes it
            // from the repository's creating set under the repository lock.
            default:
                SynchronizedCaptureSession session = (SynchronizedCaptureSession) this.target;
                synchronized (session.a) {
                    // Setting heldSurfaces to null after decrementing means a second call finds
                    // nothing to release, so a surface's use count is decremented at most once per
                    // session.
                    if (session.heldSurfaces != null) {
                        for (DeferrableSurface surface : (List<DeferrableSurface>) session.heldSurfaces) {
                            surface.decrementUseCount();
                        }
                        session.heldSurfaces = null;
                    }
                }
                session.closer.finishClose();
                CaptureSessionRepository repository = session.repository;
                // Earlier sessions in the repository are cleaned up the same way
                for (SynchronizedCaptureSession other : (ArrayList<SynchronizedCaptureSession>) repository.getSessionsInOrder()) {
                    if (other == session)
                        break;
                    synchronized (other.a) {
                        if (other.heldSurfaces != null) {
                            for (DeferrableSurface surface : (List<DeferrableSurface>) other.heldSurfaces) {
                                surface.decrementUseCount();
                            }
                            other.heldSurfaces = null;
                        }
                    }
                    other.closer.finishClose();
                }
                // Removal from creatingSessions happens last and under the repository lock, after
                // this session and its earlier sessions have finished closing.
                synchronized (repository.lock) {
                    ((LinkedHashSet) repository.creatingSessions).remove(session);
                }
                return;
        }
    }


    /**
     * Posts one batched log request and turns the outcome into an HttpResponse of status code,
     * redirect URL and next-request wait. Connect failures and encoding failures become synthetic
     * 500 and 400 responses without throwing. Other failures are rethrown unchanged through
     * rethrow$.
     */
    public HttpResponse doSend(cct.HttpRequest request) throws IOException {
        try {
            cct.CctTransportBackend backend = (cct.CctTransportBackend) target;

            URL url = (URL) request.url;
            Logging.d("CctTransportBackend",
                    "Making request to: %s", url);
            // The connection is opened here, but no network traffic occurs until getOutputStream
            // is called below.
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            // The connect timeout is fixed at 30 seconds, while the read timeout comes from the backend.
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(backend.readTimeout);
            connection.setDoOutput(true);
            // Redirects are not followed automatically; a 301, 302 or 307 is returned to the
            // caller with the Location URL instead.
            connection.setInstanceFollowRedirects(false);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("User-Agent", "datatransport/2.3.3 android/");
            connection.setRequestProperty("Content-Encoding", "gzip");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("Accept-Encoding", "gzip");
            // The API-key header is sent only when the request carries a key; a null key simply
            // omits it.
            String apiKey = (String) request.apiKey;
            if (apiKey != null)
                connection.setRequestProperty("X-Goog-Api-Key", apiKey);
            // The body is gzip-compressed on the way out, matching the Content-Encoding header set
            // above; both streams close when the block ends, which finishes the gzip trailer.
            try (OutputStream connectionOutput = connection.getOutputStream();
                 OutputStream outputStream = new GZIPOutputStream(connectionOutput)) {
                JsonDataEncoder dataEncoder = backend.dataEncoder;
                BatchedLogRequest requestBody = (BatchedLogRequest) request.requestBody;
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream));

                JsonDataEncoderBuilder config;
                // The encoder context is built from the backend builder's object encoders, value
                // encoders, fallback encoder and null-handling flag, so the request body is
                // serialised as JSON with the same rules the builder was configured with.
                JsonValueObjectEncoderContext encoder = new JsonValueObjectEncoderContext(writer, (config = (JsonDataEncoderBuilder) dataEncoder.builder).objectEncoders, config.valueEncoders, config.fallbackEncoder, config.ignoreNullValues);
                encoder.add(requestBody);
                encoder.close();

                // Flushing pushes buffered characters through the writer into the gzip stream
                // before the try-with-resources closes it; without it the tail of the JSON could
                // be missing.
                encoder.writer.flush();
            } catch (ConnectException | UnknownHostException connectException) {
                Log.e("TransportRuntime." + "CctTransportBackend", "Couldn't open connection, returning with 500", connectException);
                return new HttpResponse(500, null, 0L);
            } catch (EncodingException | IOException e) {
                Log.e("TransportRuntime." + "CctTransportBackend", "Couldn't encode request, returning with 400", e);
                return new HttpResponse(400, null, 0L);
            }
            int responseCode = connection.getResponseCode();
            Log.i("TransportRuntime." + "CctTransportBackend", "Status Code: " + responseCode);
            Log.i("TransportRuntime." + "CctTransportBackend", "Content-Type: " + connection.getHeaderField("Content-Type"));
            Log.i("TransportRuntime." + "CctTransportBackend", "Content-Encoding: " + connection.getHeaderField("Content-Encoding"));
            // For example, a 302 with Location pointing elsewhere returns (302, that URL, 0); the
            // caller decides whether to retry there.
            if (responseCode == 302 || responseCode == 301 || responseCode == 307) {
                String location = connection.getHeaderField("Location");
                return new HttpResponse(responseCode, new URL(location), 0L);
            }
            // Any non-redirect status other than 200, such as 404 or 503, is returned at once with
            // no body read and a zero wait.
            if (responseCode != 200)
                return new HttpResponse(responseCode, null, 0L);
            InputStream inputStream = connection.getInputStream();
            HttpResponse result;
            try {
                InputStream bodyStream = inputStream;
                // The response body is unzipped only when the server says so; otherwise the raw
                // stream is parsed as JSON directly.
                if ("gzip".equals(connection.getHeaderField("Content-Encoding")))
                    bodyStream = new GZIPInputStream(inputStream);
                try {
                    LogResponse logResponse = LogResponse.fromJson(new BufferedReader(new InputStreamReader(bodyStream)));
                    // On success the result carries status 200 and the wait in milliseconds taken
                    // from the parsed LogResponse.
                    result = new HttpResponse(responseCode, null, logResponse.getNextRequestWaitMillis());
                } catch (Throwable failure) {
                    if (bodyStream != null)
                        try {
                            bodyStream.close();
                        } catch (Throwable closeFailure) {
                            failure.addSuppressed(closeFailure);
                        }
                    throw failure;
                }
                if (bodyStream != null)
                    bodyStream.close();
            } catch (Throwable failure) {
                if (inputStream != null)
                    try {
                        inputStream.close();
                    } catch (Throwable closeFailure) {
                        failure.addSuppressed(closeFailure);
                    }
                throw failure;
            }
            if (inputStream != null)
                inputStream.close();
            return result;
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // Picks the card handler from the first five bytes of the application identifier
    public AppHelper selectSchemeHandler(boolean contactInterface, byte[] aid) {
        // The full hex string is kept for the longer prefix test in the last named case.
        String aidString = HexUtil.toHex(aid);
        // copyOfRange pads with zero bytes when the identifier is shorter than five bytes, so a
        // short AID still yields a ten-digit prefix and normally falls to the default case.
        String aidPrefix = HexUtil.toHex(Arrays.copyOfRange(aid, 0, 5));
        // Each case compares the ten hex digits against a fixed label, so a label only matches if
        // toHex produces digits in the same case as the labels.
        switch (aidPrefix) {
            case "A000000003":
                return new cards.VisaHandler((SharedPreferences) this.target, contactInterface);
            case "A000000004":
                return new cards.MastercardHandler((SharedPreferences) this.target);
            case "A000000025":
                return new cards.AmexHandler((SharedPreferences) this.target, aid);
            case "A000000042":
                return new cards.DomesticSchemeHandler((SharedPreferences) this.target);
            case "A000000059":
                return new cards.DomesticSchemeHandler((SharedPreferences) this.target);
            case "A000000065":
                return new cards.JcbHandler((SharedPreferences) this.target);
            case "A000000141":
                return new cards.DomesticSchemeHandler((SharedPreferences) this.target);
            case "A000000152":
                return new cards.DiscoverHandler((SharedPreferences) this.target);
            case "A000000359":
                return new cards.DomesticSchemeHandler((SharedPreferences) this.target);
            case "D276000025":
                // Under this prefix, only data that also matches the longer 7-byte prefix gets
                // GeldKarteHandler.
                if (aidString.startsWith("D2760000254550"))
                    return new cards.GeldKarteHandler((SharedPreferences) this.target);
                else
                    return new cards.DomesticSchemeHandler((SharedPreferences) this.target);
            // Any prefix not listed gets a plain AppHelper built on the same SharedPreferences.
            default:
                return new AppHelper((SharedPreferences) this.target);
        }
    }


    // Walks BER-TLV data; a visitor returning false makes the walk continue inside the value
    public void parseTlvs(byte[] bytes) {
        // Example: for 9F 02 06 followed by six value bytes, 0x9F has its low five bits all set,
        // so the tag becomes 0x9F * 256 + 0x02 = 0x9F02; 0x02 lacks the high bit, so the tag stops
        // there; the length byte is 6.
        int i = 0;
        // The loop stops when one byte or none is left, since at least a tag byte and a length
        // byte are needed to start an entry.
        while (i < bytes.length - 1) {
            byte tagByte = bytes[i++];
            int tag = tagByte & 0xFF;
            // Only a first byte whose low five bits are all set makes a multi-byte tag; at most
            // three tag bytes are read, because a third byte is taken only when the second has its
            // high bit set.
            if ((tagByte & 0x1F) == 31) {
                if (i >= bytes.length)
                    break;
                tagByte = bytes[i++];
                tag = tag * 256 + (tagByte & 0xFF);
                // Each early break leaves the rest of the data unparsed when it ends in the middle
                // of a tag or length.
                if ((tagByte & 0x80) == 128) {
                    if (i >= bytes.length)
                        break;
                    tag = tag * 256 + (bytes[i++] & 0xFF);
                }
            }
            if (i >= bytes.length)
                break;
            byte lengthByte = bytes[i++];
            int length = lengthByte & 0xFF;
            // The value 129 means one more length byte follows, so 81 C8 gives a length of 200.
            if (length == 129) {
                if (i >= bytes.length)
                    break;
                lengthByte = bytes[i++];
                length = lengthByte & 0xFF;
            } else if (length == 130) {
                if (i + 1 >= bytes.length)
                    break;
                lengthByte = bytes[i++];
                length = (lengthByte & 0xFF) * 256;
                lengthByte = bytes[i++];
                length += lengthByte & 0xFF;
            }
            // A length running past the end is kept: copyOfRange pads the value with zeros, so the
            // last entry of a DOL keeps its declared length.
            boolean skipValue = true;
            // The first visitor in list order that accepts the tag gets its value, and later
            // visitors are not asked; when none accepts, the value is skipped.
            for (TagVisitor visitor : (List<TagVisitor>) this.target) {
                if (visitor.accepts(tag)) {
                    skipValue = visitor.onTag(tag, Arrays.copyOfRange(bytes, i, i + length));
                    break;
                }
            }
            // When the visitor returns false, i stays at the start of the value, so the next loop
            // pass reads the value's bytes as nested TLVs.
            if (skipValue)
                i += length;
        }
    }


    @Override
    public ClipData getClip() {
        return ((ContentInfo) target).getClip();
    }

    @Override
    public void onCloseMenu(popup.MenuBuilder menu, boolean allClosing) {
        // Closing a submenu also closes the root menu above its parent, without passing the close
        // to all menus, before the presenter's own callback hears of it.
        if (menu instanceof SubMenuBuilder )
            ((SubMenuBuilder)menu).parentMenu.getRootMenu().close(false);
        MenuPresenterCallback callback = ((popup.BaseMenuPresenter)this.target).callback;
        if (callback != null)
            callback.onCloseMenu(menu, allClosing);
    }

    @Override
    public void onCaptureResult(final TotalCaptureResult result) {
    }


    @Override
    public void onItemHoverEnter(popup.MenuBuilder menu, MenuItemImpl item) {
        // All pending hover callbacks are cancelled first, because removeCallbacksAndMessages with
        // a null token removes every one of them. After that, only the newest hover can open a
        // submenu.
        popup.CascadingMenuInfo nextMenu = null;
        ((popup.CascadingMenuPopup)this.target).subMenuHoverHandler.removeCallbacksAndMessages(null);
        ArrayList showingMenus = ((popup.CascadingMenuPopup)this.target).showingMenus;
        int size = showingMenus.size();
        // The hovered menu is looked up among the menus now showing; a menu that is not found ends
        // the call without posting anything.
        int position = -1;
        for (int i = 0; i < size; i++) {
            if (menu == ((popup.CascadingMenuInfo)showingMenus.get(i)).menu) {
                position = i;
                break;
            }
        }
        if (position == -1)
            return;
        // The menu showing right after the hovered one, if any, is handed to the runnable; for the
        // last showing menu nextMenu stays null.
        position++;
        if (position < showingMenus.size())
            nextMenu = (popup.CascadingMenuInfo)showingMenus.get(position);
        SubMenuHoverRunnable runnable = new SubMenuHoverRunnable(this, nextMenu, item, menu);
        // The runnable is posted 200 ms later with the menu as its token, so onItemHoverExit() can cancel it by
        // that menu.
        long uptimeMillis = SystemClock.uptimeMillis() + 200L;
        ((popup.CascadingMenuPopup)this.target).subMenuHoverHandler.postAtTime(runnable, menu, uptimeMillis);
    }

    @Override
    public boolean onOpenSubMenu(popup.MenuBuilder menu) {
        // A request to open the presenter's own root menu is declined with false; other submenus
        // are forwarded to the callback when one is set.
        if (menu == ((popup.BaseMenuPresenter)this.target).menu)
            return false;
        ((SubMenuBuilder)menu).item.getClass();
        ((popup.BaseMenuPresenter)this.target).getClass();
        if (((popup.BaseMenuPresenter)this.target).callback != null)
            return ((popup.BaseMenuPresenter)this.target).callback.onOpenSubMenu(menu);
        return false;
    }


    @Override
    public void addRequestOption(camera.Camera2ImplConfigBuilder options) {
    }

    @Override
    public viewcompat.ContentInfoCompat build() {
        // The built platform ContentInfo goes into a new kind-26 instance, so the resulting
        // ContentInfoCompat reads clip, flags and source through that wrapper.
        return new viewcompat.ContentInfoCompat(new MultiHandler(((ContentInfo.Builder) target).build()));
    }

    @Override
    public Object get() {
        // Each call builds a new event store, using a kind-11 clock for wall time, an uptime
        // clock, the default configuration and the schema manager supplied by the target provider.
        KindClock clock = new KindClock(11);
        UptimeClock uptimeClock = new UptimeClock();
        persistence.EventStoreConfig config = persistence.EventStoreConfig.DEFAULT;
        Object schema = ((persistence.SchemaManagerProvider)target).get();
        return new persistence.SQLiteEventStore(clock, uptimeClock, config, (persistence.SchemaManager)schema);
    }

    @Override
    public byte[] transceive(byte[] bytes) throws IOException {
        // Passes true, so an unsuccessful status word throws ApduException; only the payload bytes
        // of a successful response are returned.
        return ((byte[])sendApdu(true, bytes).payload);
    }

    @Override
    public int getFlags() {
        return ((ContentInfo) target).getFlags();
    }





    /**
     * Kind 8 reads payment fields from recognised receipt text into the activity's result map and
     * shows them. The other cases only cast the argument.
     */
    @Override
    public void onSuccess(Object arg) {
        Void data;
        switch (this.kind) {
            case 8:
                Text parseResult = (Text) arg;
                // Text with one block or fewer is ignored, so the map and the status view keep
                // their previous contents.
                if (parseResult != null && parseResult.getTextBlocks().size() > 1) {
                    Log.d("CreditCardReader", parseResult.getText());
                    int lineIndex;
                    // The map belongs to the activity and is not cleared here, so fields from
                    // earlier scans remain and a later line with the same key overwrites an
                    // earlier one.
                    HashMap<String, String> fields = ((ReceiptScannerActivity)
                            this.target).results;
                    Iterator<Text.TextBlock> i = parseResult.getTextBlocks().iterator();
                    while (i.hasNext()) {
                        Text.TextBlock block = i.next();
                        List lines;
                        synchronized (block) {
                            lines = block.getLines();
                        }
                        int lineCount = lines.size();
                        for (lineIndex = 0; lineIndex < lineCount; lineIndex++) {
                            List current;
                            synchronized (block) {
                                current = block.getLines();
                            }
                            // Lines are trimmed before the prefix tests, so leading spaces from
                            // recognition do not stop a match.
                            String lineText = ((Text.Line) current.get(lineIndex)).getText().trim();
                            // Lines starting with AID59 are excluded from the AID key; the numeric
                            // offsets passed to valueAfter equal each prefix's length, so AID uses
                            // 3 and EMV-AID uses 7.
                            if (lineText.startsWith("AID") &&
                                    !lineText.startsWith("AID59")) {
                                fields.put("AID", ReceiptFields.valueAfter(lineText, 3));
                            } else if (lineText.startsWith("EMV-AID")) {
                                fields.put("AID", ReceiptFields.valueAfter(lineText, 7));
                            }
                            // A line that itself starts with A000000 is taken whole, offset 0, and
                            // replaces any AID found earlier on the same line.
                            if (lineText.startsWith("A000000")) {
                                fields.put("AID", ReceiptFields.valueAfter(lineText, 0));
                            } else if (lineText.startsWith("TSI")) {
                                fields.put("TSI", ReceiptFields.valueAfter(lineText, 3));
                            } else if (lineText.startsWith("TVR")) {
                                fields.put("TVR", ReceiptFields.valueAfter(lineText, 3));
                            } else if (lineText.startsWith("RC")) {
                                fields.put("RC", ReceiptFields.valueAfter(lineText, 2));
                            } else if (lineText.startsWith("AS-RC")) {
                                fields.put("RC", ReceiptFields.valueAfter(lineText, 5));
                            } else if (lineText.startsWith("AS-Proc-Code")) {
                                fields.put("Proc-code", ReceiptFields.valueAfter(lineText, 12));
                            } else if (lineText.startsWith("Proc-Code")) {
                                fields.put("Proc-code", ReceiptFields.valueAfter(lineText, 9));
                            } else if (lineText.startsWith("POS-Info")) {
                                // Proc-Code, AS-Proc-Code and POS-Info all feed the same Proc-code
                                // key, so whichever of them comes last on the receipt wins.
                                fields.put("Proc-code", ReceiptFields.valueAfter(lineText, 8));
                            }
                            if (lineText.startsWith("IAD")) {
                                fields.put("IAD", ReceiptFields.valueAfter(lineText, 3));
                            }
                            if (lineText.startsWith("EMV-DATA")) {
                                // The offset is one past the eight-character prefix, skipping a
                                // separator; for the German label below it is likewise one past
                                // nine characters.
                                String value = ReceiptFields.valueAfter(lineText, 9);
                                // A short value means the data continues on the next line
                                if (value.length() < 10 && lineIndex < lineCount - 1) {
                                    List next;
                                    synchronized (block) {
                                        next = block.getLines();
                                    }
                                    value = ReceiptFields.valueAfter(((Text.Line) next.get(lineIndex + 1)).getText(), 0);
                                }
                                ReceiptFields.parseEmvData(value, fields);
                            } else if (lineText.startsWith("EMV-Daten")) {
                                String value = ReceiptFields.valueAfter(lineText, 10);
                                if (value.length() < 10 && lineIndex < lineCount - 1) {
                                    List next;
                                    synchronized (block) {
                                        next = block.getLines();
                                    }
                                    value = ReceiptFields.valueAfter(((Text.Line) next.get(lineIndex + 1)).getText(), 0);
                                }
                                ReceiptFields.parseEmvData(value, fields);
                            }
                        }
                    }
                    // HashMap iteration order is not defined, so the fields may be listed in any
                    // order. Each entry becomes a div, for example AID: followed by its value.
                    TextView textView = ((ReceiptScannerActivity) target).statusView;
                    StringBuilder sb = new StringBuilder();
                    for (Map.Entry<String, String> entry : fields.entrySet()) {
                        sb.append("<div>").append(entry.getKey()).append(": ").append(entry.getValue()).append("</div>");
                    }
                    textView.setText(Html.fromHtml(sb.toString(), 16));
                }
                break;
            case 21:
                data = (Void)arg;
                break;
            default:
                data = (Void)arg;
                break;
            }
    }

    @Override
    public ContentInfo getWrapped() {
        return ((ContentInfo)this.target) ;
    }


    @Override
    public void onActivityResult(ActivityResult result) {
        Intent intent = result.getData();
        // getData can be null when the launched activity sent no intent back; the value is passed
        // on to populateFields as is.
        int rc = CheckReceiptActivity.DEFAULT_RESULT;
        ((CheckReceiptActivity) this.target).populateFields(intent);
    }


    @Override
    public ResponseApdu transceiveResponse(byte[] apdu) throws IOException {
        // Passes false, so an error status word does not throw; the full response, trailer
        // included, goes back to the caller.
        return sendApdu(false, apdu);
    }

    @Override
    public void setExtras(Bundle extras) {
        viewcompat.ContentInfoApi31.setExtras((ContentInfo.Builder) target, extras);
    }

    @Override
    public void setLinkUri(Uri linkUri) {
        viewcompat.ContentInfoApi31.setLinkUri((ContentInfo.Builder) target, linkUri);
    }

    @Override
    public int getSource() {
        return (((ContentInfo)this.target).getSource());
    }

    @Override
    public float getMinZoom() {
        // The minimum zoom is fixed at 1.0 regardless of the camera.
        return 1.0F;
    }



    @Override
    public Object execute() {
        switch (this.kind) {
            case 14:
                persistence.SQLiteEventStore store = (persistence.SQLiteEventStore)(EventStore)this.target;
                // Example: with clock time 10000 and clean-up age 3000 the cutoff is 7000, and
                // every event whose timestamp_ms is below 7000 is deleted.
                long cutoffMillis = store.clock.getTime() - store.config.eventCleanUpAge;
                SQLiteDatabase db = store.getDb();
                db.beginTransaction();
                try {
                    // The delete runs inside a transaction marked successful before returning, so
                    // the finally block commits it; the number of deleted rows is returned.
                    int i = db.delete("events", "timestamp_ms < ?", new String[] { String.valueOf(cutoffMillis) });
                    db.setTransactionSuccessful();
                    return i;
                } finally {
                    db.endTransaction();
                }
            default:
                break;
        }
        // All kinds other than 14 fall through to here and treat target as a WorkInitializer that
        // reschedules pending work.
        scheduling.WorkInitializer initializer = (scheduling.WorkInitializer)this.target;
        SQLiteDatabase db = ((persistence.SQLiteEventStore)initializer.store).getDb();
        db.beginTransaction();
        List list;
        try {
            // The join keeps only transport contexts that still have at least one stored event,
            // and distinct removes duplicates when a context has several events.
            list = (List)persistence.SQLiteEventStore.tryWithCursor(db.rawQuery("SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id", new String[0]), ContextListReader.INSTANCE);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // Scheduling happens after the transaction has ended, so the scheduler is not called while
        // the database transaction is open.
        for (TransportContext transportContext : (List<TransportContext>) list) {
            initializer.scheduler.schedule(transportContext, 1, false);
        }
        return null;
    }


    @Override
    public String toString() {
        switch (this.kind) {
            case 26:
                return "ContentInfoCompat{" + this.target + "}";
            default:
                return super.toString();
        }
    }


    @Override
    public float getMaxZoom() {
        float zoom;
        // The camera reports its largest digital zoom; the value may be absent, and that case
        // falls back to 1.0.
        Float maxZoom = (Float)((camera.CameraCharacteristicsCompat)this.target).get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);
        if (maxZoom == null)
            return 1.0F;
        // Values below 1.0 are raised to 1.0, so 0.5 becomes 1.0 while 4.0 is returned unchanged.
        if (maxZoom < 1.0F) {
            zoom = 1.0F;
        } else {
            zoom = maxZoom;
        }
        return zoom;
    }

    @Override
    public void resetZoom() {
    }


    /**
     * Only the hover callbacks posted with this menu as their token are removed, leaving those
     * posted for other menus pending.
     */
    @Override
    public void onItemHoverExit(popup.MenuBuilder menu, MenuItemImpl item) {
        ((popup.CascadingMenuPopup)this.target).subMenuHoverHandler.removeCallbacksAndMessages(menu);
    }

    @Override
    public void setFlags(int i) {
        viewcompat.ContentInfoApi31.setFlags((ContentInfo.Builder) target, i);
    }

    // Wraps the APDU in a CCID XfrBlock, sends it and collects the answer, following GET RESPONSE and wrong-length replies
    public ResponseApdu sendApdu(boolean throwOnError, byte[] command) throws IOException {
        // Sends one command APDU, then reads reader blocks until the response is complete. Along
        // the way it handles a GET RESPONSE chain, a resend with a corrected length, and
        // multi-block replies. Each call takes a fresh sequence number from the reader for every
        // frame it sends.
        int commandLength = command.length;
        ((CcidReader) target).logCommand(false, command);
        // The frame is a ten-byte header followed by the command, so a five-byte command gives a
        // fifteen-byte frame with the command starting at index 10.
        byte[] frame = new byte[commandLength + 10];
        System.arraycopy(command, 0, frame, 10, command.length);
        frame[0] = 111; // XfrBlock Message Type
        // The command length is written low byte first into bytes 1 and 2; higher length bytes
        // stay zero, so commands up to 65535 bytes fit.
        frame[1] = (byte) command.length;
        frame[2] = (byte) (command.length >> 8);
        frame[6] = ((CcidReader) target).nextSequence();
        frame[7] = 1;
        ((CcidReader) target).report(":PC_to_RDR_XfrBlock");
        ((CcidReader) target).logRaw(true, frame);
        // Both directions use a 5000 ms timeout; a negative count from bulkTransfer is turned into
        // an IOException carrying that count.
        int sent = ((CcidReader) target).connection.bulkTransfer(((CcidReader) target).outEndpoint, frame, frame.length, 5000);
        if (sent < 0)
            throw new IOException("Sending command to smartcard failed: " + sent);
        // The raw block buffer and the collected response buffer are both 8196 bytes, so a
        // response longer than that cannot be held.
        byte[] buffer = new byte[8196];
        int received = 0;
        int responseLength = 0;
        ByteBuffer responseBuffer = ByteBuffer.allocate(8196);
        byte chaining;
        do {
            received = ((CcidReader) target).connection.bulkTransfer(((CcidReader) target).inEndpoint, buffer, buffer.length, 5000);
            if (received < 0)
                throw new IOException("Receiving data from smartcard failed: " + received);
            // The response length is read as an unsigned 32-bit value starting at byte 1 of the
            // reader's reply header.
            responseLength = (int) ByteUtil.readUInt32(1, buffer);
            Log.d("CreditCardReader", "Read " + received + " or buffer of size " + responseLength);
            ((CcidReader) target).logRaw(false, Arrays.copyOf(buffer, received));
            // readDataBlock appends this block's data to responseBuffer and returns the chaining
            // value that decides whether the loop reads another block.
            chaining = CcidReader.readDataBlock(buffer, responseBuffer);
            Log.d("CreditCardReader", "Chaining of result: " + chaining);

            //Get Response necessary
            if (responseLength == 2 && buffer[10] >= 97 && buffer[10] <= 99) {
                // Reached when the answer is only a two-byte status whose first byte lies between
                // 97 and 99; more data is then fetched with GET RESPONSE frames.
                Log.i("CreditCardReader", "Get Response necessary");
                byte[] replyBuffer = new byte[268];
                do {
                    // The second status byte, the last byte collected, becomes the expected length
                    // of the GET RESPONSE, and the position moves back two so the status word is
                    // overwritten by the data that follows.
                    byte Le = responseBuffer.get(responseBuffer.position() - 1);
                    responseBuffer.position(responseBuffer.position() - 2);
                    // Get response
                    frame = new byte[]{111, 5, 0, 0, 0, 0, ((CcidReader) target).nextSequence(), 1, 0, 0, (byte) ((((CcidReader) target).descriptor.classGetResponse == -1) ? 0 : ((CcidReader)target).descriptor.classGetResponse), -64, 0, 0, Le};
                    ((CcidReader) target).report(":PC_to_RDR_XfrBlock (Get Response)");
                    ((CcidReader) target).logRaw(true, frame);
                    sent = ((CcidReader) target).connection.bulkTransfer(((CcidReader) target).outEndpoint, frame, frame.length, 5000);
                    if (sent < 0)
                        throw new IOException("Sending command to smartcard failed: " + sent);
                    // Replies to GET RESPONSE are read into a separate 268-byte buffer and
                    // appended to the same responseBuffer.
                    received = ((CcidReader) target).connection.bulkTransfer(((CcidReader) target).inEndpoint, replyBuffer, replyBuffer.length, 5000);
                    if (received < 0)
                        throw new IOException("Receiving data from smartcard failed: " + received);
                    ((CcidReader) target).logRaw(false, Arrays.copyOf(replyBuffer, received));
                    CcidReader.readDataBlock(replyBuffer, responseBuffer);
                } while (responseBuffer.get(responseBuffer.position() - 2) == 97); // SW1 0x61: more response data is waiting
                // After the GET RESPONSE chain the outer loop ends at once, whatever the last
                // chaining value was.
                break;
            }
            //Re-read necessary
            if (responseLength == 2 && buffer[10] == 108) {
                // A status with first byte 108 is dropped from the collected data, because the
                // command is sent again and its answer replaces it.
                responseBuffer.position(responseBuffer.position() - responseLength);
                Log.d("CreditCardReader", "Re-read with new length " + buffer[11]);
                // The last byte of the original frame, the expected-length byte, is replaced by
                // the second status byte, so the resend asks for exactly the length the card
                // reported.
                frame[frame.length - 1] = buffer[11];
                ((CcidReader) target).logRaw(true, frame);
                sent = ((CcidReader) target).connection.bulkTransfer(((CcidReader) target).outEndpoint, frame, frame.length, 5000);
                if (sent < 0)
                    throw new IOException("Sending command to smartcard failed: " + sent);
                // Setting chaining to -1 keeps the loop running so the answer to the resend is
                // read.
                chaining = -1;
            } else if (responseLength == 2)
                break;
        } while (chaining != 0 && chaining != 2);
        // Only the bytes collected up to the buffer position form the response, so the status word
        // is the last two bytes of the returned array.
        byte[] response = Arrays.copyOfRange(responseBuffer.array(), 0, responseBuffer.position());
        ResponseApdu responseApdu = new ResponseApdu(response);
        ((CcidReader) target).logCommand(true, response);
        // Only transceive (throwOnError true) throws when success is false. transceiveResponse
        // always gets the trailer back and must check it itself.
        if (!responseApdu.success && throwOnError != false)
            throw new ApduException("Error reading ADPU", responseApdu.code);
        return responseApdu;
    }

    /**
     * Declares a generic throwable type so the cast lets a checked exception escape a method that
     * does not declare it; the call site writes throw only to satisfy the compiler, since this
     * method never returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
