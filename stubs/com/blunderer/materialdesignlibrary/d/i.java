// Stand-in for the Material Design Library's ViewPager handler, under the obfuscated name the app uses.
package com.blunderer.materialdesignlibrary.d;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of a pager, in the order they are added. The pager bases a.c and c.c show them: a row
 * of titles over the pages, one page shown at a time. Every page is added at once and the others
 * are only hidden, so all pages stay alive, as in a ViewPager.
 */
public class i {

    private final Context context;
    private final List<CharSequence> titles = new ArrayList<>();
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<TextView> tabs = new ArrayList<>();
    private FragmentManager manager;
    private int selected;

    public i(Context context) {
        this.context = context;
    }

    public i a(String title, Fragment fragment) {
        titles.add(title);
        fragments.add(fragment);
        return this;
    }

    public i a(int titleResId, Fragment fragment) {
        return a(context.getString(titleResId), fragment);
    }

    /** Builds the pager view and shows the page at index first; showTitles adds the title row. */
    public View show(FragmentManager manager, int first, boolean showTitles) {
        this.manager = manager;
        selected = first;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout row = new LinearLayout(context);
        if (showTitles) {
            root.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        FrameLayout container = new FrameLayout(context);
        container.setId(View.generateViewId());
        root.addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        int padding = Math.round(12 * context.getResources().getDisplayMetrics().density);
        FragmentTransaction transaction = manager.beginTransaction();
        for (int n = 0; n < fragments.size(); n++) {
            final int index = n;
            transaction.add(container.getId(), fragments.get(n));
            TextView tab = new TextView(context);
            tab.setText(titles.get(n));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, padding, padding, padding);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index);
                }
            });
            row.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            tabs.add(tab);
        }
        transaction.commit();
        // Hidden in a second transaction: a hide in the first would build that page before the
        // pages added ahead of it, and a ViewPager builds its pages in their order.
        transaction = manager.beginTransaction();
        for (int n = 0; n < fragments.size(); n++) {
            if (n != first) {
                transaction.hide(fragments.get(n));
            }
        }
        transaction.commit();
        mark();
        return root;
    }

    private void select(int index) {
        if (index == selected) {
            return;
        }
        manager.beginTransaction().hide(fragments.get(selected)).show(fragments.get(index)).commit();
        selected = index;
        mark();
    }

    private void mark() {
        for (int n = 0; n < tabs.size(); n++) {
            tabs.get(n).setSelected(n == selected);
            tabs.get(n).setAlpha(n == selected ? 1f : 0.5f);
        }
    }
}
