/*
 * Unlike AppCompat's, this dialog extends the framework AlertDialog, and its Builder has only two
 * setters.
 */
package androidx.appcompat.app;

import android.content.Context;

/** Stand-in for AppCompat's AlertDialog (not served): the framework's dialog, built by the few Builder members called. */
public class AlertDialog extends android.app.AlertDialog {
    protected AlertDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final AlertDialog dialog;

        public Builder(Context context) {
            dialog = new AlertDialog(context);
        }

        public Builder setCancelable(boolean cancelable) {
            dialog.setCancelable(cancelable);
            return this;
        }

        public Builder setIcon(int iconId) {
            dialog.setIcon(iconId);
            return this;
        }

        public AlertDialog create() {
            return dialog;
        }
    }
}
