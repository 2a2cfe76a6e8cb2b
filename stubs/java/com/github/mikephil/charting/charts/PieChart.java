// Stand-in for MPAndroidChart's PieChart: draws the entries as slices around an optional hole, with their values and a legend of x labels.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.util.List;

public class PieChart extends Chart<PieData> {

    private boolean holeColorTransparent;
    private boolean drawHole = true;
    private float holeRadius = 50f;
    private float transparentCircleRadius = 55f;
    private float rotationAngle = 270f;
    private boolean rotationEnabled = true;
    private boolean usePercentValues;
    private boolean drawCenterText = true;
    private float centerTextSize = 12f;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHoleColorTransparent(boolean transparent) {
        holeColorTransparent = transparent;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    /** Hole radius in percent of the pie radius. */
    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    /** Radius of the half-transparent ring around the hole, in percent of the pie radius. */
    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadius = percent;
    }

    /** Angle in degrees, clockwise from 3 o'clock, where the first slice starts. */
    public void setRotationAngle(float degrees) {
        rotationAngle = degrees;
    }

    public void setRotationEnabled(boolean enabled) {
        // This flag is stored but nothing in this class reads it, and the stub has no touch
        // handling here, unlike MPAndroidChart's PieChart, which lets the user turn the pie by
        // touch when this is enabled.
        rotationEnabled = enabled;
    }

    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    public void setDrawCenterText(boolean enabled) {
        // This flag and the centre text size are stored but never drawn with, so no centre text
        // appears, unlike MPAndroidChart's PieChart, which draws its centre text when this is
        // enabled.
        drawCenterText = enabled;
    }

    public void setCenterTextSize(float size) {
        centerTextSize = size;
    }

    @Override
    protected void legendEntries(PieData data, List<String> labels, List<Integer> colors) {
        PieDataSet set = data.getDataSet();
        for (int i = 0; i < data.getXVals().size(); i++) {
            labels.add(data.getXVals().get(i));
            colors.add(set.getColor(i));
        }
    }

    @Override
    protected void drawData(Canvas canvas, RectF area, PieData data) {
        PieDataSet set = data.getDataSet();
        List<Entry> entries = set.getYVals();
        float total = 0;
        for (Entry e : entries) {
            total += e.getVal();
        }
        if (total <= 0) {
            return;
        }
        float cx = area.centerX();
        float cy = area.centerY();
        float r = Math.min(area.width(), area.height()) / 2 - 4 * density;
        float inner = drawHole ? r * holeRadius / 100 : 0;
        RectF outerOval = new RectF(cx - r, cy - r, cx + r, cy + r);
        RectF innerOval = new RectF(cx - inner, cy - inner, cx + inner, cy + inner);
        float angle = rotationAngle;
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < entries.size(); i++) {
            float sweep = entries.get(i).getVal() / total * 360f;
            float drawn = Math.max(0, sweep - set.getSliceSpace());
            float start = angle + (sweep - drawn) / 2;
            Path slice = new Path();
            slice.arcTo(outerOval, start, drawn);
            if (inner > 0) {
                slice.arcTo(innerOval, start + drawn, -drawn);
            } else {
                slice.lineTo(cx, cy);
            }
            slice.close();
            paint.setColor(set.getColor(i));
            canvas.drawPath(slice, paint);
            angle += sweep;
        }
        if (drawHole) {
            float ring = r * transparentCircleRadius / 100;
            if (ring > inner) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(ring - inner);
                paint.setColor(Color.argb(100, 255, 255, 255));
                canvas.drawCircle(cx, cy, (ring + inner) / 2, paint);
                paint.setStyle(Paint.Style.FILL);
                paint.setStrokeWidth(0);
            }
            if (!holeColorTransparent) {
                paint.setColor(Color.WHITE);
                canvas.drawCircle(cx, cy, inner, paint);
            }
        }
        paint.setColor(data.getValueTextColor());
        paint.setTextSize(data.getValueTextSize() * density);
        paint.setTextAlign(Paint.Align.CENTER);
        float textRadius = inner > 0 ? (inner + r) / 2 : r * 0.6f;
        angle = rotationAngle;
        for (Entry e : entries) {
            float sweep = e.getVal() / total * 360f;
            double mid = Math.toRadians(angle + sweep / 2);
            float value = usePercentValues ? e.getVal() / total * 100f : e.getVal();
            canvas.drawText(data.formatValue(value), cx + (float) (textRadius * Math.cos(mid)),
                    cy + (float) (textRadius * Math.sin(mid)) - (paint.ascent() + paint.descent()) / 2, paint);
            angle += sweep;
        }
    }
}
