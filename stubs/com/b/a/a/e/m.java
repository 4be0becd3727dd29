// Stand-in for the chart library's pie data set, under the obfuscated name the app uses.
package com.b.a.a.e;

import java.util.ArrayList;
import java.util.List;

public class m extends DataSetBase<h> {

    private volatile List<Integer> sliceColors = new ArrayList<>();

    public m(List<h> yVals, String label) {
        super(yVals, label);
    }

    // Slice i takes colour i; without a list every slice takes the set's colour.
    public void a(List<Integer> colors) {
        List<Integer> kept = new ArrayList<>();
        if (colors != null) {
            for (Integer color : colors) {
                if (color != null) {
                    kept.add(color);
                }
            }
        }
        sliceColors = kept;
    }

    // Read by the stand-in pie chart.
    public int getSliceColor(int position) {
        List<Integer> colors = sliceColors;
        return colors.isEmpty() ? getColor() : colors.get(position % colors.size());
    }
}
