package de.allator.apps.creditcardchecker;

/**
 * Binder for the editor of the amount preference.
 */
public final class AmountEditTextBinder {
}
