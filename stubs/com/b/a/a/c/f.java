// Stand-in for the chart library's pie (donut) chart view, under the obfuscated name the app uses.
package com.b.a.a.c;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.b.a.a.e.DataSetBase;
import com.b.a.a.e.h;

import java.util.List;

public class f extends ChartBase<com.b.a.a.e.l> {

    private volatile float dragDecelerationFrictionCoef = 0.9f;
    private volatile boolean drawHoleEnabled = true;
    private volatile boolean holeColorTransparent;
    private volatile int transparentCircleColor = Color.WHITE;
    private volatile float holeRadius = 50f;
    private volatile float transparentCircleRadius = 55f;
    private volatile boolean drawCenterText = true;
    private volatile float rotationAngle;
    private volatile boolean rotationEnabled = true;
    private volatile int animationMillis;
    private volatile com.b.a.a.a.b.b_2 easing;

    public f(Context context) {
        super(context);
    }

    // Friction, hole, ring, centre text, rotation and the eased animation are stored only:
    // the stand-in draws a plain pie starting at the top.
    public void setDragDecelerationFrictionCoef(float coefficient) {
        dragDecelerationFrictionCoef = coefficient;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHoleEnabled = enabled;
    }

    public void setHoleColorTransparent(boolean transparent) {
        holeColorTransparent = transparent;
    }

    public void setTransparentCircleColor(int color) {
        transparentCircleColor = color;
    }

    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadius = percent;
    }

    public void setDrawCenterText(boolean enabled) {
        drawCenterText = enabled;
    }

    public void setRotationAngle(float angle) {
        rotationAngle = angle;
    }

    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }

    public void a(int millis, com.b.a.a.a.b.b_2 easing) {
        animationMillis = millis;
        this.easing = easing;
    }

    // Slice k takes the share of the positive values that entry k holds, in slice colour k.
    @Override
    boolean drawChart(Canvas canvas, int width, int height, Snapshot snapshot, boolean onScreen) {
        if (snapshot.sets.isEmpty()) {
            return false;
        }
        DataSetBase<?> set = snapshot.sets.get(0);
        List<h> slices = snapshot.entries.get(0);
        float total = 0f;
        for (h slice : slices) {
            total += Math.max(slice.getValue(), 0f);
        }
        float radius = Math.min(width, height) / 2f - dp(12f);
        if (total <= 0f || radius <= 0f) {
            return false;
        }
        float centreX = width / 2f;
        float centreY = height / 2f;
        RectF oval = new RectF(centreX - radius, centreY - radius, centreX + radius, centreY + radius);
        Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
        Paint text = textPaint(snapshot.valueTextSize, Color.WHITE);
        text.setTextAlign(Paint.Align.CENTER);
        // Canvas.drawArc measures angles clockwise from three o'clock, so -90 puts the first slice
        // at twelve o'clock and the slices run clockwise. The angle stored by setRotationAngle is
        // ignored, and so is the rotation it would set.
        float angle = -90f;
        for (int position = 0; position < slices.size(); position++) {
            float value = slices.get(position).getValue();
            if (value <= 0f) {
                continue;
            }
            float sweep = 360f * value / total;
            fill.setColor(set instanceof com.b.a.a.e.m ? ((com.b.a.a.e.m) set).getSliceColor(position) : set.getColor());
            canvas.drawArc(oval, angle, sweep, true, fill);
            if (snapshot.drawValues) {
                double middle = Math.toRadians(angle + sweep / 2f);
                canvas.drawText(formatValue(value), centreX + (float) (Math.cos(middle) * radius * 0.65),
                        centreY + (float) (Math.sin(middle) * radius * 0.65) + text.getTextSize() / 3f, text);
            }
            angle += sweep;
        }
        return true;
    }
}
