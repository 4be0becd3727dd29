// Stand-in for the Material Design Library's ViewPagerActivity, under the obfuscated name the app uses.
package com.blunderer.materialdesignlibrary.a;

import android.os.Bundle;

import com.blunderer.materialdesignlibrary.d.i;

/** The pages of d() with their titles, page e() first. */
public abstract class c extends a_2 {

    /** The pages. */
    public abstract i d();

    /** The page shown first. */
    public abstract int e();

    /** Whether the title row is shown. */
    public abstract boolean r();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(d().show(getFragmentManager(), e(), r()));
        setUpActionBar();
    }
}
