// Stand-in for MPAndroidChart's BarChart: draws each entry as a bar in its x slot, data sets side by side.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

public class BarChart extends BarLineChartBase<BarData> {

    private boolean drawBarShadow;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawBarShadow(boolean enabled) {
        drawBarShadow = enabled;
    }

    @Override
    protected void drawPlot(Canvas canvas, RectF plot, BarData data) {
        List<BarDataSet> sets = data.getDataSets();
        float slot = slotWidth(plot);
        float barWidth = slot * 0.8f / Math.max(1, sets.size());
        float base = yPos(plot, 0);
        for (int j = 0; j < sets.size(); j++) {
            BarDataSet set = sets.get(j);
            List<BarEntry> entries = set.getYVals();
            for (int i = 0; i < entries.size(); i++) {
                BarEntry e = entries.get(i);
                float left = xPos(plot, e.getXIndex()) - slot * 0.4f + barWidth * j;
                if (drawBarShadow) {
                    paint.setColor(set.getBarShadowColor());
                    canvas.drawRect(left, plot.top, left + barWidth, plot.bottom, paint);
                }
                float top = yPos(plot, e.getVal());
                paint.setColor(set.getColor(i));
                canvas.drawRect(left, Math.min(top, base), left + barWidth, Math.max(top, base), paint);
            }
        }
    }
}
