// Stand-in for the chart library's scatter chart data, under the obfuscated name the app uses.
package com.b.a.a.e;

import java.util.List;

public class p extends ChartDataBase<h, q> {

    public p(List<String> xVals, List<q> dataSets) {
        super(xVals, dataSets);
    }

    public q b(int index) {
        return dataSet(index);
    }

    public void a(String xVal) {
        addXLabel(xVal);
    }
}
