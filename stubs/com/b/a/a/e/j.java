// Stand-in for the chart library's line data set, under the obfuscated name the app uses.
package com.b.a.a.e;

import java.util.List;

public class j extends DataSetBase<h> {

    private volatile boolean cubic;
    private volatile float cubicIntensity = 0.2f;
    private volatile boolean drawCircles = true;
    private volatile boolean hasCircleColor;
    private volatile int circleColor;
    private volatile float lineWidth = 1f;
    private volatile float circleSize;
    private volatile int fillAlpha = 85;
    private volatile int secondaryColor;

    public j(List<h> yVals, String label) {
        super(yVals, label);
    }

    // Smoothed (cubic) line on or off.
    public void b(boolean cubic) {
        this.cubic = cubic;
    }

    // Smoothing intensity; 0 draws straight segments.
    public void a(float intensity) {
        // The intensity is stored as given here, so 0 gives straight segments; the library clamps
        // it to between 0.05 and 1.
        cubicIntensity = intensity;
    }

    public void c(boolean drawCircles) {
        this.drawCircles = drawCircles;
    }

    // Colour of the highlight marks.
    public void h(int color) {
        setHighlightColor(color);
    }

    // Style values whose role the app does not show: stored only.
    public void d(float width) {
        lineWidth = width;
    }

    public void c(float size) {
        circleSize = size;
    }

    public void j(int alpha) {
        fillAlpha = alpha;
    }

    public void a(int color) {
        secondaryColor = color;
    }

    public void i(int color) {
        circleColor = color;
        hasCircleColor = true;
    }

    // Read by the stand-in chart views.
    public boolean isCubic() {
        return cubic;
    }

    public float getCubicIntensity() {
        return cubicIntensity;
    }

    public boolean isDrawCircles() {
        return drawCircles;
    }

    public int getCircleColor() {
        return hasCircleColor ? circleColor : getColor();
    }
}
