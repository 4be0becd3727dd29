// Stand-in for the chart library's bar chart view, under the obfuscated name the app uses.
package com.b.a.a.c;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.b.a.a.e.h;

public class a_2 extends AxisChartBase<com.b.a.a.e.a_2> {

    private volatile boolean drawBarShadow;
    private volatile boolean drawValueAboveBar = true;

    public a_2(Context context) {
        super(context);
    }

    // Shadows are stored only.
    public void setDrawBarShadow(boolean enabled) {
        drawBarShadow = enabled;
    }

    // Value labels above the bar, or inside its top.
    public void setDrawValueAboveBar(boolean enabled) {
        drawValueAboveBar = enabled;
    }

    @Override
    boolean centredSlots() {
        return true;
    }

    @Override
    float valueBaseline(Frame frame, float value, float textSize) {
        return drawValueAboveBar ? frame.y(value) - dp(4f) : frame.y(value) + textSize + dp(2f);
    }

    // One rectangle per entry, from the zero line (or the nearest range edge) to its value.
    @Override
    void drawSeries(Canvas canvas, Frame frame, Snapshot snapshot) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Bars always take 70% of an index slot here, whatever bar space the data set stores; in
        // the library the set's bar space narrows or widens each bar.
        float halfWidth = frame.perIndex() * 0.35f;
        float base = frame.y(Math.max(frame.yMin, Math.min(frame.yMax, 0f)));
        for (int setIndex = 0; setIndex < snapshot.sets.size(); setIndex++) {
            paint.setColor(snapshot.sets.get(setIndex).getColor());
            for (h entry : snapshot.entries.get(setIndex)) {
                if (!frame.containsX(entry.b())) {
                    continue;
                }
                float x = frame.x(entry.b());
                float top = frame.y(entry.getValue());
                canvas.drawRect(x - halfWidth, Math.min(top, base), x + halfWidth, Math.max(top, base), paint);
            }
        }
    }
}
