/*
 * Binds the risk bar chart's three bars and their value texts after the layout is inflated into a
 * parent. inflate attaches the layout's children to that parent, and bind then looks each child up
 * by id, so the binding's root is the parent itself. AdvisoryRiskBarChart keeps the binding and
 * sets the bars' heights in its measure pass. bind needs all six children present and throws when
 * any is missing.
 */
package se.belleto.calritix.lib.advisorycommon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.sparbankerna.calritix.R;

/** The bars and value texts of the risk chart (layout advisory_risk_bar_chart, merged into the chart). */
public final class AdvisoryRiskBarChartBinding implements ViewBinding {
    /**
     * The view passed to bind, which for inflate is the parent the layout went into, so getRoot
     * returns that container rather than a view of the layout.
     */
    public final ViewGroup rootView;
    public final View riskFreeBar;
    public final TextView riskFreeValueText;
    public final View riskyMinBar;
    public final TextView riskyMinValueText;
    public final View riskyMaxBar;
    public final TextView riskyMaxValueText;

    private AdvisoryRiskBarChartBinding(ViewGroup rootView, View riskFreeBar, TextView riskFreeValueText, View riskyMinBar, TextView riskyMinValueText, View riskyMaxBar, TextView riskyMaxValueText) {
        this.rootView = rootView;
        this.riskFreeBar = riskFreeBar;
        this.riskFreeValueText = riskFreeValueText;
        this.riskyMinBar = riskyMinBar;
        this.riskyMinValueText = riskyMinValueText;
        this.riskyMaxBar = riskyMaxBar;
        this.riskyMaxValueText = riskyMaxValueText;
    }

    @Override
    public ViewGroup getRoot() {
        return rootView;
    }

    public static AdvisoryRiskBarChartBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        // With a non-null parent this call adds the layout's views to parent, which is why bind
        // searches parent and the returned view is not used.
        inflater.inflate(R.layout.advisory_risk_bar_chart, parent);
        return bind(parent);
    }

    /** Each child is looked up in turn; id names the one being looked up, for the exception. */
    public static AdvisoryRiskBarChartBinding bind(View view) {
        int id = R.id.risk_free_bar;
        View riskFreeBar = ViewBindings.findChildViewById(view, id);
        if (riskFreeBar != null) {
            id = R.id.risk_free_value_text;
            TextView riskFreeValueText = ViewBindings.findChildViewById(view, id);
            if (riskFreeValueText != null) {
                id = R.id.risky_min_bar;
                View riskyMinBar = ViewBindings.findChildViewById(view, id);
                if (riskyMinBar != null) {
                    id = R.id.risky_min_value_text;
                    TextView riskyMinValueText = ViewBindings.findChildViewById(view, id);
                    if (riskyMinValueText != null) {
                        id = R.id.risky_max_bar;
                        View riskyMaxBar = ViewBindings.findChildViewById(view, id);
                        if (riskyMaxBar != null) {
                            id = R.id.risky_max_value_text;
                            TextView riskyMaxValueText = ViewBindings.findChildViewById(view, id);
                            if (riskyMaxValueText != null) {
                                // The cast needs view to be a ViewGroup; inflate always passes its
                                // parent, which is one.
                                return new AdvisoryRiskBarChartBinding((ViewGroup) view, riskFreeBar, riskFreeValueText, riskyMinBar, riskyMinValueText, riskyMaxBar, riskyMaxValueText);
                            }
                        }
                    }
                }
            }
        }
        // Reached when any lookup returns null; id still holds that child's id, so the message
        // names the first one missing, e.g. risky_min_bar when both risk-free views are found but
        // it is not.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
