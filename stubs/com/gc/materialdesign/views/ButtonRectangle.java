// Stand-in for the gc Material Design library's ButtonRectangle.
package com.gc.materialdesign.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

/** A RelativeLayout holding a centred text; getText returns exactly what setText set. */
public class ButtonRectangle extends RelativeLayout {

    private final TextView label;
    /**
     * Starts empty: this stub ignores a text set in the layout XML, which the library's
     * ButtonRectangle shows.
     */
    private String text = "";

    public ButtonRectangle(Context context, AttributeSet attrs) {
        super(context, attrs);
        label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        int padding = Math.round(12 * getResources().getDisplayMetrics().density);
        label.setPadding(padding, padding, padding, padding);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        addView(label, params);
    }

    public void setText(String text) {
        this.text = text;
        label.setText(text);
    }

    public String getText() {
        return text;
    }

    public void setTextColor(int color) {
        label.setTextColor(color);
    }
}
