// Stand-in for the Material Design Library's action bar handler, under the obfuscated name the app uses.
package com.blunderer.materialdesignlibrary.d;

import android.app.Activity;

/** What an MDL activity returns from q(): it sets up the activity's action bar. */
public abstract class b {

    /** Called by the MDL activity bases once the content view is set. */
    public abstract void setUp(Activity activity, boolean shadow);
}
