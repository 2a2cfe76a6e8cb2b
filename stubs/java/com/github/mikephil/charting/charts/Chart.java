// Stand-in for MPAndroidChart's Chart base view: keeps the data it is given and draws the description, legend and no-data text.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;

import java.util.ArrayList;
import java.util.List;

public abstract class Chart<T extends ChartData<? extends DataSet<?>>> extends View {

    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final float density;
    private final Legend legend = new Legend();
    private T data;
    private String description = "";
    private float descriptionTextSize = 9f;
    private String noDataTextDescription;
    private boolean touchEnabled = true;

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
    }

    public void setData(T data) {
        this.data = data;
        invalidate();
    }

    public T getData() {
        return data;
    }

    public void clear() {
        data = null;
        invalidate();
    }

    public Legend getLegend() {
        return legend;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDescriptionTextSize(float size) {
        descriptionTextSize = size;
    }

    public void setNoDataTextDescription(String text) {
        noDataTextDescription = text;
    }

    public void setTouchEnabled(boolean enabled) {
        // The flag is only stored here and no touch is handled, unlike MPAndroidChart, where it
        // enables or disables all touch interaction with the chart.
        touchEnabled = enabled;
    }

    public void animateY(int durationMillis) {
        // The duration is ignored and the chart simply redraws at once, unlike MPAndroidChart,
        // which animates the values over the given time; animateXY below does the same with both
        // durations.
        invalidate();
    }

    public void animateXY(int durationMillisX, int durationMillisY) {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF area = new RectF(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom());
        paint.setStyle(Paint.Style.FILL);
        if (data == null) {
            if (noDataTextDescription != null) {
                paint.setColor(Color.GRAY);
                paint.setTextSize(12 * density);
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(noDataTextDescription, area.centerX(), area.centerY(), paint);
            }
            return;
        }
        if (description != null && !description.isEmpty()) {
            paint.setColor(Color.DKGRAY);
            paint.setTextSize(descriptionTextSize * density);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description, area.right, area.bottom - paint.descent(), paint);
            area.bottom -= paint.getFontSpacing();
        }
        drawLegend(canvas, area);
        paint.setTextAlign(Paint.Align.LEFT);
        drawData(canvas, area, data);
    }

    /** Draws the data into what is left of the view after the legend and description. */
    protected abstract void drawData(Canvas canvas, RectF area, T data);

    /** One legend entry per data set; charts that label single entries override this. */
    protected void legendEntries(T data, List<String> labels, List<Integer> colors) {
        for (DataSet<?> set : data.getDataSets()) {
            labels.add(set.getLabel());
            colors.add(set.getColor(0));
        }
    }

    /** Draws the legend at its position and shrinks the area by the room it takes. */
    private void drawLegend(Canvas canvas, RectF area) {
        List<String> labels = new ArrayList<String>();
        List<Integer> colors = new ArrayList<Integer>();
        legendEntries(data, labels, colors);
        int n = labels.size();
        if (n == 0) {
            return;
        }
        float form = legend.getFormSize() * density;
        float space = legend.getXEntrySpace() * density;
        float gap = 4 * density;
        paint.setTextSize(legend.getTextSize() * density);
        paint.setTextAlign(Paint.Align.LEFT);
        float line = Math.max(form, paint.getFontSpacing());
        if (legend.getPosition() == Legend.LegendPosition.LEFT_OF_CHART) {
            float width = 0;
            float y = area.centerY() - line * n / 2;
            for (int i = 0; i < n; i++) {
                width = Math.max(width, form + gap + paint.measureText(labels.get(i)));
                drawLegendEntry(canvas, labels.get(i), colors.get(i), area.left, y + i * line, line, form, gap);
            }
            area.left += width + space;
        } else {
            float[] xs = new float[n];
            int[] rows = new int[n];
            float x = area.left;
            int row = 0;
            for (int i = 0; i < n; i++) {
                float w = form + gap + paint.measureText(labels.get(i));
                if (x > area.left && x + w > area.right) {
                    row++;
                    x = area.left;
                }
                xs[i] = x;
                rows[i] = row;
                x += w + space;
            }
            float top = area.bottom - (row + 1) * line;
            for (int i = 0; i < n; i++) {
                drawLegendEntry(canvas, labels.get(i), colors.get(i), xs[i], top + rows[i] * line, line, form, gap);
            }
            area.bottom = top - gap;
        }
    }

    private void drawLegendEntry(Canvas canvas, String label, int color, float x, float y, float line, float form,
            float gap) {
        paint.setColor(color);
        canvas.drawRect(x, y + (line - form) / 2, x + form, y + (line + form) / 2, paint);
        paint.setColor(legend.getTextColor());
        canvas.drawText(label, x + form + gap, y + line / 2 - (paint.ascent() + paint.descent()) / 2, paint);
    }
}
