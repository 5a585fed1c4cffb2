package de.allator.apps.creditcardchecker;

import android.text.InputType;
import android.widget.EditText;

import androidx.preference.EditTextPreference;

/**
 * Binder for the editor of the amount preference.
 */
public final class AmountEditTextBinder implements EditTextPreference.OnBindEditTextListener {

    /**
     * The amount is read with Float.parseFloat, so the editor takes a decimal number only.
     */
    @Override
    public void onBindEditText(final EditText editText) {
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
    }
}
