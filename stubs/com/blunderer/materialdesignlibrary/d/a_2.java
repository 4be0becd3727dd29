// Stand-in for the Material Design Library's default action bar handler, under the obfuscated name the app uses.
package com.blunderer.materialdesignlibrary.d;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.os.Build;

/** The default action bar: the window's own, from the activity's theme. */
public class a_2 extends b {

    public a_2(Context context) {
    }

    @Override
    public void setUp(Activity activity, boolean shadow) {
        ActionBar bar = activity.getActionBar();
        if (bar != null && !shadow && Build.VERSION.SDK_INT >= 21) {
            bar.setElevation(0);
        }
    }
}
