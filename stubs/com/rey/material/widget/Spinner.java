// Stand-in for the rey Material library's Spinner.
package com.rey.material.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

/**
 * This stub extends the framework Spinner, so here it is an AdapterView; the library's Spinner is
 * a FrameLayout.
 */
public class Spinner extends android.widget.Spinner {

    public interface OnItemSelectedListener {
        void onItemSelected(Spinner parent, View view, int position, long id);
    }

    public Spinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Forwards the framework's item selections to the listener. */
    public void setOnItemSelectedListener(final OnItemSelectedListener listener) {
        if (listener == null) {
            super.setOnItemSelectedListener(null);
            return;
        }
        super.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                listener.onItemSelected(Spinner.this, view, position, id);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
}
