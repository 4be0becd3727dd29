// Stand-in for the rey Material library's TimePickerDialog and its Builder.
package com.rey.material.app;

import android.content.Context;
import android.os.Build;
import android.widget.TimePicker;

/** A framework TimePicker in 24-hour form. */
public class TimePickerDialog extends Dialog {

    private final TimePicker picker;

    protected TimePickerDialog(Context context, int hourOfDay, int minute) {
        super(context, 0);
        picker = new TimePicker(getContext());
        picker.setIs24HourView(true);
        picker.setCurrentHour(hourOfDay);
        picker.setCurrentMinute(minute);
        setView(picker);
    }

    /** The hour picked, 0-23. */
    public int getHour() {
        return Build.VERSION.SDK_INT >= 23 ? picker.getHour() : picker.getCurrentHour();
    }

    /** The minute picked. */
    public int getMinute() {
        return Build.VERSION.SDK_INT >= 23 ? picker.getMinute() : picker.getCurrentMinute();
    }

    public static class Builder extends Dialog.Builder {
        private final int hourOfDay;
        private final int minute;

        public Builder(int hourOfDay, int minute) {
            this.hourOfDay = hourOfDay;
            this.minute = minute;
        }

        @Override
        protected Dialog newDialog(Context context) {
            return new TimePickerDialog(context, hourOfDay, minute);
        }
    }
}
