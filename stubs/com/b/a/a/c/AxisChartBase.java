// Stand-in helper (no name of its own in the app): what the chart library's line, bar and scatter views share.
package com.b.a.a.c;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.b.a.a.e.ChartDataBase;
import com.b.a.a.e.h;

import java.util.List;

public abstract class AxisChartBase<D extends ChartDataBase<?, ?>> extends ChartBase<D> {

    private static final int AXIS_COLOR = Color.rgb(160, 160, 160);
    private static final int Y_STEPS = 5;

    private final com.b.a.a.d.g axisLeft = new com.b.a.a.d.g();
    private final com.b.a.a.d.g axisRight = new com.b.a.a.d.g();
    private final com.b.a.a.d.f xAxis = new com.b.a.a.d.f();
    private volatile boolean highlightEnabled = true;
    private volatile boolean doubleTapToZoomEnabled = true;
    private volatile boolean drawGridBackground = true;
    private volatile int maxVisibleValueCount = 100;
    private volatile com.b.a.a.j.d[] highlights = new com.b.a.a.j.d[0];
    volatile float highlightLineWidth = 1f;
    // The layout of the last on-screen drawing, for mapping taps; UI thread only.
    private Frame lastFrame;
    private float downX;
    private float downY;

    protected AxisChartBase(Context context) {
        super(context);
    }

    // Zoom is stored only.
    public void setDoubleTapToZoomEnabled(boolean enabled) {
        doubleTapToZoomEnabled = enabled;
    }

    // Whether a tap selects a value and whether the marks are drawn.
    public void setHighlightEnabled(boolean enabled) {
        highlightEnabled = enabled;
    }

    // The grid background is stored only.
    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    // Value labels are drawn only while no more entries than this are in view; 0 means none.
    public void setMaxVisibleValueCount(int count) {
        maxVisibleValueCount = count;
    }

    public com.b.a.a.d.g getAxisLeft() {
        return axisLeft;
    }

    public com.b.a.a.d.g getAxisRight() {
        return axisRight;
    }

    public com.b.a.a.d.f getXAxis() {
        return xAxis;
    }

    // Replaces the marks without calling the listener.
    void setHighlights(com.b.a.a.j.d[] marks) {
        highlights = marks != null ? marks.clone() : new com.b.a.a.j.d[0];
        postInvalidate();
    }

    // The visible x range, from the full one; the line chart narrows it.
    float[] xWindow(float fullMin, float fullMax) {
        return new float[] {fullMin, fullMax};
    }

    // True when each x index owns a slot of width 1 (bars), false when it is a point (lines).
    boolean centredSlots() {
        return false;
    }

    float valueBaseline(Frame frame, float value, float textSize) {
        return frame.y(value) - dp(4f);
    }

    abstract void drawSeries(Canvas canvas, Frame frame, Snapshot snapshot);

    @Override
    boolean drawChart(Canvas canvas, int width, int height, Snapshot snapshot, boolean onScreen) {
        float[] range = range(snapshot);
        if (range == null) {
            return false;
        }
        float[] window = xWindow(0f, Math.max(snapshot.labels.size() - 1, range[1]));
        float xMin = window[0];
        float xMax = Math.max(window[1], xMin + 1f);

        // The left axis's minimum and maximum where set, otherwise the data's range plus a margin.
        float pad = range[3] > range[2] ? (range[3] - range[2]) * 0.05f : 1f;
        float yMin = axisLeft.hasMinimum() ? axisLeft.getMinimum() : range[2] - pad;
        float yMax = axisLeft.hasMaximum() ? axisLeft.getMaximum() : range[3] + pad;
        if (yMax <= yMin) {
            yMax = yMin + 1f;
        }

        Paint axisText = textPaint(10f, TEXT_COLOR);
        float textSize = axisText.getTextSize();
        String[] leftLabels = new String[Y_STEPS + 1];
        String[] rightLabels = new String[Y_STEPS + 1];
        float leftWidth = 0f;
        float rightWidth = 0f;
        // Labels fall at five equal steps of the raw range, while the library rounds its label
        // step to a significant figure, so labels here can be uneven numbers.
        for (int step = 0; step <= Y_STEPS; step++) {
            float value = yMin + (yMax - yMin) * step / Y_STEPS;
            leftLabels[step] = axisLeft.format(value);
            rightLabels[step] = axisRight.format(value);
            leftWidth = Math.max(leftWidth, axisText.measureText(leftLabels[step]));
            rightWidth = Math.max(rightWidth, axisText.measureText(rightLabels[step]));
        }

        Frame frame = new Frame();
        frame.left = axisLeft.isEnabled() ? leftWidth + dp(8f) : dp(6f);
        frame.right = width - (axisRight.isEnabled() ? rightWidth + dp(8f) : dp(6f));
        frame.top = dp(12f);
        frame.bottom = height - (xAxis.isEnabled() ? textSize + dp(8f) : dp(6f));
        frame.xLo = centredSlots() ? xMin - 0.5f : xMin;
        frame.xHi = centredSlots() ? xMax + 0.5f : xMax;
        frame.yMin = yMin;
        frame.yMax = yMax;
        if (frame.right - frame.left < 1f || frame.bottom - frame.top < 1f) {
            return false;
        }

        // No grid lines are drawn, while the library draws them for each axis by default.
        Paint axisLine = new Paint();
        axisLine.setColor(AXIS_COLOR);
        axisLine.setStrokeWidth(dp(1f));
        if (axisLeft.isEnabled()) {
            canvas.drawLine(frame.left, frame.top, frame.left, frame.bottom, axisLine);
            axisText.setTextAlign(Paint.Align.RIGHT);
            for (int step = 0; step <= Y_STEPS; step++) {
                float y = frame.y(yMin + (yMax - yMin) * step / Y_STEPS);
                canvas.drawText(leftLabels[step], frame.left - dp(4f), y + textSize / 3f, axisText);
            }
        }
        if (axisRight.isEnabled()) {
            canvas.drawLine(frame.right, frame.top, frame.right, frame.bottom, axisLine);
            axisText.setTextAlign(Paint.Align.LEFT);
            for (int step = 0; step <= Y_STEPS; step++) {
                float y = frame.y(yMin + (yMax - yMin) * step / Y_STEPS);
                canvas.drawText(rightLabels[step], frame.right + dp(4f), y + textSize / 3f, axisText);
            }
        }
        if (xAxis.isEnabled()) {
            canvas.drawLine(frame.left, frame.bottom, frame.right, frame.bottom, axisLine);
            drawXLabels(canvas, frame, snapshot.labels, axisText, width);
        }

        canvas.save();
        canvas.clipRect(frame.left - dp(4f), 0f, frame.right + dp(4f), frame.bottom);
        drawSeries(canvas, frame, snapshot);
        if (highlightEnabled) {
            drawHighlights(canvas, frame, snapshot);
        }
        canvas.restore();
        if (snapshot.drawValues) {
            drawValues(canvas, frame, snapshot, width);
        }

        if (onScreen) {
            lastFrame = frame;
        }
        return true;
    }

    // Labels sit under their x index; when they would overlap, only every n-th is drawn.
    private void drawXLabels(Canvas canvas, Frame frame, List<String> labels, Paint paint, int width) {
        int first = Math.max(0, (int) Math.ceil(frame.xLo));
        int last = Math.min(labels.size() - 1, (int) Math.floor(frame.xHi));
        if (last < first) {
            return;
        }
        float widest = 0f;
        for (int index = first; index <= last; index++) {
            widest = Math.max(widest, paint.measureText(labels.get(index)));
        }
        int every = Math.max(1, (int) Math.ceil((widest + dp(6f)) / frame.perIndex()));
        paint.setTextAlign(Paint.Align.CENTER);
        float baseline = frame.bottom + dp(4f) + paint.getTextSize();
        for (int index = first; index <= last; index++) {
            if (index % every != 0) {
                continue;
            }
            String label = labels.get(index);
            float half = paint.measureText(label) / 2f;
            float x = Math.max(half, Math.min(width - half, frame.x(index)));
            canvas.drawText(label, x, baseline, paint);
        }
    }

    private void drawHighlights(Canvas canvas, Frame frame, Snapshot snapshot) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(dp(highlightLineWidth));
        for (com.b.a.a.j.d mark : highlights) {
            if (mark == null || !frame.containsX(mark.getXIndex())) {
                continue;
            }
            int setIndex = mark.getDataSetIndex();
            paint.setColor(setIndex >= 0 && setIndex < snapshot.sets.size()
                    ? snapshot.sets.get(setIndex).getHighlightColor() : Color.DKGRAY);
            paint.setAlpha(150);
            float x = frame.x(mark.getXIndex());
            // Each mark is a vertical line only; the library's line chart also draws a horizontal
            // one, and its bar chart shades the bar instead.
            canvas.drawLine(x, frame.top, x, frame.bottom, paint);
        }
    }

    // Value labels are not clipped to the plot, but kept inside the view.
    private void drawValues(Canvas canvas, Frame frame, Snapshot snapshot, int width) {
        int limit = maxVisibleValueCount;
        int visible = 0;
        for (List<h> list : snapshot.entries) {
            for (h entry : list) {
                if (frame.containsX(entry.b())) {
                    visible++;
                }
            }
        }
        if (limit <= 0 || visible > limit) {
            return;
        }
        Paint paint = textPaint(snapshot.valueTextSize, TEXT_COLOR);
        paint.setTextAlign(Paint.Align.CENTER);
        for (List<h> list : snapshot.entries) {
            for (h entry : list) {
                if (frame.containsX(entry.b())) {
                    float value = entry.getValue();
                    String text = formatValue(value);
                    float half = paint.measureText(text) / 2f;
                    float x = Math.max(half, Math.min(width - half, frame.x(entry.b())));
                    canvas.drawText(text, x, valueBaseline(frame, value, paint.getTextSize()), paint);
                }
            }
        }
    }

    /**
     * Only taps are handled here; the dragging and pinch zoom that the library allows by default
     * never happen.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!highlightEnabled || getData() == null) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            float slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            if (Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop) {
                performClick();
                selectAt(event.getX(), event.getY());
            }
        }
        return true;
    }

    // Marks the entry nearest the tap and tells the listener; a tap far from every entry clears
    // the marks and reports that nothing is selected.
    private void selectAt(float touchX, float touchY) {
        Frame frame = lastFrame;
        D current = getData();
        if (frame == null || current == null) {
            return;
        }
        Snapshot snapshot = new Snapshot(current);
        h best = null;
        int bestSet = -1;
        float bestDx = Float.MAX_VALUE;
        float bestDy = Float.MAX_VALUE;
        for (int setIndex = 0; setIndex < snapshot.entries.size(); setIndex++) {
            for (h entry : snapshot.entries.get(setIndex)) {
                if (!frame.containsX(entry.b())) {
                    continue;
                }
                float dx = Math.abs(frame.x(entry.b()) - touchX);
                float dy = Math.abs(frame.y(entry.getValue()) - touchY);
                if (dx < bestDx || (dx == bestDx && dy < bestDy)) {
                    best = entry;
                    bestSet = setIndex;
                    bestDx = dx;
                    bestDy = dy;
                }
            }
        }
        com.b.a.a.h.c listener = listener();
        if (best == null || bestDx > Math.max(dp(24f), frame.perIndex() / 2f)) {
            setHighlights(null);
            if (listener != null) {
                listener.a();
            }
            return;
        }
        com.b.a.a.j.d mark = new com.b.a.a.j.d(best.b(), bestSet);
        setHighlights(new com.b.a.a.j.d[] {mark});
        if (listener != null) {
            listener.a(best, bestSet, mark);
        }
    }

    // The plot area in pixels and the x and y ranges mapped onto it.
    static final class Frame {

        float left;
        float top;
        float right;
        float bottom;
        float xLo;
        float xHi;
        float yMin;
        float yMax;

        float perIndex() {
            return (right - left) / (xHi - xLo);
        }

        float x(float xIndex) {
            return left + (xIndex - xLo) * perIndex();
        }

        float y(float value) {
            return bottom - (value - yMin) / (yMax - yMin) * (bottom - top);
        }

        boolean containsX(float xIndex) {
            return xIndex >= xLo && xIndex <= xHi;
        }
    }
}
