/*
 * View binding for the geographical allocation layout. inflate inflates it unattached, adds it to
 * the parent when asked, and binds it. bind finds the header and the PieChartView under the root,
 * and throws with the missing view's resource name if either one is absent.
 */
package se.belleto.calritix.feature.fundDetail.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.belleto.calritix.feature.savingsinvestments.components.piechart.PieChartView;
import se.sparbankerna.calritix.R;

/** ViewBinding for geographical_allocation_layout: the header and the pie chart of a fund's countries. */
public final class GeographicalAllocationLayoutBinding implements ViewBinding {

    private final LinearLayout rootView;

    public final TextView header;

    public final PieChartView pieChart;

    private GeographicalAllocationLayoutBinding(LinearLayout rootView, TextView header, PieChartView pieChart) {
        this.rootView = rootView;
        this.header = header;
        this.pieChart = pieChart;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static GeographicalAllocationLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.geographical_allocation_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static GeographicalAllocationLayoutBinding bind(View rootView) {
        // The views are checked in order, header first; id ends up on the view that was not found,
        // which the exception below then names.
        int id = R.id.header;
        TextView header = ViewBindings.findChildViewById(rootView, id);
        if (header != null) {
            id = R.id.pieChart;
            PieChartView pieChart = ViewBindings.findChildViewById(rootView, id);
            if (pieChart != null) {
                // Any root type other than LinearLayout makes this cast throw.
                return new GeographicalAllocationLayoutBinding((LinearLayout) rootView, header, pieChart);
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
