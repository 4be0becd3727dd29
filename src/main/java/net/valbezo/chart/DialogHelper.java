/*
 * Shows and dismisses one progress dialog and one confirmation alert on the current activity, and
 * keeps each in a static field. Each field is set and cleared only inside Runnables posted to the
 * UI thread, so checks and updates run in the order the calls were made. Confirming the alert
 * closes both dialogs, shows the given message and recreates the activity.
 */
package net.valbezo.chart;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import net.valbezo.R;
import net.valbezo.export.AppState;

public final class DialogHelper {
    /**
     * Set by showProgress and cleared by dismissProgress, both on the UI thread; null means no
     * progress dialog is being tracked.
     */
    static AlertDialog progressDialog;
    /**
     * Non-null while an alert is up; showAlert ignores calls while it is set, and dismissAlert
     * clears it.
     */
    static AlertDialog alertDialog;

    public static void dismissProgress() {
        // The null check runs on the UI thread too, after any show posted before this call.
        AppState.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog == null) {
                    return;
                };
                // Clearing the field after dismissing lets a later showProgress start fresh and
                // makes a repeated dismissProgress do nothing.
                progressDialog.dismiss();
                progressDialog = null;
            }
        });
    }

    /**
     * Each call builds a new dialog with the text as its message and an inflated circular progress
     * layout as its view, then stores it in progressDialog.
     */
    public static void showProgress(final String text) {
        AppState.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(AppState.getActivity());
                dialogBuilder.setMessage(text);
                LayoutInflater li = (LayoutInflater) AppState.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                RelativeLayout progressBarLayout = (RelativeLayout)li.inflate(R.layout.progressbar_circularindeterminate, null);
                dialogBuilder.setView(progressBarLayout);
                progressDialog = dialogBuilder.create();
                progressDialog.show();
            }
        });
    }

    /**
     * The title argument becomes the dialog's message, since no title is set; message is shown
     * only after the positive button is pressed.
     */
    public static void showAlert(final String title, final String okText, final String cancelText, final String message) {
            // Only one alert at a time, checked on the UI thread where the field is set.
            AppState.getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    if (alertDialog != null) {
                        return;
                    }
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(AppState.getActivity());

                    alertDialogBuilder.setMessage(title);
                    alertDialogBuilder.setPositiveButton(okText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // dismissAlert and dismissProgress only post their work, so both
                            // fields are cleared after this click handler returns.
                            dismissAlert();
                            dismissProgress();
                            com.gc.materialdesign.b.a_2 aler = new com.gc.materialdesign.b.a_2(AppState.getActivity(), message, "OK", new View.OnClickListener() {

                                @Override
                                public void onClick(View view) {

                                }
                            });
                            aler.a(10000);
                            aler.show();
                            AppState.getActivity().recreate();
                        }
                    });
                    alertDialogBuilder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                           // Cancel closes only the alert; a progress dialog, if one is showing,
                           // stays open.
                           dismissAlert();
                        }
                    });
                    alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }
            });
    }

    /**
     * With no alert showing, the posted task does nothing.
     */
    public static void dismissAlert() {
        AppState.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                if (alertDialog != null) {
                    alertDialog.dismiss();
                    alertDialog = null;
                }
            }
        });
    }
}
