// Stand-in for the rey Material library's ListView.
package com.rey.material.widget;

import android.content.Context;

public class ListView extends android.widget.ListView {

    public ListView(Context context) {
        super(context);
    }
}
