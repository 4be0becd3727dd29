// Stand-in for the chart library's bar chart data, under the obfuscated name the app uses.
package com.b.a.a.e;

import java.util.List;

public class a_2 extends ChartDataBase<c, b> {

    public a_2(List<String> xVals, List<b> dataSets) {
        super(xVals, dataSets);
    }

    public b b(int index) {
        return dataSet(index);
    }

    public void a(String xVal) {
        addXLabel(xVal);
    }
}
