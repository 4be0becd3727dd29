// Stand-in for the chart library's scatter data set, under the obfuscated name the app uses.
package com.b.a.a.e;

import java.util.List;

public class q extends DataSetBase<h> {

    private volatile com.b.a.a.c.i.a_2 shape = com.b.a.a.c.i.a_2.CIRCLE;
    private volatile float shapeSize = 3f;

    public q(List<h> yVals, String label) {
        super(yVals, label);
    }

    // Point shape: only circles exist.
    public void a(com.b.a.a.c.i.a_2 shape) {
        this.shape = shape;
    }

    // Point radius, in dp.
    public void a(float size) {
        shapeSize = size;
    }

    // Colour of the highlight marks.
    public void a(int color) {
        setHighlightColor(color);
    }

    // Read by the stand-in chart views.
    public float getShapeSize() {
        return shapeSize;
    }
}
