/*
 * Lists saved sessions from a static adapter and a static item list that HistoryRepository fills.
 * Scrolling to the end asks the repository for the next page, and tapping an item opens that
 * session by its record id. n_ refreshes the list: after a 100 ms delay it empties both adapter
 * and list, resets the repository's paging state and loads the first page again.
 */
package net.valbezo.ui.result;

import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

import net.valbezo.R;
import net.valbezo.history.SessionAdapter;
import net.valbezo.history.SessionItem;
import net.valbezo.ui.list.BaseListFragment;
import net.valbezo.data.history.HistoryRepository;
import net.valbezo.export.SessionManager;

public class HistoryListFragment extends BaseListFragment {

    /**
     * Static, so both outlive a single fragment instance; a() builds a new adapter over the same
     * list each time it runs.
     */
    public static SessionAdapter adapter;
    public static List<SessionItem> historyItems = new ArrayList<>();


    @Override
    public ListAdapter a() {
        adapter = new SessionAdapter(getContext(), R.layout.history_listview_item, historyItems);
        // The reload runs 100 ms later, by which time a() has assigned the adapter that the
        // Runnable uses.
        n_();

        M().setOnScrollListener(new AbsListView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {}

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
                // Load more entries once the end of the list is reached
                if((firstVisibleItem + visibleItemCount == totalItemCount) && totalItemCount!=0) {
                    // The nonzero total stops an empty list, where 0 + 0 == 0, from requesting a
                    // page.
                    HistoryRepository.loadNextPage();
                }
            }
        });

        return adapter;
    }

    @Override
    public void a(AdapterView<?> adapterView, View view, int position, long id) {
            // The position indexes the adapter's items, and that item's recordId is passed on.
            SessionManager.openSession(adapter.getItemAt(position).recordId);

    }

    @Override
    public boolean b(AdapterView<?> adapterView, View view, int position, long id) {
        return false;
    }

    @Override
    public boolean b() {
        return false;
    }

    @Override
    public boolean d() {
        return false;
    }

    @Override
    public int[] f() {
        int[] colors = new int[1];
        colors[0] = R.color.color_primary;
        return colors;
    }

    @Override
    public int c() {
        return 0;
    }

    @Override
    public void l_() {
        // Skipped until a() has created the adapter, since the delayed Runnable calls methods on
        // it.
        if (adapter!=null)
            n_();
        super.l_();
    }

    @Override
    public void n_() {

        // The Handler posts to the looper of the calling thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter.clear();
                adapter.notifyDataSetChanged();

                historyItems.clear();
                // Paging state is reset before the first page loads, so the scroll listener starts
                // again from record zero.
                HistoryRepository.loadingPage=false;
                HistoryRepository.recordCount=0;
                HistoryRepository.loadFirstPage(historyItems, adapter);


            }
        }, 100);
    }
}
