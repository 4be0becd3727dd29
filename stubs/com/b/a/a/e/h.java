// Stand-in for the chart library's entry (value at an x index), under the obfuscated name the app uses.
package com.b.a.a.e;

public class h {

    private final float value;
    private final int xIndex;

    public h(float value, int xIndex) {
        this.value = value;
        this.xIndex = xIndex;
    }

    public int b() {
        return xIndex;
    }

    // Read by the stand-in chart views.
    public float getValue() {
        return value;
    }
}
