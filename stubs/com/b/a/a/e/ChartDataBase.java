// Stand-in helper (no name of its own in the app): what the chart library's four chart data classes share.
package com.b.a.a.e;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class ChartDataBase<T extends h, S extends DataSetBase<T>> {

    // The caller's label list, wrapped: the line data hands this wrapper out as its live list.
    private final List<String> xLabels;
    private final List<S> dataSets;
    private volatile float valueTextSize = 9f;
    private volatile boolean drawValues = true;

    protected ChartDataBase(List<String> xVals, List<? extends S> sets) {
        xLabels = Collections.synchronizedList(xVals != null ? xVals : new ArrayList<String>());
        List<S> kept = new ArrayList<>();
        if (sets != null) {
            for (S set : sets) {
                if (set != null) {
                    kept.add(set);
                }
            }
        }
        dataSets = Collections.unmodifiableList(kept);
    }

    // Value label text size, in sp.
    public void a(float size) {
        valueTextSize = size;
    }

    public void a(boolean drawValues) {
        this.drawValues = drawValues;
    }

    public void a(T entry, int dataSetIndex) {
        S set = dataSet(dataSetIndex);
        if (set != null && entry != null) {
            set.add(entry);
        }
    }

    // Removes that set's entry at this x index; a missing set or entry is no error.
    public void a(int xIndex, int dataSetIndex) {
        S set = dataSet(dataSetIndex);
        if (set != null) {
            set.removeAtXIndex(xIndex);
        }
    }

    protected S dataSet(int index) {
        return index >= 0 && index < dataSets.size() ? dataSets.get(index) : null;
    }

    protected int dataSetCount() {
        return dataSets.size();
    }

    protected List<String> xLabels() {
        return xLabels;
    }

    protected void addXLabel(String label) {
        xLabels.add(label);
    }

    // An index outside the list is ignored.
    protected void removeXLabel(int index) {
        synchronized (xLabels) {
            if (index >= 0 && index < xLabels.size()) {
                xLabels.remove(index);
            }
        }
    }

    // Read by the stand-in chart views.
    public List<String> getXLabelsCopy() {
        synchronized (xLabels) {
            return new ArrayList<>(xLabels);
        }
    }

    public List<S> getDataSets() {
        return dataSets;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    public boolean isDrawValues() {
        return drawValues;
    }
}
