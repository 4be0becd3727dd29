// Stand-in for the rey Material library's Dialog and its Builder, under the obfuscated names the app uses.
package com.rey.material.a;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/** A framework AlertDialog with the content its builder puts in. */
public class b extends AlertDialog {

    protected b(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * The builder that the dialog fragment c asks for its dialog. The positive button calls
     * a(fragment), the negative one b(fragment); both dismiss by default.
     */
    public abstract static class a_2 {
        private String positiveText;
        private String negativeText;

        /** The positive action's text. */
        public a_2 a(String text) {
            positiveText = text;
            return this;
        }

        /** The negative action's text. */
        public a_2 b(String text) {
            negativeText = text;
            return this;
        }

        /** onPositiveActionClicked. */
        public void a(c fragment) {
            fragment.dismiss();
        }

        /** onNegativeActionClicked. */
        public void b(c fragment) {
            fragment.dismiss();
        }

        /** The dialog with its content, without the buttons. */
        protected abstract b newDialog(Context context);

        b build(Context context, final c fragment) {
            b dialog = newDialog(context);
            if (positiveText != null) {
                dialog.setButton(BUTTON_POSITIVE, positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        a(fragment);
                    }
                });
            }
            if (negativeText != null) {
                dialog.setButton(BUTTON_NEGATIVE, negativeText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        b(fragment);
                    }
                });
            }
            return dialog;
        }
    }
}
