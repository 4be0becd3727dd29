// Stand-in for the chart library's pie chart data, under the obfuscated name the app uses.
package com.b.a.a.e;

import java.util.Collections;
import java.util.List;

public class l extends ChartDataBase<h, m> {

    public l(List<String> xVals, m dataSet) {
        super(xVals, dataSet != null ? Collections.singletonList(dataSet) : Collections.<m>emptyList());
    }

    public m c(int index) {
        return dataSet(index);
    }
}
