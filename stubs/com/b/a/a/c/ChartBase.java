// Stand-in helper (no name of its own in the app): what the chart library's four chart views share.
package com.b.a.a.c;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.b.a.a.e.ChartDataBase;
import com.b.a.a.e.DataSetBase;
import com.b.a.a.e.h;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public abstract class ChartBase<D extends ChartDataBase<?, ?>> extends View {

    static final int TEXT_COLOR = Color.rgb(68, 68, 68);
    private static final int FALLBACK_WIDTH = 800;
    private static final int FALLBACK_HEIGHT = 500;

    private final com.b.a.a.d.c legend = new com.b.a.a.d.c();
    private volatile D data;
    // minX, maxX, minY, maxY of the entries as of the last i(); null without entries.
    private volatile float[] dataRange;
    private volatile String noDataText = "No chart data available.";
    private volatile String description = "";
    private volatile com.b.a.a.h.c listener;
    private volatile int animationXMillis;
    private volatile int animationYMillis;

    protected ChartBase(Context context) {
        super(context);
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public void setDescription(String text) {
        description = text;
    }

    // Animation lengths are stored only: the stand-in draws the final picture at once.
    public void a(int xMillis, int yMillis) {
        animationXMillis = xMillis;
        animationYMillis = yMillis;
    }

    public void setData(D data) {
        this.data = data;
        i();
    }

    public D getData() {
        return data;
    }

    public void setOnChartValueSelectedListener(com.b.a.a.h.c listener) {
        this.listener = listener;
    }

    public com.b.a.a.d.c getLegend() {
        return legend;
    }

    // Recomputes the data's bounds only; it neither invalidates nor touches the view tree, so it
    // may run off the UI thread.
    public void i() {
        D current = data;
        dataRange = current == null ? null : new Snapshot(current).range();
    }

    // Draws the current picture into a new bitmap of the view's size. A view that has no size
    // yet is drawn at its layout size, or else at a fallback size.
    public Bitmap getChartBitmap() {
        ViewGroup.LayoutParams params = getLayoutParams();
        int width = getWidth();
        int height = getHeight();
        // The library takes getWidth and getHeight as they are, and Bitmap.createBitmap throws on
        // a zero size.
        if (width <= 0) {
            width = params != null && params.width > 0 ? params.width : FALLBACK_WIDTH;
        }
        if (height <= 0) {
            height = params != null && params.height > 0 ? params.height : FALLBACK_HEIGHT;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Drawable background = getBackground();
        canvas.drawColor(background instanceof ColorDrawable ? ((ColorDrawable) background).getColor() : Color.WHITE);
        render(canvas, width, height, false);
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        render(canvas, getWidth(), getHeight(), true);
    }

    // Draws the data into the given size. onScreen is false for getChartBitmap, which may run
    // on another thread; then nothing about the on-screen layout is kept.
    abstract boolean drawChart(Canvas canvas, int width, int height, Snapshot snapshot, boolean onScreen);

    private void render(Canvas canvas, int width, int height, boolean onScreen) {
        D current = data;
        Snapshot snapshot = current == null ? null : new Snapshot(current);
        if (snapshot == null || snapshot.total == 0 || !drawChart(canvas, width, height, snapshot, onScreen)) {
            String text = noDataText;
            if (text != null && !text.isEmpty()) {
                Paint paint = textPaint(12f, TEXT_COLOR);
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(text, width / 2f, height / 2f, paint);
            }
            return;
        }
        if (legend.isEnabled()) {
            drawLegend(canvas, width, snapshot);
        }
        String text = description;
        if (text != null && !text.isEmpty()) {
            Paint paint = textPaint(9f, TEXT_COLOR);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(text, width - dp(6f), height - dp(6f), paint);
        }
    }

    // One colour square and label per data set, stacked at the top right.
    private void drawLegend(Canvas canvas, int width, Snapshot snapshot) {
        Paint text = textPaint(10f, TEXT_COLOR);
        Paint form = new Paint(Paint.ANTI_ALIAS_FLAG);
        float box = dp(legend.getFormSize());
        float gap = dp(4f);
        float y = dp(8f);
        for (DataSetBase<?> set : snapshot.sets) {
            String label = set.getLabel() != null ? set.getLabel() : "";
            float x = width - dp(8f) - text.measureText(label) - gap - box;
            form.setColor(set.getColor());
            canvas.drawRect(x, y, x + box, y + box, form);
            canvas.drawText(label, x + box + gap, y + box / 2f + text.getTextSize() / 3f, text);
            y += Math.max(box, text.getTextSize()) + gap;
        }
    }

    com.b.a.a.h.c listener() {
        return listener;
    }

    // The bounds from the last i(), or the snapshot's own when i() has not seen any entries.
    float[] range(Snapshot snapshot) {
        float[] stored = dataRange;
        return stored != null ? stored : snapshot.range();
    }

    float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    Paint textPaint(float sizeSp, int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sizeSp, getResources().getDisplayMetrics()));
        return paint;
    }

    static String formatValue(float value) {
        return new DecimalFormat("0.#").format(value);
    }

    // A copy of the data taken under its locks, so drawing never sees a list change under it.
    static final class Snapshot {

        final List<String> labels = new ArrayList<>();
        final List<DataSetBase<?>> sets = new ArrayList<>();
        final List<List<h>> entries = new ArrayList<>();
        final boolean drawValues;
        final float valueTextSize;
        int total;

        Snapshot(ChartDataBase<?, ?> data) {
            for (String label : data.getXLabelsCopy()) {
                labels.add(label != null ? label : "");
            }
            for (DataSetBase<?> set : data.getDataSets()) {
                List<h> copy = new ArrayList<h>(set.getEntriesCopy());
                sets.add(set);
                entries.add(copy);
                total += copy.size();
            }
            drawValues = data.isDrawValues();
            valueTextSize = data.getValueTextSize();
        }

        float[] range() {
            float[] result = null;
            for (List<h> list : entries) {
                for (h entry : list) {
                    float x = entry.b();
                    float y = entry.getValue();
                    if (result == null) {
                        result = new float[] {x, x, y, y};
                    } else {
                        result[0] = Math.min(result[0], x);
                        result[1] = Math.max(result[1], x);
                        result[2] = Math.min(result[2], y);
                        result[3] = Math.max(result[3], y);
                    }
                }
            }
            return result;
        }
    }
}
