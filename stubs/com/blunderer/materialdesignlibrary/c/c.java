// Stand-in for the Material Design Library's ViewPager fragment, under the obfuscated name the app uses.
package com.blunderer.materialdesignlibrary.c;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.blunderer.materialdesignlibrary.d.i;

/** The pages of d() as child fragments, page e() first; a() shows the title row. */
public abstract class c extends Fragment {

    /** The pages; called once each time the view is made. */
    public abstract i d();

    /** The page shown first. */
    public abstract int e();

    /** Whether the title row is shown. */
    public abstract boolean a();

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return d().show(getChildFragmentManager(), e(), a());
    }
}
