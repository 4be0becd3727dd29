// Stand-in for the chart library's bar data set, under the obfuscated name the app uses.
package com.b.a.a.e;

import java.util.List;

public class b extends DataSetBase<c> {

    private volatile float barSpace;

    public b(List<c> yVals, String label) {
        super(yVals, label);
    }

    // Bar spacing: stored only.
    public void a(float space) {
        barSpace = space;
    }

    // Colour of the highlight marks.
    public void a(int color) {
        setHighlightColor(color);
    }
}
