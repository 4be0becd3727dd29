// Stand-in for the chart library's scatter chart view, under the obfuscated name the app uses.
package com.b.a.a.c;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.b.a.a.e.h;

public class i extends AxisChartBase<com.b.a.a.e.p> {

    /**
     * Only the circle shape exists here, and every dot is drawn round; the library's scatter
     * shapes also include square, triangle and cross.
     */
    public enum a_2 {
        CIRCLE
    }

    public i(Context context) {
        super(context);
    }

    // One dot per entry, in the set's colour and size.
    @Override
    void drawSeries(Canvas canvas, Frame frame, Snapshot snapshot) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        for (int setIndex = 0; setIndex < snapshot.sets.size(); setIndex++) {
            float size = snapshot.sets.get(setIndex) instanceof com.b.a.a.e.q
                    ? ((com.b.a.a.e.q) snapshot.sets.get(setIndex)).getShapeSize() : 3f;
            float radius = dp(Math.max(size, 1f));
            paint.setColor(snapshot.sets.get(setIndex).getColor());
            for (h entry : snapshot.entries.get(setIndex)) {
                if (frame.containsX(entry.b())) {
                    canvas.drawCircle(frame.x(entry.b()), frame.y(entry.getValue()), radius, paint);
                }
            }
        }
    }
}
