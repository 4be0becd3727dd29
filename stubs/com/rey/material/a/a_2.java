// Stand-in for the rey Material library's DatePickerDialog and its Builder, under the obfuscated names the app uses.
package com.rey.material.a;

import android.content.Context;
import android.widget.DatePicker;

import java.text.DateFormat;
import java.util.Calendar;

/** A framework DatePicker. */
public class a_2 extends b {

    private final DatePicker picker;

    protected a_2(Context context, int themeResId, long dateMillis) {
        super(context, themeResId);
        picker = new DatePicker(getContext());
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(dateMillis);
        picker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        setView(picker);
    }

    /** The date picked, in the given format. */
    public String a(DateFormat format) {
        Calendar date = Calendar.getInstance();
        date.clear();
        date.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
        return format.format(date.getTime());
    }

    public static class a_3 extends b.a_2 {
        private final int themeResId;
        private long dateMillis = System.currentTimeMillis();

        /** The dialog's theme. */
        public a_3(int styleResId) {
            themeResId = styleResId;
        }

        /** The date shown first; today without it. */
        public a_3 a(long dateMillis) {
            this.dateMillis = dateMillis;
            return this;
        }

        @Override
        protected b newDialog(Context context) {
            // Inside this file a_2 alone names the inherited builder b.a_2.
            return new com.rey.material.a.a_2(context, themeResId, dateMillis);
        }
    }
}
