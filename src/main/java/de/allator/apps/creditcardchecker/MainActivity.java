/*
 * Start screen that waits for a card. While resumed, it routes IsoDep tags to DisplayCardActivity
 * through NFC foreground dispatch. When USB readers are enabled in the preferences, it looks for a
 * reader on each start and resume, asks for USB permission once per start, and enables the reader
 * button once permission is granted; the answer comes back as the ACTION_USBPERMISSION broadcast
 * to usbReceiver. It also shows the once-per-process GPO warning, and its menu leads to settings,
 * licences, credits, notices, the receipt check and the project page.
 */
package de.allator.apps.creditcardchecker;

import permission.PermissionResultCallback;

import prefs.PreferenceNames;

import app.creditcard.ActionClickListener;
import app.creditcard.ActivityOptionsHelper;
import app.creditcard.CardDataReceiver;
import app.creditcard.DialogButtonListener;
import app.creditcard.IntentExtras;

import android.Manifest;
import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.nfc.tech.IsoDep;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import usb.UsbDeviceFinder;

import com.google.android.gms.oss.licenses.OssLicensesMenuActivity;

import de.allator.apps.creditcardchecker.receipt.CheckReceiptActivity;

/**
 * Start activity for calling actions.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Fetched anew in each onStart. It is null on a device without NFC, and foreground dispatch is
     * then skipped.
     */
    public NfcAdapter nfcAdapter;
    /**
     * Together with techLists, foreground dispatch catches only tags announced through
     * TECH_DISCOVERED that support IsoDep.
     */
    public static final IntentFilter[] techFilters = new IntentFilter[] {
            new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED)
    };
    public static final String[][] techLists = new String[][] { new String[] {
            IsoDep.class.getName()
    }};
    /**
     * Handed to enableForegroundDispatch. It targets DisplayCardActivity with SINGLE_TOP, so a tag
     * that arrives while that screen is on top goes to its onNewIntent instead of creating a new
     * instance.
     */
    public PendingIntent tagPendingIntent;
    /**
     * Null without the USB host feature. The same feature check in isUsbSupported keeps
     * requestUsbPermission from using it while it is null.
     */
    public PendingIntent usbPendingIntent;
    public ActivityResultLauncher<String> permissionLauncher;
    /**
     * Registered in onCreate only on USB host devices; onDestroy unregisters it.
     */
    public final CardDataReceiver usbReceiver = new CardDataReceiver(1,this);
    /** Set once the USB permission is asked for, so one start asks once; cleared in onStop. */
    public boolean usbPermissionRequested;

    /**
     * Private action for the USB permission result. usbPendingIntent and the receiver's filter
     * must use this same string.
     */
    static final String ACTION_USBPERMISSION = "de.example.apps.creditcardchecker.USBPERMISSION";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        final Toolbar toolbar = findViewById(R.id.toolbar_main);
        setSupportActionBar(toolbar);
        final ActivityOptions options = ActivityOptions.makeBasic();
        // On API 34 and later, the options pass through ActivityOptionsHelper before
        // tagPendingIntent is built with them.
        if(Build.VERSION.SDK_INT >= 34) {
            ActivityOptionsHelper.allowBackgroundActivityStart(options);
        }
        // On Android 12 and later, FLAG_MUTABLE lets the system add the tag extras to the intent
        // when it fires. Earlier versions create mutable PendingIntents by default, so 0 is enough
        // there.
        tagPendingIntent = PendingIntent.getActivity(getApplicationContext(), 0,
                new Intent(getApplicationContext(),
                        DisplayCardActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP).addFlags(Intent.FLAG_FROM_BACKGROUND),
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0),
                options.toBundle());
        // The result goes to PermissionResultCallback. onStart launches this request when the NFC
        // permission is missing.
        this.permissionLauncher = this.registerForActivityResult(new ActivityResultContracts.RequestPermission(),
                new PermissionResultCallback(7, this));
        findViewById(R.id.usbReaderButton).setOnClickListener(new ActionClickListener(2, this));

        if(getPackageManager().hasSystemFeature(PackageManager.FEATURE_USB_HOST)) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // From Android 13, a runtime receiver can state whether it is exported;
                // RECEIVER_NOT_EXPORTED limits it to this app's broadcasts. Older versions take no
                // flag.
                this.registerReceiver(usbReceiver, new IntentFilter(ACTION_USBPERMISSION),Context.RECEIVER_NOT_EXPORTED);
            } else {
                this.registerReceiver(usbReceiver, new IntentFilter(ACTION_USBPERMISSION));
            }
            // setPackage makes the broadcast explicit to this app, which recent Android versions
            // require for a mutable PendingIntent. It also keeps other apps from receiving the
            // permission result.
            usbPendingIntent = PendingIntent.getBroadcast(this, 0, new Intent(ACTION_USBPERMISSION).setPackage(getPackageName()),
                    PendingIntent.FLAG_MUTABLE);
        }

        // show the GPO warning only once
        if (getSharedPreferences(PreferenceNames.fileName(this), Context.MODE_PRIVATE).getBoolean("prefs_showwarning", true) &&
                getSharedPreferences(PreferenceNames.fileName(this), Context.MODE_PRIVATE).getBoolean("pref_performgpo", true) &&
                !CardApplication.warningShown.get()) {
            // The flag is set before the dialog is shown, so a MainActivity recreated in the same
            // process (for example after rotation) skips the dialog. The static flag resets when
            // the process restarts.
            CardApplication.warningShown.set(true);
            showDialog(getString(R.string.header_gpo), Html.fromHtml(getString(R.string.dialog_gpo), Html.FROM_HTML_MODE_LEGACY));
        }
    }

    /** Starts 'reading card' mode when activity get visible. */
    @Override
    public void onStart() {
        super.onStart();
        Log.d("CreditCardReader", "onStart with " + getIntent());
        final Object nfcManagerObject = getApplicationContext().getSystemService(Context.NFC_SERVICE);
        final NfcManager nfcManager = nfcManagerObject!= null ? (NfcManager) nfcManagerObject : null;
        nfcAdapter = nfcManager != null ? nfcManager.getDefaultAdapter() : null;

        // This dialog appears on every start while NFC is missing or switched off.
        if (nfcAdapter == null || !nfcAdapter.isEnabled()) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
            builder.setMessage(R.string.error_nonfc)
                    .setTitle(R.string.app_name)
                    .setPositiveButton(R.string.button_settings, new DialogButtonListener(0, this))
                    .setNegativeButton(R.string.button_close, new DialogButtonListener(1, this))
                    .show();
        }

        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC)) {
            if (checkSelfPermission(Manifest.permission.NFC) != PackageManager.PERMISSION_GRANTED) {
                // NFC is normally granted at install time, so the launcher runs only when this
                // check reports the permission missing.
                this.permissionLauncher.launch(Manifest.permission.NFC);
            }
        }

        final ImageView imageView = findViewById(R.id.imageCard);

        // start the card animation
        if (imageView != null) {
            final Drawable animation = imageView.getDrawable();
            // Only Animatable drawables are started; a static image is left as it is.
            if(animation instanceof Animatable) {
                ((Animatable) animation).start();
            }
        }
        // INVISIBLE keeps the button's space in the layout, so the layout does not shift when USB
        // is off.
        if(isUsbSupported()) {
            findViewById(R.id.usbReaderButton).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.usbReaderButton).setVisibility(View.INVISIBLE);
        }

        // check usb device
        requestUsbPermission();
    }

    @Override
    public void onStop() {
        final View imageView = findViewById(R.id.imageCard);
        if (imageView != null) {
            final Drawable animation = ((ImageView) imageView).getDrawable();
            // Stops the frame animation that onStart started.
            if (animation instanceof AnimationDrawable) {
                final AnimationDrawable animFrame = (AnimationDrawable)animation;
                animFrame.stop();
            }
        }
        // Reset here so that the next start may ask for USB permission once more.
        usbPermissionRequested = false;

        super.onStop();
    }

    @Override
    public void onDestroy() {
        try {
            // Throws when the receiver was never registered, as on a host without USB; the
            // exception is only logged.
            unregisterReceiver(usbReceiver);
        } catch(Exception e) {
            Log.w("CreditCardReader", e);
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Foreground dispatch must be turned off before the activity leaves the foreground;
        // onResume turns it on again.
        if (nfcAdapter != null) {
            nfcAdapter.disableForegroundDispatch(this);
        }
        // While paused, the card layout is shown in place of the main layout.
        findViewById(R.id.cardLayout).setVisibility(View.VISIBLE);
        findViewById(R.id.mainLayout).setVisibility(View.INVISIBLE);
    }

    @Override
    public void onResume() {
        Log.d("CreditCardReader", "onResume");
        super.onResume();
        if (nfcAdapter != null) {
            // allows higher prio for our activity for NFC
            nfcAdapter.enableForegroundDispatch(this, tagPendingIntent,
                    MainActivity.techFilters, MainActivity.techLists);
        }
        // Pairs with onPause, which swaps the two layouts back.
        // Here rather than in onStart, so a resume without onStart (after a dialog-like screen) undoes it too.
        findViewById(R.id.cardLayout).setVisibility(View.GONE);
        findViewById(R.id.mainLayout).setVisibility(View.VISIBLE);


        // Called again after onStart so that a reader attached while paused is noticed.
        // usbPermissionRequested prevents a second request within one start cycle, including the
        // resume after the system's permission dialog closes.
        requestUsbPermission();
    }

    public void requestUsbPermission() {
        // Does nothing unless the device has the USB host feature and the preference is on.
        if (isUsbSupported()) {
            final UsbManager usbService = (UsbManager) getSystemService(Context.USB_SERVICE);
            // check USB permission (at startup or on attached)
            if (usbService != null) {
                // Takes the finder's match among the attached devices first. Failing that, it uses
                // the device carried in the launching intent's EXTRA_DEVICE, as a USB attach
                // intent provides.
                UsbDevice usbDevice = UsbDeviceFinder.findDevice(usbService);
                Log.d("CreditCardReader", "Attached USB device: " + usbDevice);
                if (usbDevice == null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        usbDevice = (UsbDevice) IntentExtras.getUsbDevice(getIntent());
                    } else {
                        //noinspection deprecation
                        usbDevice = getIntent().getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    }
                    Log.d("CreditCardReader", "Attached USB device via event: " + usbDevice);
                }
                if(usbDevice != null) {
                    // With permission, the reader button is enabled. Without it, at most one
                    // request is made per start cycle, and the answer arrives through
                    // usbPendingIntent at usbReceiver.
                    if (usbService.hasPermission(usbDevice)) {
                        findViewById(R.id.usbReaderButton).setEnabled(true);
                    } else if (!usbPermissionRequested) {
                        usbPermissionRequested = true;
                        usbService.requestPermission(usbDevice, usbPendingIntent);
                    }
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        final MenuInflater inflater = this.getMenuInflater();
        inflater.inflate(R.menu.menu_mainactivity, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        // the terminal check stays hidden whatever the preference says
        getSharedPreferences(
                PreferenceNames.fileName(this),
                Context.MODE_PRIVATE).getBoolean("pref_terminalcheck", false);
        menu.findItem(R.id.action_checkterminal).setEnabled(false).setVisible(false);
        return true;
    }

    /**
     * Handle item selection from menu file.
     *
     * @param item
     *            Menu item
     * @return status
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Handle item selection
        final int id = item.getItemId();
        // ACTION_APPLICATION_PREFERENCES with the explicit SettingsActivity class opens this app's
        // settings directly.
        if (id == R.id.action_preferences) {
            startActivity(new Intent(Intent.ACTION_APPLICATION_PREFERENCES, null,
                    this, SettingsActivity.class));
            return true;
        } else if (id == R.id.action_licences) {
            startActivity(new Intent(this, OssLicensesMenuActivity.class));
            return true;
        } else if (id == R.id.action_credits) {
            // Credits and notices are HTML string resources rendered to Spanned; showMessage makes
            // their links clickable.
            showMessage(android.text.Html.fromHtml(
                    getString(R.string.credits), Html.FROM_HTML_MODE_LEGACY));
            return true;
        } else if (id == R.id.action_notices) {
            showMessage(android.text.Html.fromHtml(
                    getString(R.string.notice), Html.FROM_HTML_MODE_LEGACY));
            return true;
        } else if (id == R.id.action_datamapping) {
            startActivity(new Intent(this, CheckReceiptActivity.class));
            return true;
        } else if (id == R.id.action_help) {
            // need to open a browser window
            startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(getString(R.string.url_project))));
            return true;
        } else if (id == R.id.action_checkterminal) {
            startActivity(new Intent(this, CheckTerminalActivity.class));
        }
        return super.onOptionsItemSelected(item);
    }

    public void showMessage(final CharSequence msg) {
        // A dialog needs a window that is not finishing; otherwise the text appears as a toast.
        if (!isFinishing()) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(msg)
                    .setTitle(R.string.app_name)
                    .setPositiveButton(R.string.ok, null);
            final AlertDialog dialog = builder.create();
            dialog.show();

            // make Android 8+ clickables work
            final TextView messageView = (TextView) dialog.findViewById(android.R.id.message);
            if (messageView != null) {
                messageView.setMovementMethod(LinkMovementMethod.getInstance());
            }
        } else {
            Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
        }
    }

    void showDialog(String header, Spanned text) {
        // Same as showMessage but with its own title; onCreate uses it for the GPO warning.
        if (!isFinishing()) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(text)
                    .setTitle(header)
                    .setPositiveButton(R.string.ok, null);
            final AlertDialog dialog = builder.create();
            dialog.show();

            // make Android 8+ clickables work
            final TextView messageView = (TextView) dialog.findViewById(android.R.id.message);
            if (messageView != null) {
                messageView.setMovementMethod(LinkMovementMethod.getInstance());
            }
        } else {
            Toast.makeText(this, text, Toast.LENGTH_LONG).show();
        }
    }

    public boolean isUsbSupported() {
        // Needs both the USB host feature and the pref_usbsupport preference, which defaults to
        // off.
        return getPackageManager().hasSystemFeature(PackageManager.FEATURE_USB_HOST)
                && getSharedPreferences(PreferenceNames.fileName(this), Context.MODE_PRIVATE).getBoolean("pref_usbsupport", false);
    }

}
