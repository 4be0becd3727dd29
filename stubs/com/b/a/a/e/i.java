// Stand-in for the chart library's line chart data, under the obfuscated name the app uses.
package com.b.a.a.e;

import java.util.List;

public class i extends ChartDataBase<h, j> {

    public i(List<String> xVals, List<j> dataSets) {
        super(xVals, dataSets);
    }

    // The set at that index, or null.
    public j b(int index) {
        return dataSet(index);
    }

    public void a(String xVal) {
        addXLabel(xVal);
    }

    // Removes the x label at that index; an index outside the list is ignored.
    public void a(int index) {
        removeXLabel(index);
    }

    public int c() {
        return dataSetCount();
    }

    // The live label list: changes through it change the chart's labels.
    public List<String> i() {
        return xLabels();
    }

    public int k() {
        return xLabels().size();
    }
}
