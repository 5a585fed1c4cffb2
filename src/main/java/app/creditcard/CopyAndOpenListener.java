/*
 * On a click, puts the given text on the clipboard, opens a lookup web page and then shows a toast
 * saying the number was copied. Every string, including the page address, comes from resources
 * reached by casting helper.first to Resources. When templated is true, the address comes from a
 * template with the text filled in; otherwise it is a fixed address.
 */
package app.creditcard;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import de.allator.apps.creditcardchecker.R;

public final class CopyAndOpenListener implements View.OnClickListener {
    public final app.core.AppHelper helper;
    public final String text;
    public final boolean templated;

    public CopyAndOpenListener(final app.core.AppHelper helper, final String text, final boolean templated) {
        this.helper = helper;
        this.text = text;
        this.templated=templated;
    }

    @Override
    public void onClick(final View view) {
        // Copy the text to the clipboard
        final var clipboard = ContextCompat.getSystemService(view.getContext(), ClipboardManager.class);
        // Without a clipboard service the copy is skipped, but the page still opens and the toast
        // still shows.
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText(((Resources) helper.first).getString(R.string.button_copy_to_clipboard), text));
        }

        // Open the lookup URL
        final var intent = new Intent(Intent.ACTION_VIEW);
        if(templated) {
            // Every {0} in the template is replaced, so with text 123456 each {0} becomes 123456
            // before the address is parsed.
            intent.setData(Uri.parse(((Resources) helper.first).getString(R.string.bin_lookup_url_template).replace("{0}",text)));
        } else {
            intent.setData(Uri.parse(((Resources) helper.first).getString(R.string.bin_lookup_url)));
        }
        // If no app handles the view intent, startActivity throws and the toast below is not
        // shown.
        view.getContext().startActivity(intent);

        Toast.makeText(view.getContext(), ((Resources) helper.first).getString(R.string.number_copied_to_clipboard), Toast.LENGTH_LONG).show();
    }
}
