// Stand-in for MPAndroidChart's LineChart: draws each data set as a line (straight or curved, optionally filled) with points.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

public class LineChart extends BarLineChartBase<LineData> {

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawPlot(Canvas canvas, RectF plot, LineData data) {
        for (LineDataSet set : data.getDataSets()) {
            List<Entry> entries = set.getYVals();
            if (entries.isEmpty()) {
                continue;
            }
            Path path = new Path();
            float px = 0;
            float py = 0;
            for (int i = 0; i < entries.size(); i++) {
                float x = xPos(plot, entries.get(i).getXIndex());
                float y = yPos(plot, entries.get(i).getVal());
                if (i == 0) {
                    path.moveTo(x, y);
                } else if (set.isDrawCubicEnabled()) {
                    // Here both control points keep the tangent level at each point, while
                    // MPAndroidChart's cubic mode slopes them using the neighbouring points, so
                    // the curves take a different shape.
                    float dx = (x - px) * set.getCubicIntensity();
                    path.cubicTo(px + dx, py, x - dx, y, x, y);
                } else {
                    path.lineTo(x, y);
                }
                px = x;
                py = y;
            }
            if (set.isDrawFilledEnabled()) {
                Path fill = new Path(path);
                float base = yPos(plot, 0);
                fill.lineTo(px, base);
                fill.lineTo(xPos(plot, entries.get(0).getXIndex()), base);
                fill.close();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getFillColor());
                paint.setAlpha(85);
                canvas.drawPath(fill, paint);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(set.getLineWidth() * density);
            paint.setColor(set.getColor(0));
            canvas.drawPath(path, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getCircleColor());
            for (Entry e : entries) {
                canvas.drawCircle(xPos(plot, e.getXIndex()), yPos(plot, e.getVal()), set.getCircleSize() * density, paint);
            }
        }
        paint.setStrokeWidth(0);
    }
}
