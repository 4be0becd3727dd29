// Stand-in for the rey Material library's TextView.
package com.rey.material.widget;

import android.content.Context;

public class TextView extends android.widget.TextView {

    public TextView(Context context) {
        super(context);
    }
}
