// Stand-in for the chart library's highlight (x index plus data set index), under the obfuscated name the app uses.
package com.b.a.a.j;

public class d {

    private final int xIndex;
    private final int dataSetIndex;

    public d(int xIndex, int dataSetIndex) {
        this.xIndex = xIndex;
        this.dataSetIndex = dataSetIndex;
    }

    // Read by the stand-in chart views.
    public int getXIndex() {
        return xIndex;
    }

    public int getDataSetIndex() {
        return dataSetIndex;
    }
}
