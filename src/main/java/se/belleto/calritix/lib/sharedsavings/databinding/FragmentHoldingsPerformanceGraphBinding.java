/*
 * Binds the holdings performance graph layout to typed fields: a line chart, a loading spinner, a
 * summary, tabs and a toolbar under a LinearLayout root. inflate() builds the layout without
 * attaching it, adds it to the parent if asked, and then hands the view to bind(). bind() looks up
 * each child by its id and constructs the binding only when all five are found. Callers then read
 * the public final fields; the binding only holds the views and does nothing else with them.
 */
package se.belleto.calritix.lib.sharedsavings.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.mikephil.charting.charts.LineChart;
import com.google.android.material.tabs.TabLayout;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.ui.summary.OakSectionSummary;

public final class FragmentHoldingsPerformanceGraphBinding implements ViewBinding {

    public final LinearLayout rootView;
    public final LineChart graph;
    public final ProgressBar loadingIndicator;
    public final OakSectionSummary summary;
    public final TabLayout tabs;
    public final Toolbar toolbar;

    public FragmentHoldingsPerformanceGraphBinding(LinearLayout rootView, LineChart graph, ProgressBar loadingIndicator,
            OakSectionSummary summary, TabLayout tabs, Toolbar toolbar) {
        this.rootView = rootView;
        this.graph = graph;
        this.loadingIndicator = loadingIndicator;
        this.summary = summary;
        this.tabs = tabs;
        this.toolbar = toolbar;
    }

    @Override
    public final View getRoot() {
        return this.rootView;
    }

    public static FragmentHoldingsPerformanceGraphBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing false lets the parent supply layout params without attaching the view;
        // attachment then follows the caller's flag. With attachToParent true, parent must not be
        // null, or addView throws.
        View view = inflater.inflate(R.layout.fragment_holdings_performance_graph, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    /** Every view must be present; otherwise the error names the first one that is missing. */
    public static FragmentHoldingsPerformanceGraphBinding bind(View view) {
        // id is reassigned before each lookup, so after a failure it holds the id of the view just
        // missed. For example, if graph and loadingIndicator are found but summary is not, the
        // message names R.id.summary, and tabs and toolbar are never looked up.
        int id = R.id.graph;
        LineChart graph = ViewBindings.findChildViewById(view, id);
        if (graph != null) {
            id = R.id.loadingIndicator;
            ProgressBar loadingIndicator = ViewBindings.findChildViewById(view, id);
            if (loadingIndicator != null) {
                id = R.id.summary;
                OakSectionSummary summary = ViewBindings.findChildViewById(view, id);
                if (summary != null) {
                    id = R.id.tabs;
                    TabLayout tabs = ViewBindings.findChildViewById(view, id);
                    if (tabs != null) {
                        id = R.id.toolbar;
                        Toolbar toolbar = ViewBindings.findChildViewById(view, id);
                        if (toolbar != null) {
                            // The cast assumes the layout's root is a LinearLayout; any other root
                            // type throws ClassCastException here.
                            return new FragmentHoldingsPerformanceGraphBinding((LinearLayout) view, graph, loadingIndicator,
                                summary, tabs, toolbar);
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returns null; getResourceName turns the numeric id into its
        // resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
