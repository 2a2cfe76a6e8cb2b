// Stand-in for MPAndroidChart's BarDataSet: bar entries plus the shadow colour drawn behind them.
package com.github.mikephil.charting.data;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> {

    /**
     * Starts at 0 here, while MPAndroidChart's default is light grey.
     */
    private int barShadowColor;

    public BarDataSet(List<BarEntry> yVals, String label) {
        super(yVals, label);
    }

    public void setBarShadowColor(int color) {
        barShadowColor = color;
    }

    public int getBarShadowColor() {
        return barShadowColor;
    }
}
