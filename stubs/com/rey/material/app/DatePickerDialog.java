// Stand-in for the rey Material library's DatePickerDialog and its Builder.
package com.rey.material.app;

import android.content.Context;
import android.widget.DatePicker;

import java.text.DateFormat;
import java.util.Calendar;

/** A framework DatePicker. */
public class DatePickerDialog extends Dialog {

    private final DatePicker picker;

    protected DatePickerDialog(Context context, int themeResId, long dateMillis) {
        super(context, themeResId);
        picker = new DatePicker(getContext());
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(dateMillis);
        picker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        setView(picker);
    }

    /** The date picked, in the given format. */
    public String getFormattedDate(DateFormat format) {
        Calendar date = Calendar.getInstance();
        date.clear();
        date.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
        return format.format(date.getTime());
    }

    public static class Builder extends Dialog.Builder {
        private final int themeResId;
        private long dateMillis = System.currentTimeMillis();

        /** The dialog's theme. */
        public Builder(int styleResId) {
            themeResId = styleResId;
        }

        /** The date shown first; today without it. */
        public Builder date(long dateMillis) {
            this.dateMillis = dateMillis;
            return this;
        }

        @Override
        protected Dialog newDialog(Context context) {
            return new DatePickerDialog(context, themeResId, dateMillis);
        }
    }
}
