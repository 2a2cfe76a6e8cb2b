// Stand-in for MPAndroidChart's XAxis: whether the axis line is drawn and where the x labels go.
package com.github.mikephil.charting.components;

public class XAxis {

    /**
     * Only BOTTOM exists here, while MPAndroidChart also has TOP and others.
     */
    public enum XAxisPosition { BOTTOM }

    private XAxisPosition position = XAxisPosition.BOTTOM;
    private boolean drawAxisLine = true;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public void setDrawAxisLine(boolean enabled) {
        drawAxisLine = enabled;
    }

    public boolean isDrawAxisLineEnabled() {
        return drawAxisLine;
    }
}
