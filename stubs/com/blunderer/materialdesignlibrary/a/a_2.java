// Stand-in for the Material Design Library's base Activity, under the obfuscated name the app uses.
package com.blunderer.materialdesignlibrary.a;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public abstract class a_2 extends AppCompatActivity {

    /** Whether the action bar keeps its shadow. */
    protected abstract boolean p();

    /** The action bar handler. */
    protected abstract com.blunderer.materialdesignlibrary.d.b q();

    /** onCreate with a layout as the content view; the action bar is ready afterwards. */
    protected void a(Bundle savedInstanceState, int layoutResId) {
        super.onCreate(savedInstanceState);
        setContentView(layoutResId);
        setUpActionBar();
    }

    void setUpActionBar() {
        com.blunderer.materialdesignlibrary.d.b handler = q();
        if (handler != null) {
            handler.setUp(this, p());
        }
    }

    /**
     * The framework would restore the fragments of the last instance, and the bases a.b and a.c
     * would then add theirs beside them; so fragments are not saved, the bases build them anew.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.remove("android:fragments");
    }
}
