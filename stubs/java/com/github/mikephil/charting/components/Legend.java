// Stand-in for MPAndroidChart's Legend: where and how the chart draws its legend.
package com.github.mikephil.charting.components;

import android.graphics.Color;

public class Legend {

    public enum LegendPosition { BELOW_CHART_LEFT, LEFT_OF_CHART }

    public enum LegendForm { SQUARE }

    private LegendPosition position = LegendPosition.BELOW_CHART_LEFT;
    private LegendForm form = LegendForm.SQUARE;
    private float xEntrySpace = 6f;
    private float formSize = 8f;
    private float textSize = 10f;
    private int textColor = Color.BLACK;

    public void setPosition(LegendPosition position) {
        this.position = position;
    }

    public LegendPosition getPosition() {
        return position;
    }

    /**
     * The form has no getter here, so the chosen shape cannot reach the drawing, unlike
     * MPAndroidChart, where it shapes each legend key.
     */
    public void setForm(LegendForm form) {
        this.form = form;
    }

    public void setXEntrySpace(float space) {
        xEntrySpace = space;
    }

    public float getXEntrySpace() {
        return xEntrySpace;
    }

    public void setFormSize(float size) {
        formSize = size;
    }

    public float getFormSize() {
        return formSize;
    }

    public void setTextSize(float size) {
        textSize = size;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public int getTextColor() {
        return textColor;
    }
}
