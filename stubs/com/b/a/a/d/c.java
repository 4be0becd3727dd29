// Stand-in for the chart library's legend, under the obfuscated name the app uses.
package com.b.a.a.d;

public class c {

    /**
     * Only these two positions exist here, and neither moves the legend; the library offers many
     * more, such as below or left of the chart.
     */
    public enum c_2 {
        RIGHT_OF_CHART,
        RIGHT_OF_CHART_INSIDE
    }

    /**
     * Only the square form exists here; the library's legend forms also include circle and line.
     */
    public enum b {
        SQUARE
    }

    private volatile boolean enabled = true;
    private volatile c_2 position = c_2.RIGHT_OF_CHART_INSIDE;
    private volatile b form = b.SQUARE;
    private volatile float offset;
    private volatile float formSize = 8f;
    private volatile float xSpacing = 6f;
    private volatile float ySpacing;

    public void c(boolean enabled) {
        this.enabled = enabled;
    }

    // Position and form are stored; the stand-in always draws squares at the top right.
    public void a(c_2 position) {
        this.position = position;
    }

    public void a(b form) {
        this.form = form;
    }

    public void a(float offset) {
        this.offset = offset;
    }

    // Size of the colour square, in dp.
    public void b(float size) {
        formSize = size;
    }

    public void c(float spacing) {
        xSpacing = spacing;
    }

    public void d(float spacing) {
        ySpacing = spacing;
    }

    // Read by the stand-in chart views.
    public boolean isEnabled() {
        return enabled;
    }

    public float getFormSize() {
        return formSize;
    }
}
