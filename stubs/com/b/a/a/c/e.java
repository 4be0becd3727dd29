// Stand-in for the chart library's line chart view, under the obfuscated name the app uses.
package com.b.a.a.c;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.b.a.a.e.h;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class e extends AxisChartBase<com.b.a.a.e.i> {

    private volatile float visibleXRange;
    private volatile float viewportLeft;

    public e(Context context) {
        super(context);
    }

    // Width of the highlight marks, in dp.
    public void setHighlightLineWidth(float width) {
        highlightLineWidth = width;
    }

    // Shows only this many x units from the viewport's left edge on; may be called off the UI thread.
    public void setVisibleXRange(float range) {
        visibleXRange = range;
        postInvalidate();
    }

    // Puts this x index at the left edge of the visible range; may be called off the UI thread.
    public void a(float xIndex) {
        viewportLeft = xIndex;
        postInvalidate();
    }

    // Marks these values; unlike a tap, it does not call the listener.
    public void a(com.b.a.a.j.d[] highs) {
        setHighlights(highs);
    }

    @Override
    float[] xWindow(float fullMin, float fullMax) {
        float range = visibleXRange;
        if (range <= 0f) {
            return super.xWindow(fullMin, fullMax);
        }
        float left = Math.max(fullMin, viewportLeft);
        return new float[] {left, left + range};
    }

    // Each set as its points, sorted by x index, joined by straight or smoothed segments.
    @Override
    void drawSeries(Canvas canvas, Frame frame, Snapshot snapshot) {
        Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);
        line.setStyle(Paint.Style.STROKE);
        // The stroke is always 1.5 dp here, and the width stored through the set's d(float) is
        // never read, whereas the library draws each line at its set's own line width.
        line.setStrokeWidth(dp(1.5f));
        Paint dot = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Point circles are always 3 dp here, and the size stored through the set's c(float) is
        // ignored, whereas the library draws them at the set's circle size.
        float radius = dp(3f);
        for (int setIndex = 0; setIndex < snapshot.sets.size(); setIndex++) {
            if (!(snapshot.sets.get(setIndex) instanceof com.b.a.a.e.j)) {
                continue;
            }
            com.b.a.a.e.j set = (com.b.a.a.e.j) snapshot.sets.get(setIndex);
            List<h> points = new ArrayList<>();
            for (h entry : snapshot.entries.get(setIndex)) {
                // One point beyond each edge keeps the segments running out of view.
                if (entry.b() >= frame.xLo - 1f && entry.b() <= frame.xHi + 1f) {
                    points.add(entry);
                }
            }
            if (points.isEmpty()) {
                continue;
            }
            points.sort(Comparator.comparingInt(h::b));
            int count = points.size();
            float[] xs = new float[count];
            float[] ys = new float[count];
            for (int index = 0; index < count; index++) {
                xs[index] = frame.x(points.get(index).b());
                ys[index] = frame.y(points.get(index).getValue());
            }
            float intensity = set.isCubic() ? set.getCubicIntensity() : 0f;
            Path path = new Path();
            path.moveTo(xs[0], ys[0]);
            for (int index = 1; index < count; index++) {
                if (intensity > 0f) {
                    int before = Math.max(index - 2, 0);
                    int after = Math.min(index + 1, count - 1);
                    path.cubicTo(xs[index - 1] + (xs[index] - xs[before]) * intensity,
                            ys[index - 1] + (ys[index] - ys[before]) * intensity,
                            xs[index] - (xs[after] - xs[index - 1]) * intensity,
                            ys[index] - (ys[after] - ys[index - 1]) * intensity,
                            xs[index], ys[index]);
                } else {
                    path.lineTo(xs[index], ys[index]);
                }
            }
            line.setColor(set.getColor());
            canvas.drawPath(path, line);
            if (set.isDrawCircles()) {
                dot.setColor(set.getCircleColor());
                for (int index = 0; index < count; index++) {
                    canvas.drawCircle(xs[index], ys[index], radius, dot);
                }
            }
        }
    }
}
