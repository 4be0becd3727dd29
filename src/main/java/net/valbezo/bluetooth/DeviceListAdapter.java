/*
 * Keeps scanned devices and their latest signal strengths in two lists that share indexes, and
 * turns each entry into a two-line row built in code. addDevice and clear change the lists and
 * getView reads them by position, so both lists must always grow and shrink together.
 */
package net.valbezo.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.valbezo.R;

/**
 * Lists the devices a BLE scan finds, one row per address. The context may be the application
 * context, which has no theme, so the rows set their own colours.
 */
public class DeviceListAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<BluetoothDevice> devices = new ArrayList<BluetoothDevice>();
    private final ArrayList<Integer> rssis = new ArrayList<Integer>();

    public DeviceListAdapter(Context context) {
        this.context = context;
    }

    /**
     * A device already listed keeps its row and gets the newer RSSI.
     */
    public void addDevice(BluetoothDevice device, int rssi) {
        // Devices are matched by address in a linear scan. Unlike clear(), this method does not
        // call notifyDataSetChanged.
        for (int i = 0; i < devices.size(); i++) {
            if (devices.get(i).getAddress().equals(device.getAddress())) {
                rssis.set(i, rssi);
                return;
            }
        }
        devices.add(device);
        rssis.add(rssi);
    }

    public BluetoothDevice getDevice(int position) {
        // A position out of range gives null rather than throwing.
        if (position < 0 || position >= devices.size()) {
            return null;
        }
        return devices.get(position);
    }

    public void clear() {
        devices.clear();
        rssis.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int position) {
        return getDevice(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so the same id means a different device after clear().
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = (LinearLayout) convertView;
        // A recycled row already has both TextViews, so a row is built here only when none is
        // passed in.
        if (row == null) {
            // Converts 12 dp to pixels: at density 2.0 the padding is 24 px.
            int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            row.setPadding(padding, padding, padding, padding);

            TextView nameView = new TextView(context);
            nameView.setTextSize(18);
            nameView.setTextColor(Color.BLACK);
            row.addView(nameView);

            TextView addressView = new TextView(context);
            addressView.setTextSize(14);
            addressView.setTextColor(Color.DKGRAY);
            row.addView(addressView);
        }

        // Children 0 and 1 are the name and address views, in the order they were added above. The
        // second line reads, for example, "00:11:22:33:AA:BB  -60 dBm".
        BluetoothDevice device = devices.get(position);
        String name = device.getName();
        if (name == null || name.length() == 0) {
            name = context.getString(R.string.unknown_device);
        }
        ((TextView) row.getChildAt(0)).setText(name);
        ((TextView) row.getChildAt(1)).setText(device.getAddress() + "  " + rssis.get(position) + " dBm");
        return row;
    }
}
