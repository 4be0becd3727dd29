// Stand-in for the rey Material library's Button.
package com.rey.material.widget;

import android.content.Context;
import android.util.AttributeSet;

public class Button extends android.widget.Button {

    public Button(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
