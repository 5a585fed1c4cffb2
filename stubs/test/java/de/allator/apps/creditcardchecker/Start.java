// The start: the host's launcher (not a test). Under Robolectric it creates CardApplication, starts MainActivity (or the
// activity given by -Dactivity with -Daction/-Dextras), plays the steps of -Dsteps as a user would and prints each screen.
// Steps, separated by ';': click:<view id>, menu:<menu item id>, type:<view id>=<text>, dialog:<button text>, tab:<index>, back.
// Options: -Dnfc=on|off|absent (default on); -Dprefs=key=value,... sets preferences before the start (true/false as
// booleans, anything else as text, as the settings screen stores them). Screenshots go to target/start/.
// The app's class folder holds a package named fonts, which Robolectric's native graphics would take for its font folder:
// the runner first copies Robolectric's own fonts into target/test-classes/fonts, which comes first on the class path.
package de.allator.apps.creditcardchecker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.Deque;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowToast;

/**
 * Drives the app as a scripted user inside one Robolectric test: run sets the device features and
 * stored preferences and opens the first activity, then calls play, settle and print in that order
 * for each step. All three share a stack of activity controllers whose head is the screen in
 * front. open pushes onto that stack, while settle pops finished activities, hands their results
 * down and follows the activities the app starts. Steps find their targets by resource id, button
 * text, tab index or row title, and several look in the shown dialog before the activity. print
 * writes a text dump of the views, the dialog, the toast and the last started intent, and saves
 * numbered PNG screenshots.
 */
@RunWith(Start.Runner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ShadowCardIsoDep.class)
public class Start {

    /**
     * Copies every file under fonts/ from the first jar on the class path that holds
     * fonts/fonts.xml into the directory Start was loaded from.
     */
    public static class Runner extends RobolectricTestRunner {
        public Runner(final Class<?> testClass) throws Exception {
            super(testClass);
            // The code-source location of Start is its class-path root; toURI decodes escaped
            // characters such as spaces in the path.
            final File dir = new File(Start.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            // Skips the copy when an earlier run already made it: Files.copy without
            // REPLACE_EXISTING throws FileAlreadyExistsException for a file that exists.
            if (new File(dir, "fonts/fonts.xml").exists()) return;
            for (java.net.URL url : java.util.Collections.list(Start.class.getClassLoader().getResources("fonts/fonts.xml"))) {
                // A directory hit, such as the app's own fonts package, cannot be opened as a
                // JarURLConnection, so only jar entries are used.
                if (!url.getProtocol().equals("jar")) continue;
                try (java.util.jar.JarFile jar = ((java.net.JarURLConnection) url.openConnection()).getJarFile()) {
                    for (java.util.jar.JarEntry entry : java.util.Collections.list(jar.entries())) {
                        if (!entry.getName().startsWith("fonts/") || entry.isDirectory()) continue;
                        final File out = new File(dir, entry.getName());
                        out.getParentFile().mkdirs();
                        java.nio.file.Files.copy(jar.getInputStream(entry), out.toPath());
                    }
                }
                // Only the first jar that holds fonts.xml is copied, so two font jars cannot clash
                // on the same file names.
                return;
            }
        }
    }

    /**
     * Open activities with the front one at the head; top() and most steps act on the head.
     */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /**
     * The last intent that settle saw started, whether or not it was opened; it is never cleared,
     * so print repeats it after every later step.
     */
    private Intent lastStarted;
    /**
     * Running screenshot number, so the files sort in the order they were taken; a skipped
     * zero-size view uses no number.
     */
    private int shot;

    @Test
    public void run() throws Exception {
        final CardApplication app = (CardApplication) RuntimeEnvironment.getApplication();
        final String nfc = System.getProperty("nfc", "on");
        // -Dnfc=absent removes the NFC feature and hardware; off keeps both but disables the
        // adapter below.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, !nfc.equals("absent"));
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        ShadowNfcAdapter.setNfcHardwareExists(!nfc.equals("absent"));
        // host card emulation comes with NFC, and the user has made the app the default payment app
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC_HOST_CARD_EMULATION, !nfc.equals("absent"));
        org.robolectric.shadows.ShadowCardEmulation.setDefaultServiceForCategory(service.PaymentService.serviceComponent, "payment");
        // USB host is reported only when some step is a usb: step.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_USB_HOST, System.getProperty("steps", "").contains("usb:"));
        // The adapter may be null when NFC hardware is absent, hence the check.
        final NfcAdapter adapter = NfcAdapter.getDefaultAdapter(app);
        if (adapter != null) {
            shadowOf(adapter).setEnabled(nfc.equals("on"));
        }
        // The name is the package name plus _preferences, the file of the default shared
        // preferences, so the app reads these values. commit writes them before the first activity
        // starts.
        final android.content.SharedPreferences.Editor editor =
                app.getSharedPreferences(app.getPackageName() + "_preferences", android.content.Context.MODE_PRIVATE).edit();
        // An empty -Dprefs splits into one empty entry, which the '=' check skips; only the first
        // '=' splits, so a=b=c stores "b=c" under a.
        for (String pref : System.getProperty("prefs", "").split(",")) {
            if (!pref.contains("=")) continue;
            final String key = pref.substring(0, pref.indexOf('=')), value = pref.substring(pref.indexOf('=') + 1);
            if (value.equals("true") || value.equals("false")) editor.putBoolean(key, Boolean.parseBoolean(value));
            else editor.putString(key, value);
        }
        editor.commit();
        final String activity = System.getProperty("activity", "");
        final Intent intent = new Intent(System.getProperty("action", Intent.ACTION_MAIN));
        // A leading dot is put after the package name, so .Foo gives <package>.Foo; an empty
        // -Dactivity opens MainActivity.
        intent.setClassName(app, activity.isEmpty() ? MainActivity.class.getName()
                : activity.startsWith(".") ? app.getPackageName() + activity : activity);
        // Extras go in as strings only, and an entry without '=' is skipped.
        for (String extra : System.getProperty("extras", "").split(",")) {
            if (extra.contains("=")) {
                intent.putExtra(extra.substring(0, extra.indexOf('=')), extra.substring(extra.indexOf('=') + 1));
            }
        }
        // Settling before the first print lets the start screen show the activities that the
        // launch itself started.
        open(intent);
        settle();
        print("start");
        // Steps are trimmed and blank ones, such as the one after a trailing ';', are skipped. A
        // step that throws ends the run without printing a screen for it.
        for (String step : System.getProperty("steps", "").split(";")) {
            if (step.trim().isEmpty()) continue;
            play(step.trim());
            settle();
            print(step.trim());
        }
    }

    /**
     * Picks the action by the step's prefix; top is read before the step acts.
     */
    private void play(final String step) throws Exception {
        final Activity top = top();
        // The argument is everything after the first ':'. For back there is no ':', so indexOf
        // gives -1, plus 1 gives 0, and arg is the whole step.
        final String arg = step.substring(step.indexOf(':') + 1);
        if (step.startsWith("click:")) {
            final View view = find(arg);
            if (view == null) throw new IllegalArgumentException("no view " + arg);
            view.performClick();
        } else if (step.startsWith("menu:")) {
            // Menu item names are looked up as id resources, first in the app and then in android.
            shadowOf(top).clickMenuItem(id(arg, "id"));
        } else if (step.startsWith("type:")) {
            ((EditText) find(arg.substring(0, arg.indexOf('=')))).setText(arg.substring(arg.indexOf('=') + 1));
        } else if (step.startsWith("dialog:")) {
            final Dialog dialog = dialog();
            if (dialog == null) throw new IllegalStateException("no dialog open");
            // Buttons are matched by their shown text, ignoring case, so dialog:ok finds OK.
            final Button button = findButton(dialog.getWindow().getDecorView(), arg);
            if (button == null) throw new IllegalArgumentException("no dialog button " + arg);
            button.performClick();
        } else if (step.startsWith("tab:")) {
            final com.google.android.material.tabs.TabLayout tabs = findTabs(top.getWindow().getDecorView());
            if (tabs == null) throw new IllegalStateException("no tabs shown");
            // The tab index counts from zero.
            tabs.getTabAt(Integer.parseInt(arg)).select();
        } else if (step.startsWith("tag:")) { // the card comes to the antenna: Android sends its tag to the foreground dispatch
            final NfcAdapter nfc = NfcAdapter.getDefaultAdapter(top);
            // The tag reaches the app only when NFC is on and the top activity has enabled
            // foreground dispatch; otherwise the step only prints a note.
            if (nfc == null || !nfc.isEnabled() || shadowOf(nfc).getEnabledActivity() != top) {
                System.out.println("tag: no foreground dispatch in front, the app gets no tag");
                return;
            }
            try {
                // ShadowCardIsoDep builds the Tag from the card file's text. The pending intent
                // from the foreground dispatch then receives it as ACTION_TECH_DISCOVERED, with
                // the tag and its id as extras.
                final android.nfc.Tag tag = ShadowCardIsoDep.tag(new String(java.nio.file.Files.readAllBytes(new File(arg).toPath())));
                shadowOf(nfc).getIntent().send(top, 0, new Intent(NfcAdapter.ACTION_TECH_DISCOVERED)
                        .putExtra(NfcAdapter.EXTRA_TAG, tag).putExtra(NfcAdapter.EXTRA_ID, tag.getId()));
            } catch (Exception e) {
                // Any failure, including a missing card file, is rethrown unchecked and ends the
                // run.
                throw new IllegalStateException(e);
            }
        } else if (step.startsWith("pref:")) {
            // This step needs a FragmentActivity on top.
            pref((androidx.fragment.app.FragmentActivity) top, arg);
        } else if (step.startsWith("row:")) {
            // lastIndexOf splits row:<title>=<view id>, so the title may itself contain '='. For
            // example, row:A=B=open gives the title A=B and the id open.
            final View row = row(top.getWindow().getDecorView(), arg.substring(0, arg.lastIndexOf('=')));
            if (row == null) throw new IllegalArgumentException("no row " + arg);
            row.findViewById(id(arg.substring(arg.lastIndexOf('=') + 1), "id")).performClick();
        } else if (step.startsWith("terminal:")) {
            // The terminal taps a PaymentService that Robolectric creates here, not an instance
            // the app started.
            new PaymentTerminal(arg).tap(Robolectric.setupService(service.PaymentService.class));
        } else if (step.startsWith("scan:")) {
            scan(arg);
        } else if (step.startsWith("usb:")) { // usb:<card file>, -Dccid=apdu|t1: the user plugs the reader in and returns to the app
            // -Dccid defaults to apdu.
            ShadowCcidReader.attach(top, new String(java.nio.file.Files.readAllBytes(new File(arg).toPath())), System.getProperty("ccid", "apdu"));
            // The top activity goes through onPause, onStop, onRestart and onResume, as on a
            // return to the app.
            stack.peek().pause().stop().restart().resume();
        } else if (step.equals("back")) {
            final Dialog dialog = dialog();
            // A shown dialog is dismissed first; the activity gets onBackPressed only when no
            // dialog is shown.
            if (dialog != null) dialog.dismiss(); else top.onBackPressed();
        } else {
            throw new IllegalArgumentException("unknown step " + step);
        }
    }

    /** The user allows the camera and holds the receipt of the given text file in front of it. */
    private static void scan(final String receiptFile) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        try {
            // Reads the file as UTF-8 and gives its text to FrameAnalysisBinding.hold; an
            // unreadable file becomes an IllegalArgumentException that names it.
            camera.analysis.FrameAnalysisBinding.hold(new String(java.nio.file.Files.readAllBytes(new File(receiptFile).toPath()), "UTF-8"));
        } catch (java.io.IOException e) {
            throw new IllegalArgumentException("no receipt file " + receiptFile, e);
        }
    }

    /** pref:<key> clicks the shown preference with that key; pref:<key>=<value> changes it as its dialog does on OK. */
    private static void pref(final androidx.fragment.app.FragmentActivity top, final String arg) {
        final int eq = arg.indexOf('=');
        // Without '=', eq is -1 and value is the whole arg, which is not used. With '=', value is
        // everything after the first one, so pref:a=b=c sets a to "b=c".
        final String key = eq < 0 ? arg : arg.substring(0, eq), value = arg.substring(eq + 1);
        androidx.preference.Preference pref = null;
        for (androidx.fragment.app.Fragment f : top.getSupportFragmentManager().getFragments()) {
            // The last PreferenceFragmentCompat wins: if it lacks the key, pref is null even when
            // an earlier fragment had it.
            if (f instanceof androidx.preference.PreferenceFragmentCompat) pref = ((androidx.preference.PreferenceFragmentCompat) f).findPreference(key);
        }
        if (pref == null) throw new IllegalArgumentException("no preference " + key);
        // A set skips the preference's dialog but still asks its change listener, and stores the
        // value only if the listener accepts it.
        if (eq < 0) pref.performClick();
        else if (!pref.isEnabled()) throw new IllegalStateException("preference " + key + " is disabled");
        else if (pref instanceof androidx.preference.TwoStatePreference) {
            // Boolean.valueOf gives false for anything but "true" in any case.
            if (pref.callChangeListener(Boolean.valueOf(value))) ((androidx.preference.TwoStatePreference) pref).setChecked(Boolean.parseBoolean(value));
        } else if (pref.callChangeListener(value)) {
            // A preference that is neither two-state nor a list is cast to EditTextPreference.
            if (pref instanceof androidx.preference.ListPreference) ((androidx.preference.ListPreference) pref).setValue(value);
            else ((androidx.preference.EditTextPreference) pref).setText(value);
        }
    }

    /** Runs the main looper and CardApplication.executor until both are idle; follows started activities and finishes. */
    private void settle() throws Exception {
        final CardApplication app = (CardApplication) RuntimeEnvironment.getApplication();
        // At most 50 rounds, so a screen that keeps starting activities cannot loop forever. The
        // loop stops early once a round changes nothing and the main looper is idle.
        for (int round = 0; round < 50; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            // get blocks until the empty task has run on the executor; the second idle then runs
            // what that work posted to the main thread.
            app.executor.submit(() -> { }).get();
            shadowOf(Looper.getMainLooper()).idle();
            boolean changed = false;
            // getNextStartedActivity consumes the intent, so each start is handled once. Starts
            // outside the app's package are only recorded, except classes under
            // com.google.android.gms.oss, which are opened as well.
            final Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                lastStarted = next;
                if (next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())
                        || next.getComponent() != null && next.getComponent().getClassName().startsWith("com.google.android.gms.oss")) {
                    // A SINGLE_TOP start of the class already on top goes to that activity's
                    // onNewIntent instead of stacking a second instance.
                    if ((next.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 && !stack.isEmpty()
                            && top().getClass().getName().equals(next.getComponent().getClassName())) {
                        stack.peek().newIntent(next);
                    } else {
                        open(next);
                    }
                    changed = true;
                }
            }
            // Finished activities are popped from the top down. The one below each gets the result
            // and is restarted, so a chain of finishes unwinds in one round. When the stack
            // empties, print reports that the app closed.
            while (!stack.isEmpty() && top().isFinishing()) {
                final ActivityController<? extends Activity> done = stack.pop();
                done.pause().stop().destroy();
                if (!stack.isEmpty()) result(done.get());
                if (!stack.isEmpty()) stack.peek().restart().resume();
                changed = true;
            }
            if (!changed && shadowOf(Looper.getMainLooper()).isIdle()) break;
        }
    }

    /** Hands a finished activity's result to the activity below, as the system does, if that one started it for a result. */
    private void result(final Activity done) {
        // Takes the lower activity's pending for-result starts until one's intent filterEquals the
        // finished activity's intent, then delivers its result code and data. Non-matching entries
        // are consumed and dropped, and without a match no result is delivered.
        for (org.robolectric.shadows.ShadowActivity.IntentForResult started;
                (started = shadowOf(top()).getNextStartedActivityForResult()) != null; ) {
            if (started.intent.filterEquals(done.getIntent())) {
                shadowOf(top()).receiveResult(started.intent, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
                return;
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void open(final Intent intent) throws Exception {
        // The covered activity is paused and stopped first; setup then creates, starts and resumes
        // the new one and makes it visible.
        if (!stack.isEmpty()) stack.peek().pause().stop();
        // The intent must name a component class, because an implicit intent has none.
        final Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        final ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        stack.push(controller);
        controller.setup();
    }

    private Activity top() {
        // A step after the app has closed fails here.
        if (stack.isEmpty()) throw new IllegalStateException("no activity is open");
        return stack.peek().get();
    }

    private static Dialog dialog() {
        final java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Searches from the most recently shown dialog backwards and returns the first one still
        // showing, so an older open dialog is still found after a newer one is dismissed.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) return shown.get(i);
        }
        return null;
    }

    /**
     * Looks in the app's package and then in android, so android ids such as button1 also work;
     * getIdentifier gives 0 when a name is not found.
     */
    private int id(final String name, final String type) {
        final android.content.Context app = RuntimeEnvironment.getApplication();
        int id = app.getResources().getIdentifier(name, type, app.getPackageName());
        if (id == 0) id = app.getResources().getIdentifier(name, type, "android");
        if (id == 0) throw new IllegalArgumentException("no " + type + " " + name);
        return id;
    }

    private View find(final String name) {
        final Dialog dialog = dialog();
        final int id = id(name, "id");
        // A view in the shown dialog wins over one with the same id in the activity; the name must
        // be a known id resource even when no view has it.
        final View inDialog = dialog != null ? dialog.getWindow().getDecorView().findViewById(id) : null;
        return inDialog != null ? inDialog : top().findViewById(id);
    }

    private static com.google.android.material.tabs.TabLayout findTabs(final View view) {
        // Depth first, it returns the first TabLayout that isShown, so tab bars inside hidden
        // parents are skipped.
        if (view instanceof com.google.android.material.tabs.TabLayout && view.isShown()) {
            return (com.google.android.material.tabs.TabLayout) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                final com.google.android.material.tabs.TabLayout found = findTabs(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The row titled title of a shown result list, scrolled into view (a user scrolls to it before tapping). */
    private static View row(final View view, final String title) {
        // Only shown ListViews are searched. The loop below still searches the children of a list
        // that lacks the title.
        if (view instanceof android.widget.ListView && view.isShown()) {
            final android.widget.ListView list = (android.widget.ListView) view;
            for (int p = 0; p < list.getCount(); p++) {
                // Every item of such a list is taken to be a ResultItem and compared by its title.
                if (!title.equals(((app.creditcard.ResultItem) list.getItemAtPosition(p)).title)) continue;
                // setSelection only requests a layout, so measuring and laying out at the current
                // size makes the row a child now. getChildAt counts among visible rows: at p 12
                // with the first visible position at 10, it is child 2.
                list.setSelection(p);
                list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
                list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
                return list.getChildAt(p - list.getFirstVisiblePosition());
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            final View found = row(((ViewGroup) view).getChildAt(i), title);
            if (found != null) return found;
        }
        return null;
    }

    private static Button findButton(final View view, final String text) {
        // Depth first, it returns the first shown button whose text matches, ignoring case.
        if (view instanceof Button && view.isShown() && text.equalsIgnoreCase(((Button) view).getText().toString())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                final Button found = findButton(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Prints one block on stdout for each step: the top activity and the shown dialog, each with a
     * screenshot, then the latest toast and the last started intent.
     */
    private void print(final String step) throws Exception {
        final StringBuilder out = new StringBuilder("=== after ").append(step).append('\n');
        if (stack.isEmpty()) {
            out.append("no activity (the app closed)\n");
        } else {
            final Activity top = top();
            out.append("activity: ").append(top.getClass().getName()).append('\n');
            out.append("title: ").append(top.getTitle()).append('\n');
            texts(top.getWindow().getDecorView(), out, "  ");
            screenshot(top.getWindow().getDecorView(), step);
        }
        final Dialog dialog = dialog();
        if (dialog != null) {
            out.append("dialog:\n");
            texts(dialog.getWindow().getDecorView(), out, "  ");
            screenshot(dialog.getWindow().getDecorView(), step + "-dialog");
        }
        // ShadowToast keeps the latest toast, so its text is printed again after each step until
        // another toast replaces it.
        if (ShadowToast.getLatestToast() != null) {
            out.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        if (lastStarted != null) {
            out.append("last started intent: ").append(lastStarted.getComponent() != null ? lastStarted.getComponent().getClassName() + " " : "")
                    .append(lastStarted.getAction()).append(lastStarted.getData() != null ? " " + lastStarted.getData() : "");
            final Bundle extras = lastStarted.getExtras();
            if (extras != null) {
                for (String key : extras.keySet()) {
                    final Object value = extras.get(key);
                    // An Object[] toString gives only the type and hash, so arrays are printed
                    // element by element, and nested intents are printed together with their
                    // extras.
                    out.append(" ").append(key).append('=').append(value instanceof Object[] ? java.util.Arrays.toString((Object[]) value)
                            : value instanceof Intent ? value + " " + ((Intent) value).getExtras() : value);
                }
            }
            out.append('\n');
        }
        System.out.print(out);
    }

    private static void texts(final View view, final StringBuilder out, final String indent) {
        // A hidden view hides its whole subtree.
        if (!view.isShown()) return;
        if (view instanceof Toolbar && ((Toolbar) view).getTitle() != null) {
            out.append(indent).append(name(view)).append(": ").append(((Toolbar) view).getTitle()).append('\n');
        }
        // Toolbar titles come from the Toolbar itself and TextViews directly inside a Toolbar are
        // skipped, so the title shows once. Further lines of multi-line text get two more spaces
        // of indent.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0 && !(view.getParent() instanceof Toolbar)) {
            out.append(indent).append(name(view)).append(": ").append(((TextView) view).getText().toString().replace("\n", "\n" + indent + "  "))
                    .append(view instanceof Button && !view.isEnabled() ? " (disabled)" : "").append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out, indent);
        }
    }

    private static String name(final View view) {
        try {
            // The id's entry name, or the class name for a view without an id;
            // getResourceEntryName throws for an id that is not a resource, which also falls back
            // to the class name.
            return view.getId() != View.NO_ID ? view.getResources().getResourceEntryName(view.getId()) : view.getClass().getSimpleName();
        } catch (Exception e) {
            return view.getClass().getSimpleName();
        }
    }

    private void screenshot(final View root, final String step) throws Exception {
        // A view that has not been laid out has zero size and is skipped without using a number.
        if (root.getWidth() <= 0 || root.getHeight() <= 0) return;
        final File dir = new File("target/start");
        dir.mkdirs();
        final Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Characters outside letters, digits, '_' and '-' become '_': shot 3 after dialog:OK is
        // 03-dialog_OK.png, and its dialog shot is 04-dialog_OK-dialog.png.
        try (FileOutputStream file = new FileOutputStream(new File(dir, String.format("%02d-%s.png", shot++,
                step.replaceAll("[^A-Za-z0-9_-]", "_"))))) {
            // PNG is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, file);
        }
    }
}
