// Stand-in for MPAndroidChart (com.github.mikephil.charting), not served by the registry here.
// It draws plainly on a Canvas.
package com.github.mikephil.charting.highlight;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;

/** Finds the value under a touch: the entry closest in x among the visible, highlightable data sets. */
public class ChartHighlighter<T extends BarLineChartBase<?>> {
    protected final T mChart;

    public ChartHighlighter(T chart) {
        mChart = chart;
    }

    public Highlight getHighlight(float x, float y) {
        if (mChart.getData() == null) {
            return null;
        }
        float xValue = mChart.getTransformer(com.github.mikephil.charting.components.YAxis.AxisDependency.LEFT).getValueXForPixel(x);
        Highlight best = null;
        float bestDistance = Float.MAX_VALUE;
        int index = 0;
        for (DataSet<? extends Entry> set : mChart.getData().getDataSets()) {
            Entry e = set.isVisible() && set.isHighlightEnabled() ? set.getEntryForXValue(xValue, DataSet.Rounding.CLOSEST) : null;
            if (e != null && Math.abs(e.getX() - xValue) < bestDistance) {
                bestDistance = Math.abs(e.getX() - xValue);
                best = new Highlight(e.getX(), e.getY(), index, set.getAxisDependency());
            }
            index++;
        }
        return best;
    }
}
