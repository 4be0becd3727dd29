// Stand-in for the Material Design Library's CardView, under the obfuscated name the app uses.
package com.blunderer.materialdesignlibrary.views;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

/** A FrameLayout with a white background. */
public class b extends FrameLayout {

    public b(Context context) {
        super(context);
        setBackgroundColor(Color.WHITE);
    }

    public void setCardBackgroundColor(int color) {
        setBackgroundColor(color);
    }

    /** Compat padding: a small inset around the content, as a card keeps for its shadow. */
    public void setUseCompatPadding(boolean useCompatPadding) {
        int inset = useCompatPadding ? Math.round(4 * getResources().getDisplayMetrics().density) : 0;
        setPadding(inset, inset, inset, inset);
    }
}
