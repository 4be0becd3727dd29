// Stand-in for the support library's AlertDialog (android.support.v7.app), whose Builder members carry obfuscated names.
package android.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/** The framework AlertDialog; setMessage and setButton are its own. */
public class AlertDialog extends android.app.AlertDialog {

    protected AlertDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /** The builder: it keeps what is set and puts it on a new dialog in create(). */
    public static class Builder {
        private final Context context;
        private final int themeResId;
        private int iconResId;
        private CharSequence title;
        private CharSequence message;
        private View view;
        private CharSequence positiveText;
        private DialogInterface.OnClickListener positiveListener;
        private CharSequence negativeText;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this(context, 0);
        }

        /** A theme of 0 takes the alert dialog theme of the context. */
        public Builder(Context context, int themeResId) {
            this.context = context;
            this.themeResId = themeResId;
        }

        /** setIcon. */
        public Builder a(int iconResId) {
            this.iconResId = iconResId;
            return this;
        }

        /** setTitle. */
        public Builder a(CharSequence title) {
            this.title = title;
            return this;
        }

        /** setMessage. */
        public Builder b(CharSequence message) {
            this.message = message;
            return this;
        }

        /** setView. */
        public Builder b(View view) {
            this.view = view;
            return this;
        }

        /** setPositiveButton. */
        public Builder a(CharSequence text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        /** setNegativeButton, with the text as a string resource. */
        public Builder a(int textResId, DialogInterface.OnClickListener listener) {
            negativeText = context.getText(textResId);
            negativeListener = listener;
            return this;
        }

        public AlertDialog create() {
            AlertDialog dialog = new AlertDialog(context, themeResId);
            if (iconResId != 0) {
                dialog.setIcon(iconResId);
            }
            if (title != null) {
                dialog.setTitle(title);
            }
            if (message != null) {
                dialog.setMessage(message);
            }
            if (view != null) {
                dialog.setView(view);
            }
            if (positiveText != null) {
                dialog.setButton(BUTTON_POSITIVE, positiveText, positiveListener);
            }
            if (negativeText != null) {
                dialog.setButton(BUTTON_NEGATIVE, negativeText, negativeListener);
            }
            return dialog;
        }

        /** show: creates the dialog and shows it. */
        public AlertDialog c() {
            AlertDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
