/*
 * Gathers many unrelated helper roles into one class. The int kind picked by the constructor
 * decides which role an instance plays and what first and second hold. Most instance methods cast
 * those two slots to the types their role needs, so an instance only works with the methods of its
 * own kind. The roles include turning EMV card data into ResultItem rows and an HTML summary, and
 * building the terminal data a card requests from shared preferences. Others cache backend classes
 * and Play services checks, read camera2 capture results, and complete or cancel futures.
 */
package app.core;

import actionmode.SupportActionMode;

import api.StatusEvent;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Handler;
import android.text.Spanned;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.util.Xml;
import android.view.ActionMode;
import android.view.Menu;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.view.SupportActionModeWrapper;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuWrapperICS;
import androidx.collection.SimpleArrayMap;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.lifecycle.MutableLiveData;

import app.button.MultiHandler;
import app.creditcard.CopyAndOpenListener;
import app.creditcard.ResultItem;
import app.emv.RecordEntry;
import app.emv.ResponseParser;
import app.emv.SfiEntry;
import app.emv.TagEntry;
import app.format.CodeTable;
import app.format.DetailFormatter;
import app.format.RecordDescriber;
import app.format.ValueFormatter;
import app.transport.EventInternal;
import app.transport.TransportContext;

import appcontext.ContextSource;

import availability.Options;

import backend.CreationContextFactory;
import backend.MetadataBackendRegistry;

import camera.AeState;
import camera.AfState;
import camera.AwbState;
import camera.CameraCaptureResult;
import camera.CameraStateRegistry;
import camera.TagBundle;

import cameramanager.CameraManagerCompat;

import camerastate.CameraState;
import camerastate.CancelledException;
import camerastate.SetupException;

import emv.Aid;
import card.CardData;
import model.OfflineLimits;
import model.EmvCardData;
import card.LogRecord;
import card.TagSpec;
import model.TermInfo;
import card.TlvRecord;

import collectors.MetadataCollector;

import com.google.android.datatransport.cct.CctBackendFactory;
import com.google.android.datatransport.runtime.backends.TransportBackendDiscovery;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.Api.Client;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import compat.CallbackWrapper;
import compat.ErrorTask;

import concurrent.Completer;

import constraint.ConstraintInfo;
import constraint.ConstraintSet;
import constraint.CustomAttributeParser;

import de.allator.apps.creditcardchecker.R;

import dialog.AppCompatDelegateImpl;
import dialog.DismissAnimationListener;

import emv.EmvCardReader;

import card.CardNumberChecker;
import concurrent.FutureUtils;

import encoding.TableSpec;

import event.TypefaceResult;

import persistence.SQLiteEventStore;
import eventstore.MetadataEntry;
import eventstore.QueryRunner;
import eventstore.StoredEvent;

import tlv.HexUtil;

import holder.Holder;

import balance.BalanceInfo;

import inject.FailureHandler;

import listeners.ListenerKey;
import listeners.ListenerSet;
import listeners.Registration;

import camera.Logger;

import matrix.Matrix;
import matrix.Wrapper;

import message.Describable;
import message.ResourceMessage;
import message.Toggle;

import pooling.Pool;

import card.JcbData;

import runtime.CacheKeyHolder;
import runtime.ConfigLoader;
import transport.EventInternalBuilder;

import scheduling.StoreHolder;

import startup.Initializer;

import summary.CardSummary;

import synchronization.CompletionHandler;

import ui.cardcheck.TaskRunnable;

import values.ValueSource;

import viewcompat.OnApplyWindowInsetsListener;
import viewcompat.ViewCompatDelegate;
import viewcompat.WindowInsetsCompat;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Provider;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Multi-purpose helper; {@code kind} selects the role an instance plays and how
 * {@code first} and {@code second} are interpreted.
 */
@SuppressWarnings("unchecked")
public class AppHelper implements
        FailureHandler,
        CompletionHandler,
        QueryRunner,
        CameraCaptureResult,
        Provider,
        ListenerSet {
    /**
     * Fixed at construction. toString, onFailure and onSuccess switch on it; the other methods
     * rely on the caller having picked the matching constructor.
     */
    public final int kind;
    /**
     * First payload slot, whose type depends on kind: Resources for the row builders,
     * SharedPreferences for buildEmvData, the SparseIntArray cache for resolveCachedCode, a
     * Completer for future callbacks.
     */
    public Object first;
    /**
     * Second payload slot: for example a ValueFormatter, a Random, a GoogleApiAvailability, a
     * Handler, or the backend map that findBackendFactory builds lazily.
     */
    public Object second;

    /**
     * Sets only the kind and leaves both slots null; the boolean is not read.
     */
    public AppHelper(int helperKind, boolean unused) {
        kind = helperKind;
    }

    /**
     * The argument order differs from the next overload: the value for second comes before the
     * kind and the value for first comes after it.
     */
    public AppHelper(Object secondValue, int helperKind, Object firstValue) {
        kind = helperKind;
        second = secondValue;
        first = firstValue;
    }

    /**
     * Stores both slots in natural order; the boolean is not read. runQuery uses this form with
     * kind 12 to pair an event store with a transport context for queryEvents.
     */
    public AppHelper(Object firstValue, Object secondValue, int helperKind, boolean unused) {
        kind = helperKind;
        first = firstValue;
        second = secondValue;
    }

    /**
     * Starts a toString builder of kind 26. second holds the object whose simple class name heads
     * the text, and first collects the name=value strings added by appendParam.
     */
    public AppHelper(Object instance) {
        kind = 26;
        second = instance;
        first = new ArrayList<>();
    }

    /**
     * Kind 21 keeps the name in second and the value source in first; the Options argument is not
     * stored.
     */
    public AppHelper(String name, ValueSource valueSource, Options options) {
        kind = 21;
        second = name;
        first = valueSource;
    }

    /**
     * For every kind except 28, the tag may have at most 23 characters and is checked before it is
     * stored, so a 24-character tag throws IllegalArgumentException. Kind 28 stores nothing and
     * leaves both slots null. logDebug later passes this tag to Log.isLoggable.
     */
    public AppHelper(String tag, int helperKind) {
        kind = helperKind;
        if (helperKind != 28) {
            int length = tag.length();
            Object[] formatArgs = {tag, 23};
            if (length > 23) {
                throw new IllegalArgumentException(String.format("tag \"%s\" is longer than the %d character maximum", formatArgs));
            }
            first = tag;
            second = null;
        }
    }

    /**
     * Kind 1 keeps the wrapper in second and leaves first null. toString then prints an empty
     * bracket list followed by null.
     */
    public AppHelper(Wrapper wrapper) {
        kind = 1;
        second = wrapper;
    }

    /**
     * Kind 18 pairs the registry with a LiveData holder. postValue hands the initial state to the
     * main thread asynchronously, so a getValue right after construction can still see null.
     */
    public AppHelper(CameraStateRegistry cameraStateRegistry) {
        kind = 18;
        first = cameraStateRegistry;
        MutableLiveData stateHolder = new MutableLiveData();
        second = stateHolder;
        stateHolder.postValue(new CameraState(5, null));
    }

    /**
     * Kind 2 is the row-builder role: the row methods read strings from first and use second to
     * format flag and code values.
     */
    public AppHelper(Resources resources) {
        kind = 2;
        first = resources;
        // The ValueFormatter is built over the same Resources, so labels from both slots come from
        // one configuration.
        second = new ValueFormatter(resources);
    }

    /**
     * Kind 8 serves buildEmvData. The Random supplies the four unpredictable bytes. The
     * preferences are read again on every call, so changed settings take effect without rebuilding
     * the helper.
     */
    public AppHelper(SharedPreferences sharedPreferences) {
        kind = 8;
        second = new Random();
        this.first = sharedPreferences;
    }

    /**
     * Kind 17 creates one ConfigLoader per camera id, all sharing one pool of size 12 and one
     * CameraManagerCompat. A CameraManagerCompat passed in is reused. Anything else, including
     * null, makes the constructor run Initializer.init() and build one from the context. The
     * HashMap in first does not keep the iteration order of the LinkedHashSet.
     */
    public AppHelper(Context context, Object cameraManager, LinkedHashSet cameraIds) throws SetupException {
        kind = 17;
        Pool pool = new Pool(12);
        first = new HashMap<>();
        second = pool;
        CameraManagerCompat cameraManagerCompat;
        if (cameraManager instanceof CameraManagerCompat) {
            cameraManagerCompat = (CameraManagerCompat) cameraManager;
        } else {
            Initializer.init();
            cameraManagerCompat = CameraManagerCompat.from(context);
        }
        Iterator iterator = cameraIds.iterator();

        while (iterator.hasNext()) {
            String name = (String) iterator.next();
            // The pool reaches each loader through second, which is assigned before the loop;
            // moving that assignment below the loop would hand every loader null.
            ConfigLoader loader = new ConfigLoader(context, name, cameraManagerCompat, (Pool) second);
            ((HashMap<String, ConfigLoader>) first).put(name, loader);
        }
    }

    /**
     * Kind 6 serves findBackendFactory: first is the context, and the null in second marks the
     * backend map as not yet built.
     */
    public AppHelper(Context context) {
        kind = 6;
        second = null;
        first = context;
    }

    /**
     * Copies two parallel lists into primitive arrays: colorList[i] goes to first and
     * offsetList[i] to second. offsetList must have at least as many entries as colorList, and a
     * null entry in either list throws NullPointerException on unboxing.
     */
    public AppHelper(ArrayList colorList, ArrayList offsetList) {
        kind = 9;
        int size = colorList.size();
        int[] colors = new int[size];
        first = colors;
        second = new float[size];
        for (int index = 0; index < size; index++) {
            colors[index] = ((Integer) colorList.get(index)).intValue();
            ((float[]) second)[index] = ((Float) offsetList.get(index)).floatValue();
        }
    }

    /**
     * Two colors spread over offsets 0 and 1.
     */
    public AppHelper(int startColor, int endColor) {
        kind = 9;
        first = new int[]{startColor, endColor};
        second = new float[]{0.0f, 1.0f};
    }

    /**
     * Three colors, with the middle one at offset 0.5.
     */
    public AppHelper(int startColor, int centerColor, int endColor) {
        kind = 9;
        first = new int[]{startColor, centerColor, endColor};
        second = new float[]{0.0f, 0.5f, 1.0f};
    }

    public AppHelper(CacheKeyHolder holder) {
        kind = 16;
        second = holder;
        first = null;
    }

    /**
     * Kind 23 gets two synchronized WeakHashMaps, which notifyListeners reads as listener sets; an
     * entry drops out once its key is otherwise unreachable. Kind 27 gets the SparseIntArray cache
     * and the GoogleApiAvailability used by resolveCachedCode. Every other kind gets two empty
     * Rects.
     */
    public AppHelper(int helperKind) {
        kind = helperKind;
        if (helperKind != 23) {
            if (helperKind != 27) {
                first = new Rect();
                second = new Rect();
            } else {
                GoogleApiAvailability resolver = GoogleApiAvailability.getInstance();
                first = new SparseIntArray();
                second = resolver;
            }
        } else {
            Map synchronizedMap = Collections.synchronizedMap(new WeakHashMap<>());
            first = synchronizedMap;
            second = Collections.synchronizedMap(new WeakHashMap<>());
        }
    }

    /**
     * A Toggle holds a label resource id and whether it is on; buildFlagList makes one for each
     * bit it tests.
     */
    public static Toggle createToggle(int labelId, boolean enabled) {
        Toggle toggle = new Toggle();
        toggle.value = labelId;
        toggle.enabled = enabled;
        return toggle;
    }

    /**
     * Returns three capability bytes chosen by terminal type and adjusted by the two preference
     * flags. A new array is built on every call, so callers may change the result.
     */
    public static byte[] buildTerminalCapabilities(byte terminalType, boolean noCvm, boolean noOnlinePin) {
        // Types 33 to 35 start from E0 F0 C8, all other types from 60 D0 C8. The default
        // preference type 34 therefore starts from E0 F0 C8.
        byte[] capabilities = (terminalType == 33 || terminalType == 34 || terminalType == 35) ? new byte[]{(byte) 0xE0, (byte) 0xF0, (byte) 0xC8} : new byte[]{0x60, (byte) 0xD0, (byte) 0xC8};
        if (noCvm) {
            // noCvm sets bit 0x08 of the second byte, so F0 becomes F8.
            capabilities[1] = (byte) (capabilities[1] | 8);
        }
        if (noOnlinePin) {
            // -65 is the mask 0xBF, which clears bit 0x40: F0 becomes B0 and D0 becomes 90. With
            // both flags on, type 34 ends as E0 B8 C8.
            capabilities[1] = (byte) (capabilities[1] & -65);
        }
        return capabilities;
    }

    /**
     * Null and empty arrays both count as all zero and return false.
     */
    public static boolean hasNonZero(byte[] bytes) {
        if (bytes != null) {
            for (byte value : bytes) {
                if (value != 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Label and value are appended as given, so value may carry markup such as the nested lists
     * that buildHtmlSummary passes in.
     */
    public static void appendRow(StringBuilder sb, String label, String value) {
        sb.append("<tr><td>");
        sb.append(label);
        sb.append("</td><td>");
        sb.append(value);
        sb.append("</td></tr>");
    }

    /**
     * Builds an HTML table with one row per text field, then one row listing the enabled uses and
     * one row per CVM list. The fields are cast straight to String and List. A null String shows
     * as the text null, while enabledFor and cvmLists must be non-null lists, as buildCardSummary
     * sets them.
     */
    public static String buildHtmlSummary(CardSummary cardSummary) {
        StringBuilder sb = new StringBuilder(1024);
        sb.append("<table>");
        appendRow(sb, "Angezeigter Name:", (String) cardSummary.displayName);
        appendRow(sb, "Sprachen:", (String) cardSummary.languages);
        appendRow(sb, "BIN:", (String) cardSummary.bin);
        appendRow(sb, "Servicecode:", (String) cardSummary.serviceCode);
        appendRow(sb, "LCOL:", (String) cardSummary.lcol);
        appendRow(sb, "LCOLA:", (String) cardSummary.lcola);
        appendRow(sb, "UCOL:", (String) cardSummary.ucol);
        appendRow(sb, "UCOLA:", (String) cardSummary.ucola);
        appendRow(sb, "CTTAL:", (String) cardSummary.cttal);
        appendRow(sb, "CTTAUL:", (String) cardSummary.cttaul);

        StringBuilder enabledList = new StringBuilder("<ul>");
        Iterator it = ((List) cardSummary.enabledFor).iterator();
        while (it.hasNext()) {
            enabledList.append("<li>");
            enabledList.append((String) it.next());
            enabledList.append("</li>");
        }
        appendRow(sb, "Freigeschaltet f\u00fcr:", enabledList.append("</ul>").toString());

        int listNumber = 1;
        Iterator cvmIterator = ((ArrayList) cardSummary.cvmLists).iterator();
        while (cvmIterator.hasNext()) {
            List list = (List) cvmIterator.next();
            // Lists are numbered from 1 in card order: with two lists, the rows are titled CVM
            // Liste 1: and CVM Liste 2:, and each holds its entries as list items.
            String listName = "CVM Liste " + listNumber + ":";
            StringBuilder cvmItems = new StringBuilder("<ul>");
            for (Object item : list) {
                cvmItems.append("<li>");
                cvmItems.append((String) item);
                cvmItems.append("</li>");
            }
            appendRow(sb, listName, cvmItems.append("</ul>").toString());
            listNumber++;
        }
        return sb.append("</table>").toString();
    }

    /**
     * Kind 19 treats any failure as impossible and rethrows it wrapped. Other kinds turn a
     * CancelledException into cancelling the future in second, and any other failure into
     * completing the Completer in first with null. In both cases the boolean result goes to
     * FutureUtils.setResult.
     */
    @Override
    public void onFailure(Throwable failure) {
        switch (this.kind) {
            case 19:
                throw new IllegalStateException("Future should never fail. Did it get completed by GC?", failure);
            default:
                if (failure instanceof CancelledException) {
                    // cancel(false) lets a running task finish instead of interrupting it.
                    FutureUtils.setResult(null, ((Future) second).cancel(false));
                    return;
                } else {
                    FutureUtils.setResult(null, ((Completer) this.first).set(null));
                    return;
                }
        }
    }

    /**
     * Maps a backend name to a factory class named in the service's manifest metadata and creates
     * an instance of it by reflection. It returns null when the name is unknown or creating the
     * instance fails.
     */
    public CctBackendFactory findBackendFactory(String name) {
        // The name-to-class map is built on the first call and cached in second. An empty map is
        // cached too, so missing metadata is not looked up again on later calls.
        if (((Map) this.second) == null) {
            Context context = (Context) this.first;
            BaseBundle bundle = null;
            try {
                PackageManager packageManager = context.getPackageManager();
                if (packageManager == null) {
                    Log.w("BackendRegistry", "Context has no PackageManager.");
                } else {
                    // Flag 128 is PackageManager.GET_META_DATA; without it, serviceInfo.metaData
                    // would not be filled in.
                    ServiceInfo serviceInfo = packageManager.getServiceInfo(new ComponentName(context, TransportBackendDiscovery.class), 128);
                    if (serviceInfo == null) {
                        Log.w("BackendRegistry", "TransportBackendDiscovery has no service info.");
                    } else {
                        bundle = serviceInfo.metaData;
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                // A missing component is logged and then treated like absent metadata.
                Log.w("BackendRegistry", "Application info not found.");
            }
            Map map;
            if (bundle == null) {
                Log.w("BackendRegistry", "Could not retrieve metadata, returning empty list of transport backends.");
                map = Collections.emptyMap();
            } else {
                HashMap backendClasses = new HashMap();
                for (String key : bundle.keySet()) {
                    Object value = bundle.get(key);
                    // Only string values under keys starting with backend: count. substring(8)
                    // drops that eight-character prefix and leaves the class name.
                    if (value instanceof String && key.startsWith("backend:")) {
                        // The value lists backend names separated by commas. split with -1 keeps
                        // empty pieces, and the trim and isEmpty check skip them. Example: key
                        // backend:a.B with value x, y maps both x and y to a.B. A name listed
                        // under two keys keeps whichever key the bundle yields last.
                        for (String backendName : ((String) value).split(",", -1)) {
                            String trim = backendName.trim();
                            if (!trim.isEmpty()) {
                                backendClasses.put(trim, key.substring(8));
                            }
                        }
                    }
                }
                map = backendClasses;
            }
            second = map;
        }

        Map classNames = (Map) second;
        String className = (String) classNames.get(name);
        // An unknown name returns null before any reflection happens.
        if (className == null) {
            return null;
        }
        try {
            Class<?> cls = Class.forName(className);
            // Needs a public-or-accessible no-argument constructor. asSubclass throws
            // ClassCastException when the class is not a CctBackendFactory, and that exception is
            // not among those caught below, so it reaches the caller.
            CctBackendFactory factory = (CctBackendFactory)
                    cls.asSubclass(CctBackendFactory.class)
                            .getDeclaredConstructor()
                            .newInstance();
            return factory;
        } catch (ClassNotFoundException e) {
            // Each of the five caught reflection failures is logged with the class name and
            // reported as null.
            Log.w("BackendRegistry", "Class " + className + " is not found.", e);
            return null;
        } catch (IllegalAccessException e) {
            Log.w("BackendRegistry", "Could not instantiate " + className + ".", e);
            return null;
        } catch (InstantiationException e) {
            Log.w("BackendRegistry", "Could not instantiate " + className + ".", e);
            return null;
        } catch (NoSuchMethodException e) {
            Log.w("BackendRegistry", "Could not instantiate ".concat(className), e);
            return null;
        } catch (InvocationTargetException e) {
            Log.w("BackendRegistry", "Could not instantiate ".concat(className), e);
            return null;
        }
    }

    /**
     * Appends path to the base help address from resources, so buildUri("") yields the base
     * address itself; the row builders attach that as their help link.
     */
    public Uri buildUri(String path) {
        return Uri.parse(((Resources) first).getString(R.string.help_url_base) + path);
    }

    public String getStringById(int id) {
        return ((Resources) first).getString(id);
    }

    /**
     * The tag is ignored; the result is all zeros of the requested length.
     */
    public byte[] newByteArray(int tag, int length) {
        return new byte[length];
    }

    /**
     * Returns four qualifier bytes for the given terminal type and preference flags. Only the
     * first two bytes are ever changed from the base value.
     */
    public byte[] buildTerminalTransactionQualifiers(byte terminalType, boolean noCvm, boolean noOnlinePin) {
        // Base value for types without special handling: 36 00 00 00.
        byte[] qualifiers = new byte[]{0x36, 0x00, 0x00, 0x00};
        if (terminalType == 35 || terminalType == 38) {
            // For types 35 and 38, the first byte becomes 0x37: 0x37|8 is 0x3F, and the following
            // & -9 clears bit 0x08 again. The second byte becomes ~0x5F & 0x7F, which is 0x20.
            qualifiers[0] = (byte) (0x37 | 8);
            qualifiers[0] = (byte) (qualifiers[0] & -9);
            qualifiers[1] = (byte) (~0x5f & 0x7f);
        }
        if (terminalType == 36 || terminalType == 37 || terminalType == 38) {
            // -3 is 0xFD, which clears bit 0x02 of the first byte for types 36 to 38; type 38
            // therefore moves from 0x37 to 0x35.
            qualifiers[0] = (byte) (qualifiers[0] & -3);
        }
        // noCvm clears bit 0x40 of the second byte and bit 0x02 of the first byte. Otherwise bit
        // 0x40 of the second byte is set. Without flags, type 34 gives 36 40 00 00 and type 35
        // gives 37 60 00 00.
        if (noCvm) {
            qualifiers[1] = (byte) (qualifiers[1] & -65);
            qualifiers[0] = (byte) (qualifiers[0] & -3);
        } else {
            qualifiers[1] = (byte) (qualifiers[1] | 64);
        }
        if (noOnlinePin) {
            // -5 is 0xFB, which clears bit 0x04 of the first byte: 0x36 becomes 0x32.
            qualifiers[0] = (byte) (qualifiers[0] & -5);
        }
        return qualifiers;
    }

    /**
     * Returns false for every tag, so buildEmvData's first branch is not taken for an instance of
     * this class and every spec goes on to the tag-and-length matching.
     */
    public boolean isSpecialTag(int tag) {
        return false;
    }

    /**
     * Ends a support action mode for the AppCompat delegate in second. It tells the wrapped
     * framework callback, fades out the mode's view, clears the delegate's mode and reapplies
     * window insets.
     */
    public void closeActionMode(SupportActionMode supportActionMode) {
        CallbackWrapper callbackWrapper = (CallbackWrapper) this.first;
        // The framework callback expects an android.view.ActionMode, so the support mode is
        // converted through the CallbackWrapper in first before onDestroyActionMode is called.
        SupportActionModeWrapper wrappedMode = callbackWrapper.getActionModeWrapper(supportActionMode);
        ((ActionMode.Callback) callbackWrapper.callback).onDestroyActionMode(wrappedMode);
        AppCompatDelegateImpl delegate = (AppCompatDelegateImpl) this.second;
        // Removes a pending show of the popup so it cannot appear after the mode has ended.
        if (delegate.actionModePopup != null) {
            delegate.window.getDecorView().removeCallbacks(delegate.showActionModePopup);
        }
        if (delegate.actionModeView != null) {
            // A running fade is cancelled first so two animations do not both drive the view's
            // alpha. The new fade to 0 is stored in fadeAnim so a later call can cancel it in
            // turn.
            ViewPropertyAnimatorCompat runningAnimation = delegate.fadeAnim;
            if (runningAnimation != null) {
                runningAnimation.cancel();
            }
            ViewPropertyAnimatorCompat animate = ViewCompatDelegate.animate(delegate.actionModeView);
            animate.alpha(0.0f);
            delegate.fadeAnim = animate;
            animate.setListener(new DismissAnimationListener(2, this));
        }
        // Clears the delegate's reference to the mode, asks subDecor to reapply window insets, and
        // then notifies the delegate that the mode finished.
        delegate.actionMode = null;
        ViewGroup viewGroup = delegate.subDecor;
        WeakHashMap weakHashMap = ViewCompatDelegate.TAG_MAP;
        ViewCompat.requestApplyInsets(viewGroup);
        delegate.onActionModeFinished();
    }

    /**
     * Reapplies insets on the delegate's subDecor, then asks the wrapped framework callback to
     * prepare the mode with a framework Menu built over the support MenuBuilder.
     */
    public boolean prepareActionMode(SupportActionMode supportActionMode, MenuBuilder menuBuilder) {
        ViewGroup viewGroup = ((AppCompatDelegateImpl) second).subDecor;
        WeakHashMap weakHashMap = ViewCompatDelegate.TAG_MAP;
        ViewCompat.requestApplyInsets(viewGroup);
        CallbackWrapper callbackWrapper = (CallbackWrapper) this.first;
        SupportActionModeWrapper wrappedMode = callbackWrapper.getActionModeWrapper(supportActionMode);
        SimpleArrayMap menus = (SimpleArrayMap) callbackWrapper.menuMap;
        // Menu wrappers are cached in menuMap for each MenuBuilder, so only the first prepare call
        // creates one and later calls give the callback the same wrapper.
        Menu menu = (Menu) menus.get(menuBuilder);

        if (menu == null) {
            menu = new MenuWrapperICS((Context) callbackWrapper.context, menuBuilder);
            menus.put(menuBuilder, menu);
        }
        return ((ActionMode.Callback) callbackWrapper.callback).onPrepareActionMode(wrappedMode, menu);
    }

    /**
     * Code 0 means the typeface loaded; any other code is forwarded as an error. Both outcomes are
     * posted to the Handler in second, so MultiHandler receives them on the handler's thread
     * rather than the caller's.
     */
    public void onTypefaceResult(TypefaceResult typefaceResult) {
        int code = typefaceResult.code;
        Handler handler = (Handler) second;
        MultiHandler multiHandler = (MultiHandler) this.first;
        if (code == 0) {
            handler.post(new TaskRunnable(multiHandler, 10, typefaceResult.typeface));
        } else {
            handler.post(new ErrorTask(multiHandler, code, 3));
        }
    }

    /**
     * Looks for the parser attribute whose name matches the literal in the check and turns its
     * value into a view id. It then reads elements from the parser's current position into a new
     * ConstraintSet and stores that set in the SparseArray in second under the id. Only the first
     * matching attribute is handled, because the break at the end leaves the outer loop.
     */
    public void loadConstraintSet(Context context, XmlResourceParser xmlResourceParser) {
        ConstraintSet constraintSet = new ConstraintSet();
        int attributeCount = xmlResourceParser.getAttributeCount();
        int attributeIndex = 0;
        while (attributeIndex < attributeCount) {
            String attributeName = xmlResourceParser.getAttributeName(attributeIndex);
            String attributeValue = xmlResourceParser.getAttributeValue(attributeIndex);
            // Attributes with a null name or value, or with any other name, are skipped.
            if (attributeName == null || attributeValue == null || !"".equals(attributeName)) {
                attributeIndex++;
                continue;
            }
            int id = -1;
            // A value with a slash is treated as a resource reference: the text after the first
            // slash is looked up by name in the app's package.
            if (attributeValue.contains("/")) {
                String substring = attributeValue.substring(attributeValue.indexOf(47) + 1);
                id = context.getResources().getIdentifier(substring, "", context.getPackageName());
            }
            // Resources.getIdentifier returns 0, not -1, when no resource matches, so this
            // fallback runs only for values without a slash. It drops the first character and
            // parses the rest as a decimal number. A one-character value is logged and leaves id
            // at -1, and non-digits throw NumberFormatException.
            if (id == -1) {
                if (attributeValue.length() > 1) {
                    id = Integer.parseInt(attributeValue.substring(1));
                } else {
                    Log.e("ConstraintLayoutStates", "error in parsing id");
                }
            }
            try {
                ConstraintInfo constraintInfo = null;
                // Walks events until END_DOCUMENT (1). In XmlPullParser, 0 is START_DOCUMENT, 2 is
                // START_TAG and 3 is END_TAG.
                for (int eventType = xmlResourceParser.getEventType(); eventType != 1; eventType = xmlResourceParser.next()) {
                    if (eventType == 0) {
                        xmlResourceParser.getName();
                    } else if (eventType == 2) {
                        String name = xmlResourceParser.getName();
                        int tagType;
                        // Start element names are matched case-sensitively, while end tags below
                        // are lower-cased before matching.
                        switch (name) {
                            case "Layout":
                                tagType = 6;
                                break;
                            case "Motion":
                                tagType = 7;
                                break;
                            case "ConstraintOverride":
                                tagType = 1;
                                break;
                            case "PropertySet":
                                tagType = 4;
                                break;
                            case "Transform":
                                tagType = 5;
                                break;
                            case "Guideline":
                                tagType = 2;
                                break;
                            case "CustomMethod":
                                tagType = 9;
                                break;
                            case "Barrier":
                                tagType = 3;
                                break;
                            case "CustomAttribute":
                                tagType = 8;
                                break;
                            case "Constraint":
                                tagType = 0;
                                break;
                            default:
                                tagType = -1;
                                break;
                        }
                        switch (tagType) {
                            case 0:
                                // Constraint, ConstraintOverride, Guideline and Barrier each start
                                // a new ConstraintInfo that replaces any open one. Only
                                // ConstraintOverride passes true to parseAttributes.
                                constraintInfo = ConstraintSet.parseAttributes(context, Xml.asAttributeSet(xmlResourceParser), false);
                                break;
                            case 1:
                                constraintInfo = ConstraintSet.parseAttributes(context, Xml.asAttributeSet(xmlResourceParser), true);
                                break;
                            case 2:
                                constraintInfo = ConstraintSet.parseAttributes(context, Xml.asAttributeSet(xmlResourceParser), false);
                                // A Guideline is parsed like a Constraint and then flagged as a
                                // guideline.
                                constraintInfo.layout.isGuideline = true;
                                break;
                            case 3:
                                constraintInfo = ConstraintSet.parseAttributes(context, Xml.asAttributeSet(xmlResourceParser), false);
                                // A Barrier is parsed like a Constraint and then given barrierType
                                // 1.
                                constraintInfo.layout.barrierType = 1;
                                break;
                            case 4:
                                if (constraintInfo == null) {
                                    // PropertySet, Transform, Layout, Motion and the two custom
                                    // elements only add to an open ConstraintInfo. Outside one,
                                    // they throw with the parser's line number.
                                    throw new RuntimeException("XML parser error must be within a Constraint " + xmlResourceParser.getLineNumber());
                                }
                                constraintInfo.propertySet.load(context, Xml.asAttributeSet(xmlResourceParser));
                                break;
                            case 5:
                                if (constraintInfo == null) {
                                    throw new RuntimeException("XML parser error must be within a Constraint " + xmlResourceParser.getLineNumber());
                                }
                                constraintInfo.transform.load(context, Xml.asAttributeSet(xmlResourceParser));
                                break;
                            case 6:
                                if (constraintInfo == null) {
                                    throw new RuntimeException("XML parser error must be within a Constraint " + xmlResourceParser.getLineNumber());
                                }
                                constraintInfo.layout.load(context, Xml.asAttributeSet(xmlResourceParser));
                                break;
                            case 7:
                                if (constraintInfo == null) {
                                    throw new RuntimeException("XML parser error must be within a Constraint " + xmlResourceParser.getLineNumber());
                                }
                                constraintInfo.motion.load(context, Xml.asAttributeSet(xmlResourceParser));
                                break;
                            case 8:
                            case 9:
                                if (constraintInfo == null) {
                                    throw new RuntimeException("XML parser error must be within a Constraint " + xmlResourceParser.getLineNumber());
                                }
                                // CustomAttribute and CustomMethod share one parser, which reads
                                // the element and fills the info's custom field.
                                CustomAttributeParser.parse(context, xmlResourceParser, constraintInfo.custom);
                                break;
                            default:
                                break;
                        }
                    } else if (eventType == 3) {
                        String endName = xmlResourceParser.getName().toLowerCase(Locale.ROOT);
                        int endType;
                        switch (endName) {
                            case "guideline":
                                endType = 3;
                                break;
                            case "constraint":
                                endType = 1;
                                break;
                            case "constraintoverride":
                                endType = 2;
                                break;
                            case "constraintset":
                                endType = 0;
                                break;
                            default:
                                endType = -1;
                                break;
                        }
                        // The end of the constraint set finishes parsing
                        if (endType == 0) {
                            break;
                        }
                        // Closing a Constraint, ConstraintOverride or Guideline stores the info
                        // under its viewId, replacing any earlier info with that id, and clears it
                        // for the next element.
                        if (endType == 1 || endType == 2 || endType == 3) {
                            constraintSet.constraints.put(constraintInfo.viewId, constraintInfo);
                            constraintInfo = null;
                        }
                    }
                }
            } catch (XmlPullParserException e) {
                // Parse errors are logged, and the set built so far is still stored below.
                Log.e("ConstraintSet", "Error parsing XML resource", e);
            } catch (IOException e) {
                Log.e("ConstraintSet", "Error parsing XML resource", e);
            }
            ((SparseArray) second).put(id, constraintSet);
            break;
        }
    }

    /**
     * limits holds five values, where a negative entry means absent. The first four also write
     * back into cardData, which buildCardSummary and addTagRows read later; the fifth only adds a
     * row. Entries 0 and 1 are counts shown as plain integers, and entries 2 to 4 are amounts
     * formatted with the card's currency exponent.
     */
    public void addRiskLimitRows(int[] limits, CardData cardData, ArrayList<ResultItem> rows) {
        if (limits[0] >= 0) {
            rows.add(new ResultItem(((Resources) this.first).getString(R.string.lower_consecutive_limit),
                    Integer.toString(limits[0]), buildUri("")));
            cardData.lowerConsecutiveOfflineLimit = limits[0];
        }
        if (limits[1] >= 0) {
            rows.add(new ResultItem(((Resources) this.first).getString(R.string.upper_consecutive_limit),
                    Integer.toString(limits[1]), buildUri("")));
            cardData.upperConsecutiveOfflineLimit = limits[1];
        }
        if (limits[2] >= 0) {
            rows.add(new ResultItem(((Resources) this.first).getString(R.string.lower_cumulative_amount),
                    HexUtil.formatAmount(limits[2], cardData.currencyExponent)));
            cardData.lowerCumulativeOfflineAmount = limits[2];
        }
        if (limits[3] >= 0) {
            rows.add(new ResultItem(((Resources) this.first).getString(R.string.upper_cumulative_amount),
                    HexUtil.formatAmount(limits[3], cardData.currencyExponent)));
            cardData.upperCumulativeOfflineAmount = limits[3];
        }
        if (limits[4] >= 0) {
            rows.add(new ResultItem(((Resources) this.first).getString(R.string.offline_spending_amount),
                    HexUtil.formatAmount(limits[4], cardData.currencyExponent), buildUri("")));
        }
    }

    /**
     * Adds three rows in fixed order from the BalanceInfo's BigDecimal fields. String.valueOf
     * turns a null field into the text null rather than throwing.
     */
    public void addAmountRows(BalanceInfo holder, ArrayList<ResultItem> rows) {
        rows.add(new ResultItem(((Resources) this.first).getString(R.string.geldkarte_balance),
                String.valueOf((BigDecimal) holder.balance)));
        rows.add(new ResultItem(((Resources) this.first).getString(R.string.geldkarte_max_balance),
                String.valueOf((BigDecimal) holder.limit)));
        rows.add(new ResultItem(((Resources) this.first).getString(R.string.geldkarte_max_transaction),
                String.valueOf((BigDecimal) holder.maxBalance)));
    }

    /**
     * An AIP code of 0 adds no row; otherwise the row shows the labels that the ValueFormatter in
     * second returns for the code.
     */
    public void addAipRow(EmvCardReader gpoResult, ArrayList<ResultItem> rows) {
        if (gpoResult.code != 0) {
            rows.add(new ResultItem(((Resources) this.first).getString(R.string.aip),
                    ValueFormatter.toSpanned(((ValueFormatter) this.second).getAipLabels(gpoResult.code))));
        }
    }

    /**
     * Appends rows for one application in fixed order: AID hex and priority, names, product and
     * proprietary records, IIN, currency and country, and languages, followed by AFL, AIP and
     * capability bits. Optional parts are skipped when null. Names that are empty or blank show
     * the unknown text through nonEmptyOrDefault.
     */
    public void addAidDetails(Aid aid, ArrayList<ResultItem> rows) {
        rows.add(new ResultItem(((Resources) this.first).getString(R.string.aid),
                HexUtil.toHex(aid.bytes)));
        rows.add(new ResultItem(((Resources) this.first).getString(R.string.application_priority),
                Integer.toString(aid.index)));
        if (aid.altLabel != null) {
            rows.add(new ResultItem(((Resources) this.first).getString(R.string.application_preferred_name),
                    nonEmptyOrDefault(aid.altLabel)));
        }
        if (aid.label != null) {
            rows.add(new ResultItem(((Resources) this.first).getString(R.string.card_application_label),
                    nonEmptyOrDefault(aid.label)));
        }
        RecordDescriber describer = new RecordDescriber((Resources) this.first);
        // Only records of type 1 and type 3 produce rows, both through describeProprietaryEntry;
        // records of other types are skipped.
        for (TlvRecord tlvRecord : aid.getRecords()) {
            int type = tlvRecord.type;
            if (type == 1) {
                rows.add(new ResultItem(((Resources) this.first).getString(R.string.product_type),
                        describer.describeProprietaryEntry(tlvRecord)));
            } else if (type == 3) {
                rows.add(new ResultItem(((Resources) this.first).getString(R.string.proprietary_data),
                        describer.describeProprietaryEntry(tlvRecord)));
            }
        }
        if (aid.issuerIdentificationNumber != null) {
            rows.add(new ResultItem(((Resources) this.first).getString(R.string.iin),
                    aid.issuerIdentificationNumber));
        }
        ValueFormatter valueFormatter = (ValueFormatter) this.second;
        // appInfo needs at least five bytes. The currency code comes from bytes 1 to 3 and the
        // country code from bytes 3 to 5 of the BCD data. Both are parsed as decimal, so
        // non-decimal digits throw NumberFormatException.
        if (!(aid.appInfo == null || aid.appInfo.length < 5)) {
            int currencyCode = Integer.parseInt(HexUtil.bcdToString(aid.appInfo, 1, 3));
            int countryCode = Integer.parseInt(HexUtil.bcdToString(aid.appInfo, 3, 5));
            rows.add(new ResultItem(((Resources) this.first).getString(R.string.application_currency_country),
                    ValueFormatter.getCurrencyName(currencyCode) + " / " + ValueFormatter.getCountryName(countryCode)));
        }
        // The language row is added even when the list yields no text.
        rows.add(new ResultItem(((Resources) this.first).getString(R.string.language_preference),
                ValueFormatter.joinList(aid.languages)));
        if (aid.afl != null) {
            rows.add(new ResultItem(((Resources) this.first).getString(R.string.afl),
                    HexUtil.toHex(aid.afl)));
        }
        if (aid.aip != null) {
            rows.add(new ResultItem(((Resources) this.first).getString(R.string.aip_hex),
                    HexUtil.toHex(aid.aip)));
        }
        if (aid.capabilities != null) {
            String title = ((Resources) this.first).getString(R.string.capabilities);
            byte[] capabilities = aid.capabilities;
            ArrayList labels = new ArrayList();
            Resources resources = valueFormatter.resources;
            // Only the three low bits of the first capability byte are reported, highest first.
            // Example: 0x05 yields the bit3 and bit1 labels, while 0x00 still adds the row, with
            // no labels.
            if ((capabilities[0] & 4) == 4) {
                labels.add(resources.getString(R.string.capabilities_bit3));
            }
            if ((capabilities[0] & 2) == 2) {
                labels.add(resources.getString(R.string.capabilities_bit2));
            }
            if ((capabilities[0] & 1) == 1) {
                labels.add(resources.getString(R.string.capabilities_bit1));
            }
            rows.add(new ResultItem(title,
                    ValueFormatter.toSpanned((String[]) labels.toArray(new String[0]))));
        }
    }

    /**
     * Adds one row with the JCB title, a body built from an empty list, and the help link.
     */
    public void addJcbDataRow(CardData cardData, JcbData jcbData, ArrayList<ResultItem> rows) {
        rows.add(new ResultItem(((Resources) this.first).getString(R.string.jcb_data),
                ValueFormatter.toSpanned(new ArrayList<String>().toArray(new String[0])),
                buildUri("")));
    }

    /**
     * Turns each field of CardData that is present into a row. Presence is tested per field: null
     * for objects, 0 for most codes, and a negative value for limits and counters. A null cardData
     * adds nothing. appHelper is only passed on to getCvmNames.
     */
    public void addTagRows(CardData cardData, AppHelper appHelper, ArrayList<ResultItem> rows) {
        if (cardData != null) {
            ValueFormatter valueFormatter = (ValueFormatter) this.second;
            if (cardData.pan != null) {
                String pan = cardData.pan;
                StringBuilder sb = new StringBuilder();
                // Numbers accepted by the checker are grouped 3-5-rest-1, all others in blocks of four
                if (CardNumberChecker.isGirocardNumber(pan)) {
                    // Example for a 19-digit number: groups of 3, 5, 10 and 1 digits.
                    sb.append(pan.substring(0, 3));
                    sb.append(' ');
                    sb.append(pan.substring(3, 8));
                    sb.append(' ');
                    sb.append(pan.substring(8, pan.length() - 1));
                    sb.append(' ');
                    sb.append(pan.substring(pan.length() - 1));
                } else {
                    int groupStart;
                    int groupEnd;
                    // Emits full four-digit groups while more than four digits remain, then
                    // appends the rest. Sixteen digits give four groups of four, nineteen digits
                    // give four groups and a final group of three, and four or fewer digits stay
                    // unsplit.
                    for (groupStart = 0; groupStart < pan.length() - 4; groupStart = groupEnd) {
                        groupEnd = groupStart + 4;
                        sb.append(pan.substring(groupStart, groupEnd));
                        sb.append(' ');
                    }
                    sb.append(pan.substring(groupStart));
                }
                rows.add(new ResultItem(((Resources) this.first).getString(2131886789),
                        sb.toString()));
                rows.add(new ResultItem(((Resources) this.first).getString(2131886587),
                        Byte.toString(cardData.panSequenceNumber)));
            }
            if (cardData.getBin() != null) {
                String bin = cardData.getBin();
                // A five-digit BIN is flagged to CopyAndOpenListener, which also receives this
                // helper and the BIN for the row's action.
                boolean fiveDigits = bin.length() == 5;
                rows.add(new ResultItem(((Resources) this.first).getString(2131886584),
                        cardData.getBin(),
                        ((Resources) this.first).getString(2131886128),
                        new CopyAndOpenListener(this, bin, fiveDigits)));
            }
            if (cardData.applicationTransactionCounter != 0) {
                rows.add(new ResultItem(((Resources) this.first).getString(2131886839),
                        String.valueOf(cardData.applicationTransactionCounter)));
            }
            if (cardData.cardholderName != null) {
                rows.add(new ResultItem(((Resources) this.first).getString(2131886790),
                        cardData.cardholderName));
            }
            if (cardData.track2 != null) {
                rows.add(new ResultItem(((Resources) this.first).getString(2131886789),
                        HexUtil.toHex(cardData.track2)));
            }
            if (cardData.track1 != null) {
                // track1 bytes are shown as Latin-1 text, not as hex.
                rows.add(new ResultItem(((Resources) this.first).getString(2131886751),
                        HexUtil.bytesToLatin1(cardData.track1.length, cardData.track1)));
            }
            if (cardData.track3 != null) {
                rows.add(new ResultItem(((Resources) this.first).getString(2131886583),
                        cardData.track3));
            }
            if (cardData.aidLabel != null) {
                rows.add(new ResultItem(((Resources) this.first).getString(2131886779),
                        cardData.aidLabel));
            }
            if (cardData.aidPreferred != null) {
                rows.add(new ResultItem(((Resources) this.first).getString(2131886778),
                        cardData.aidPreferred));
            }
            if (cardData.applicationVersion != null) {
                rows.add(new ResultItem(((Resources) this.first).getString(2131886589),
                        cardData.applicationVersion));
            }
            if (cardData.effectiveDate != null) {
                rows.add(new ResultItem(((Resources) this.first).getString(2131886758),
                        cardData.effectiveDate.toString()));
            }
            if (cardData.getIssuerNumber() != null) {
                rows.add(new ResultItem(((Resources) this.first).getString(2131886697),
                        cardData.getIssuerNumber().toString()));
            }
            if (cardData.appPreferred != null) {
                rows.add(new ResultItem(((Resources) this.first).getString(2131886554),
                        cardData.appPreferred));
            }
            if (cardData.issuerCountryCode != 0) {
                rows.add(new ResultItem(((Resources) this.first).getString(2131886755),
                        ValueFormatter.getCountryName(cardData.issuerCountryCode)));
            }
            if (cardData.issuerCountryAlpha != null) {
                rows.add(new ResultItem(((Resources) this.first).getString(2131886755),
                        cardData.issuerCountryAlpha));
            }
            if (cardData.currencyCode != 0) {
                rows.add(new ResultItem(((Resources) this.first).getString(2131886756),
                        ValueFormatter.getCurrencyName(cardData.currencyCode)));
            }
            if (cardData.counter > 0) {
                rows.add(new ResultItem(((Resources) this.first).getString(2131886757),
                        String.valueOf(cardData.counter)));
            }
            // Shows the code in the title and one label per digit. A code below 100 is padded, so
            // 21 becomes 021, and its leading 0 adds no label. A code of 0 adds no row.
            if (cardData.serviceCode != 0) {
                String title = String.format(((Resources) this.first).getString(2131886804),
                        Integer.valueOf(cardData.serviceCode));
                int serviceCode = cardData.serviceCode;
                ArrayList labels = new ArrayList();
                // Locale.US keeps the digits ASCII, so the char comparisons below match on any
                // device locale.
                String digits = String.format(Locale.US, "%03d", serviceCode);
                Resources resources = valueFormatter.resources;
                // Each of the first three digits selects one description
                switch (digits.charAt(0)) {
                    case '1':
                        labels.add(resources.getString(2131886487));
                        break;
                    case '2':
                        labels.add(resources.getString(2131886488));
                        break;
                    case '5':
                        labels.add(resources.getString(2131886491));
                        break;
                    case '6':
                        labels.add(resources.getString(2131886492));
                        break;
                    case '7':
                        labels.add(resources.getString(2131886498));
                        break;
                    case '9':
                        labels.add(resources.getString(2131886499));
                        break;
                    default:
                        break;
                }
                // The middle digit has labels only for 0, 2 and 4. Other digits add nothing, so
                // the list may hold fewer than three entries.
                char secondDigit = digits.charAt(1);
                if (secondDigit == '0') {
                    labels.add(resources.getString(2131886497));
                } else if (secondDigit == '2') {
                    labels.add(resources.getString(2131886489));
                } else if (secondDigit == '4') {
                    labels.add(resources.getString(2131886490));
                }
                // Third digits 0 to 7 each map to one label; 8 and 9 add none.
                switch (digits.charAt(2)) {
                    case '0':
                        labels.add(resources.getString(2131886495));
                        break;
                    case '1':
                        labels.add(resources.getString(2131886493));
                        break;
                    case '2':
                        labels.add(resources.getString(2131886486));
                        break;
                    case '3':
                        labels.add(resources.getString(2131886483));
                        break;
                    case '4':
                        labels.add(resources.getString(2131886484));
                        break;
                    case '5':
                        labels.add(resources.getString(2131886485));
                        break;
                    case '6':
                        labels.add(resources.getString(2131886496));
                        break;
                    case '7':
                        labels.add(resources.getString(2131886494));
                        break;
                    default:
                        break;
                }
                rows.add(new ResultItem(title,
                        ValueFormatter.toSpanned((String[]) labels.toArray(new String[0]))));
            }
            // For these limits and for the PIN try counter, a negative value means absent and 0 is
            // still shown.
            if (cardData.availableOfflineAmount >= 0) {
                rows.add(new ResultItem(((Resources) this.first).getString(2131886786),
                        HexUtil.formatAmount(cardData.availableOfflineAmount, cardData.currencyExponent), buildUri("")));
            }
            if (cardData.lowerConsecutiveOfflineLimit >= 0) {
                rows.add(new ResultItem(((Resources) this.first).getString(2131886776),
                        String.valueOf(cardData.lowerConsecutiveOfflineLimit), buildUri("")));
            }
            if (cardData.upperConsecutiveOfflineLimit >= 0) {
                rows.add(new ResultItem(((Resources) this.first).getString(2131886872),
                        String.valueOf(cardData.upperConsecutiveOfflineLimit), buildUri("")));
            }
            if (cardData.pinTryCounter >= 0) {
                rows.add(new ResultItem(((Resources) this.first).getString(2131886792),
                        String.valueOf(cardData.pinTryCounter)));
            }
            // Lists nine bits of the qualifiers as labelled set or unset entries, from 0x8000 down
            // to 0x40, skipping 0x100. Every tested bit adds one entry, so the row always has
            // nine.
            int qualifiers = cardData.cardTransactionQualifiers;
            if (qualifiers != 0) {
                ValueFormatter ctqFormatter = (ValueFormatter) this.second;
                ArrayList ctqLabels = new ArrayList();
                ctqLabels.add(ctqFormatter.getFlagLabel(2131886645, (qualifiers & 32768) == 32768));
                ctqLabels.add(ctqFormatter.getFlagLabel(2131886647, (qualifiers & 16384) == 16384));
                ctqLabels.add(ctqFormatter.getFlagLabel(2131886644, (qualifiers & 8192) == 8192));
                ctqLabels.add(ctqFormatter.getFlagLabel(2131886650, (qualifiers & 4096) == 4096));
                ctqLabels.add(ctqFormatter.getFlagLabel(2131886646, (qualifiers & 2048) == 2048));
                ctqLabels.add(ctqFormatter.getFlagLabel(2131886648, (qualifiers & 1024) == 1024));
                ctqLabels.add(ctqFormatter.getFlagLabel(2131886649, (qualifiers & 512) == 512));
                ctqLabels.add(ctqFormatter.getFlagLabel(2131886643, (qualifiers & 128) == 128));
                ctqLabels.add(ctqFormatter.getFlagLabel(2131886642, (qualifiers & 64) == 64));
                rows.add(new ResultItem(((Resources) this.first).getString(2131886641),
                        ValueFormatter.toSpanned((String[]) ctqLabels.toArray(new String[0]))));
            }
            if (cardData.applicationInterchangeProfile != 0) {
                rows.add(new ResultItem(((Resources) this.first).getString(2131886532),
                        ValueFormatter.toSpanned(valueFormatter.getAipLabels(cardData.applicationInterchangeProfile))));
            }
            if (cardData.applicationUsageControl != 0) {
                rows.add(new ResultItem(((Resources) this.first).getString(2131886569),
                        ValueFormatter.toSpanned(valueFormatter.getCvmNames(appHelper, cardData.applicationUsageControl))));
            }
            if (cardData.aip != null) {
                rows.add(new ResultItem(((Resources) this.first).getString(2131886585),
                        HexUtil.toHex(cardData.aip)));
            }

            // Adds one row per CVM list, each decoded by a fresh RecordDescriber.
            ArrayList cvmLists = cardData.cvmLists;
            if (!cvmLists.isEmpty()) {
                for (Object cvmEntry : cvmLists) {
                    rows.add(new ResultItem(((Resources) this.first).getString(2131886651),
                            ValueFormatter.toSpanned(
                                    new RecordDescriber((Resources) this.first).describeCvmList((byte[]) cvmEntry))));
                }
            }
            // Nine bits are listed in the same way: the top four bits of the high byte, then 0x80,
            // then the four lowest bits.
            if (cardData.cardProcessingRequirement != 0) {
                ValueFormatter cprFormatter = (ValueFormatter) this.second;
                ArrayList cprLabels = new ArrayList();
                cprLabels.add(cprFormatter.getFlagLabel(2131886635, (cardData.cardProcessingRequirement & 32768) == 32768));
                cprLabels.add(cprFormatter.getFlagLabel(2131886637, (cardData.cardProcessingRequirement & 16384) == 16384));
                cprLabels.add(cprFormatter.getFlagLabel(2131886636, (cardData.cardProcessingRequirement & 8192) == 8192));
                cprLabels.add(cprFormatter.getFlagLabel(2131886630, (cardData.cardProcessingRequirement & 4096) == 4096));
                cprLabels.add(cprFormatter.getFlagLabel(2131886638, (cardData.cardProcessingRequirement & 128) == 128));
                cprLabels.add(cprFormatter.getFlagLabel(2131886634, (cardData.cardProcessingRequirement & 8) == 8));
                cprLabels.add(cprFormatter.getFlagLabel(2131886633, (cardData.cardProcessingRequirement & 4) == 4));
                cprLabels.add(cprFormatter.getFlagLabel(2131886632, (cardData.cardProcessingRequirement & 2) == 2));
                cprLabels.add(cprFormatter.getFlagLabel(2131886631, (cardData.cardProcessingRequirement & 1) == 1));
                rows.add(new ResultItem(((Resources) this.first).getString(2131886629),
                        ValueFormatter.toSpanned((String[]) cprLabels.toArray(new String[0]))));
            }

            // Issuer action codes need at least five bytes and are shown only when some byte is
            // non-zero.
            byte[] iacDefault = cardData.iacDefault;
            if (iacDefault != null && iacDefault.length >= 5) {
                if (hasNonZero(iacDefault)) {
                    rows.add(new ResultItem(((Resources) this.first).getString(2131886748),
                            ValueFormatter.toSpanned(valueFormatter.describeTvr(cardData.iacDefault))));
                }
            }
            byte[] iacDenial = cardData.iacDenial;
            if (iacDenial != null && iacDenial.length >= 5) {
                if (hasNonZero(iacDenial)) {
                    rows.add(new ResultItem(((Resources) this.first).getString(2131886747),
                            ValueFormatter.toSpanned(valueFormatter.describeTvr(cardData.iacDenial))));
                }
            }
            byte[] iacOnline = cardData.iacOnline;
            if (iacOnline != null && iacOnline.length >= 5) {
                if (hasNonZero(iacOnline)) {
                    rows.add(new ResultItem(((Resources) this.first).getString(2131886749),
                            ValueFormatter.toSpanned(valueFormatter.describeTvr(cardData.iacOnline))));
                }
            }
            // Each DOL list shows tag names only, one line per tag, through buildTagSpanned.
            ArrayList cdol1 = cardData.cdol1;
            if (cdol1 != null && !cdol1.isEmpty()) {
                rows.add(new ResultItem(((Resources) this.first).getString(2131886592),
                        buildTagSpanned(cardData.cdol1)));
            }
            ArrayList cdol2 = cardData.cdol2;
            if (cdol2 != null && !cdol2.isEmpty()) {
                rows.add(new ResultItem(((Resources) this.first).getString(2131886593),
                        buildTagSpanned(cardData.cdol2)));
            }
            ArrayList ddol = cardData.ddol;
            if (ddol != null && !ddol.isEmpty()) {
                rows.add(new ResultItem(((Resources) this.first).getString(2131886685),
                        buildTagSpanned(cardData.ddol)));
            }
            // PDOL bytes are shown as Latin-1 text and CDOL bytes through bcdToString; an empty
            // array shows the unknown text.
            if (cardData.pdol != null) {
                byte[] pdol = cardData.pdol;
                rows.add(new ResultItem(((Resources) this.first).getString(2131886835),
                        nonEmptyOrDefault(pdol != null && pdol.length > 0 ? HexUtil.bytesToLatin1(pdol.length, pdol) : null)));
            }
            if (cardData.cdol != null) {
                byte[] cdol = cardData.cdol;
                rows.add(new ResultItem(((Resources) this.first).getString(2131886836),
                        nonEmptyOrDefault(cdol != null && cdol.length > 0 ? HexUtil.bcdToString(cdol, 0, cdol.length) : null)));
            }
        }
    }

    /**
     * Always adds the data row, passing each value to DetailFormatter, which formats amounts with
     * the card's currency exponent. A second row lists the terminal labels only when flags is
     * non-zero, using a new ValueFormatter over the same resources.
     */
    public void addLimitRows(CardData cardData, OfflineLimits cardLimits, ArrayList<ResultItem> rows) {
        DetailFormatter detailFormatter = new DetailFormatter((Resources) this.first, cardData.currencyExponent);
        ArrayList details = new ArrayList();
        detailFormatter.appendFormatted(details, R.string.amex_9f53, cardLimits.firstLimit);
        detailFormatter.appendFormatted(details, R.string.amex_9f54, cardLimits.secondLimit);
        detailFormatter.appendValue(details, R.string.amex_9f60, cardLimits.firstId);
        detailFormatter.appendValue(details, R.string.amex_9f61, cardLimits.secondId);
        detailFormatter.appendFormatted(details, R.string.amex_9f63, cardLimits.thirdLimit);
        detailFormatter.appendFormatted(details, R.string.amex_9f64, cardLimits.fourthLimit);
        detailFormatter.appendValue(details, R.string.amex_9f6a, cardLimits.thirdId);
        detailFormatter.appendFormatted(details, R.string.amex_9f6b, cardLimits.fifthLimit);
        rows.add(new ResultItem(((Resources) this.first).getString(R.string.amex_data),
                ValueFormatter.toSpanned((String[]) details.toArray(new String[0])), buildUri("")));
        if (cardLimits.flags != 0) {
            rows.add(new ResultItem(((Resources) this.first).getString(R.string.amex_flags),
                    ValueFormatter.toSpanned(
                            new ValueFormatter((Resources) this.first).getTerminalLabels(cardLimits.flags))));
        }
    }

    /**
     * Each field is widened to int before formatting. The single row has a null help link.
     */
    public void addTermRows(CardData cardData, TermInfo termInfo, ArrayList<ResultItem> rows) {
        DetailFormatter detailFormatter = new DetailFormatter((Resources) this.first, cardData.currencyExponent);
        ArrayList details = new ArrayList();
        detailFormatter.appendFormatted(details, R.string.discover_c0, (int) termInfo.terminalType);
        detailFormatter.appendFormatted(details, R.string.discover_c8, (int) termInfo.capabilities);
        detailFormatter.appendFormatted(details, R.string.discover_c9, (int) termInfo.additionalCaps);
        detailFormatter.appendValue(details, R.string.discover_ca, termInfo.countryCode);
        detailFormatter.appendValue(details, R.string.discover_cb, termInfo.currencyCode);
        detailFormatter.appendValue(details, R.string.discover_cd, termInfo.txDate);
        detailFormatter.appendFormatted(details, R.string.discover_ce, (int) termInfo.txAmount);
        detailFormatter.appendFormatted(details, R.string.offline_spending_amount, (int) termInfo.txOther);
        rows.add(new ResultItem(((Resources) this.first).getString(R.string.discover_data),
                ValueFormatter.toSpanned((String[]) details.toArray(new String[0])), null));
    }

    /**
     * Gathers the EMV-data fields into one multi-line row. It starts with the currency name when
     * the code is non-zero, then the values passed to DetailFormatter. Labels follow for the two
     * top bits of additionalProcesses and for BF59 data, then a blank line and a closing note. A
     * second row appears only for a non-zero defaultAction.
     */
    public void addAppRows(CardData cardData, EmvCardData emvCardData, ArrayList<ResultItem> rows) {
        DetailFormatter detailFormatter = new DetailFormatter((Resources) this.first, cardData.currencyExponent);
        ArrayList details = new ArrayList();
        if (emvCardData.currencyCode != 0) {
            details.add(((Resources) this.first).getString(2131886565) + ": " + ValueFormatter.getCurrencyName(emvCardData.currencyCode));
        }
        detailFormatter.appendFormatted(details, 2131886652, emvCardData.cvmLimit);
        detailFormatter.appendFormatted(details, 2131886892, emvCardData.cumulativeAmountLimit);
        detailFormatter.appendFormatted(details, 2131886893, emvCardData.cumulativeAmountUpperLimit);
        detailFormatter.appendFormatted(details, 2131886894, emvCardData.availableOfflineAmount);
        detailFormatter.appendFormatted(details, 2131886895, emvCardData.vlpFundsLimit);
        detailFormatter.appendFormatted(details, 2131886889, emvCardData.vlpSingleTransactionLimit);
        detailFormatter.appendValue(details, 2131886879, emvCardData.consecutiveLimitInternational);
        detailFormatter.appendValue(details, 2131886890, emvCardData.lowerConsecutiveLimit);
        detailFormatter.appendValue(details, 2131886891, emvCardData.upperConsecutiveLimit);
        detailFormatter.appendFirstValue(details, 2131886896, emvCardData.bf56DF10Values);
        detailFormatter.appendFirstValue(details, 2131886897, emvCardData.bf56DF20Values);
        detailFormatter.appendFirstValue(details, 2131886880, emvCardData.bf56DF30Values);
        detailFormatter.appendFirstValue(details, 2131886881, emvCardData.bf57DF10Values);
        detailFormatter.appendFirstValue(details, 2131886882, emvCardData.bf57DF20Values);
        detailFormatter.appendFirstValue(details, 2131886883, emvCardData.bf57DF30Values);
        detailFormatter.appendFirstValue(details, 2131886884, emvCardData.bf57DF50Values);
        detailFormatter.appendFirstValue(details, 2131886885, emvCardData.bf57DF60Values);
        detailFormatter.appendFirstBoth(details, 2131886886, emvCardData.bf58DF10Values);
        detailFormatter.appendFirstBoth(details, 2131886887, emvCardData.bf58DF20Values);
        detailFormatter.appendFirstBoth(details, 2131886888, emvCardData.bf58DF30Values);
        detailFormatter.appendValue(details, 2131886882, emvCardData.consecutiveUpperLimitInternational);
        detailFormatter.appendFormatted(details, 2131886887, emvCardData.vlpAvailableFunds);
        detailFormatter.appendValue(details, 2131886897, emvCardData.valueDF11);
        detailFormatter.appendValue(details, 2131886880, emvCardData.valueDF21);
        detailFormatter.appendValue(details, 2131886883, emvCardData.valueDF31);
        detailFormatter.appendFormatted(details, 2131886888, emvCardData.valueDF61);
        // 2147483648L tests bit 31 (0x80000000) and 1073741824L tests bit 30 (0x40000000) of
        // additionalProcesses.
        if ((emvCardData.additionalProcesses & 2147483648L) != 0) {
            details.add(((Resources) this.first).getString(2131886874));
        }
        if ((emvCardData.additionalProcesses & 1073741824L) != 0) {
            details.add(((Resources) this.first).getString(2131886875));
        }
        if (emvCardData.hasBF59Data) {
            details.add(((Resources) this.first).getString(2131886876));
        }
        // A line holding a single space separates the values from the closing note.
        details.add(" ");
        details.add(((Resources) this.first).getString(2131886873));
        rows.add(new ResultItem(((Resources) this.first).getString(2131886878),
                ValueFormatter.toSpanned((String[]) details.toArray(new String[0])), buildUri("")));
        if (emvCardData.defaultAction != 0) {
            rows.add(new ResultItem(((Resources) this.first).getString(2131886877),
                    ValueFormatter.toSpanned(
                            new ValueFormatter((Resources) this.first).getTerminalLabels(emvCardData.defaultAction))));
        }
    }

    /**
     * Gathers the parsed card response into one detail row. Two optional parts follow: a row of
     * labels for bits of the aid value, and one row per PDOL entry when bit 0x80000 is set. A
     * negative value means absent throughout. The entry loops first filter the parser's lists and
     * then print only entries with some positive value. The entries and sfiEntries loops also
     * write resolved values back into the parser's objects.
     */
    public void addDetailRows(CardData cardData, ResponseParser responseParser, ArrayList<ResultItem> rows) {
        DetailFormatter detailFormatter = new DetailFormatter((Resources) this.first, cardData.currencyExponent);
        ArrayList details = new ArrayList();
        int lowerAtcLimit = responseParser.lowerAtcLimit;
        if (lowerAtcLimit >= 0) {
            detailFormatter.appendFormatted(details, 2131886892, lowerAtcLimit);
        }
        int upperAtcLimit = responseParser.upperAtcLimit;
        if (upperAtcLimit >= 0) {
            detailFormatter.appendFormatted(details, 2131886893, upperAtcLimit);
        }
        int onlineLimit = responseParser.onlineLimit;
        if (onlineLimit >= 0) {
            detailFormatter.appendFormatted(details, 2131886895, onlineLimit);
        }
        int offlineSpendingAmount = responseParser.offlineSpendingAmount;
        if (offlineSpendingAmount >= 0) {
            detailFormatter.appendFormatted(details, 2131886785, offlineSpendingAmount);
        }
        int cardType = responseParser.cardType;
        if (cardType >= 0) {
            detailFormatter.appendValue(details, 2131886684, cardType);
        }
        if (responseParser.referenceValue >= 0) {
            details.add(((Resources) this.first).getString(2131886803) + ": " + HexUtil.formatInt(responseParser.referenceValue));
        }
        // The stored value counts days from 1999-12-31
        LocalDate localDate = responseParser.lastTransactionDay > 0 ? LocalDate.of(1999, 12, 31).plusDays(responseParser.lastTransactionDay) : null;
        // A stored value of 1 gives the day after the base date; 0 or less adds no line.
        if (localDate != null) {
            details.add(((Resources) this.first).getString(2131886772) + ": " + localDate);
        }
        // Negative flags mean absent. The bits 0x8000, 0x4000 and 0x0800 each add one label.
        if (responseParser.cpaFlags >= 0) {
            if ((responseParser.cpaFlags & 32768) == 32768) {
                details.add(((Resources) this.first).getString(2131886621));
            }
            if ((responseParser.cpaFlags & 16384) == 16384) {
                details.add(((Resources) this.first).getString(2131886616));
            }
            if ((responseParser.cpaFlags & 2048) == 2048) {
                details.add(((Resources) this.first).getString(2131886611));
            }
        }
        ArrayList<RecordEntry> usedRecords = new ArrayList<>();
        for (RecordEntry recordEntry : responseParser.recordEntries) {
            // Keeps only records whose flags are 1 or more. Of those, only records with a positive
            // count, minimum or maximum are printed, and flags also serves as the number after #.
            if (recordEntry.flags >= 1) {
                usedRecords.add(recordEntry);
            }
        }

        for (RecordEntry usedRecord : usedRecords) {
            if (usedRecord.minValue > 0 || usedRecord.maxValue > 0 || usedRecord.count > 0) {
                details.add(((Resources) this.first).getString(2131886607) + " #" + usedRecord.flags);
                int count = usedRecord.count;
                if (count >= 0) {
                    detailFormatter.appendValue(details, 2131886627, count);
                }
                int minValue = usedRecord.minValue;
                if (minValue >= 0) {
                    detailFormatter.appendValue(details, 2131886618, minValue);
                }
                int maxValue = usedRecord.maxValue;
                if (maxValue >= 0) {
                    detailFormatter.appendValue(details, 2131886626, maxValue);
                }
                // Bit 0x08 of offset chooses between two labels, so one of them appears whenever
                // offset is not -1; bit 0x04 adds a third label.
                if (usedRecord.offset != -1) {
                    if ((usedRecord.offset & 8) == 8) {
                        details.add(((Resources) this.first).getString(2131886604));
                    } else {
                        details.add(((Resources) this.first).getString(2131886606));
                    }
                    if ((usedRecord.offset & 4) == 4) {
                        details.add(((Resources) this.first).getString(2131886623));
                    }
                }
                // Bits 0x40, 0x20 and 0x08 of length each add a label.
                if (usedRecord.length != -1) {
                    if ((usedRecord.length & 64) == 64) {
                        details.add(((Resources) this.first).getString(2131886612));
                    }
                    if ((usedRecord.length & 32) == 32) {
                        details.add(((Resources) this.first).getString(2131886614));
                    }
                    if ((usedRecord.length & 8) == 8) {
                        details.add(((Resources) this.first).getString(2131886613));
                    }
                }
            }
        }
        ArrayList<TagEntry> usedTags = new ArrayList<>();
        for (TagEntry tagEntry : responseParser.tagEntries) {
            if (tagEntry.index >= 1) {
                usedTags.add(tagEntry);
            }
        }

        for (TagEntry usedTag : usedTags) {
            // A tag entry is printed when its count, offset, resolvedOffset or length is positive.
            // Its limit, when positive, is passed to getCurrencyName as a currency code.
            if (usedTag.count > 0 || usedTag.offset > 0 || usedTag.resolvedOffset > 0 || usedTag.length > 0) {
                details.add(((Resources) this.first).getString(2131886602) + " #" + usedTag.index);
                int length = usedTag.length;
                if (length >= 0) {
                    detailFormatter.appendFormatted(details, 2131886627, length);
                }
                int count = usedTag.count;
                if (count >= 0) {
                    detailFormatter.appendFormatted(details, 2131886618, count);
                }
                int offset = usedTag.offset;
                if (offset >= 0) {
                    detailFormatter.appendFormatted(details, 2131886626, offset);
                }
                if (usedTag.limit > 0) {
                    details.add(String.format(((Resources) this.first).getString(2131886608), ValueFormatter.getCurrencyName(usedTag.limit)));
                }
                // A flags2 of -1 means absent. Bit 0x8000 chooses between two labels, and bits
                // 0x4000 and 0x2000 each add one more.
                if (usedTag.flags2 != -1) {
                    if ((usedTag.flags2 & 32768) == 32768) {
                        details.add(((Resources) this.first).getString(2131886603));
                    } else {
                        details.add(((Resources) this.first).getString(2131886605));
                    }
                    if ((usedTag.flags2 & 16384) == 16384) {
                        details.add(((Resources) this.first).getString(2131886622));
                    }
                    if ((usedTag.flags2 & 8192) == 8192) {
                        details.add(((Resources) this.first).getString(2131886624));
                    }
                }
            }
        }
        ArrayList<TagEntry> usedEntries = new ArrayList<>();
        for (TagEntry entry : responseParser.entries) {
            if (entry.index >= 1) {
                // Changes the parser's entry: resolvedOffset becomes the offset stored at its
                // sfiIndex slot, or -1 when sfiIndex is 0 or less. Example: sfiIndex 2 takes
                // offsets[2].
                entry.resolvedOffset = entry.sfiIndex > 0 ? responseParser.offsets[entry.sfiIndex] : -1;
                usedEntries.add(entry);
            }
        }

        for (TagEntry usedEntry : usedEntries) {
            if (usedEntry.count > 0 || usedEntry.offset > 0 || usedEntry.resolvedOffset > 0 || usedEntry.length > 0) {
                details.add(((Resources) this.first).getString(2131886609) + " #" + usedEntry.index);
                int length = usedEntry.length;
                if (length >= 0) {
                    detailFormatter.appendFormatted(details, 2131886627, length);
                }
                int resolvedOffset = usedEntry.resolvedOffset;
                if (resolvedOffset >= 0) {
                    detailFormatter.appendFormatted(details, 2131886617, resolvedOffset);
                }
                int count = usedEntry.count;
                if (count >= 0) {
                    detailFormatter.appendFormatted(details, 2131886618, count);
                }
                int offset = usedEntry.offset;
                if (offset >= 0) {
                    detailFormatter.appendFormatted(details, 2131886626, offset);
                }
                if (usedEntry.limit > 0) {
                    details.add(String.format(((Resources) this.first).getString(2131886608), ValueFormatter.getCurrencyName(usedEntry.limit)));
                }
                if (usedEntry.flags != -1) {
                    // The top two bits, masked with 0xC0, form a two-bit field: 0x80, 0x40 and
                    // 0xC0 each pick a label, and 0x00 picks none. Bit 0x20 adds another label on
                    // its own.
                    if ((usedEntry.flags & 192) == 128) {
                        details.add(((Resources) this.first).getString(2131886628));
                    }
                    if ((usedEntry.flags & 192) == 64) {
                        details.add(((Resources) this.first).getString(2131886610));
                    }
                    if ((usedEntry.flags & 192) == 192) {
                        details.add(((Resources) this.first).getString(2131886619));
                    }
                    if ((usedEntry.flags & 32) == 32) {
                        details.add(((Resources) this.first).getString(2131886615));
                    }
                }
            }
        }
        ArrayList<SfiEntry> usedSfis = new ArrayList<>();
        for (SfiEntry sfiEntry : responseParser.sfiEntries) {
            int sfi = sfiEntry.sfi;
            if (sfi >= 1) {
                // The upper four bits of the record end select the offset slot
                sfiEntry.limit = sfi >= 1 ? (sfiEntry.recordEnd >>> 12) & 15 : -1;
                // The slot number is then replaced by the offset stored in that slot, or by -1 for
                // slot 0. Example: a recordEnd of 0x3000 selects slot 3, so limit becomes
                // offsets[3].
                sfiEntry.limit = sfiEntry.limit > 0 ? responseParser.offsets[sfiEntry.sfi >= 1 ? (sfiEntry.recordEnd >>> 12) & 15 : -1] : -1;
                usedSfis.add(sfiEntry);
            }
        }

        for (SfiEntry usedSfi : usedSfis) {
            // Only SFI entries whose resolved offset is positive are shown, and a positive
            // recordStart is passed to getCurrencyName as a currency code.
            if (usedSfi.limit > 0) {
                details.add(((Resources) this.first).getString(2131886620) + " #" + usedSfi.sfi);
                if (usedSfi.recordStart > 0) {
                    details.add(String.format(((Resources) this.first).getString(2131886608), ValueFormatter.getCurrencyName(usedSfi.recordStart)));
                }
                int limit = usedSfi.limit;
                if (limit >= 0) {
                    detailFormatter.appendFormatted(details, 2131886617, limit);
                }
            }
        }

        ValueFormatter valueFormatter = (ValueFormatter) this.second;
        rows.add(new ResultItem(((Resources) this.first).getString(2131886625),
                ValueFormatter.toSpanned((String[]) details.toArray(new String[0])), buildUri("")));

        // Each tested bit of the aid value adds one label: bits 31, 30, 27, 26, 25, 24, 20 and 19,
        // in that order. Example: 0x80080000 adds the first and the last label.
        if (responseParser.aid != 0L) {
            String title = ((Resources) this.first).getString(2131886563);
            long aid = responseParser.aid;
            ArrayList labels = new ArrayList();
            Resources resources = valueFormatter.resources;
            if ((aid & 0x80000000L) == 2147483648L) {
                labels.add(resources.getString(2131886556));
            }
            if ((aid & 0x40000000L) == 1073741824L) {
                labels.add(resources.getString(2131886557));
            }
            if ((aid & 0x8000000L) == 134217728L) {
                labels.add(resources.getString(2131886558));
            }
            if ((aid & 0x4000000L) == 67108864L) {
                labels.add(resources.getString(2131886559));
            }
            if ((aid & 0x2000000L) == 33554432L) {
                labels.add(resources.getString(2131886560));
            }
            if ((aid & 0x1000000L) == 16777216L) {
                labels.add(resources.getString(2131886555));
            }
            if ((aid & 0x100000L) == 1048576L) {
                labels.add(resources.getString(2131886562));
            }
            if ((aid & 0x80000L) == 524288L) {
                labels.add(resources.getString(2131886561));
            }
            rows.add(new ResultItem(title,
                    ValueFormatter.toSpanned((String[]) labels.toArray(new String[0]))));
        }
        // Bit 19 (0x80000) also adds one row per PDOL entry, shown as hex.
        if ((responseParser.aid & 524288L) == 524288L) {
            for (Object pdolEntry : responseParser.pdolEntries) {
                rows.add(new ResultItem(((Resources) this.first).getString(2131886797),
                        HexUtil.toHex((byte[]) pdolEntry)));
            }
        }
    }

    /**
     * Each log record becomes one row that slices its data by the record's tag specs. A null or
     * empty list adds nothing.
     */
    public void addLogRows(List<LogRecord> list, ArrayList<ResultItem> rows) {
        if (list != null && !list.isEmpty()) {
            for (LogRecord logRecord : list) {
                rows.add(new ResultItem(((Resources) this.first).getString(R.string.log_entry),
                        buildDataSpanned(logRecord.specs, logRecord.data)));
            }
        }
    }

    /**
     * Returns the Play services availability code for the client's minimum APK version and caches
     * it in the SparseIntArray in first. GoogleApiAvailability is only asked when no cached answer
     * applies.
     */
    public int resolveCachedCode(Context context, Client client) {
        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull(client);
        int code = client.getMinApkVersion();
        int cached;
        // The cache is read and filled under separate locks on the same array, so another thread
        // may fill the same key in between.
        synchronized (((SparseIntArray) this.first)) {
            cached = ((SparseIntArray) this.first).get(code, -1);
        }
        if (cached != -1) {
            return cached;
        }
        synchronized (((SparseIntArray) this.first)) {
            int resolved = 0;
            int index = 0;
            // A higher requirement that resolved to 0 also covers this one
            while (true) {
                // Example: with {15: 0} cached, a request for 12 returns 0 without asking Play
                // services. With only {10: 0} cached it queries, because only larger keys count.
                if (index >= ((SparseIntArray) this.first).size()) {
                    resolved = -1;
                    break;
                }
                int keyAt = ((SparseIntArray) this.first).keyAt(index);
                if (keyAt > code && ((SparseIntArray) this.first).get(keyAt) == 0) {
                    break;
                }
                index++;
            }
            if (resolved == -1) {
                // isGooglePlayServicesAvailable returns a ConnectionResult code, where 0 means
                // success. The answer is cached under the version whether it succeeded or not.
                resolved = ((GoogleApiAvailability) this.second).isGooglePlayServicesAvailable(context, code);
            }
            ((SparseIntArray) this.first).put(code, resolved);
            return resolved;
        }
    }

    /**
     * Loads the stored events for one transport context and then attaches their metadata; first
     * holds the SQLiteEventStore and second the TransportContext. If the context has no id, no
     * events are read.
     */
    @Override
    public Object queryEvents(Object database) {
        SQLiteDatabase db = (SQLiteDatabase) database;
        TableSpec eventStoreDefaultSpec = SQLiteEventStore.DEFAULT_SPEC;
        SQLiteEventStore eventStore = (SQLiteEventStore) first;
        ArrayList events = new ArrayList();
        TransportContext transportContext = (TransportContext) second;
        Long contextId = SQLiteEventStore.getTransportContextId(db, transportContext);
        if (contextId != null) {
            // The number of rows is capped by the store's options.limit. For each row, Holder
            // receives the store, the events list and the context.
            Cursor query = db.query("events", new String[]{"", "transport_name", "timestamp_ms", "uptime_ms", "payload_encoding", "payload", "code", "inline"}, "context_id = ?", new String[]{contextId.toString()}, null, null, null, String.valueOf(eventStore.options.limit));
            Holder holder = new Holder(eventStore, events, transportContext, 23, false);
            SQLiteEventStore.forEachRow(query, holder);
        }
        HashMap metadataByEvent = new HashMap();
        // Example: events with ids 4 and 9 give the clause event_id IN (4,9).
        StringBuilder sb = new StringBuilder("event_id IN (");
        for (int index = 0; index < events.size(); index++) {
            sb.append(((StoredEvent) events.get(index)).id);
            if (index < events.size() - 1) {
                sb.append(',');
            }
        }
        sb.append(')');

        // MetadataCollector groups the name and value rows into one set per event id.
        SQLiteEventStore.forEachRow(db.query("event_metadata", new String[]{"event_id", "name", "value"}, sb.toString(), null, null, null, null), new MetadataCollector(metadataByEvent));

        // Each event that has metadata is rebuilt from a builder copy with every pair added, and
        // ListIterator.set replaces it in place, so the order is kept. Events without metadata
        // stay unchanged.
        ListIterator listIterator = events.listIterator();
        while (listIterator.hasNext()) {
            StoredEvent storedEvent = (StoredEvent) listIterator.next();
            if (!metadataByEvent.containsKey(Long.valueOf(storedEvent.id))) {
                continue;
            }
            EventInternalBuilder toBuilder = storedEvent.event.toBuilder();
            long eventId = storedEvent.id;
            for (MetadataEntry metadataEntry : (Set<MetadataEntry>) metadataByEvent.get(eventId)) {
                toBuilder.put(metadataEntry.name, metadataEntry.value);
            }
            EventInternal build = toBuilder.build();
            listIterator.set(new StoredEvent(eventId, storedEvent.transportContext, build));
        }
        return events;
    }

    /**
     * Copies each map under its own lock and dispatches from the copies, so listeners can register
     * or unregister during dispatch. An entry whose Boolean value is false is reached only when
     * all is true.
     */
    public void notifyListeners(boolean all, Status status) {
        HashMap resultListeners;
        synchronized (((Map) first)) {
            resultListeners = new HashMap((Map) first);
        }
        HashMap statusListeners;
        synchronized (((Map) second)) {
            statusListeners = new HashMap((Map) second);
        }
        for (Object item : resultListeners.entrySet()) {
            Map.Entry entry = (Map.Entry) item;
            if (all || ((Boolean) entry.getValue()).booleanValue()) {
                entry.getKey().getClass();
                throw new ClassCastException();
            }
        }
        for (Object statusItem : statusListeners.entrySet()) {
            Map.Entry statusEntry = (Map.Entry) statusItem;
            // Each selected status listener gets its own StatusEvent wrapping the same status.
            if (all || ((Boolean) statusEntry.getValue()).booleanValue()) {
                ((ListenerKey) statusEntry.getKey()).dispatch(new StatusEvent(status));
            }
        }
    }

    /**
     * In the capture-result role, first holds the tag bundle and second holds the
     * TotalCaptureResult.
     */
    @Override
    public TagBundle getTagBundle() {
        return (TagBundle) this.first;
    }

    @Override
    public long getTimestamp() {
        // A missing SENSOR_TIMESTAMP is reported as -1.
        Long timestamp = (Long) ((TotalCaptureResult) this.second).get(CaptureResult.SENSOR_TIMESTAMP);
        if (timestamp == null) {
            return -1;
        }
        return timestamp.longValue();
    }

    /**
     * Maps camera2 CONTROL_AWB_STATE values 0 to 3 one to one. A missing key gives UNKNOWN without
     * logging, and an unlisted value gives UNKNOWN with a warning.
     */
    @Override
    public AwbState getAwbState() {
        Integer state = (Integer) ((TotalCaptureResult) this.second).get(CaptureResult.CONTROL_AWB_STATE);
        AwbState awbState = AwbState.UNKNOWN;
        if (state == null) {
            return awbState;
        }
        switch (state.intValue()) {
            case 0:
                return AwbState.INACTIVE;
            case 1:
                return AwbState.METERING;
            case 2:
                return AwbState.CONVERGED;
            case 3:
                return AwbState.LOCKED;
            default:
                Logger.warn("C2CameraCaptureResult", "Undefined awb state: " + state);
                return awbState;
        }
    }

    @Override
    public CaptureResult getCaptureResult() {
        return (TotalCaptureResult) this.second;
    }

    /**
     * camera2 values 1 (passive scan) and 3 (active scan) both map to SCANNING. The locked and
     * passive results keep focused and not-focused apart.
     */
    @Override
    public AfState getAfState() {
        Integer state = (Integer) ((TotalCaptureResult) this.second).get(CaptureResult.CONTROL_AF_STATE);
        AfState afState = AfState.UNKNOWN;
        if (state == null) {
            return afState;
        }
        switch (state.intValue()) {
            case 0:
                return AfState.INACTIVE;
            case 1:
            case 3:
                return AfState.SCANNING;
            case 2:
                return AfState.PASSIVE_FOCUSED;
            case 4:
                return AfState.LOCKED_FOCUSED;
            case 5:
                return AfState.LOCKED_NOT_FOCUSED;
            case 6:
                return AfState.PASSIVE_NOT_FOCUSED;
            default:
                Logger.warn("C2CameraCaptureResult", "Undefined af state: " + state);
                return afState;
        }
    }

    /**
     * Value 5, camera2's precapture state, is reported as SEARCHING, the same as 1.
     */
    @Override
    public AeState getAeState() {
        Integer state = (Integer) ((TotalCaptureResult) this.second).get(CaptureResult.CONTROL_AE_STATE);
        AeState aeState = AeState.UNKNOWN;
        if (state == null) {
            return aeState;
        }
        int intValue = state.intValue();
        if (intValue == 0) {
            return AeState.INACTIVE;
        }
        if (intValue == 1) {
            return AeState.SEARCHING;
        }
        if (intValue == 2) {
            return AeState.CONVERGED;
        }
        if (intValue == 3) {
            return AeState.LOCKED;
        }
        if (intValue == 4) {
            return AeState.FLASH_REQUIRED;
        }
        if (intValue != 5) {
            Logger.warn("C2CameraCaptureResult", "Undefined ae state: " + state);
            return aeState;
        }
        return AeState.SEARCHING;
    }

    /**
     * Builds a new registry on every call, from the source's context and a factory obtained from
     * the nested provider.
     */
    @Override
    public Object get() {
        return new MetadataBackendRegistry((Context) ((ContextSource) first).context, (CreationContextFactory) ((Provider) second).get());
    }

    /**
     * Example: appendParam(5, "size") adds size=5, which the kind 26 toString later joins with the
     * other entries.
     */
    public void appendParam(Object value, String name) {
        String param = name + "=" + value;
        ((ArrayList) this.first).add(param);
    }

    /**
     * first is this registration's key, and second is the helper that owns the listener map; the
     * key is removed from that helper's second map.
     */
    @Override
    public void removeListener(Registration registration) {
        ((Map) ((AppHelper) second).second).remove((ListenerKey) first);
    }

    /**
     * Kind 19 releases the Surface in first and then the SurfaceTexture in second. Other kinds
     * complete the Completer in first with null.
     */
    @Override
    public void onSuccess(Object result) {
        switch (this.kind) {
            case 19:
                result = (Void) result;
                ((Surface) this.first).release();
                ((SurfaceTexture) second).release();
                break;
            default:
                result = (Void) result;
                FutureUtils.setResult(null, ((Completer) this.first).set(null));
                break;
        }
    }

    /**
     * first holds a Holder that pairs a ScheduledFuture with an AtomicBoolean flag. The flag is
     * raised before the future is cancelled with interruption, so a running task that checks it
     * can stop. Clearing first makes a repeat call do nothing.
     */
    public void cancelTask() {
        Holder holder = (Holder) this.first;
        if (holder != null) {
            ((AtomicBoolean) holder.second).set(true);
            ((ScheduledFuture<?>) holder.first).cancel(true);
        }
        first = null;
    }

    // Builds the data requested by the card from the configured terminal preferences
    public byte[] buildEmvData(List<TagSpec> list) throws IOException {
        // Writes one value per requested tag in list order, so the output follows the layout the
        // card asked for.
        ByteArrayOutputStream dolData = new ByteArrayOutputStream();

        SharedPreferences sharedPreferences = (SharedPreferences) this.first;
        // Preferences are stored as strings and parsed on every call; a non-numeric value throws
        // NumberFormatException.
        int terminalCountry = Integer.parseInt(sharedPreferences.getString("pref_country", "280"));
        int currency = Integer.parseInt(sharedPreferences.getString("pref_currency", "978"));
        float parseFloat = Float.parseFloat(sharedPreferences.getString("pref_amount", "1.00"));
        // The terminal type is stored as hex and masked to its low six bits: the default 22 parses
        // to 34, which stays 34 after masking.
        byte terminalType = (byte) (Integer.parseInt(sharedPreferences.getString("pref_terminal", "22"), 16) & 63);

        boolean noCvm = sharedPreferences.getBoolean("pref_nocvm", false);
        boolean noOnlinePin = sharedPreferences.getBoolean("pref_noonlinepin", false);
        for (TagSpec spec : list) {
            if (isSpecialTag(spec.tag)) {
                dolData.write(newByteArray(spec.tag, spec.length));
            } else if (spec.tag == 40706 && spec.length == 6) {
                // Example: an amount of 1.00 becomes 100, is formatted as 000000000100 and packed
                // into six bytes. Math.round absorbs float error, so 19.99 becomes 1999.
                dolData.write(HexUtil.hexToBytes(String.format(Locale.US, "%012d", Integer.valueOf(Math.round(parseFloat * 100)))));
            } else if (spec.tag == 40806 && spec.length == 4) {
                dolData.write(buildTerminalTransactionQualifiers(terminalType, noCvm, noOnlinePin));
            } else if (spec.tag == 40730 && spec.length == 2) {
                dolData.write(HexUtil.intToBcd(terminalCountry));
            } else if (spec.tag == 24362 && spec.length == 2) {
                dolData.write(HexUtil.intToBcd(currency));
            } else {
                if (spec.tag == 24374 && spec.length == 1) {
                    dolData.write(new byte[]{(byte) ValueFormatter.getCurrencyExponent(currency)});
                } else if (spec.tag == 154 && spec.length == 3) {
                    // The six digits of the date are packed two per byte into three bytes; the
                    // time below is packed the same way.
                    dolData.write(HexUtil.hexToBytes(LocalDate.now().format(DateTimeFormatter.ofPattern("yyMMdd"))));
                } else if (spec.tag == 40713 && spec.length == 2) {
                    dolData.write(new byte[]{0x00, 0x02});
                } else if (spec.tag == 40725 && spec.length == 2) {
                    dolData.write(new byte[]{0x59, (byte) 0x99});
                } else if (spec.tag == 40734 && spec.length == 8) {
                    dolData.write(new byte[]{0x30, 0x30, 0x30, 0x30, 0x30, 0x30, 0x30, 0x31});
                } else if (spec.tag == 40737 && spec.length == 3) {
                    dolData.write(HexUtil.hexToBytes(LocalTime.now().format(DateTimeFormatter.ofPattern("HHmmss"))));
                } else if (spec.tag == 40738 && spec.length == 1) {
                    dolData.write(new byte[]{0x01});
                } else if (spec.tag == 40755 && spec.length == 3) {
                    // Three-byte capabilities come from the same preferences, and a two-byte
                    // request takes their first two bytes.
                    dolData.write(buildTerminalCapabilities(terminalType, noCvm, noOnlinePin));
                } else if (spec.tag == 40755 && spec.length == 2) {
                    dolData.write(Arrays.copyOf(buildTerminalCapabilities(terminalType, noCvm, noOnlinePin), 2));
                } else if (spec.tag == 40757 && spec.length == 1) {
                    dolData.write(new byte[]{terminalType});
                } else if (spec.tag == 40758 && spec.length == 3) {
                    dolData.write(new byte[]{0x00, 0x00, 0x01});
                } else if (spec.tag == 40759 && spec.length == 4) {
                    // Four random bytes from the Random in second, most significant first: a
                    // nextInt of 0x12345678 gives 12 34 56 78.
                    int nextInt = ((Random) second).nextInt();
                    int length = HexUtil.UNPREDICTABLE_NUMBER_LENGTH;

                    dolData.write(new byte[]{(byte) (nextInt >> 24), (byte) (nextInt >> 16), (byte) (nextInt >> 8), (byte) nextInt});
                } else if (spec.tag == 40768 && spec.length == 5) {
                    // Types 33 to 35 get the first five-byte pattern, all other types the second.
                    dolData.write((terminalType == 33 || terminalType == 34 || terminalType == 35) ? new byte[]{0x60, 0x00, (byte) 0xF0, (byte) 0xF0, 0x01} : new byte[]{0x60, 0x00, (byte) 0xB0, 0x50, 0x01});
                } else if (spec.tag == 40768 && spec.length == 1) {
                    dolData.write(new byte[]{0x60});
                } else if (spec.tag == 40792 && spec.length == 1) {
                    dolData.write(new byte[]{0x01});
                } else if (spec.tag == 40793 && spec.length == 3) {
                    dolData.write(new byte[]{(byte) 0xC0, (byte) 0x80, 0x00});
                } else if (spec.tag == 40826 && spec.length == 1) {
                    dolData.write(new byte[]{0x00});
                } else if (spec.tag == 40830 && spec.length == 1) {
                    dolData.write(new byte[]{0x01});
                } else if (spec.tag == 156 && spec.length == 1) {
                    dolData.write(new byte[]{0});
                } else {
                    // Any other tag gets zeros of the requested length, which keeps later values
                    // at their expected offsets.
                    dolData.write(new byte[spec.length]);
                }
            }
        }
        return dolData.toByteArray();
    }

    /**
     * Gated on Log.isLoggable for the tag in first at level 3 (DEBUG), but logged under the tag
     * argument. The prefix in second, when set, is prepended; the tag constructor leaves it null.
     */
    public void logDebug(String tag, String message) {
        boolean booleanValue = Log.isLoggable((String) this.first, 3);
        if (booleanValue) {
            String prefix = (String) this.second;
            if (prefix != null) {
                message = prefix.concat(message);
            }
            Log.d(tag, message);
        }
    }

    /**
     * Null, empty and whitespace-only strings all become the unknown text; any other string is
     * returned unchanged and untrimmed.
     */
    public String nonEmptyOrDefault(String value) {
        if (value == null || value.isEmpty()) {
            return ((Resources) this.first).getString(R.string.unknown);
        }
        if (value.trim().isEmpty()) {
            return ((Resources) this.first).getString(R.string.unknown);
        }
        return value;
    }

    /**
     * Ten toggles for bits 0x8000 down to 0x40 of the usage control, followed by a legend message
     * and a hint message. Example: 0xA000 turns on domestic cash and domestic goods.
     */
    public ArrayList buildFlagList(int flags) {
        ArrayList flagList = new ArrayList();
        flagList.add(createToggle(R.string.auc_domestic_cash, (flags & 32768) == 32768));
        flagList.add(createToggle(R.string.auc_international_cash, (flags & 16384) == 16384));
        flagList.add(createToggle(R.string.auc_domestic_goods, (flags & 8192) == 8192));
        flagList.add(createToggle(R.string.auc_international_goods, (flags & 4096) == 4096));
        flagList.add(createToggle(R.string.auc_domestic_services, (flags & 2048) == 2048));
        flagList.add(createToggle(R.string.auc_international_services, (flags & 1024) == 1024));
        flagList.add(createToggle(R.string.auc_valid_atm, (flags & 512) == 512));
        flagList.add(createToggle(R.string.auc_valid_non_atm, (flags & 256) == 256));
        flagList.add(createToggle(R.string.auc_domestic_cashback, (flags & 128) == 128));
        flagList.add(createToggle(R.string.auc_international_cashback, (flags & 64) == 64));
        flagList.add(new ResourceMessage(R.string.flags_legend, new Object[0]));
        flagList.add(new ResourceMessage(R.string.auc_hint, new Object[0]));
        return flagList;
    }

    /**
     * Unlike the row builders, this role keeps a ValueFormatter in first and a RecordDescriber in
     * second. Text fields start as empty strings and the lists as empty lists, so buildHtmlSummary
     * prints blank cells for missing values.
     */
    public CardSummary buildCardSummary(Aid aid, AppHelper appHelper, CardData cardData, EmvCardData emvCardData) {
        CardSummary cardSummary = new CardSummary(0);
        cardSummary.serviceCode = "";
        cardSummary.lcol = "";
        cardSummary.lcola = "";
        cardSummary.ucol = "";
        cardSummary.ucola = "";
        cardSummary.cttal = "";
        cardSummary.cttaul = "";
        cardSummary.enabledFor = new ArrayList();
        cardSummary.cvmLists = new ArrayList();
        // The preferred name is used when present; otherwise the label is used.
        cardSummary.displayName = aid.altLabel != null ? aid.altLabel : aid.label;
        if (!aid.getRecords().isEmpty()) {
            String prefix = (String) cardSummary.displayName + " - ";
            // The first byte of the first record picks the product suffix: 1 debit, 2 credit, 3
            // commercial, 4 prepaid, and any other value the text Unknown. Example: byte 2 gives
            // the name, a dash, then the credit text.
            byte recordType = ((TlvRecord) aid.getRecords().get(0)).data[0];
            cardSummary.displayName = prefix + (recordType != 1 ? recordType != 2 ? recordType != 3 ? recordType != 4 ? "Unknown" : ((ValueFormatter) this.first).resources.getString(R.string.product_prepaid) : ((ValueFormatter) this.first).resources.getString(R.string.product_commercial) : ((ValueFormatter) this.first).resources.getString(R.string.product_credit) : ((ValueFormatter) this.first).resources.getString(R.string.product_debit));
        }
        if (cardData.serviceCode != 0) {
            cardSummary.serviceCode = Integer.toString(cardData.serviceCode);
        }
        if (cardData.applicationUsageControl != 0) {
            cardSummary.enabledFor = Arrays.asList(((ValueFormatter) this.first).getCvmNames(appHelper, cardData.applicationUsageControl));
        }
        // The issuer identification number is preferred over the card's BIN.
        cardSummary.bin = aid.issuerIdentificationNumber != null ? aid.issuerIdentificationNumber : cardData.getBin();
        cardSummary.languages = ValueFormatter.joinList(aid.languages);
        Iterator it = cardData.cvmLists.iterator();

        // Each CVM list becomes a list of descriptions, kept in card order.
        while (it.hasNext()) {
            ((ArrayList) cardSummary.cvmLists).add(Arrays.asList(((RecordDescriber) second).describeCvmList((byte[]) it.next())));
        }
        // Negative limits leave their fields empty. In this class, the cumulative amounts are
        // written into cardData by addRiskLimitRows.
        if (cardData.lowerConsecutiveOfflineLimit >= 0) {
            cardSummary.lcol = String.valueOf(cardData.lowerConsecutiveOfflineLimit);
        }
        if (cardData.upperConsecutiveOfflineLimit >= 0) {
            cardSummary.ucol = String.valueOf(cardData.upperConsecutiveOfflineLimit);
        }
        if (cardData.lowerCumulativeOfflineAmount >= 0) {
            cardSummary.lcola = String.valueOf(cardData.lowerCumulativeOfflineAmount);
        }
        if (cardData.upperCumulativeOfflineAmount >= 0) {
            cardSummary.ucola = String.valueOf(cardData.upperCumulativeOfflineAmount);
        }
        // The first BF58 values are taken first and are then overwritten by vlpAvailableFunds and
        // valueDF61 when those are non-negative. A null emvCardData leaves both fields empty.
        if (emvCardData != null) {
            if (!emvCardData.bf58DF20Values.isEmpty()) {
                cardSummary.cttal = String.valueOf(emvCardData.bf58DF20Values.get(0));
            }
            if (!emvCardData.bf58DF30Values.isEmpty()) {
                cardSummary.cttaul = String.valueOf(emvCardData.bf58DF30Values.get(0));
            }
            if (emvCardData.vlpAvailableFunds >= 0) {
                cardSummary.cttal = String.valueOf(emvCardData.vlpAvailableFunds);
            }
            if (emvCardData.valueDF61 >= 0) {
                cardSummary.cttaul = String.valueOf(emvCardData.valueDF61);
            }
        }
        return cardSummary;
    }

    /**
     * Lists each tag of a DOL as its hex name from toHex4 and its label. Tags missing from the
     * code map show the unknown text.
     */
    public Spanned buildTagSpanned(ArrayList<TagSpec> specs) {
        CodeTable codeTable = new CodeTable((Resources) this.first);
        ArrayList lines = new ArrayList();

        Iterator<TagSpec> it = specs.iterator();
        while (it.hasNext()) {
            TagSpec next = it.next();
            String tagName = HexUtil.toHex4(next.tag);

            int labelId = (Integer) CodeTable.codeMap.getOrDefault(next.tag, R.string.unknown);
            lines.add(tagName + ": " + ((Resources) codeTable.resources).getString(labelId));
        }
        return ValueFormatter.toSpanned((String[]) lines.toArray(new String[0]));
    }

    /**
     * Wraps a new kind 12 helper that carries the store and the context in the slots queryEvents
     * reads, hands it to runInTransaction, and casts the result to Iterable.
     */
    @Override
    public Object runQuery() {
        SQLiteEventStore eventStore = (SQLiteEventStore) ((StoreHolder) first).store;

        return (Iterable) eventStore.runInTransaction(new AppHelper(eventStore, (TransportContext) second, 12, false));
    }

    /**
     * Kind 1 prints the matrix's nine values in brackets followed by the matrix itself. Kind 20
     * prints the lower and upper insets, and kind 26 joins the appendParam entries. Other kinds
     * use Object.toString.
     */
    @Override
    public String toString() {
        int currentKind = this.kind;
        if (currentKind == 1) {
            String text = "[ ";
            if (((Matrix) this.first) != null) {
                for (int index = 0; index < 9; index++) {
                    text = text + ((Matrix) this.first).data[index] + " ";
                }
            }
            return text + "] " + ((Matrix) this.first);
        } else if (currentKind == 20) {
            return "Bounds{lower=" + ((Insets) this.first) + " upper=" + ((Insets) this.second) + "}";
        } else if (currentKind != 26) {
            return super.toString();
        } else {
            // Example: a helper for an object of class Foo with entries a=1 and b=2 prints
            // Foo{a=1, b=2}.
            StringBuilder sb = new StringBuilder(100);
            sb.append(this.second.getClass().getSimpleName());
            sb.append('{');
            ArrayList entries = (ArrayList) this.first;
            int size = entries.size();
            for (int index = 0; index < size; index++) {
                sb.append((String) entries.get(index));
                if (index < size - 1) {
                    sb.append(", ");
                }
            }
            sb.append('}');
            return sb.toString();
        }
    }

    /**
     * Slices dataBytes in spec order, each spec taking its own length, and stops at the first spec
     * that would run past the end. Example: lengths 2 and 3 over four bytes give one line. Each
     * line reads tag: label: hex data.
     */
    public Spanned buildDataSpanned(List<TagSpec> specList, byte[] dataBytes) {
        CodeTable codeTable = new CodeTable((Resources) this.first);
        ArrayList results = new ArrayList();

        int dataOffset = 0;
        for (TagSpec spec : specList) {
            int endOffset = dataOffset + spec.length;
            if (endOffset > dataBytes.length) {
                break;
            }
            byte[] chunk = Arrays.copyOfRange(dataBytes, dataOffset, endOffset);
            String chunkHex = HexUtil.toHex(chunk);
            int tagCode = spec.tag;
            String tagName = HexUtil.toHex4(tagCode);
            int labelId = (Integer) CodeTable.codeMap.getOrDefault(tagCode, R.string.unknown);
            String labelText = codeTable.resources.getString(labelId);
            results.add(tagName + ": " + labelText + ": " + chunkHex);
            dataOffset += spec.length;
        }
        return ValueFormatter.toSpanned((String[]) results.toArray(new String[0]));
    }

    /**
     * Slices data the same way as buildDataSpanned. A tag missing from the code map shows its hex
     * name instead of the unknown text, and each line reads label -> hex.
     */
    public Spanned buildDataMapSpanned(List<TagSpec> specList, byte[] dataBytes) {
        CodeTable codeTable = new CodeTable((Resources) this.first);
        ArrayList descriptions = new ArrayList();

        int dataOffset = 0;
        for (TagSpec spec : specList) {
            int endOffset = dataOffset + spec.length;

            if (endOffset > dataBytes.length) {
                break;
            }
            byte[] chunk = Arrays.copyOfRange(dataBytes, dataOffset, endOffset);
            String chunkHex = HexUtil.toHex(chunk);
            Integer labelId = (Integer) CodeTable.codeMap.get(spec.tag);
            String label;
            if (labelId == null) {
                label = HexUtil.toHex4(spec.tag);
            } else {
                label = ((Resources) codeTable.resources).getString(labelId.intValue());
            }
            descriptions.add(label + " -> " + chunkHex);
            dataOffset = endOffset;
        }

        return ValueFormatter.toSpanned((String[]) descriptions.toArray(new String[0]));
    }

    /**
     * Each Describable renders its own line from the resources in first, kept in list order.
     */
    public Spanned buildInfoSpanned(List<Describable> list) {
        ArrayList lines = new ArrayList();
        Iterator<Describable> it = list.iterator();
        while (it.hasNext()) {
            Describable next = it.next();
            lines.add(next.describe((Resources) this.first));
        }
        return ValueFormatter.toSpanned((String[]) lines.toArray(new String[0]));
    }

    /**
     * A null array gives an empty list; otherwise the list holds one message wrapping the hex
     * text.
     */
    public List<Describable> buildHexDataList(byte[] data) {
        if (data != null) {
            return Collections.singletonList(new ResourceMessage(R.string.hex_data, new Object[]{HexUtil.toHex(data)}));
        }
        return Collections.emptyList();
    }

    /**
     * Builds the same single message as buildHexDataList, but without its null check.
     */
    public List buildInfoList(byte[] data) {
        return Collections.singletonList(new ResourceMessage(R.string.hex_data, new Object[]{HexUtil.toHex(data)}));
    }
}
