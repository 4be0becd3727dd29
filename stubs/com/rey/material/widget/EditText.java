// Stand-in for the rey Material library's EditText.
package com.rey.material.widget;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;

public class EditText extends android.widget.EditText {

    public EditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** addTextChangedListener. */
    public void a(TextWatcher watcher) {
        addTextChangedListener(watcher);
    }

    /** setText(text, type). */
    public void a(CharSequence text, BufferType type) {
        setText(text, type);
    }
}
