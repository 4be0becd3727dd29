// Stand-in for the gc Material Design library's SnackBar, under the obfuscated name the app uses.
package com.gc.materialdesign.b;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A bar at the bottom of the screen with a text and one button. The button calls its listener and
 * closes the bar; the dismiss timer closes it after the time given.
 */
public class a_2 extends Dialog {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            try {
                dismiss();
            } catch (IllegalArgumentException e) {
                // The activity's window went away first, taking the bar with it.
            }
        }
    };
    private int dismissMillis;

    public a_2(Activity activity, String text, String buttonText, final View.OnClickListener onButtonClick) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        int padding = Math.round(12 * activity.getResources().getDisplayMetrics().density);
        LinearLayout bar = new LinearLayout(activity);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setPadding(padding, padding, padding, padding);
        bar.setBackgroundColor(0xFF323232);
        TextView message = new TextView(activity);
        message.setText(text);
        message.setTextColor(Color.WHITE);
        bar.addView(message, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        Button button = new Button(activity);
        button.setText(buttonText);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onButtonClick != null) {
                    onButtonClick.onClick(v);
                }
                dismiss();
            }
        });
        bar.addView(button);
        setContentView(bar);

        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Touches outside the bar go on to the activity.
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
    }

    /** setDismissTimer: the time the bar stays, in milliseconds. */
    public void a(int millis) {
        dismissMillis = millis;
    }

    @Override
    public void show() {
        super.show();
        if (dismissMillis > 0) {
            handler.removeCallbacks(dismissTask);
            handler.postDelayed(dismissTask, dismissMillis);
        }
    }

    @Override
    protected void onStop() {
        handler.removeCallbacks(dismissTask);
        super.onStop();
    }
}
