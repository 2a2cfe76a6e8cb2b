// Stand-in for MPAndroidChart's base of line and bar charts: value range, grid background, x axis line and x labels.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;

import java.util.List;

public abstract class BarLineChartBase<T extends ChartData<? extends DataSet<? extends Entry>>> extends Chart<T> {

    private final XAxis xAxis = new XAxis();
    private boolean drawGridBackground = true;
    private int gridBackgroundColor = Color.rgb(240, 240, 240);
    /**
     * The drag, scale and pinch-zoom flags set below are only stored and never read, since this
     * stub handles no touch at all; in MPAndroidChart they turn those gestures on and off.
     */
    private boolean dragEnabled = true;
    private boolean scaleEnabled = true;
    private boolean pinchZoom;
    private float yMin;
    private float yMax;
    private int xCount;

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setGridBackgroundColor(int color) {
        gridBackgroundColor = color;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    @Override
    protected void drawData(Canvas canvas, RectF area, T data) {
        List<String> xVals = data.getXVals();
        xCount = Math.max(1, xVals.size());
        yMin = 0;
        yMax = 0;
        for (DataSet<? extends Entry> set : data.getDataSets()) {
            for (Entry e : set.getYVals()) {
                yMin = Math.min(yMin, e.getVal());
                yMax = Math.max(yMax, e.getVal());
            }
        }
        if (yMax == yMin) {
            yMax = yMin + 1;
        }
        paint.setTextSize(10 * density);
        float labelHeight = paint.getFontSpacing();
        RectF plot = new RectF(area.left, area.top + 8 * density, area.right, area.bottom - labelHeight);
        if (drawGridBackground) {
            paint.setColor(gridBackgroundColor);
            canvas.drawRect(plot, paint);
        }
        drawPlot(canvas, plot, data);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.DKGRAY);
        if (xAxis.isDrawAxisLineEnabled()) {
            canvas.drawLine(plot.left, plot.bottom, plot.right, plot.bottom, paint);
        }
        float widest = 0;
        for (String label : xVals) {
            widest = Math.max(widest, paint.measureText(label));
        }
        int step = Math.max(1, (int) Math.ceil((widest + 4 * density) / (plot.width() / xCount)));
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < xVals.size(); i += step) {
            canvas.drawText(xVals.get(i), xPos(plot, i), plot.bottom + labelHeight - paint.descent(), paint);
        }
        paint.setTextAlign(Paint.Align.LEFT);
    }

    /** Draws the lines or bars inside the plot rectangle. */
    protected abstract void drawPlot(Canvas canvas, RectF plot, T data);

    /** Centre of the slot of an x index. */
    protected float xPos(RectF plot, int xIndex) {
        return plot.left + plot.width() * (xIndex + 0.5f) / xCount;
    }

    protected float slotWidth(RectF plot) {
        return plot.width() / xCount;
    }

    protected float yPos(RectF plot, float value) {
        return plot.bottom - (value - yMin) / (yMax - yMin) * plot.height();
    }
}
