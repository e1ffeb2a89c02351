/*
 * Shows a securities chart built on an MPAndroidChart combined chart, together with a compare chip
 * and a legend row laid out in a flexbox. The constructor inflates the layout and applies fixed
 * styling. setChartData then stores a ChartData and installs the marker, axis renderers and
 * margins for it, and updateChart turns the same ChartData into line and bar data sets, axis
 * bounds and legend entries. updateYAxes computes the left axis range from the data and, outside
 * comparison mode, derives the right axis range from it. This view is handed to the marker view
 * and the highlighter as their callback object, and its getValueAt and getMarkerInfos answers come
 * from the stored ChartData, which must be non-null when they are asked.
 */
package se.belleto.calritix.feature.savingsinvestments.components.charts;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.ComponentBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.textview.MaterialTextView;

import java.util.ArrayList;
import java.util.List;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.feature.savingsinvestments.securities.common.util.SecurityChartData;
import se.belleto.calritix.savingsinvestments.ui.chart.ChartYAxisValueFormatter;
import se.belleto.calritix.savingsinvestments.ui.chart.SelectableCombinedChart;
import se.belleto.calritix.savingsinvestments.ui.chart.model.ChartBarDataSet;
import se.belleto.calritix.savingsinvestments.ui.chart.model.ChartCombinedData;
import se.belleto.calritix.savingsinvestments.ui.chart.model.ChartData;
import se.belleto.calritix.savingsinvestments.ui.chart.model.ChartLineDataSet;
import se.belleto.calritix.savingsinvestments.ui.chart.view.ChartCombinedHighlighter;
import se.belleto.calritix.savingsinvestments.ui.chart.view.ChartMarkerView;
import se.belleto.calritix.savingsinvestments.ui.chart.view.ChartYAxisRenderer;
import se.belleto.calritix.savingsinvestments.ui.chart.view.BelletoChart;
import se.belleto.calritix.ui.chip.OakChip;

/**
 * Implements BelletoChart and the marker callback so that chart interaction can query values and
 * marker rows from the ChartData held here.
 */
public class BelletoChartView extends LinearLayout implements BelletoChart, ChartMarkerView.ChartMarkerViewCallback {

    /**
     * The three child views are looked up once in the constructor from the inflated layout and
     * never replaced.
     */
    public final SelectableCombinedChart combinedChart;
    public final OakChip compareChip;
    public final FlexboxLayout legendLayout;

    /**
     * Read by updateChart, updateYAxes and the two callback methods, and written by setChartData;
     * null means nothing to draw.
     */
    public ChartData chartData;
    /**
     * Created on the first setChartData call and reused afterwards.
     */
    public ChartMarkerView markerView;

    /**
     * These colors are static, so every instance shares them, and each construction re-resolves
     * them from its own context, overwriting values set by earlier instances.
     */
    public static int gridLineColor;
    public static int axisLabelColor;
    public static int primaryColor;
    public static int secondaryColor;
    public static int indexColor;
    public static int volumeColor;
    public static int volumeHighlightColor;
    public static int noDataTextColor;

    /**
     * Has no initializer, so it is still false when the constructor passes it to the chart; only
     * setTslSelectionEnabled brings in a true value.
     */
    public boolean tslSelectionEnabled;

    public BelletoChartView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);

        setOrientation(VERTICAL);

        Context ctx = getContext();

        axisLabelColor = ContextCompat.getColor(ctx, R.color.chart_axis_label);
        gridLineColor = ContextCompat.getColor(ctx, R.color.chart_grid_line);
        primaryColor = ContextCompat.getColor(ctx, R.color.chart_primary);
        secondaryColor = ContextCompat.getColor(ctx, R.color.chart_secondary);
        indexColor = ContextCompat.getColor(ctx, R.color.chart_index);
        volumeColor = ContextCompat.getColor(ctx, R.color.chart_volume);
        volumeHighlightColor = ContextCompat.getColor(ctx, R.color.chart_volume_highlight);
        noDataTextColor = ContextCompat.getColor(ctx, R.color.text_gray_tint_2);

        LayoutInflater inflater = LayoutInflater.from(ctx);
        // Attaches the inflated children directly to this LinearLayout, which is why the
        // findViewById calls below can find them; they must come after this inflate.
        inflater.inflate(R.layout.belleto_securities_chart_view, this, true);

        this.compareChip = findViewById(R.id.belleto_securities_chart_view_compare);
        this.legendLayout = findViewById(R.id.belleto_securities_chart_view_legend);
        this.combinedChart = findViewById(R.id.belleto_securities_chart_view_combinedchart);

        this.combinedChart.setNoDataTextColor(noDataTextColor);
        // Shown while no data is attached; setChartData swaps it for the empty-chart text once it
        // gets null or empty data.
        this.combinedChart.setNoDataText(getContext().getString(R.string.sni_chart_loading));
        // The zero minimum offset leaves the spacing to the extra offsets from dimension resources
        // that follow.
        this.combinedChart.setMinOffset(0.0f);
        this.combinedChart.setExtraTopOffset(getResources().getDimensionPixelOffset(R.dimen.chart_margin_top));
        this.combinedChart.setExtraBottomOffset(getResources().getDimensionPixelOffset(R.dimen.chart_margin_bottom));
        // The library's own legend is turned off because updateChart builds a custom legend in
        // legendLayout instead.
        this.combinedChart.getLegend().setEnabled(false);
        this.combinedChart.setIsTslSelectionEnabled(this.tslSelectionEnabled);
        this.combinedChart.setScaleEnabled(false);
        this.combinedChart.setDescription(null);

        ComponentBase xAxis = this.combinedChart.getXAxis();
        YAxis leftAxis = this.combinedChart.getAxisLeft();
        YAxis rightAxis = this.combinedChart.getAxisRight();

        xAxis.setTextColor(axisLabelColor);
        xAxis.setTextSize(8.0F);

        leftAxis.setTextColor(axisLabelColor);
        leftAxis.setTextSize(8.0F);
        leftAxis.setGridColor(gridLineColor);
        leftAxis.setDrawAxisLine(false);

        rightAxis.setTextColor(axisLabelColor);
        rightAxis.setTextSize(8.0F);
        rightAxis.setGridColor(gridLineColor);
        rightAxis.setDrawAxisLine(false);
    }

    /**
     * Applied to every line data set in updateChart, so all lines share this look and differ only
     * in color and axis.
     */
    public static void styleDataSet(LineDataSet dataSet) {
        dataSet.setDrawCircles(false);
        dataSet.setDrawValues(false);
        dataSet.setLineWidth(1f);
        dataSet.setDrawVerticalHighlightIndicator(false);
        dataSet.setDrawHorizontalHighlightIndicator(false);
    }

    @Override
    public final Float getValueAt(float highlightX) {
        // Delegates to the stored ChartData without a null check, so it may only be reached after
        // setChartData has stored data.
        return this.chartData.valueAt(highlightX);
    }

    @Override
    public final List getMarkerInfos(float highlightX) {
        // Builds the marker rows from the ChartData for the given x position, passing the chart so
        // the data can consult it.
        return this.chartData.markerItems(getContext(), this.combinedChart, highlightX);
    }

    /**
     * Sets the left axis bounds from the data range plus padding, then either derives the right
     * axis bounds from the left axis or returns the right axis to automatic bounds. Reads the
     * space percentages and the left axis range, so those must already be set on the axes.
     */
    public final void updateYAxes() {
        YAxis leftAxis = this.combinedChart.getAxisLeft();

        double min = this.chartData.getMinValue();
        double max = this.chartData.getMaxValue();
        // A flat series would give a zero span, which the padding maths cannot widen; it is opened
        // by 1 on each side. For min = max = 5 this gives 4..6 and diff 2.
        if (Math.abs(max - min) == 0f) {
            max += 1f;
            min -= 1f;
        }
        double diff = Math.abs(max - min);

        double axisMinimum;
        double axisMaximum;
        // With volume bars, the axis starts at the bar minimum and spans the data spread scaled up
        // by the bottom and top space percent. With both 10 that is axisMinimum + 1.2 * diff.
        if (this.chartData.getBarDataSet() != null) {
            axisMinimum = this.chartData.getBarDataSet().minValue;
            axisMaximum = axisMinimum + ((leftAxis.getSpaceBottom() + leftAxis.getSpaceTop()) / 100.0 + 1.0) * diff;
        } else {
            // Without bars, the range is padded by the bottom space percent below and the top one above. With
            // both 10, data 4..6 (diff 2) gives an axis of 3.8..6.2.
            axisMinimum = min - diff * leftAxis.getSpaceBottom() / 100.0;
            axisMaximum = max + diff * leftAxis.getSpaceTop() / 100.0;
        }

        // The bar offset follows the left axis minimum, so bars are measured from the bottom of
        // the computed range.
        this.combinedChart.setBarChartOffset((float) axisMinimum);

        leftAxis.setAxisMinimum((float) axisMinimum);
        leftAxis.setAxisMaximum((float) axisMaximum);

        if (!this.chartData.isComparison()) {

            // Both the left axis minimum and maximum were set just above, so the library's stored
            // range on the left axis now matches that span.
            YAxis usedLeft = this.combinedChart.getAxisLeft();
            AxisBase usedRight = this.combinedChart.getAxisRight();

            ChartLineDataSet comparisonDataSet = this.chartData.getComparisonLineDataSet();
            if (comparisonDataSet != null) {
                double comparisonMinY = this.chartData.getMinValue();
                double comparisonMaxY = this.chartData.getMaxValue();
                double secondaryMinY = comparisonDataSet.dataSet.getYMin();
                double secondaryMaxY = comparisonDataSet.dataSet.getYMax();

                // The data range and the comparison set's y range are checked against extreme
                // sentinel values to detect an empty range before any arithmetic uses them.
                if (comparisonMinY == Double.MAX_VALUE || secondaryMinY == Float.MAX_VALUE || comparisonMaxY == -Double.MIN_VALUE || secondaryMaxY == -Float.MAX_VALUE) {
                    // No usable data points.
                    usedLeft.resetAxisMinimum();
                    // Resetting hands the axis minimums back to the library's automatic
                    // calculation.
                    usedRight.resetAxisMinimum();
                } else {
                    // Derive the right axis range from the left axis and the comparison data range.
                    double comparisonDiff = comparisonMaxY - comparisonMinY;
                    double secondaryDiff = secondaryMaxY - secondaryMinY;

                    double scaleY = usedLeft.getSpaceBottom();
                    // After setAxisMinimum and setAxisMaximum, the library stores the distance
                    // between them here; with left 3.8..6.2 this is 2.4.
                    double sizeY = usedLeft.mAxisRange;

                    // Fallback for a flat comparison series: the right axis is the left axis
                    // shifted by the gap between the two minima. Left 3.8..6.2, data minimum 4 and
                    // comparison minimum 10 give a right axis of 9.8..12.2.
                    double rightMinimum = usedLeft.getAxisMinimum() - comparisonMinY + secondaryMinY;
                    double rightMaximum = usedLeft.getAxisMaximum() - comparisonMinY + secondaryMinY;
                    if (secondaryDiff != 0.0) {
                        // The right minimum sits below the comparison minimum by its spread
                        // divided by the left bottom space value. Minimum 10, spread 4 and space
                        // 10 give 9.6; with space 0 the minimum is the comparison minimum itself.
                        rightMinimum = secondaryMinY - (scaleY != 0.0 ? secondaryDiff / scaleY : scaleY);
                        // The left axis span is rescaled by the ratio of the two spreads so both
                        // lines fill the chart alike. Span 2.4, comparison spread 4 and data
                        // spread 2 give a right axis 4.8 high, so 9.6..14.4.
                        rightMaximum = rightMinimum + (comparisonDiff != 0.0 ? sizeY * secondaryDiff / comparisonDiff : sizeY);
                    }

                    usedRight.setAxisMinimum((float) rightMinimum);
                    usedRight.setAxisMaximum((float) rightMaximum);
                }
            } else {
                // No usable data points.
                usedRight.resetAxisMinimum();
                usedRight.resetAxisMaximum();
            }

        } else {
            // Comparison mode: turn off the right axis.
            this.combinedChart.getAxisRight().resetAxisMinimum();
            // The right axis is returned to automatic bounds rather than being disabled; enabling
            // each axis is decided in updateChart.
            this.combinedChart.getAxisRight().resetAxisMaximum();
        }
    }

    /**
     * Rebuilds everything drawn from the current chartData: data sets, axis settings and bounds,
     * highlighter, compare chip and legend. A null clickForwarder hides the compare chip.
     */
    public final void updateChart(@Nullable View.OnClickListener clickForwarder) {
        // Filled only in the data branch, so with no data the legend below ends up with no
        // entries.
        List<LegendItem> legendItems = new ArrayList<>();

        if (this.chartData != null && this.chartData.hasData()) {
            // A fresh combined data object is built on every call instead of changing the one
            // already attached.
            CombinedData combinedData = new ChartCombinedData();

            ChartLineDataSet primaryLineDataSet = this.chartData.getPrimaryLineDataSet();
            ChartLineDataSet comparisonLineDataSet = this.chartData.getComparisonLineDataSet();
            ChartLineDataSet secondaryLineDataSet = this.chartData.getSecondaryLineDataSet();
            ChartLineDataSet indexLineDataSet = this.chartData.getIndexLineDataSet();

            ChartBarDataSet volumeDataSet = this.chartData.getBarDataSet();

            // True unless the data is security chart data without security data; it only controls
            // whether legend entries are added, not whether lines are drawn.
            boolean singleSecurity = !(this.chartData instanceof SecurityChartData) || this.chartData.hasSecurityData();

            LineData lineData = null;
            // LineData is created only if at least one line set exists; otherwise null is passed
            // to setData below.
            if (primaryLineDataSet != null || comparisonLineDataSet != null || secondaryLineDataSet != null || indexLineDataSet != null) {
                lineData = new LineData();
                if (primaryLineDataSet != null) {

                    // In comparison mode the primary line uses the right axis.
                    YAxis.AxisDependency axisDependency = this.chartData.isComparison() ? YAxis.AxisDependency.RIGHT : YAxis.AxisDependency.LEFT;

                    LineDataSet dataSet = primaryLineDataSet.dataSet;
                    styleDataSet(dataSet);
                    dataSet.setColor(primaryColor);
                    dataSet.setAxisDependency(axisDependency);
                    lineData.addDataSet(dataSet);

                    if (singleSecurity) {
                        String legendLabel = primaryLineDataSet.label;
                        legendItems.add(new LegendItem(legendLabel, R.drawable.icon_chart_indicator_primary));
                    }
                }
                if (comparisonLineDataSet != null) {

                    LineDataSet dataSet = comparisonLineDataSet.dataSet;
                    // The comparison line is visible only when there is no primary line.
                    boolean hasDataSets = primaryLineDataSet == null;
                    styleDataSet(dataSet);
                    dataSet.setColor(primaryColor);
                    dataSet.setAxisDependency(YAxis.AxisDependency.RIGHT);
                    dataSet.setVisible(hasDataSets);
                    lineData.addDataSet(dataSet);

                    // The comparison line gets a legend entry only in comparison mode, reusing the
                    // primary indicator icon.
                    if (this.chartData.isComparison() && singleSecurity) {
                        String legendLabel = comparisonLineDataSet.label;
                        legendItems.add(new LegendItem(legendLabel, R.drawable.icon_chart_indicator_primary));
                    }
                }
                if (secondaryLineDataSet != null) {

                    LineDataSet dataSet = secondaryLineDataSet.dataSet;
                    styleDataSet(dataSet);
                    dataSet.setColor(secondaryColor);
                    dataSet.setAxisDependency(YAxis.AxisDependency.RIGHT);
                    lineData.addDataSet(dataSet);

                    if (singleSecurity) {
                        String legendLabel = secondaryLineDataSet.label;
                        legendItems.add(new LegendItem(legendLabel, R.drawable.icon_chart_indicator_secondary));
                    }
                }
                if (indexLineDataSet != null) {

                    LineDataSet lineDataSet = indexLineDataSet.dataSet;
                    styleDataSet(lineDataSet);
                    lineDataSet.setColor(indexColor);
                    lineDataSet.setAxisDependency(YAxis.AxisDependency.RIGHT);
                    lineData.addDataSet(lineDataSet);

                    if (singleSecurity) {
                        String legendLabel = indexLineDataSet.label;
                        legendItems.add(new LegendItem(legendLabel, R.drawable.icon_chart_indicator_index));
                    }
                }
            }

            BarData barValues = null;
            if (volumeDataSet != null) {
                barValues = new BarData();
                BarDataSet dataSet = volumeDataSet.dataSet;
                dataSet.setDrawValues(false);
                dataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
                dataSet.setColor(volumeColor);
                dataSet.setHighlightEnabled(true);
                dataSet.setHighLightColor(volumeHighlightColor);
                barValues.addDataSet(dataSet);

                // The bar width comes from the chart data, so it can follow how the x values of
                // that data are spaced.
                barValues.setBarWidth(this.chartData.getBarWidth());

                // Volume gets a legend entry only outside comparison mode.
                if (!this.chartData.isComparison() && singleSecurity) {
                    String legendLabel = getContext().getString(R.string.sni_chart_marker_volume);
                    legendItems.add(new LegendItem(legendLabel, R.drawable.icon_chart_indicator_volume));
                }
            }

            // Each setData recomputes the combined data with every sub-data set. Either sub-data set
            // may be null.
            combinedData.setData(lineData);

            combinedData.setData(barValues);

            XAxis xAxis = this.combinedChart.getXAxis();
            YAxis leftAxis = this.combinedChart.getAxisLeft();
            YAxis rightAxis = this.combinedChart.getAxisRight();

            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setDrawGridLines(false);
            leftAxis.setDrawGridLines(false);
            rightAxis.setDrawGridLines(false);

            // updateYAxes reads these space values. They must be set before the updateYAxes
            // calls below, or the padding comes from stale values.
            leftAxis.setSpaceBottom(10.0F);
            leftAxis.setSpaceTop(10.0F);

            rightAxis.setSpaceBottom(10.0F);
            rightAxis.setSpaceTop(10.0F);

            // One formatter serves both y axes, so their labels follow the same comparison mode
            // and decimal count.
            ChartYAxisValueFormatter valueFormatter = new ChartYAxisValueFormatter(this.chartData.isComparison(), this.chartData.getDecimals());
            leftAxis.setValueFormatter(valueFormatter);
            rightAxis.setValueFormatter(valueFormatter);

            leftAxis.setXOffset(getResources().getDimensionPixelOffset(R.dimen.chart_left_y_axis_x_offset));
            rightAxis.setXOffset(getResources().getDimensionPixelOffset(R.dimen.chart_right_y_axis_x_offset));

            // Which axes show depends on the chart data, not on which data sets were added above.
            boolean hasLeftEntries = this.chartData.isLeftAxisEnabled();
            boolean hasRightEntries = this.chartData.isRightAxisEnabled();

            leftAxis.setEnabled(hasLeftEntries);
            rightAxis.setEnabled(hasRightEntries);

            // The data is cleared before the first updateYAxes so bounds are set while no data is
            // attached. updateYAxes runs again after setData because it reads axis values (maximum,
            // minimum, range) that may change once data is attached.
            this.combinedChart.setData(null);

            updateYAxes();

            this.combinedChart.setData(combinedData);

            // A new highlighter is made on each update and given this view, which implements
            // BelletoChart.
            this.combinedChart.setHighlighter(new ChartCombinedHighlighter(this, this.combinedChart, this.combinedChart));

            updateYAxes();

            // Requests a redraw so the new data and axis bounds appear.
            this.combinedChart.invalidate();
        } else {
            // With no data the chart is cleared, and the library shows its no-data text instead.
            this.combinedChart.setData(null);
            this.combinedChart.invalidate();
        }

        // The legend is rebuilt from scratch on every call, so earlier entries never pile up.
        this.legendLayout.removeAllViews();

        // The compare chip is shown only when a click forwarder is supplied, and that forwarder is
        // passed on with the chip.
        this.compareChip.setVisibility(clickForwarder != null ? VISIBLE : GONE);
        InstrumentationCallbacks.q(this.compareChip, clickForwarder);

        // The chip's checked state mirrors comparison mode; with no chart data it is unchecked.
        boolean isComparison = this.chartData != null && this.chartData.isComparison();
        this.compareChip.setChecked(isComparison);

        Context ctx = getContext();
        int iconPadding = getResources().getDimensionPixelOffset(R.dimen.oak_spacing_default);
        // Each legend item becomes a text view with its indicator icon drawn before the label,
        // added in the order the items were collected.
        for (int i = 0; i < legendItems.size(); i++) {
            LegendItem item = legendItems.get(i);
            StringBuilder builder = new StringBuilder();
            builder.append(item.label);
            if (!TextUtils.isEmpty(null)) {
                builder.append(" (null)");
            }

            MaterialTextView textView = new MaterialTextView(ctx, null);
            textView.setTextAppearance(R.style.OakL3);
            textView.setText(builder.toString());
            textView.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(ctx, item.iconResId), null, null, null);
            textView.setCompoundDrawablePadding(iconPadding);

            this.legendLayout.addView(textView);
        }

        // Made visible even when no items were added, leaving an empty legend row.
        this.legendLayout.setVisibility(VISIBLE);
    }

    /**
     * Making the chart focusable lets accessibility services land on it and read the given
     * description.
     */
    public void setAccessibilityDescription(CharSequence contentDescription) {
        this.combinedChart.setFocusable(true);
        this.combinedChart.setContentDescription(contentDescription);
    }

    /**
     * Stores the data and sets up the marker, axis renderers, side margins and axis unit labels
     * for it; updateChart then builds the drawn data from this same field. Null or empty data only
     * swaps the no-data text.
     */
    public void setChartData(@Nullable ChartData chartData) {
        this.chartData = chartData;

        // The marker view is created once and attached to the chart; later calls reset it so no
        // earlier selection carries over.
        if (this.markerView == null) {
            this.markerView = new ChartMarkerView(getContext(), this.combinedChart, this);
            this.combinedChart.setMarker(this.markerView);
        } else {
            this.markerView.reset();
        }

        if (this.chartData != null && this.chartData.hasData()) {

            // Renderers are created by the chart data itself each time new data arrives, so the
            // axis drawing matches that data.
            this.combinedChart.setXAxisRenderer(this.chartData.createXAxisRenderer(this.combinedChart));

            ChartYAxisRenderer leftYAxisRenderer = this.chartData.createYAxisRenderer(getContext(), this.combinedChart, YAxis.AxisDependency.LEFT);
            this.combinedChart.setRendererLeftYAxis(leftYAxisRenderer);

            ChartYAxisRenderer rightYAxisRenderer = this.chartData.createYAxisRenderer(getContext(), this.combinedChart, YAxis.AxisDependency.RIGHT);
            this.combinedChart.setRendererRightYAxis(rightYAxisRenderer);

            // Comparison mode uses its own left and right margin dimensions.
            int leftResId = this.chartData.isComparison() ? R.dimen.chart_extra_margin_left_comparison : R.dimen.chart_extra_margin_left;
            float leftOffset = getResources().getDimensionPixelOffset(leftResId);
            this.combinedChart.setExtraLeftOffset(leftOffset);

            int rightResId = this.chartData.isComparison() ? R.dimen.chart_extra_margin_right_comparison : R.dimen.chart_extra_margin_right;
            float rightOffset = getResources().getDimensionPixelOffset(rightResId);
            this.combinedChart.setExtraRightOffset(rightOffset);

            String yUnitLabel = getContext().getString(this.chartData.getTitleResId());
            ((ChartYAxisRenderer) this.combinedChart.getRendererLeftYAxis()).unitLabel = yUnitLabel;

            String chartLabel = getContext().getString(R.string.generic_change_percent);
            ((ChartYAxisRenderer) this.combinedChart.getRendererRightYAxis()).unitLabel = chartLabel;

            float extraTopOffset = getResources().getDimensionPixelOffset(R.dimen.chart_margin_top_for_title);
            // Replaces the constructor's top offset with one that leaves room for the axis titles;
            // the empty-data branch leaves the offset as it is.
            this.combinedChart.setExtraTopOffset(extraTopOffset);
        } else {
            String emptyChartText = getContext().getString(R.string.sni_chart_empty_chart);
            this.combinedChart.setNoDataText(emptyChartText);
        }
    }

    /**
     * Keeps the field and the chart in step, so a later read of the field matches what the chart
     * was told.
     */
    public void setTslSelectionEnabled(boolean tslSelectionEnabled) {
        this.tslSelectionEnabled = tslSelectionEnabled;
        if (this.combinedChart != null) {
            this.combinedChart.setIsTslSelectionEnabled(tslSelectionEnabled);
        }
    }

    /**
     * Pairs a legend label with the drawable resource of its indicator icon; updateChart collects
     * these and turns each into a legend text view.
     */
    public static class LegendItem {
        public final String label;
        public final int iconResId;

        public LegendItem(String label, int iconResId) {
            this.label = label;
            this.iconResId = iconResId;
        }
    }
}
