// Stand-in for MPAndroidChart (com.github.mikephil.charting), not served by the registry here.
// It draws plainly on a Canvas.
package com.github.mikephil.charting.highlight;

import com.github.mikephil.charting.charts.CombinedChart;

/** The highlighter of a combined line and bar chart. */
public class CombinedHighlighter extends ChartHighlighter<CombinedChart> {
    public CombinedHighlighter(CombinedChart chart, CombinedChart barChart) {
        super(chart);
    }
}
