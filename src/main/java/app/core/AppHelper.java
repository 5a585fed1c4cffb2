package app.core;

import actionmode.ActionModeImpl;
import actionmode.SupportActionMode;

import api.CodeSource;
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

import androidx.lifecycle.MutableLiveData;

import app.button.MultiHandler;
import app.creditcard.CopyAndOpenListener;
import app.creditcard.ResultItem;
import app.emv2.RecordEntry;
import app.emv2.ResponseParser;
import app.emv2.SfiEntry;
import app.emv2.TagEntry;
import app.format.CodeTable;
import app.format.DetailFormatter;
import app.format.RecordDescriber;
import app.format.ValueFormatter;
import app.transport.EventInternal;
import app.transport.TransportContext;

import appcontext.ContextSource;

import availability.CodeResolver;
import availability.Options;

import backend.ConfigSupplier;
import backend.TransportBackend;
import backend.TransportConfig;

import callback.ResultListener;

import camera.AeState;
import camera.AfState;
import camera.AwbState;
import camera.CameraInfoHolder;
import camera.CaptureResultSource;
import camera.ScopeHolder;

import cameramanager.ReaderFactory;

import camerastate.CancelledException;
import camerastate.SetupException;
import camerastate.StateValue;

import emv.Aid;
import card.CardData;
import model.AtrInfo;
import model.EmvCardData;
import card.TagBlock;
import card.TagSpec;
import model.FileInfo;
import card.TlvRecord;

import checks.Preconditions;

import collection.ArrayMapCache;

import collectors.MetadataCollector;

import com.google.android.datatransport.cct.CctBackendFactory;
import com.google.android.datatransport.runtime.backends.TransportBackendDiscovery;
import com.google.android.gms.common.api.Status;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import compat.ActionModeWrapper;
import compat.ErrorTask;

import concurrent.CancelableFuture;
import concurrent.ResultCallback;

import constraint.ConstraintInfo;
import constraint.ConstraintSetBuilder;
import constraint.CustomAttributeParser;

import dialog.DialogFragmentHost;
import dialog.DismissAnimationListener;

import emv.EmvCardReader;

import encoders.CardNumberChecker;
import encoders.FutureUtils;

import encoding.TableSpec;

import event.EventMessage;

import eventstore.EventStore;
import eventstore.MetadataEntry;
import eventstore.QueryRunner;
import eventstore.StoredEvent;

import graphics.Insets;

import tlv.HexUtil;

import holder.Holder;

import balance.BalanceInfo;

import inject.FailureHandler;

import listeners.ListenerKey;
import listeners.ListenerSet;
import listeners.Registration;

import logging.Logger;

import matrix.Matrix;
import matrix.Wrapper;

import menu.MenuBuilder;
import menu.MenuWrapper;

import message.Describable;
import message.ResourceMessage;
import message.Toggle;

import pooling.Pool;

import track.TrackInfo;

import runtime.CacheKeyHolder;
import runtime.ConfigLoader;
import transport.EventInternalBuilder;

import scheduling.StoreHolder;

import startup.Initializer;

import summary.CardSummary;

import synchronization.CompletionHandler;

import ui.cardcheck.TaskRunnable;

import values.ValueSource;

import viewcompat.InsetsResult;
import viewcompat.OnApplyInsetsListener;
import viewcompat.ViewCompatDelegate;
import viewcompat.ViewCompatUtil;
import viewcompat.ViewPropertyAnimator2;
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
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.atomic.AtomicBoolean;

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
        CaptureResultSource,
        ResultListener,
        ListenerSet {
    public final int kind;
    public Object first;
    public Object second;

    public AppHelper(int i, boolean z) {
        kind = i;
    }

    public AppHelper(Object obj, int i, Object obj2) {
        kind = i;
        second = obj;
        first = obj2;
    }

    public AppHelper(Object obj, Object obj2, int i, boolean z) {
        kind = i;
        first = obj;
        second = obj2;
    }

    public AppHelper(Object o) {
        kind = 26;
        second = o;
        first = new ArrayList<>();
    }

    public AppHelper(String str, ValueSource valueSource, Options options) {
        kind = 21;
        second = str;
        first = valueSource;
    }

    public AppHelper(String str, int i) {
        kind = i;
        if (i != 28) {
            int length = str.length();
            Object[] objArr = {str, 23};
            if (length > 23) {
                throw new IllegalArgumentException(String.format("tag \"%s\" is longer than the %d character maximum", objArr));
            }
            first = str;
            second = null;
        }
    }

    public AppHelper(Wrapper wrapper) {
        kind = 1;
        second = wrapper;
    }

    public AppHelper(ScopeHolder scopeHolder) {
        kind = 18;
        first = scopeHolder;
        MutableLiveData stateHolder = new MutableLiveData();
        second = stateHolder;
        stateHolder.postValue(new StateValue(5, null));
    }

    public AppHelper(Resources resources) {
        kind = 2;
        first = resources;
        second = new ValueFormatter(resources);
    }

    public AppHelper(SharedPreferences sharedPreferences) {
        kind = 8;
        second = new Random();
        this.first = sharedPreferences;
    }

    public AppHelper(Context context, Object obj, LinkedHashSet readerEntries) throws SetupException {
        kind = 17;
        Pool pool = new Pool(12);
        first = new HashMap<>();
        second = pool;
        ReaderFactory readerFactory;
        if (obj instanceof ReaderFactory) {
            readerFactory = (ReaderFactory) obj;
        } else {
            Initializer.init();
            readerFactory = ReaderFactory.create(context);
        }
        Iterator iterator = readerEntries.iterator();

        while (iterator.hasNext()) {
            String name = (String) iterator.next();
            ConfigLoader loader = new ConfigLoader(context, name, readerFactory, (Pool) second);
            ((HashMap<String, ConfigLoader>) first).put(name, loader);
        }
    }

    public AppHelper(Context context) {
        kind = 6;
        second = null;
        first = context;
    }

    public AppHelper(ArrayList arrayList, ArrayList arrayList2) {
        kind = 9;
        int size = arrayList.size();
        int[] iArr = new int[size];
        first = iArr;
        second = new float[size];
        for (int i = 0; i < size; i++) {
            iArr[i] = ((Integer) arrayList.get(i)).intValue();
            ((float[]) second)[i] = ((Float) arrayList2.get(i)).floatValue();
        }
    }

    public AppHelper(int i, int i2) {
        kind = 9;
        first = new int[]{i, i2};
        second = new float[]{0.0f, 1.0f};
    }

    public AppHelper(int i, int i2, int i3) {
        kind = 9;
        first = new int[]{i, i2, i3};
        second = new float[]{0.0f, 0.5f, 1.0f};
    }

    public AppHelper(CacheKeyHolder holder) {
        kind = 16;
        second = holder;
        first = null;
    }

    public AppHelper(int i) {
        kind = i;
        if (i != 23) {
            if (i != 27) {
                first = new Rect();
                second = new Rect();
            } else {
                CodeResolver resolver = CodeResolver.DEFAULT;
                first = new SparseIntArray();
                second = resolver;
            }
        } else {
            Map synchronizedMap = Collections.synchronizedMap(new WeakHashMap<>());
            first = synchronizedMap;
            second = Collections.synchronizedMap(new WeakHashMap<>());
        }
    }

    public static Toggle createParam(int i, boolean z) {
        Toggle toggle = new Toggle();
        toggle.value = i;
        toggle.enabled = z;
        return toggle;
    }

    public static byte[] buildTagBytes(byte b, boolean z, boolean z2) {
        byte[] bArr = (b == 33 || b == 34 || b == 35) ? new byte[]{(byte) 0xE0, (byte) 0xF0, (byte) 0xC8} : new byte[]{0x60, (byte) 0xD0, (byte) 0xC8};
        if (z) {
            bArr[1] = (byte) (bArr[1] | 8);
        }
        if (z2) {
            bArr[1] = (byte) (bArr[1] & -65);
        }
        return bArr;
    }

    public static boolean hasNonZero(byte[] bArr) {
        if (bArr != null) {
            for (byte b : bArr) {
                if (b != 0) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void appendRow(StringBuilder sb, String str, String str2) {
        sb.append("<tr><td>");
        sb.append(str);
        sb.append("</td><td>");
        sb.append(str2);
        sb.append("</td></tr>");
    }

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

        StringBuilder sb2 = new StringBuilder("<ul>");
        Iterator it = ((List) cardSummary.enabledFor).iterator();
        while (it.hasNext()) {
            sb2.append("<li>");
            sb2.append((String) it.next());
            sb2.append("</li>");
        }
        appendRow(sb, "Freigeschaltet f\u00fcr:", sb2.append("</ul>").toString());

        int i = 1;
        Iterator it2 = ((ArrayList) cardSummary.cvmLists).iterator();
        while (it2.hasNext()) {
            List list = (List) it2.next();
            String listName = "CVM Liste " + i + ":";
            StringBuilder sb3 = new StringBuilder("<ul>");
            for (Object str : list) {
                sb3.append("<li>");
                sb3.append((String) str);
                sb3.append("</li>");
            }
            appendRow(sb, listName, sb3.append("</ul>").toString());
            i++;
        }
        return sb.append("</table>").toString();
    }

    @Override
    public void failFuture(Throwable th) {
        switch (this.kind) {
            case 19:
                throw new IllegalStateException("Future should never fail. Did it get completed by GC?", th);
            default:
                if (th instanceof CancelledException) {
                    FutureUtils.setResult(null, ((CancelableFuture) second).cancel(false));
                    return;
                } else {
                    FutureUtils.setResult(null, ((ResultCallback) this.first).onResult(null));
                    return;
                }
        }
    }

    public CctBackendFactory findBackendFactory(String str) {
        if (((Map) this.second) == null) {
            Context context = (Context) this.first;
            BaseBundle bundle = null;
            try {
                PackageManager packageManager = context.getPackageManager();
                if (packageManager == null) {
                    Log.w("BackendRegistry", "Context has no PackageManager.");
                } else {
                    ServiceInfo serviceInfo = packageManager.getServiceInfo(new ComponentName(context, TransportBackendDiscovery.class), 128);
                    if (serviceInfo == null) {
                        Log.w("BackendRegistry", "TransportBackendDiscovery has no service info.");
                    } else {
                        bundle = serviceInfo.metaData;
                    }
                }
            } catch (PackageManager.NameNotFoundException e2) {
                Log.w("BackendRegistry", "Application info not found.");
            }
            Map map;
            if (bundle == null) {
                Log.w("BackendRegistry", "Could not retrieve metadata, returning empty list of transport backends.");
                map = Collections.emptyMap();
            } else {
                HashMap hashMap = new HashMap();
                for (String str2 : bundle.keySet()) {
                    Object obj = bundle.get(str2);
                    if (obj instanceof String && str2.startsWith("backend:")) {
                        for (String str3 : ((String) obj).split(",", -1)) {
                            String trim = str3.trim();
                            if (!trim.isEmpty()) {
                                hashMap.put(trim, str2.substring(8));
                            }
                        }
                    }
                }
                map = hashMap;
            }
            second = map;
        }

        Map map2 = (Map) second;
        String str4 = (String) map2.get(str);
        if (str4 == null) {
            return null;
        }
        try {
            Class<?> cls = Class.forName(str4);
            CctBackendFactory factory = (CctBackendFactory)
                    cls.asSubclass(CctBackendFactory.class)
                            .getDeclaredConstructor()
                            .newInstance();
            return factory;
        } catch (ClassNotFoundException e3) {
            Log.w("BackendRegistry", "Class " + str4 + " is not found.", e3);
            return null;
        } catch (IllegalAccessException e4) {
            Log.w("BackendRegistry", "Could not instantiate " + str4 + ".", e4);
            return null;
        } catch (InstantiationException e5) {
            Log.w("BackendRegistry", "Could not instantiate " + str4 + ".", e5);
            return null;
        } catch (NoSuchMethodException e6) {
            Log.w("BackendRegistry", "Could not instantiate ".concat(str4), e6);
            return null;
        } catch (InvocationTargetException e7) {
            Log.w("BackendRegistry", "Could not instantiate ".concat(str4), e7);
            return null;
        }
    }

    public Uri buildUri(String str) {
        return Uri.parse(((Resources) first).getString(2131886227) + str);
    }

    public String getStringById(int i) {
        return ((Resources) first).getString(i);
    }

    public byte[] newByteArray(int i, int i2) {
        return new byte[i2];
    }

    public byte[] buildTagFlags(byte b, boolean z, boolean z2) {
        byte[] bArr = new byte[]{0x36, 0x00, 0x00, 0x00};
        if (b == 35 || b == 38) {
            bArr[0] = (byte) (0x37 | 8);
            bArr[0] = (byte) (bArr[0] & -9);
            bArr[1] = (byte) (~0x5f & 0x7f);
        }
        if (b == 36 || b == 37 || b == 38) {
            bArr[0] = (byte) (bArr[0] & -3);
        }
        if (z) {
            bArr[1] = (byte) (bArr[1] & -65);
            bArr[0] = (byte) (bArr[0] & -3);
        } else {
            bArr[1] = (byte) (bArr[1] | 64);
        }
        if (z2) {
            bArr[0] = (byte) (bArr[0] & -5);
        }
        return bArr;
    }

    public boolean isSpecialTag(int i) {
        return false;
    }

    public void closeActionMode(SupportActionMode supportActionMode) {
        ActionModeWrapper actionModeWrapper = (ActionModeWrapper) this.first;
        ActionModeImpl wrap = actionModeWrapper.wrap(supportActionMode);
        ((ActionMode.Callback) actionModeWrapper.callback).onDestroyActionMode(wrap);
        DialogFragmentHost dialogFragmentHost = (DialogFragmentHost) this.second;
        if (dialogFragmentHost.sheetHost != null) {
            dialogFragmentHost.window.getDecorView().removeCallbacks(dialogFragmentHost.hideRunnable);
        }
        if (dialogFragmentHost.sheetView != null) {
            ViewPropertyAnimator2 viewPropertyAnimator2 = dialogFragmentHost.sheetAnimator;
            if (viewPropertyAnimator2 != null) {
                viewPropertyAnimator2.cancel();
            }
            ViewPropertyAnimator2 animate = ViewCompatDelegate.animate(dialogFragmentHost.sheetView);
            animate.setAlpha(0.0f);
            dialogFragmentHost.sheetAnimator = animate;
            animate.setListener(new DismissAnimationListener(2, this));
        }
        dialogFragmentHost.actionMode = null;
        ViewGroup viewGroup = dialogFragmentHost.container;
        WeakHashMap weakHashMap = ViewCompatDelegate.TAG_MAP;
        ViewCompatUtil.requestApplyInsets(viewGroup);
        dialogFragmentHost.resetSheet();
    }

    public boolean prepareActionMode(SupportActionMode supportActionMode, MenuBuilder menuBuilder) {
        ViewGroup viewGroup = ((DialogFragmentHost) second).container;
        WeakHashMap weakHashMap = ViewCompatDelegate.TAG_MAP;
        ViewCompatUtil.requestApplyInsets(viewGroup);
        ActionModeWrapper actionModeWrapper = (ActionModeWrapper) this.first;
        ActionModeImpl wrap = actionModeWrapper.wrap(supportActionMode);
        ArrayMapCache arrayMapCache = (ArrayMapCache) actionModeWrapper.menuMap;
        Menu menu = (Menu) arrayMapCache.get(menuBuilder);

        if (menu == null) {
            menu = new MenuWrapper((Context) actionModeWrapper.context, menuBuilder);
            arrayMapCache.put(menuBuilder, menu);
        }
        return ((ActionMode.Callback) actionModeWrapper.callback).onPrepareActionMode(wrap, menu);
    }

    public void postEvent(EventMessage eventMessage) {
        int i = eventMessage.code;
        Handler handler = (Handler) second;
        MultiHandler multiHandler = (MultiHandler) this.first;
        if (i == 0) {
            handler.post(new TaskRunnable(multiHandler, 10, eventMessage.payload));
        } else {
            handler.post(new ErrorTask(multiHandler, i, 3));
        }
    }

    public void loadConstraintSet(Context context, XmlResourceParser xmlResourceParser) {
        ConstraintSetBuilder builder = new ConstraintSetBuilder();
        int attributeCount = xmlResourceParser.getAttributeCount();
        int i = 0;
        while (i < attributeCount) {
            String attributeName = xmlResourceParser.getAttributeName(i);
            String attributeValue = xmlResourceParser.getAttributeValue(i);
            if (attributeName == null || attributeValue == null || !"".equals(attributeName)) {
                i++;
                continue;
            }
            int i2 = -1;
            if (attributeValue.contains("/")) {
                String substring = attributeValue.substring(attributeValue.indexOf(47) + 1);
                i2 = context.getResources().getIdentifier(substring, "", context.getPackageName());
            }
            if (i2 == -1) {
                if (attributeValue.length() > 1) {
                    i2 = Integer.parseInt(attributeValue.substring(1));
                } else {
                    Log.e("ConstraintLayoutStates", "error in parsing id");
                }
            }
            try {
                ConstraintInfo constraintInfo = null;
                for (int eventType = xmlResourceParser.getEventType(); eventType != 1; eventType = xmlResourceParser.next()) {
                    if (eventType == 0) {
                        xmlResourceParser.getName();
                    } else if (eventType == 2) {
                        String name = xmlResourceParser.getName();
                        int tagType;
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
                                constraintInfo = ConstraintSetBuilder.parseAttributes(context, Xml.asAttributeSet(xmlResourceParser), false);
                                break;
                            case 1:
                                constraintInfo = ConstraintSetBuilder.parseAttributes(context, Xml.asAttributeSet(xmlResourceParser), true);
                                break;
                            case 2:
                                constraintInfo = ConstraintSetBuilder.parseAttributes(context, Xml.asAttributeSet(xmlResourceParser), false);
                                constraintInfo.layout.isGuideline = true;
                                break;
                            case 3:
                                constraintInfo = ConstraintSetBuilder.parseAttributes(context, Xml.asAttributeSet(xmlResourceParser), false);
                                constraintInfo.layout.barrierType = 1;
                                break;
                            case 4:
                                if (constraintInfo == null) {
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
                        if (endType == 1 || endType == 2 || endType == 3) {
                            builder.constraints.put(constraintInfo.viewId, constraintInfo);
                            constraintInfo = null;
                        }
                    }
                }
            } catch (XmlPullParserException e) {
                Log.e("ConstraintSet", "Error parsing XML resource", e);
            } catch (IOException e2) {
                Log.e("ConstraintSet", "Error parsing XML resource", e2);
            }
            ((SparseArray) second).put(i2, builder);
            break;
        }
    }

    public void addIdRows(int[] iArr, CardData cardData, ArrayList<ResultItem> arrayList) {
        if (iArr[0] >= 0) {
            arrayList.add(new ResultItem(((Resources) this.first).getString(2131886776),
                    Integer.toString(iArr[0]), buildUri("")));
            cardData.lowerConsecutiveOfflineLimit = iArr[0];
        }
        if (iArr[1] >= 0) {
            arrayList.add(new ResultItem(((Resources) this.first).getString(2131886872),
                    Integer.toString(iArr[1]), buildUri("")));
            cardData.upperConsecutiveOfflineLimit = iArr[1];
        }
        if (iArr[2] >= 0) {
            arrayList.add(new ResultItem(((Resources) this.first).getString(2131886775),
                    HexUtil.formatAmount(iArr[2], cardData.currencyExponent)));
            cardData.lowerCumulativeOfflineAmount = iArr[2];
        }
        if (iArr[3] >= 0) {
            arrayList.add(new ResultItem(((Resources) this.first).getString(2131886871),
                    HexUtil.formatAmount(iArr[3], cardData.currencyExponent)));
            cardData.upperCumulativeOfflineAmount = iArr[3];
        }
        if (iArr[4] >= 0) {
            arrayList.add(new ResultItem(((Resources) this.first).getString(2131886785),
                    HexUtil.formatAmount(iArr[4], cardData.currencyExponent), buildUri("")));
        }
    }

    public void addAmountRows(BalanceInfo holder, ArrayList<ResultItem> arrayList) {
        arrayList.add(new ResultItem(((Resources) this.first).getString(2131886718),
                String.valueOf((BigDecimal) holder.balance)));
        arrayList.add(new ResultItem(((Resources) this.first).getString(2131886719),
                String.valueOf((BigDecimal) holder.limit)));
        arrayList.add(new ResultItem(((Resources) this.first).getString(2131886720),
                String.valueOf((BigDecimal) holder.maxBalance)));
    }

    public void addCurrencyRow(EmvCardReader emvCardReader, ArrayList<ResultItem> arrayList) {
        if (emvCardReader.code != 0) {
            arrayList.add(new ResultItem(((Resources) this.first).getString(2131886532),
                    ValueFormatter.toSpanned(((ValueFormatter) this.second).getActionLabels(emvCardReader.code))));
        }
    }

    public void addAidDetails(Aid aid, ArrayList<ResultItem> arrayList) {
        arrayList.add(new ResultItem(((Resources) this.first).getString(2131886531),
                HexUtil.toHex(aid.bytes)));
        arrayList.add(new ResultItem(((Resources) this.first).getString(2131886795),
                Integer.toString(aid.index)));
        if (aid.altLabel != null) {
            arrayList.add(new ResultItem(((Resources) this.first).getString(2131886794),
                    nonEmptyOrDefault(aid.altLabel)));
        }
        if (aid.label != null) {
            arrayList.add(new ResultItem(((Resources) this.first).getString(2131886590),
                    nonEmptyOrDefault(aid.label)));
        }
        RecordDescriber describer = new RecordDescriber((Resources) this.first);
        for (TlvRecord tlvRecord : aid.getRecords()) {
            int i = tlvRecord.type;
            if (i == 1) {
                arrayList.add(new ResultItem(((Resources) this.first).getString(2131886694),
                        describer.describeState(tlvRecord)));
            } else if (i == 3) {
                arrayList.add(new ResultItem(((Resources) this.first).getString(2131886696),
                        describer.describeState(tlvRecord)));
            }
        }
        if (aid.country != null) {
            arrayList.add(new ResultItem(((Resources) this.first).getString(2131886753),
                    aid.country));
        }
        ValueFormatter valueFormatter = (ValueFormatter) this.second;
        if (!(aid.appInfo == null || aid.appInfo.length < 5)) {
            int firstCode = Integer.parseInt(HexUtil.bcdToString(aid.appInfo, 1, 3));
            int secondCode = Integer.parseInt(HexUtil.bcdToString(aid.appInfo, 3, 5));
            arrayList.add(new ResultItem(((Resources) this.first).getString(2131886566),
                    ValueFormatter.getCurrencyName(firstCode) + " / " + ValueFormatter.getCountryName(secondCode)));
        }
        arrayList.add(new ResultItem(((Resources) this.first).getString(2131886771),
                ValueFormatter.joinList(aid.languages)));
        if (aid.afl != null) {
            arrayList.add(new ResultItem(((Resources) this.first).getString(2131886754),
                    HexUtil.toHex(aid.afl)));
        }
        if (aid.aip != null) {
            arrayList.add(new ResultItem(((Resources) this.first).getString(2131886770),
                    HexUtil.toHex(aid.aip)));
        }
        if (aid.capabilities != null) {
            String title = ((Resources) this.first).getString(2131886598);
            byte[] capabilities = aid.capabilities;
            ArrayList labels = new ArrayList();
            Resources resources = valueFormatter.resources;
            if ((capabilities[0] & 4) == 4) {
                labels.add(resources.getString(2131886597));
            }
            if ((capabilities[0] & 2) == 2) {
                labels.add(resources.getString(2131886596));
            }
            if ((capabilities[0] & 1) == 1) {
                labels.add(resources.getString(2131886595));
            }
            arrayList.add(new ResultItem(title,
                    ValueFormatter.toSpanned((String[]) labels.toArray(new String[0]))));
        }
    }

    public void addNoDataRow(CardData cardData, TrackInfo cardSession, ArrayList<ResultItem> arrayList) {
        arrayList.add(new ResultItem(((Resources) this.first).getString(2131886767),
                ValueFormatter.toSpanned(new ArrayList<String>().toArray(new String[0])),
                buildUri("")));
    }

    public void addTagRows(CardData cardData, AppHelper appHelper, ArrayList<ResultItem> arrayList) {
        if (cardData != null) {
            ValueFormatter valueFormatter = (ValueFormatter) this.second;
            if (cardData.pan != null) {
                String pan = cardData.pan;
                StringBuilder sb = new StringBuilder();
                // Numbers accepted by the checker are grouped 3-5-rest-1, all others in blocks of four
                if (CardNumberChecker.isValid(pan)) {
                    sb.append(pan.substring(0, 3));
                    sb.append(' ');
                    sb.append(pan.substring(3, 8));
                    sb.append(' ');
                    sb.append(pan.substring(8, pan.length() - 1));
                    sb.append(' ');
                    sb.append(pan.substring(pan.length() - 1));
                } else {
                    int i;
                    int i1;
                    for (i = 0; i < pan.length() - 4; i = i1) {
                        i1 = i + 4;
                        sb.append(pan.substring(i, i1));
                        sb.append(' ');
                    }
                    sb.append(pan.substring(i));
                }
                arrayList.add(new ResultItem(((Resources) this.first).getString(2131886789),
                        sb.toString()));
                arrayList.add(new ResultItem(((Resources) this.first).getString(2131886587),
                        Byte.toString(cardData.panSequenceNumber)));
            }
            if (cardData.getDisplayCode() != null) {
                String displayCode = cardData.getDisplayCode();
                boolean z = displayCode.length() == 5;
                arrayList.add(new ResultItem(((Resources) this.first).getString(2131886584),
                        cardData.getDisplayCode(),
                        ((Resources) this.first).getString(2131886128),
                        new CopyAndOpenListener(this, displayCode, z)));
            }
            if (cardData.applicationTransactionCounter != 0) {
                arrayList.add(new ResultItem(((Resources) this.first).getString(2131886839),
                        String.valueOf(cardData.applicationTransactionCounter)));
            }
            if (cardData.cardholderName != null) {
                arrayList.add(new ResultItem(((Resources) this.first).getString(2131886790),
                        cardData.cardholderName));
            }
            if (cardData.track2 != null) {
                arrayList.add(new ResultItem(((Resources) this.first).getString(2131886789),
                        HexUtil.toHex(cardData.track2)));
            }
            if (cardData.track1 != null) {
                arrayList.add(new ResultItem(((Resources) this.first).getString(2131886751),
                        HexUtil.bytesToLatin1(cardData.track1.length, cardData.track1)));
            }
            if (cardData.track3 != null) {
                arrayList.add(new ResultItem(((Resources) this.first).getString(2131886583),
                        cardData.track3));
            }
            if (cardData.aidLabel != null) {
                arrayList.add(new ResultItem(((Resources) this.first).getString(2131886779),
                        cardData.aidLabel));
            }
            if (cardData.aidPreferred != null) {
                arrayList.add(new ResultItem(((Resources) this.first).getString(2131886778),
                        cardData.aidPreferred));
            }
            if (cardData.applicationVersion != null) {
                arrayList.add(new ResultItem(((Resources) this.first).getString(2131886589),
                        cardData.applicationVersion));
            }
            if (cardData.effectiveDate != null) {
                arrayList.add(new ResultItem(((Resources) this.first).getString(2131886758),
                        cardData.effectiveDate.toString()));
            }
            if (cardData.getIssuerNumber() != null) {
                arrayList.add(new ResultItem(((Resources) this.first).getString(2131886697),
                        cardData.getIssuerNumber().toString()));
            }
            if (cardData.appPreferred != null) {
                arrayList.add(new ResultItem(((Resources) this.first).getString(2131886554),
                        cardData.appPreferred));
            }
            if (cardData.issuerCountryCode != 0) {
                arrayList.add(new ResultItem(((Resources) this.first).getString(2131886755),
                        ValueFormatter.getCountryName(cardData.issuerCountryCode)));
            }
            if (cardData.issuerCountryAlpha != null) {
                arrayList.add(new ResultItem(((Resources) this.first).getString(2131886755),
                        cardData.issuerCountryAlpha));
            }
            if (cardData.currencyCode != 0) {
                arrayList.add(new ResultItem(((Resources) this.first).getString(2131886756),
                        ValueFormatter.getCurrencyName(cardData.currencyCode)));
            }
            if (cardData.counter > 0) {
                arrayList.add(new ResultItem(((Resources) this.first).getString(2131886757),
                        String.valueOf(cardData.counter)));
            }
            if (cardData.serviceCode != 0) {
                String title = String.format(((Resources) this.first).getString(2131886804),
                        Integer.valueOf(cardData.serviceCode));
                int statusWord = cardData.serviceCode;
                ArrayList labels = new ArrayList();
                String digits = String.format(Locale.US, "%03d", statusWord);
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
                char secondDigit = digits.charAt(1);
                if (secondDigit == '0') {
                    labels.add(resources.getString(2131886497));
                } else if (secondDigit == '2') {
                    labels.add(resources.getString(2131886489));
                } else if (secondDigit == '4') {
                    labels.add(resources.getString(2131886490));
                }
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
                arrayList.add(new ResultItem(title,
                        ValueFormatter.toSpanned((String[]) labels.toArray(new String[0]))));
            }
            if (cardData.terminalIndex >= 0) {
                arrayList.add(new ResultItem(((Resources) this.first).getString(2131886786),
                        HexUtil.formatAmount(cardData.terminalIndex, cardData.currencyExponent), buildUri("")));
            }
            if (cardData.lowerConsecutiveOfflineLimit >= 0) {
                arrayList.add(new ResultItem(((Resources) this.first).getString(2131886776),
                        String.valueOf(cardData.lowerConsecutiveOfflineLimit), buildUri("")));
            }
            if (cardData.upperConsecutiveOfflineLimit >= 0) {
                arrayList.add(new ResultItem(((Resources) this.first).getString(2131886872),
                        String.valueOf(cardData.upperConsecutiveOfflineLimit), buildUri("")));
            }
            if (cardData.pinTryCounter >= 0) {
                arrayList.add(new ResultItem(((Resources) this.first).getString(2131886792),
                        String.valueOf(cardData.pinTryCounter)));
            }
            int i = cardData.cardTransactionQualifiers;
            if (i != 0) {
                ValueFormatter valueFormatter2 = (ValueFormatter) this.second;
                ArrayList arrayList2 = new ArrayList();
                arrayList2.add(valueFormatter2.getFlagLabel(2131886645, (i & 32768) == 32768));
                arrayList2.add(valueFormatter2.getFlagLabel(2131886647, (i & 16384) == 16384));
                arrayList2.add(valueFormatter2.getFlagLabel(2131886644, (i & 8192) == 8192));
                arrayList2.add(valueFormatter2.getFlagLabel(2131886650, (i & 4096) == 4096));
                arrayList2.add(valueFormatter2.getFlagLabel(2131886646, (i & 2048) == 2048));
                arrayList2.add(valueFormatter2.getFlagLabel(2131886648, (i & 1024) == 1024));
                arrayList2.add(valueFormatter2.getFlagLabel(2131886649, (i & 512) == 512));
                arrayList2.add(valueFormatter2.getFlagLabel(2131886643, (i & 128) == 128));
                arrayList2.add(valueFormatter2.getFlagLabel(2131886642, (i & 64) == 64));
                arrayList.add(new ResultItem(((Resources) this.first).getString(2131886641),
                        ValueFormatter.toSpanned((String[]) arrayList2.toArray(new String[0]))));
            }
            if (cardData.applicationInterchangeProfile != 0) {
                arrayList.add(new ResultItem(((Resources) this.first).getString(2131886532),
                        ValueFormatter.toSpanned(valueFormatter.getActionLabels(cardData.applicationInterchangeProfile))));
            }
            if (cardData.applicationUsageControl != 0) {
                arrayList.add(new ResultItem(((Resources) this.first).getString(2131886569),
                        ValueFormatter.toSpanned(valueFormatter.getCvmNames(appHelper, cardData.applicationUsageControl))));
            }
            if (cardData.aip != null) {
                arrayList.add(new ResultItem(((Resources) this.first).getString(2131886585),
                        HexUtil.toHex(cardData.aip)));
            }

            ArrayList arrayList2 = cardData.cvmLists;
            if (!arrayList2.isEmpty()) {
                for (Object obj : arrayList2) {
                    arrayList.add(new ResultItem(((Resources) this.first).getString(2131886651),
                            ValueFormatter.toSpanned(
                                    new RecordDescriber((Resources) this.first).describeRecords((byte[]) obj))));
                }
            }
            if (cardData.tsi != 0) {
                ValueFormatter valueFormatter3 = (ValueFormatter) this.second;
                ArrayList arrayList3 = new ArrayList();
                arrayList3.add(valueFormatter3.getFlagLabel(2131886635, (cardData.tsi & 32768) == 32768));
                arrayList3.add(valueFormatter3.getFlagLabel(2131886637, (cardData.tsi & 16384) == 16384));
                arrayList3.add(valueFormatter3.getFlagLabel(2131886636, (cardData.tsi & 8192) == 8192));
                arrayList3.add(valueFormatter3.getFlagLabel(2131886630, (cardData.tsi & 4096) == 4096));
                arrayList3.add(valueFormatter3.getFlagLabel(2131886638, (cardData.tsi & 128) == 128));
                arrayList3.add(valueFormatter3.getFlagLabel(2131886634, (cardData.tsi & 8) == 8));
                arrayList3.add(valueFormatter3.getFlagLabel(2131886633, (cardData.tsi & 4) == 4));
                arrayList3.add(valueFormatter3.getFlagLabel(2131886632, (cardData.tsi & 2) == 2));
                arrayList3.add(valueFormatter3.getFlagLabel(2131886631, (cardData.tsi & 1) == 1));
                arrayList.add(new ResultItem(((Resources) this.first).getString(2131886629),
                        ValueFormatter.toSpanned((String[]) arrayList3.toArray(new String[0]))));
            }

            byte[] bArr = cardData.iacDefault;
            if (bArr != null && bArr.length >= 5) {
                if (hasNonZero(bArr)) {
                    arrayList.add(new ResultItem(((Resources) this.first).getString(2131886748),
                            ValueFormatter.toSpanned(valueFormatter.describeBytes(cardData.iacDefault))));
                }
            }
            byte[] bArr2 = cardData.iacDenial;
            if (bArr2 != null && bArr2.length >= 5) {
                if (hasNonZero(bArr2)) {
                    arrayList.add(new ResultItem(((Resources) this.first).getString(2131886747),
                            ValueFormatter.toSpanned(valueFormatter.describeBytes(cardData.iacDenial))));
                }
            }
            byte[] bArr3 = cardData.iacOnline;
            if (bArr3 != null && bArr3.length >= 5) {
                if (hasNonZero(bArr3)) {
                    arrayList.add(new ResultItem(((Resources) this.first).getString(2131886749),
                            ValueFormatter.toSpanned(valueFormatter.describeBytes(cardData.iacOnline))));
                }
            }
            ArrayList arrayList4 = cardData.cdol1;
            if (arrayList4 != null && !arrayList4.isEmpty()) {
                arrayList.add(new ResultItem(((Resources) this.first).getString(2131886592),
                        buildTagSpanned(cardData.cdol1)));
            }
            ArrayList arrayList5 = cardData.cdol2;
            if (arrayList5 != null && !arrayList5.isEmpty()) {
                arrayList.add(new ResultItem(((Resources) this.first).getString(2131886593),
                        buildTagSpanned(cardData.cdol2)));
            }
            ArrayList arrayList6 = cardData.ddol;
            if (arrayList6 != null && !arrayList6.isEmpty()) {
                arrayList.add(new ResultItem(((Resources) this.first).getString(2131886685),
                        buildTagSpanned(cardData.ddol)));
            }
            if (cardData.pdol != null) {
                byte[] pdol = cardData.pdol;
                arrayList.add(new ResultItem(((Resources) this.first).getString(2131886835),
                        nonEmptyOrDefault(pdol != null && pdol.length > 0 ? HexUtil.bytesToLatin1(pdol.length, pdol) : null)));
            }
            if (cardData.cdol != null) {
                byte[] cdol = cardData.cdol;
                arrayList.add(new ResultItem(((Resources) this.first).getString(2131886836),
                        nonEmptyOrDefault(cdol != null && cdol.length > 0 ? HexUtil.bcdToString(cdol, 0, cdol.length) : null)));
            }
        }
    }

    public void addLimitRows(CardData cardData, AtrInfo cardLimits, ArrayList<ResultItem> arrayList) {
        DetailFormatter detailFormatter = new DetailFormatter((Resources) this.first, cardData.currencyExponent);
        ArrayList arrayList2 = new ArrayList();
        detailFormatter.appendFormatted(arrayList2, 2131886544, cardLimits.firstLimit);
        detailFormatter.appendFormatted(arrayList2, 2131886545, cardLimits.secondLimit);
        detailFormatter.appendValue(arrayList2, 2131886546, cardLimits.firstId);
        detailFormatter.appendValue(arrayList2, 2131886547, cardLimits.secondId);
        detailFormatter.appendFormatted(arrayList2, 2131886548, cardLimits.thirdLimit);
        detailFormatter.appendFormatted(arrayList2, 2131886549, cardLimits.fourthLimit);
        detailFormatter.appendValue(arrayList2, 2131886550, cardLimits.thirdId);
        detailFormatter.appendFormatted(arrayList2, 2131886551, cardLimits.fifthLimit);
        arrayList.add(new ResultItem(((Resources) this.first).getString(2131886553),
                ValueFormatter.toSpanned((String[]) arrayList2.toArray(new String[0])), buildUri("")));
        if (cardLimits.flags != 0) {
            arrayList.add(new ResultItem(((Resources) this.first).getString(2131886552),
                    ValueFormatter.toSpanned(
                            new ValueFormatter((Resources) this.first).getTerminalLabels(cardLimits.flags))));
        }
    }

    public void addTermRows(CardData cardData, FileInfo termInfo, ArrayList<ResultItem> arrayList) {
        DetailFormatter detailFormatter = new DetailFormatter((Resources) this.first, cardData.currencyExponent);
        ArrayList arrayList2 = new ArrayList();
        detailFormatter.appendFormatted(arrayList2, 2131886687, (int) termInfo.terminalType);
        detailFormatter.appendFormatted(arrayList2, 2131886691, (int) termInfo.capabilities);
        detailFormatter.appendFormatted(arrayList2, 2131886690, (int) termInfo.additionalCaps);
        detailFormatter.appendValue(arrayList2, 2131886688, termInfo.countryCode);
        detailFormatter.appendValue(arrayList2, 2131886692, termInfo.currencyCode);
        detailFormatter.appendValue(arrayList2, 2131886689, termInfo.txDate);
        detailFormatter.appendFormatted(arrayList2, 2131886686, (int) termInfo.txAmount);
        detailFormatter.appendFormatted(arrayList2, 2131886785, (int) termInfo.txOther);
        arrayList.add(new ResultItem(((Resources) this.first).getString(2131886693),
                ValueFormatter.toSpanned((String[]) arrayList2.toArray(new String[0])), null));
    }

    public void addAppRows(CardData cardData, EmvCardData emvCardData, ArrayList<ResultItem> arrayList) {
        DetailFormatter detailFormatter = new DetailFormatter((Resources) this.first, cardData.currencyExponent);
        ArrayList arrayList2 = new ArrayList();
        if (emvCardData.currencyCode != 0) {
            arrayList2.add(((Resources) this.first).getString(2131886565) + ": " + ValueFormatter.getCurrencyName(emvCardData.currencyCode));
        }
        detailFormatter.appendFormatted(arrayList2, 2131886652, emvCardData.cvmLimit);
        detailFormatter.appendFormatted(arrayList2, 2131886892, emvCardData.cumulativeAmountLimit);
        detailFormatter.appendFormatted(arrayList2, 2131886893, emvCardData.cumulativeAmountUpperLimit);
        detailFormatter.appendFormatted(arrayList2, 2131886894, emvCardData.availableOfflineAmount);
        detailFormatter.appendFormatted(arrayList2, 2131886895, emvCardData.vlpFundsLimit);
        detailFormatter.appendFormatted(arrayList2, 2131886889, emvCardData.vlpSingleTransactionLimit);
        detailFormatter.appendValue(arrayList2, 2131886879, emvCardData.consecutiveLimitInternational);
        detailFormatter.appendValue(arrayList2, 2131886890, emvCardData.lowerConsecutiveLimit);
        detailFormatter.appendValue(arrayList2, 2131886891, emvCardData.upperConsecutiveLimit);
        detailFormatter.appendFirstValue(arrayList2, 2131886896, emvCardData.bf56DF10Values);
        detailFormatter.appendFirstValue(arrayList2, 2131886897, emvCardData.bf56DF20Values);
        detailFormatter.appendFirstValue(arrayList2, 2131886880, emvCardData.bf56DF30Values);
        detailFormatter.appendFirstValue(arrayList2, 2131886881, emvCardData.bf57DF10Values);
        detailFormatter.appendFirstValue(arrayList2, 2131886882, emvCardData.bf57DF20Values);
        detailFormatter.appendFirstValue(arrayList2, 2131886883, emvCardData.bf57DF30Values);
        detailFormatter.appendFirstValue(arrayList2, 2131886884, emvCardData.bf57DF50Values);
        detailFormatter.appendFirstValue(arrayList2, 2131886885, emvCardData.bf57DF60Values);
        detailFormatter.appendFirstBoth(arrayList2, 2131886886, emvCardData.bf58DF10Values);
        detailFormatter.appendFirstBoth(arrayList2, 2131886887, emvCardData.bf58DF20Values);
        detailFormatter.appendFirstBoth(arrayList2, 2131886888, emvCardData.bf58DF30Values);
        detailFormatter.appendValue(arrayList2, 2131886882, emvCardData.consecutiveUpperLimitInternational);
        detailFormatter.appendFormatted(arrayList2, 2131886887, emvCardData.vlpAvailableFunds);
        detailFormatter.appendValue(arrayList2, 2131886897, emvCardData.valueDF11);
        detailFormatter.appendValue(arrayList2, 2131886880, emvCardData.valueDF21);
        detailFormatter.appendValue(arrayList2, 2131886883, emvCardData.valueDF31);
        detailFormatter.appendFormatted(arrayList2, 2131886888, emvCardData.valueDF61);
        if ((emvCardData.additionalProcesses & 2147483648L) != 0) {
            arrayList2.add(((Resources) this.first).getString(2131886874));
        }
        if ((emvCardData.additionalProcesses & 1073741824L) != 0) {
            arrayList2.add(((Resources) this.first).getString(2131886875));
        }
        if (emvCardData.hasBF59Data) {
            arrayList2.add(((Resources) this.first).getString(2131886876));
        }
        arrayList2.add(" ");
        arrayList2.add(((Resources) this.first).getString(2131886873));
        arrayList.add(new ResultItem(((Resources) this.first).getString(2131886878),
                ValueFormatter.toSpanned((String[]) arrayList2.toArray(new String[0])), buildUri("")));
        if (emvCardData.defaultAction != 0) {
            arrayList.add(new ResultItem(((Resources) this.first).getString(2131886877),
                    ValueFormatter.toSpanned(
                            new ValueFormatter((Resources) this.first).getTerminalLabels(emvCardData.defaultAction))));
        }
    }

    public void addDetailRows(CardData cardData, ResponseParser responseParser, ArrayList<ResultItem> arrayList) {
        DetailFormatter detailFormatter = new DetailFormatter((Resources) this.first, cardData.currencyExponent);
        ArrayList arrayList2 = new ArrayList();
        int i = responseParser.dataLength;
        if (i >= 0) {
            detailFormatter.appendFormatted(arrayList2, 2131886892, i);
        }
        int i2 = responseParser.lengthField;
        if (i2 >= 0) {
            detailFormatter.appendFormatted(arrayList2, 2131886893, i2);
        }
        int i3 = responseParser.statusCode;
        if (i3 >= 0) {
            detailFormatter.appendFormatted(arrayList2, 2131886895, i3);
        }
        int i4 = responseParser.appLabelLength;
        if (i4 >= 0) {
            detailFormatter.appendFormatted(arrayList2, 2131886785, i4);
        }
        int i5 = responseParser.cardType;
        if (i5 >= 0) {
            detailFormatter.appendValue(arrayList2, 2131886684, i5);
        }
        if (responseParser.expiryOffset >= 0) {
            arrayList2.add(((Resources) this.first).getString(2131886803) + ": " + HexUtil.formatInt(responseParser.expiryOffset));
        }
        // The stored value counts days from 1999-12-31
        LocalDate localDate = responseParser.pinTryCount > 0 ? LocalDate.of(1999, 12, 31).plusDays(responseParser.pinTryCount) : null;
        if (localDate != null) {
            arrayList2.add(((Resources) this.first).getString(2131886772) + ": " + localDate);
        }
        if (responseParser.track2Length >= 0) {
            if ((responseParser.track2Length & 32768) == 32768) {
                arrayList2.add(((Resources) this.first).getString(2131886621));
            }
            if ((responseParser.track2Length & 16384) == 16384) {
                arrayList2.add(((Resources) this.first).getString(2131886616));
            }
            if ((responseParser.track2Length & 2048) == 2048) {
                arrayList2.add(((Resources) this.first).getString(2131886611));
            }
        }
        ArrayList<RecordEntry> arrayList3 = new ArrayList<>();
        for (RecordEntry recordEntry : responseParser.recordEntries) {
            if (recordEntry.flags >= 1) {
                arrayList3.add(recordEntry);
            }
        }

        for (RecordEntry recordEntry2 : arrayList3) {
            if (recordEntry2.minValue > 0 || recordEntry2.maxValue > 0 || recordEntry2.count > 0) {
                arrayList2.add(((Resources) this.first).getString(2131886607) + " #" + recordEntry2.flags);
                int i6 = recordEntry2.count;
                if (i6 >= 0) {
                    detailFormatter.appendValue(arrayList2, 2131886627, i6);
                }
                int i7 = recordEntry2.minValue;
                if (i7 >= 0) {
                    detailFormatter.appendValue(arrayList2, 2131886618, i7);
                }
                int i8 = recordEntry2.maxValue;
                if (i8 >= 0) {
                    detailFormatter.appendValue(arrayList2, 2131886626, i8);
                }
                if (recordEntry2.offset != -1) {
                    if ((recordEntry2.offset & 8) == 8) {
                        arrayList2.add(((Resources) this.first).getString(2131886604));
                    } else {
                        arrayList2.add(((Resources) this.first).getString(2131886606));
                    }
                    if ((recordEntry2.offset & 4) == 4) {
                        arrayList2.add(((Resources) this.first).getString(2131886623));
                    }
                }
                if (recordEntry2.length != -1) {
                    if ((recordEntry2.length & 64) == 64) {
                        arrayList2.add(((Resources) this.first).getString(2131886612));
                    }
                    if ((recordEntry2.length & 32) == 32) {
                        arrayList2.add(((Resources) this.first).getString(2131886614));
                    }
                    if ((recordEntry2.length & 8) == 8) {
                        arrayList2.add(((Resources) this.first).getString(2131886613));
                    }
                }
            }
        }
        ArrayList<TagEntry> arrayList4 = new ArrayList<>();
        for (TagEntry tagEntry : responseParser.tagEntries) {
            if (tagEntry.index >= 1) {
                arrayList4.add(tagEntry);
            }
        }

        for (TagEntry tagEntry2 : arrayList4) {
            if (tagEntry2.count > 0 || tagEntry2.offset > 0 || tagEntry2.resolvedOffset > 0 || tagEntry2.length > 0) {
                arrayList2.add(((Resources) this.first).getString(2131886602) + " #" + tagEntry2.index);
                int i9 = tagEntry2.length;
                if (i9 >= 0) {
                    detailFormatter.appendFormatted(arrayList2, 2131886627, i9);
                }
                int i10 = tagEntry2.count;
                if (i10 >= 0) {
                    detailFormatter.appendFormatted(arrayList2, 2131886618, i10);
                }
                int i11 = tagEntry2.offset;
                if (i11 >= 0) {
                    detailFormatter.appendFormatted(arrayList2, 2131886626, i11);
                }
                if (tagEntry2.limit > 0) {
                    arrayList2.add(String.format(((Resources) this.first).getString(2131886608), ValueFormatter.getCurrencyName(tagEntry2.limit)));
                }
                if (tagEntry2.flags2 != -1) {
                    if ((tagEntry2.flags2 & 32768) == 32768) {
                        arrayList2.add(((Resources) this.first).getString(2131886603));
                    } else {
                        arrayList2.add(((Resources) this.first).getString(2131886605));
                    }
                    if ((tagEntry2.flags2 & 16384) == 16384) {
                        arrayList2.add(((Resources) this.first).getString(2131886622));
                    }
                    if ((tagEntry2.flags2 & 8192) == 8192) {
                        arrayList2.add(((Resources) this.first).getString(2131886624));
                    }
                }
            }
        }
        ArrayList<TagEntry> arrayList5 = new ArrayList<>();
        for (TagEntry tagEntry3 : responseParser.entries) {
            if (tagEntry3.index >= 1) {
                tagEntry3.resolvedOffset = tagEntry3.sfiIndex > 0 ? responseParser.offsets[tagEntry3.sfiIndex] : -1;
                arrayList5.add(tagEntry3);
            }
        }

        for (TagEntry tagEntry4 : arrayList5) {
            if (tagEntry4.count > 0 || tagEntry4.offset > 0 || tagEntry4.resolvedOffset > 0 || tagEntry4.length > 0) {
                arrayList2.add(((Resources) this.first).getString(2131886609) + " #" + tagEntry4.index);
                int i12 = tagEntry4.length;
                if (i12 >= 0) {
                    detailFormatter.appendFormatted(arrayList2, 2131886627, i12);
                }
                int i13 = tagEntry4.resolvedOffset;
                if (i13 >= 0) {
                    detailFormatter.appendFormatted(arrayList2, 2131886617, i13);
                }
                int i14 = tagEntry4.count;
                if (i14 >= 0) {
                    detailFormatter.appendFormatted(arrayList2, 2131886618, i14);
                }
                int i15 = tagEntry4.offset;
                if (i15 >= 0) {
                    detailFormatter.appendFormatted(arrayList2, 2131886626, i15);
                }
                if (tagEntry4.limit > 0) {
                    arrayList2.add(String.format(((Resources) this.first).getString(2131886608), ValueFormatter.getCurrencyName(tagEntry4.limit)));
                }
                if (tagEntry4.flags != -1) {
                    if ((tagEntry4.flags & 192) == 128) {
                        arrayList2.add(((Resources) this.first).getString(2131886628));
                    }
                    if ((tagEntry4.flags & 192) == 64) {
                        arrayList2.add(((Resources) this.first).getString(2131886610));
                    }
                    if ((tagEntry4.flags & 192) == 192) {
                        arrayList2.add(((Resources) this.first).getString(2131886619));
                    }
                    if ((tagEntry4.flags & 32) == 32) {
                        arrayList2.add(((Resources) this.first).getString(2131886615));
                    }
                }
            }
        }
        ArrayList<SfiEntry> arrayList6 = new ArrayList<>();
        for (SfiEntry sfiEntry : responseParser.sfiEntries) {
            int i16 = sfiEntry.sfi;
            if (i16 >= 1) {
                // The upper four bits of the record end select the offset slot
                sfiEntry.limit = i16 >= 1 ? (sfiEntry.recordEnd >>> 12) & 15 : -1;
                sfiEntry.limit = sfiEntry.limit > 0 ? responseParser.offsets[sfiEntry.sfi >= 1 ? (sfiEntry.recordEnd >>> 12) & 15 : -1] : -1;
                arrayList6.add(sfiEntry);
            }
        }

        for (SfiEntry sfiEntry2 : arrayList6) {
            if (sfiEntry2.limit > 0) {
                arrayList2.add(((Resources) this.first).getString(2131886620) + " #" + sfiEntry2.sfi);
                if (sfiEntry2.recordStart > 0) {
                    arrayList2.add(String.format(((Resources) this.first).getString(2131886608), ValueFormatter.getCurrencyName(sfiEntry2.recordStart)));
                }
                int i17 = sfiEntry2.limit;
                if (i17 >= 0) {
                    detailFormatter.appendFormatted(arrayList2, 2131886617, i17);
                }
            }
        }

        ValueFormatter valueFormatter = (ValueFormatter) this.second;
        arrayList.add(new ResultItem(((Resources) this.first).getString(2131886625),
                ValueFormatter.toSpanned((String[]) arrayList2.toArray(new String[0])), buildUri("")));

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
            arrayList.add(new ResultItem(title,
                    ValueFormatter.toSpanned((String[]) labels.toArray(new String[0]))));
        }
        if ((responseParser.aid & 524288L) == 524288L) {
            for (Object bArr : responseParser.pdolEntries) {
                arrayList.add(new ResultItem(((Resources) this.first).getString(2131886797),
                        HexUtil.toHex((byte[]) bArr)));
            }
        }
    }

    public void addCvmRows(List<TagBlock> list, ArrayList<ResultItem> arrayList) {
        if (list != null && !list.isEmpty()) {
            for (TagBlock tagBlock : list) {
                arrayList.add(new ResultItem(((Resources) this.first).getString(2131886774),
                        buildDataSpanned(tagBlock.specs, tagBlock.data)));
            }
        }
    }

    public int resolveCachedCode(Context context, CodeSource codeSource) {
        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull(codeSource);
        int code = codeSource.getCode();
        int i;
        synchronized (((SparseIntArray) this.first)) {
            i = ((SparseIntArray) this.first).get(code, -1);
        }
        if (i != -1) {
            return i;
        }
        synchronized (((SparseIntArray) this.first)) {
            int i2 = 0;
            int i3 = 0;
            // A higher requirement that resolved to 0 also covers this one
            while (true) {
                if (i3 >= ((SparseIntArray) this.first).size()) {
                    i2 = -1;
                    break;
                }
                int keyAt = ((SparseIntArray) this.first).keyAt(i3);
                if (keyAt > code && ((SparseIntArray) this.first).get(keyAt) == 0) {
                    break;
                }
                i3++;
            }
            if (i2 == -1) {
                i2 = ((CodeResolver) this.second).resolve(context, code);
            }
            ((SparseIntArray) this.first).put(code, i2);
            return i2;
        }
    }

    @Override
    public Object queryEvents(Object obj) {
        SQLiteDatabase sQLiteDatabase = (SQLiteDatabase) obj;
        TableSpec eventStoreDefaultSpec = EventStore.DEFAULT_SPEC;
        EventStore eventStore = (EventStore) first;
        ArrayList arrayList = new ArrayList();
        TransportContext transportContext = (TransportContext) second;
        Long findContextId = EventStore.findContextId(sQLiteDatabase, transportContext);
        if (findContextId != null) {
            Cursor query = sQLiteDatabase.query("events", new String[]{"", "transport_name", "timestamp_ms", "uptime_ms", "payload_encoding", "payload", "code", "inline"}, "context_id = ?", new String[]{findContextId.toString()}, null, null, null, String.valueOf(eventStore.options.limit));
            Holder holder = new Holder(eventStore, arrayList, transportContext, 23, false);
            EventStore.forEachRow(query, holder);
        }
        HashMap hashMap = new HashMap();
        StringBuilder sb = new StringBuilder("event_id IN (");
        for (int i = 0; i < arrayList.size(); i++) {
            sb.append(((StoredEvent) arrayList.get(i)).id);
            if (i < arrayList.size() - 1) {
                sb.append(',');
            }
        }
        sb.append(')');

        EventStore.forEachRow(sQLiteDatabase.query("event_metadata", new String[]{"event_id", "name", "value"}, sb.toString(), null, null, null, null), new MetadataCollector(hashMap));

        ListIterator listIterator = arrayList.listIterator();
        while (listIterator.hasNext()) {
            StoredEvent storedEvent = (StoredEvent) listIterator.next();
            if (!hashMap.containsKey(Long.valueOf(storedEvent.id))) {
                continue;
            }
            EventInternalBuilder toBuilder = storedEvent.event.toBuilder();
            long j = storedEvent.id;
            for (MetadataEntry metadataEntry : (Set<MetadataEntry>) hashMap.get(j)) {
                toBuilder.put(metadataEntry.name, metadataEntry.value);
            }
            EventInternal build = toBuilder.build();
            listIterator.set(new StoredEvent(j, storedEvent.transportContext, build));
        }
        return arrayList;
    }

    public void notifyListeners(boolean z, Status status) {
        HashMap hashMap;
        synchronized (((Map) first)) {
            hashMap = new HashMap((Map) first);
        }
        HashMap hashMap2;
        synchronized (((Map) second)) {
            hashMap2 = new HashMap((Map) second);
        }
        for (Object o : hashMap.entrySet()) {
            Map.Entry entry = (Map.Entry) o;
            if (z || ((Boolean) entry.getValue()).booleanValue()) {
                entry.getKey().getClass();
                throw new ClassCastException();
            }
        }
        for (Object o2 : hashMap2.entrySet()) {
            Map.Entry entry2 = (Map.Entry) o2;
            if (z || ((Boolean) entry2.getValue()).booleanValue()) {
                ((ListenerKey) entry2.getKey()).dispatch(new StatusEvent(status));
            }
        }
    }

    @Override
    public CameraInfoHolder getCallbackHolder() {
        return (CameraInfoHolder) this.first;
    }

    @Override
    public long getTimestamp() {
        Long l = (Long) ((TotalCaptureResult) this.second).get(CaptureResult.SENSOR_TIMESTAMP);
        if (l == null) {
            return -1;
        }
        return l.longValue();
    }

    @Override
    public AwbState getAwbState() {
        Integer num = (Integer) ((TotalCaptureResult) this.second).get(CaptureResult.CONTROL_AWB_STATE);
        AwbState awbState = AwbState.UNKNOWN;
        if (num == null) {
            return awbState;
        }
        switch (num.intValue()) {
            case 0:
                return AwbState.INACTIVE;
            case 1:
                return AwbState.METERING;
            case 2:
                return AwbState.CONVERGED;
            case 3:
                return AwbState.LOCKED;
            default:
                Logger.warn("C2CameraCaptureResult", "Undefined awb state: " + num);
                return awbState;
        }
    }

    @Override
    public CaptureResult getCaptureResult() {
        return (TotalCaptureResult) this.second;
    }

    @Override
    public AfState getAfState() {
        Integer num = (Integer) ((TotalCaptureResult) this.second).get(CaptureResult.CONTROL_AF_STATE);
        AfState afState = AfState.UNKNOWN;
        if (num == null) {
            return afState;
        }
        switch (num.intValue()) {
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
                Logger.warn("C2CameraCaptureResult", "Undefined af state: " + num);
                return afState;
        }
    }

    @Override
    public AeState getAeState() {
        Integer num = (Integer) ((TotalCaptureResult) this.second).get(CaptureResult.CONTROL_AE_STATE);
        AeState aeState = AeState.UNKNOWN;
        if (num == null) {
            return aeState;
        }
        int intValue = num.intValue();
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
            Logger.warn("C2CameraCaptureResult", "Undefined ae state: " + num);
            return aeState;
        }
        return AeState.SEARCHING;
    }

    @Override
    public Object get() {
        return new TransportBackend((Context) ((ContextSource) first).context, (TransportConfig) ((ConfigSupplier) second).get());
    }

    public void appendParam(Object obj, String str) {
        String str2 = str + "=" + obj;
        ((ArrayList) this.first).add(str2);
    }

    @Override
    public void removeListener(Registration registration) {
        ((Map) ((AppHelper) second).second).remove((ListenerKey) first);
    }

    @Override
    public void completeTask(Object obj) {
        switch (this.kind) {
            case 19:
                obj = (Void) obj;
                ((Surface) this.first).release();
                ((SurfaceTexture) second).release();
                break;
            default:
                obj = (Void) obj;
                FutureUtils.setResult(null, ((ResultCallback) this.first).onResult(null));
                break;
        }
    }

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
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

        SharedPreferences sharedPreferences = (SharedPreferences) this.first;
        int parseInt2 = Integer.parseInt(sharedPreferences.getString("pref_country", "280"));
        int parseInt3 = Integer.parseInt(sharedPreferences.getString("pref_currency", "978"));
        float parseFloat = Float.parseFloat(sharedPreferences.getString("pref_amount", "1.00"));
        byte parseInt4 = (byte) (Integer.parseInt(sharedPreferences.getString("pref_terminal", "22"), 16) & 63);

        boolean z = sharedPreferences.getBoolean("pref_nocvm", false);
        boolean z2 = sharedPreferences.getBoolean("pref_noonlinepin", false);
        for (TagSpec spec : list) {
            if (isSpecialTag(spec.tag)) {
                byteArrayOutputStream.write(newByteArray(spec.tag, spec.length));
            } else if (spec.tag == 40706 && spec.length == 6) {
                byteArrayOutputStream.write(HexUtil.hexToBytes(String.format(Locale.US, "%012d", Integer.valueOf(Math.round(parseFloat * 100)))));
            } else if (spec.tag == 40806 && spec.length == 4) {
                byteArrayOutputStream.write(buildTagFlags(parseInt4, z, z2));
            } else if (spec.tag == 40730 && spec.length == 2) {
                byteArrayOutputStream.write(HexUtil.intToBcd(parseInt2));
            } else if (spec.tag == 24362 && spec.length == 2) {
                byteArrayOutputStream.write(HexUtil.intToBcd(parseInt3));
            } else {
                if (spec.tag == 24374 && spec.length == 1) {
                    byteArrayOutputStream.write(new byte[]{(byte) ValueFormatter.getCurrencyExponent(parseInt3)});
                } else if (spec.tag == 154 && spec.length == 3) {
                    byteArrayOutputStream.write(HexUtil.hexToBytes(LocalDate.now().format(DateTimeFormatter.ofPattern("yyMMdd"))));
                } else if (spec.tag == 40713 && spec.length == 2) {
                    byteArrayOutputStream.write(new byte[]{0x00, 0x02});
                } else if (spec.tag == 40725 && spec.length == 2) {
                    byteArrayOutputStream.write(new byte[]{0x59, (byte) 0x99});
                } else if (spec.tag == 40734 && spec.length == 8) {
                    byteArrayOutputStream.write(new byte[]{0x30, 0x30, 0x30, 0x30, 0x30, 0x30, 0x30, 0x31});
                } else if (spec.tag == 40737 && spec.length == 3) {
                    byteArrayOutputStream.write(HexUtil.hexToBytes(LocalTime.now().format(DateTimeFormatter.ofPattern("HHmmss"))));
                } else if (spec.tag == 40738 && spec.length == 1) {
                    byteArrayOutputStream.write(new byte[]{0x01});
                } else if (spec.tag == 40755 && spec.length == 3) {
                    byteArrayOutputStream.write(buildTagBytes(parseInt4, z, z2));
                } else if (spec.tag == 40755 && spec.length == 2) {
                    byteArrayOutputStream.write(Arrays.copyOf(buildTagBytes(parseInt4, z, z2), 2));
                } else if (spec.tag == 40757 && spec.length == 1) {
                    byteArrayOutputStream.write(new byte[]{parseInt4});
                } else if (spec.tag == 40758 && spec.length == 3) {
                    byteArrayOutputStream.write(new byte[]{0x00, 0x00, 0x01});
                } else if (spec.tag == 40759 && spec.length == 4) {
                    int nextInt = ((Random) second).nextInt();
                    int length = HexUtil.DEFAULT_LENGTH;

                    byteArrayOutputStream.write(new byte[]{(byte) (nextInt >> 24), (byte) (nextInt >> 16), (byte) (nextInt >> 8), (byte) nextInt});
                } else if (spec.tag == 40768 && spec.length == 5) {
                    byteArrayOutputStream.write((parseInt4 == 33 || parseInt4 == 34 || parseInt4 == 35) ? new byte[]{0x60, 0x00, (byte) 0xF0, (byte) 0xF0, 0x01} : new byte[]{0x60, 0x00, (byte) 0xB0, 0x50, 0x01});
                } else if (spec.tag == 40768 && spec.length == 1) {
                    byteArrayOutputStream.write(new byte[]{0x60});
                } else if (spec.tag == 40792 && spec.length == 1) {
                    byteArrayOutputStream.write(new byte[]{0x01});
                } else if (spec.tag == 40793 && spec.length == 3) {
                    byteArrayOutputStream.write(new byte[]{(byte) 0xC0, (byte) 0x80, 0x00});
                } else if (spec.tag == 40826 && spec.length == 1) {
                    byteArrayOutputStream.write(new byte[]{0x00});
                } else if (spec.tag == 40830 && spec.length == 1) {
                    byteArrayOutputStream.write(new byte[]{0x01});
                } else if (spec.tag == 156 && spec.length == 1) {
                    byteArrayOutputStream.write(new byte[]{0});
                } else {
                    byteArrayOutputStream.write(new byte[spec.length]);
                }
            }
        }
        return byteArrayOutputStream.toByteArray();
    }

    public void logDebug(String str, String str2) {
        boolean booleanValue = Log.isLoggable((String) this.first, 3);
        if (booleanValue) {
            String str3 = (String) this.second;
            if (str3 != null) {
                str2 = str3.concat(str2);
            }
            Log.d(str, str2);
        }
    }

    public String nonEmptyOrDefault(String str) {
        if (str == null || str.isEmpty()) {
            return ((Resources) this.first).getString(2131886868);
        }
        if (str.trim().isEmpty()) {
            return ((Resources) this.first).getString(2131886868);
        }
        return str;
    }

    public ArrayList buildFlagList(int i) {
        ArrayList arrayList = new ArrayList();
        arrayList.add(createParam(2131886570, (i & 32768) == 32768));
        arrayList.add(createParam(2131886575, (i & 16384) == 16384));
        arrayList.add(createParam(2131886572, (i & 8192) == 8192));
        arrayList.add(createParam(2131886577, (i & 4096) == 4096));
        arrayList.add(createParam(2131886573, (i & 2048) == 2048));
        arrayList.add(createParam(2131886578, (i & 1024) == 1024));
        arrayList.add(createParam(2131886579, (i & 512) == 512));
        arrayList.add(createParam(2131886580, (i & 256) == 256));
        arrayList.add(createParam(2131886571, (i & 128) == 128));
        arrayList.add(createParam(2131886576, (i & 64) == 64));
        arrayList.add(new ResourceMessage(2131886203, new Object[0]));
        arrayList.add(new ResourceMessage(2131886574, new Object[0]));
        return arrayList;
    }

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
        cardSummary.displayName = aid.altLabel != null ? aid.altLabel : aid.label;
        if (!aid.getRecords().isEmpty()) {
            String str = (String) cardSummary.displayName + " - ";
            byte b = ((TlvRecord) aid.getRecords().get(0)).data[0];
            cardSummary.displayName = str + (b != 1 ? b != 2 ? b != 3 ? b != 4 ? "Unknown" : ((ValueFormatter) this.first).resources.getString(2131886202) : ((ValueFormatter) this.first).resources.getString(2131886199) : ((ValueFormatter) this.first).resources.getString(2131886200) : ((ValueFormatter) this.first).resources.getString(2131886201));
        }
        if (cardData.serviceCode != 0) {
            cardSummary.serviceCode = Integer.toString(cardData.serviceCode);
        }
        if (cardData.applicationUsageControl != 0) {
            cardSummary.enabledFor = Arrays.asList(((ValueFormatter) this.first).getCvmNames(appHelper, cardData.applicationUsageControl));
        }
        cardSummary.bin = aid.country != null ? aid.country : cardData.getDisplayCode();
        cardSummary.languages = ValueFormatter.joinList(aid.languages);
        Iterator it = cardData.cvmLists.iterator();

        while (it.hasNext()) {
            ((ArrayList) cardSummary.cvmLists).add(Arrays.asList(((RecordDescriber) second).describeRecords((byte[]) it.next())));
        }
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

    public Spanned buildTagSpanned(ArrayList<TagSpec> arrayList) {
        CodeTable codeTable = new CodeTable((Resources) this.first);
        ArrayList arrayList2 = new ArrayList();

        Iterator<TagSpec> it = arrayList.iterator();
        while (it.hasNext()) {
            TagSpec next = it.next();
            String tagName = HexUtil.toHex4(next.tag);

            int orDefault = (Integer) CodeTable.codeMap.getOrDefault(next.tag, 2131886868);
            arrayList2.add(tagName + ": " + ((Resources) codeTable.resources).getString(orDefault));
        }
        return ValueFormatter.toSpanned((String[]) arrayList2.toArray(new String[0]));
    }

    @Override
    public Object runQuery() {
        EventStore eventStore = (EventStore) ((StoreHolder) first).store;

        return (Iterable) eventStore.runInTransaction(new AppHelper(eventStore, (TransportContext) second, 12, false));
    }

    @Override
    public String toString() {
        int i = this.kind;
        if (i == 1) {
            String str = "[ ";
            if (((Matrix) this.first) != null) {
                for (int i2 = 0; i2 < 9; i2++) {
                    str = str + ((Matrix) this.first).data[i2] + " ";
                }
            }
            return str + "] " + ((Matrix) this.first);
        } else if (i == 20) {
            return "Bounds{lower=" + ((Insets) this.first) + " upper=" + ((Insets) this.second) + "}";
        } else if (i != 26) {
            return super.toString();
        } else {
            StringBuilder sb = new StringBuilder(100);
            sb.append(this.second.getClass().getSimpleName());
            sb.append('{');
            ArrayList arr = (ArrayList) this.first;
            int size = arr.size();
            for (int i3 = 0; i3 < size; i3++) {
                sb.append((String) arr.get(i3));
                if (i3 < size - 1) {
                    sb.append(", ");
                }
            }
            sb.append('}');
            return sb.toString();
        }
    }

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
            int labelId = (Integer) CodeTable.codeMap.getOrDefault(tagCode, 2131886868);
            String labelText = codeTable.resources.getString(labelId);
            results.add(tagName + ": " + labelText + ": " + chunkHex);
            dataOffset += spec.length;
        }
        return ValueFormatter.toSpanned((String[]) results.toArray(new String[0]));
    }

    public Spanned buildDataMapSpanned(List<TagSpec> specList, byte[] dataBytes) {
        CodeTable codeTable = new CodeTable((Resources) this.first);
        ArrayList descriptions = new ArrayList();

        int dataOffset2 = 0;
        for (TagSpec spec : specList) {
            int ccdOffset2 = dataOffset2 + spec.length;

            if (ccdOffset2 > dataBytes.length) {
                break;
            }
            byte[] chunk = Arrays.copyOfRange(dataBytes, dataOffset2, ccdOffset2);
            String chunkHex = HexUtil.toHex(chunk);
            Integer labelId = (Integer) CodeTable.codeMap.get(spec.tag);
            String part2;
            if (labelId == null) {
                part2 = HexUtil.toHex4(spec.tag);
            } else {
                part2 = ((Resources) codeTable.resources).getString(labelId.intValue());
            }
            descriptions.add(part2 + " -> " + chunkHex);
            dataOffset2 = ccdOffset2;
        }

        return ValueFormatter.toSpanned((String[]) descriptions.toArray(new String[0]));
    }

    public Spanned buildInfoSpanned(List<Describable> list) {
        ArrayList arrayList = new ArrayList();
        Iterator<Describable> it = list.iterator();
        while (it.hasNext()) {
            Describable next = it.next();
            arrayList.add(next.describe((Resources) this.first));
        }
        return ValueFormatter.toSpanned((String[]) arrayList.toArray(new String[0]));
    }

    public List<Describable> buildErrorList(byte[] bArr) {
        if (bArr != null) {
            return Collections.singletonList(new ResourceMessage(2131886717, new Object[]{HexUtil.toHex(bArr)}));
        }
        return Collections.emptyList();
    }

    public List buildInfoList(byte[] bArr) {
        return Collections.singletonList(new ResourceMessage(2131886717, new Object[]{HexUtil.toHex(bArr)}));
    }
}
