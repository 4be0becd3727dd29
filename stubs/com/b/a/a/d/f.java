// Stand-in for the chart library's X axis, under the obfuscated name the app uses.
package com.b.a.a.d;

public class f {

    /**
     * Only the bottom position exists here; the library's X axis can also sit at the top, on both
     * sides, or inside the chart.
     */
    public enum a_2 {
        BOTTOM
    }

    private volatile a_2 position = a_2.BOTTOM;
    private volatile boolean enabled = true;
    private volatile boolean drawFlagA = true;
    private volatile boolean drawFlagB = true;

    // The stand-in draws the x labels at the bottom only.
    public void a(a_2 position) {
        this.position = position;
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

    // Read by the stand-in chart views.
    public boolean isEnabled() {
        return enabled;
    }
}
