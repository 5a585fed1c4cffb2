/*
 * kind and target are fixed at construction, and onActivityResult has an empty body, so a granted,
 * a refused or a null answer all leave the app unchanged.
 */
package permission;

import androidx.activity.result.ActivityResultCallback;

/**
 * Result handler of a runtime permission request, selected by kind. Kind 7 takes the answer to
 * MainActivity's NFC permission request; nothing further depends on it.
 */
public final class PermissionResultCallback implements ActivityResultCallback<Boolean> {
    public final int kind;
    public final Object target;

    public PermissionResultCallback(final int kind, final Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onActivityResult(final Boolean granted) {
    }
}
