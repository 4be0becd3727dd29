package net.valbezo.ui.list;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import net.valbezo.R;

/**
 * List fragment that inflates a list layout into a stub, sets up pull-to-refresh, and forwards
 * refresh and item-click events through listener.
 */
public abstract class BaseListFragment extends com.blunderer.materialdesignlibrary.c.a_2 implements com.blunderer.materialdesignlibrary.e.a_2 {

    //////////////////////////////////////////////////////////////////////////////////////////////
    // Members
    //////////////////////////////////////////////////////////////////////////////////////////////
	protected SwipeRefreshLayout swipeRefresh;
    protected ListView listView;
	/**
	 * Assigned in a(Bundle); the refresh and item-click callbacks read it when they fire, so it
	 * must be set before any such event arrives.
	 */
	private BaseListFragment listener;


    //////////////////////////////////////////////////////////////////////////////////////////////
    // Getters & Setters
    //////////////////////////////////////////////////////////////////////////////////////////////
    public ListView getListView(){ return listView; }


	//////////////////////////////////////////////////////////////////////////////////////////////
    // ListView PART
    //////////////////////////////////////////////////////////////////////////////////////////////
    public View getHeaderView(){
        // Subclasses override this to add a header. Null means none. A header is added only when
        // the adapter is non-null.
        return null;
    }

    /**
     * Same rule as the header: null means no footer is added.
     */
    public View getFooterView(){
        return null;
    }

    
    
    //////////////////////////////////////////////////////////////////////////////////////////////
    // OVERRIDES
    //////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public View a(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Initialize the root view
        final View rootView = inflater.inflate(R.layout.mdl_fragment_listview, container, false);

        // ListView set up
        final ViewStub stub = (ViewStub) rootView.findViewById(R.id.fragment_listview_view);

        // Any IllegalArgumentException from choosing or inflating the layout is rethrown with a
        // fixed message.
        try {
            // Set custom layout if it is, else set default
            stub.setLayoutResource(b() ? c() : R.layout.mdl_listview);

            // Inflate the list
            final View inflatedView = stub.inflate();

            // If the root of the inflated view is a ListView, set it in listView, else find it in the tree
            if (inflatedView instanceof ListView)
                listView = (ListView) inflatedView;
            else {
                // If the custom layout has no view with android.R.id.list, listView stays null and
                // all adapter and click setup below is skipped. A non-ListView with that id fails
                // the cast.
                listView = (ListView) inflatedView.findViewById(android.R.id.list);
            }
        } catch (IllegalArgumentException e) {
            // Throw an exception if the layout resource is not valid
            throw new IllegalArgumentException("CustomContentView must have a valid layoutResource");
        }


        // SwipeRefreshLayout set up
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.fragment_listview_refresh);

        // If Swipe needs to be enabled
        if (d()) {
            // Set onRefresh listener
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    listener.n_();
                }
            });

            // Set the color
            swipeRefresh.setColorSchemeResources(f());
        } else {
            // Else disable it
            swipeRefresh.setEnabled(false);
        }

        // The ListView must not be null to be set up
        if (listView != null) {
            // The adapter can be null
            final ListAdapter adapter = a();

            // If the adapter is not null, continue the set up
            if (adapter != null) {
                // Add the header and footer to the ListView (only when they are not null)
                final View header = getHeaderView(),
			                  footer = getFooterView();

                // Header and footer go in before setAdapter, because older ListView versions
                // reject addHeaderView once an adapter is set.
                if (header != null)
                	listView.addHeaderView(header);
	                
                if (footer != null)
                	listView.addFooterView(footer);
                

                // Set the Adapter
                listView.setAdapter(adapter);

                // Set the onClick listener
                listView.setOnItemClickListener(new ListView.OnItemClickListener() {
                    @Override
                    public void onItemClick(final AdapterView<?> l, final View v, final int position, final long id) {
                        listener.a(l, v, position, id);
                    }
                });

                // Set the onLongClick listener
                listView.setOnItemLongClickListener(new ListView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(final AdapterView<?> l, final View v, final int position, final long id) {
                        return listener.b(l, v, position, id);
                    }
                });
            }
        }


        // Return the root view
        return rootView;
    }
    
    
    
    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
	
		// Must run before any refresh or click callback can fire, since they call through
		// listener.
		listener = this;
    }
}
