// Stand-in for the Material Design Library's NavigationDrawerActivity, under the obfuscated name the app uses.
package com.blunderer.materialdesignlibrary.a;

import android.os.Bundle;

import com.blunderer.materialdesignlibrary.d.h;

/**
 * A tab bar in place of the drawer: the items of d(), item h() first (after a recreation, the
 * item that was shown). The drawer's flags and extra sections (i_(), j_(), a(), c(), e(), h_())
 * have no part in a tab bar and are not read.
 */
public abstract class b extends a_2 {

    private static final String SELECTED_ITEM = "mdl:selected_item";

    private h items;

    /** The top items. */
    public abstract h d();

    /** The item shown first. */
    public abstract int h();

    public abstract boolean i_();

    public abstract boolean j_();

    public abstract com.blunderer.materialdesignlibrary.d.g a();

    public abstract com.blunderer.materialdesignlibrary.d.e c();

    public abstract com.blunderer.materialdesignlibrary.d.f e();

    public abstract com.blunderer.materialdesignlibrary.d.d h_();

    /** Called by the drawer when its item or account changes; a tab bar never calls it. */
    public abstract void b(com.blunderer.materialdesignlibrary.g.a_2 item);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        items = d();
        int first = savedInstanceState == null ? h() : savedInstanceState.getInt(SELECTED_ITEM, h());
        setContentView(items.show(getFragmentManager(), first));
        setUpActionBar();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (items != null) {
            outState.putInt(SELECTED_ITEM, items.selected());
        }
    }
}
