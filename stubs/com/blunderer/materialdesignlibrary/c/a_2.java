// Stand-in for the Material Design Library's ListView fragment, under the obfuscated name the app uses.
package com.blunderer.materialdesignlibrary.c;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/** The list fragment's hooks; the app's own subclass builds the list view and calls them. */
public abstract class a_2 extends Fragment {

    /** The list adapter. */
    public abstract ListAdapter a();

    /** Whether c() is the layout to use. */
    public abstract boolean b();

    /** The custom content layout. */
    public abstract int c();

    /** Whether pull-to-refresh is on. */
    public abstract boolean d();

    /** The refresh colour resources. */
    public abstract int[] f();

    /** Item click. */
    public abstract void a(AdapterView<?> parent, View view, int position, long id);

    /** Item long click. */
    public abstract boolean b(AdapterView<?> parent, View view, int position, long id);

    /** The list; a subclass that builds the view returns its own. */
    public ListView getListView() {
        return null;
    }

    public ListView M() {
        return getListView();
    }
}
