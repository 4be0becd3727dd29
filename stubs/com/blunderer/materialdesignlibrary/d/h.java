// Stand-in for the Material Design Library's navigation (top items) handler, under the obfuscated name the app uses.
package com.blunderer.materialdesignlibrary.d;

import android.app.FragmentManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of a tab bar, in the order they are added. The tab-bar activity base a.b shows them:
 * the selected item's fragment fills the screen above a row of tabs, and a tap on a tab replaces
 * it with that tab's fragment.
 */
public class h {

    private final Context context;
    private final List<Integer> titles = new ArrayList<>();
    private final List<Integer> icons = new ArrayList<>();
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<TextView> tabs = new ArrayList<>();
    private FragmentManager manager;
    private int containerId;
    private int selected = -1;

    public h(Context context) {
        this.context = context;
    }

    /** Adds an item: its title and icon resources and its fragment. */
    public h a(int titleResId, int iconResId, Fragment fragment) {
        titles.add(titleResId);
        icons.add(iconResId);
        fragments.add(fragment);
        return this;
    }

    /** Builds the content view and shows the item at index first. */
    public View show(FragmentManager manager, final int first) {
        this.manager = manager;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        FrameLayout container = new FrameLayout(context);
        containerId = View.generateViewId();
        container.setId(containerId);
        root.addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout bar = new LinearLayout(context);
        float density = context.getResources().getDisplayMetrics().density;
        int iconSize = Math.round(24 * density);
        int padding = Math.round(6 * density);
        for (int n = 0; n < fragments.size(); n++) {
            final int index = n;
            TextView tab = new TextView(context);
            tab.setText(titles.get(n));
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, padding, padding, padding);
            Drawable icon = context.getResources().getDrawable(icons.get(n));
            icon.setBounds(0, 0, iconSize, iconSize);
            tab.setCompoundDrawables(null, icon, null, null);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index);
                }
            });
            bar.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            tabs.add(tab);
        }
        root.addView(bar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        // as a pager would, the first page is made once the bar is laid out, after the activity's
        // onStart and onResume
        root.post(new Runnable() {
            @Override
            public void run() {
                select(first);
            }
        });
        return root;
    }

    /** The index of the item shown. */
    public int selected() {
        return selected;
    }

    private void select(int index) {
        if (index == selected) {
            return;
        }
        selected = index;
        for (int n = 0; n < tabs.size(); n++) {
            tabs.get(n).setSelected(n == index);
            tabs.get(n).setAlpha(n == index ? 1f : 0.5f);
        }
        manager.beginTransaction().replace(containerId, fragments.get(index)).commit();
    }
}
