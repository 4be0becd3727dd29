// Stand-in for the rey Material library's Switch.
package com.rey.material.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

public class Switch extends android.widget.Switch {

    /** OnCheckedChangeListener. */
    public interface a_2 {
        void a(Switch view, boolean checked);
    }

    public Switch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Forwards the framework's checked changes to the listener. */
    public void setOnCheckedChangeListener(final a_2 listener) {
        if (listener == null) {
            super.setOnCheckedChangeListener(null);
            return;
        }
        super.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                listener.a(Switch.this, isChecked);
            }
        });
    }
}
