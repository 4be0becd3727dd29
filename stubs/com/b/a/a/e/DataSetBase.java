// Stand-in helper (no name of its own in the app): what the chart library's four data sets share.
package com.b.a.a.e;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public abstract class DataSetBase<T extends h> {

    private static final int DEFAULT_COLOR = 0xFF5B8DB8;
    private static final int DEFAULT_HIGHLIGHT_COLOR = 0xFFA60000;

    // The caller's list, wrapped so that drawing can copy it while another thread changes it.
    private final List<T> entries;
    private final String label;
    private volatile int color = DEFAULT_COLOR;
    private volatile int highlightColor = DEFAULT_HIGHLIGHT_COLOR;

    protected DataSetBase(List<T> yVals, String label) {
        entries = Collections.synchronizedList(yVals != null ? yVals : new ArrayList<T>());
        this.label = label;
    }

    public int j() {
        return entries.size();
    }

    public void C() {
        entries.clear();
    }

    public void e(int color) {
        this.color = color;
    }

    protected void setHighlightColor(int color) {
        highlightColor = color;
    }

    // Read by the stand-in chart views.
    public List<T> getEntriesCopy() {
        synchronized (entries) {
            return new ArrayList<>(entries);
        }
    }

    public String getLabel() {
        return label;
    }

    public int getColor() {
        return color;
    }

    public int getHighlightColor() {
        return highlightColor;
    }

    void add(T entry) {
        entries.add(entry);
    }

    // Removes the first entry at this x index, if there is one.
    void removeAtXIndex(int xIndex) {
        synchronized (entries) {
            Iterator<T> iterator = entries.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().b() == xIndex) {
                    iterator.remove();
                    return;
                }
            }
        }
    }
}
