// Stand-in for the support library's AlertDialog and its Builder, under the obfuscated names the app uses.
package android.support.v7.a;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class e extends AlertDialog {

    protected e(Context context) {
        super(context);
    }

    /** setView. */
    public void a(View view) {
        setView(view);
    }

    /** The builder: it keeps what is set and puts it on a new dialog in b(). */
    public static class a_2 {
        private final Context context;
        private CharSequence title;
        private CharSequence message;
        private View view;
        private CharSequence positiveText;
        private DialogInterface.OnClickListener positiveListener;
        private CharSequence negativeText;
        private DialogInterface.OnClickListener negativeListener;

        public a_2(Context context) {
            this.context = context;
        }

        /** setTitle. */
        public a_2 a(CharSequence title) {
            this.title = title;
            return this;
        }

        /** setMessage. */
        public a_2 b(CharSequence message) {
            this.message = message;
            return this;
        }

        /** setView. */
        public a_2 b(View view) {
            this.view = view;
            return this;
        }

        /** setNegativeButton. */
        public a_2 a(CharSequence text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        /** setPositiveButton. */
        public a_2 b(CharSequence text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        /** create. */
        public e b() {
            e dialog = new e(context);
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
        public e c() {
            e dialog = b();
            dialog.show();
            return dialog;
        }
    }
}
