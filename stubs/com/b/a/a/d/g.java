// Stand-in for the chart library's Y axis (left or right), under the obfuscated name the app uses.
package com.b.a.a.d;

import java.text.DecimalFormat;

public class g {

    private volatile com.b.a.a.j.j formatter;
    private volatile boolean enabled = true;
    private volatile boolean hasMinimum;
    private volatile float minimum;
    private volatile boolean hasMaximum;
    private volatile float maximum;
    private volatile boolean drawFlagA = true;
    private volatile boolean drawFlagB = true;
    private volatile boolean startAtZero = true;

    public void a(com.b.a.a.j.j formatter) {
        this.formatter = formatter;
    }

    public void d(float maximum) {
        this.maximum = maximum;
        hasMaximum = true;
    }

    public void c(float minimum) {
        this.minimum = minimum;
        hasMinimum = true;
    }

    public void c(boolean enabled) {
        this.enabled = enabled;
    }

    // Draw flags whose role the app does not show; stored only.
    public void a(boolean flag) {
        drawFlagA = flag;
    }

    public void b(boolean flag) {
        drawFlagB = flag;
    }

    // Stored only: the range comes from c(float) and d(float), or else from the data.
    public void d(boolean startAtZero) {
        this.startAtZero = startAtZero;
    }

    // Read by the stand-in chart views.
    public boolean isEnabled() {
        return enabled;
    }

    public boolean hasMinimum() {
        return hasMinimum;
    }

    public float getMinimum() {
        return minimum;
    }

    public boolean hasMaximum() {
        return hasMaximum;
    }

    public float getMaximum() {
        return maximum;
    }

    public String format(float value) {
        com.b.a.a.j.j current = formatter;
        return current != null ? current.a(value) : new DecimalFormat("0.##").format(value);
    }
}
