/*
 * Rejects any edit whose resulting text is not a whole number between two bounds, which may be
 * given in either order.
 */
package net.valbezo;

import android.text.InputFilter;
import android.text.Spanned;

public class NumberRangeInputFilter implements InputFilter
    {
        private int minValue;
        private int maxValue;
        public NumberRangeInputFilter(String minValue, String maxValue)
        {
            // A non-numeric bound makes the constructor throw NumberFormatException.
            this.minValue=Integer.parseInt(minValue);
            this.maxValue=Integer.parseInt(maxValue);
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        try {
            // Rebuilds the text as it would read after the edit, e.g. inserting 5 between 1 and 0
            // gives 150; returning null keeps the edit, and returning the empty string drops the
            // inserted text.
            int input = Integer.parseInt(dest.subSequence(0, dstart) + source.subSequence(start, end).toString() + dest.subSequence(dend, dest.length()));
            if (isInRange(minValue, maxValue, input)) {

              return null;
            }
        }catch (NumberFormatException e) { }

        // not a number or out of range: reject the input
        return "";
        }

        private boolean isInRange(int a, int b, int c) {
        return b > a ? c >= a && c <= b : c >= b && c <= a;
    }
}
