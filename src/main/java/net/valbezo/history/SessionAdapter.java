/*
 * Binds a list of SessionItem records to list rows for an AdapterView. The adapter keeps its own
 * reference to the list, and getCount, getItem and getView all read from it. getView reuses a
 * recycled row when one is given, otherwise it inflates the row layout, then fills the title,
 * date, time, note and bpm fields.
 */
package net.valbezo.history;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import net.valbezo.R;

public class SessionAdapter extends ArrayAdapter
{
	List<SessionItem> items;
	private  int layoutResId;
	/**
	 * Static, so each new adapter replaces the inflater that all instances share.
	 */
	private static LayoutInflater inflater=null;
	
	public SessionAdapter(Context context, int layoutResourceId, List objects)
	{
		super(context, layoutResourceId, objects);

		// Unchecked raw list: any element that is not a SessionItem fails with ClassCastException
		// in getItemAt.
		items = objects;
		layoutResId=layoutResourceId;

		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public SessionItem getItemAt(int i) { return items.get(i); }

	@Override
	public int getCount() { return items.size(); }

	@Override
	public Object getItem(int index) { return getItemAt(index); }

	@Override
	public long getItemId(int position) { return position; }
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		SessionItem item = getItemAt(position);
		View vi=convertView;
		
		// A new row is inflated only when no recycled row is passed in.
		if (convertView==null)
           vi = inflater.inflate(layoutResId, null);

		((TextView) vi.findViewById(R.id.title)).setText(item.title);
		((TextView) vi.findViewById(R.id.when)).setText(item.date);
		((TextView) vi.findViewById(R.id.time)).setText(item.time);
		
		TextView note = (TextView) vi.findViewById(R.id.note);
		note.setText(item.note);

		// A reused row may have shown another session's note.
		if (item.note != null) note.setVisibility(View.VISIBLE); else note.setVisibility(View.GONE);

		((TextView) vi.findViewById(R.id.value_bpm)).setText(item.valueBpm);
		
		return vi;
	}
}
