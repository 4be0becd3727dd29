// Stand-in for the rey Material library's TimePickerDialog and its Builder, under the obfuscated names the app uses.
package com.rey.material.a;

import android.content.Context;
import android.os.Build;
import android.widget.TimePicker;

/** A framework TimePicker in 24-hour form. */
public class e extends b {

    private final TimePicker picker;

    protected e(Context context, int hourOfDay, int minute) {
        super(context, 0);
        picker = new TimePicker(getContext());
        picker.setIs24HourView(true);
        picker.setCurrentHour(hourOfDay);
        picker.setCurrentMinute(minute);
        setView(picker);
    }

    /** The hour picked, 0-23. */
    public int d() {
        return Build.VERSION.SDK_INT >= 23 ? picker.getHour() : picker.getCurrentHour();
    }

    /** The minute picked. */
    public int e() {
        return Build.VERSION.SDK_INT >= 23 ? picker.getMinute() : picker.getCurrentMinute();
    }

    public static class a_2 extends b.a_2 {
        private final int hourOfDay;
        private final int minute;

        public a_2(int hourOfDay, int minute) {
            this.hourOfDay = hourOfDay;
            this.minute = minute;
        }

        @Override
        protected b newDialog(Context context) {
            return new e(context, hourOfDay, minute);
        }
    }
}
