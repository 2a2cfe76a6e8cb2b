// Stand-in for MPAndroidChart's DataSet: a labelled list of entries with its colours.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<T extends Entry> {

    private final List<T> yVals;
    private final String label;
    private List<Integer> colors = new ArrayList<Integer>();
    private float valueTextSize = 10f;

    public DataSet(List<T> yVals, String label) {
        this.yVals = yVals;
        this.label = label;
        colors.add(Color.rgb(140, 234, 255));
    }

    public List<T> getYVals() {
        return yVals;
    }

    public String getLabel() {
        return label;
    }

    public void setColor(int color) {
        colors = new ArrayList<Integer>();
        colors.add(color);
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }

    /** The colour for the entry at index i; the colours repeat when there are fewer than entries. */
    public int getColor(int i) {
        return colors.get(i % colors.size());
    }

    public void setValueTextSize(float size) {
        valueTextSize = size;
    }
}
