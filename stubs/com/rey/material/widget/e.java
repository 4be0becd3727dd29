// Stand-in for the rey Material library's ListView, under the obfuscated name the app uses.
package com.rey.material.widget;

import android.content.Context;
import android.widget.ListView;

public class e extends ListView {

    public e(Context context) {
        super(context);
    }
}
