// Stand-in for the rey Material library's Dialog and its Builder.
package com.rey.material.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/** A framework AlertDialog with the content its builder puts in. */
public class Dialog extends AlertDialog {

    protected Dialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * The builder that the dialog fragment asks for its dialog. The positive button calls
     * onPositiveActionClicked, the negative one onNegativeActionClicked; both dismiss by default.
     */
    public abstract static class Builder {
        private String positiveText;
        private String negativeText;

        public Builder positiveAction(String text) {
            positiveText = text;
            return this;
        }

        public Builder negativeAction(String text) {
            negativeText = text;
            return this;
        }

        public void onPositiveActionClicked(DialogFragment fragment) {
            fragment.dismiss();
        }

        public void onNegativeActionClicked(DialogFragment fragment) {
            fragment.dismiss();
        }

        /** The dialog with its content, without the buttons. */
        protected abstract Dialog newDialog(Context context);

        Dialog build(Context context, final DialogFragment fragment) {
            Dialog dialog = newDialog(context);
            if (positiveText != null) {
                dialog.setButton(BUTTON_POSITIVE, positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        onPositiveActionClicked(fragment);
                    }
                });
            }
            if (negativeText != null) {
                dialog.setButton(BUTTON_NEGATIVE, negativeText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        onNegativeActionClicked(fragment);
                    }
                });
            }
            return dialog;
        }
    }
}
