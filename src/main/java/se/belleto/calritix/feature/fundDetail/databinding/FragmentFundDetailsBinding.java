/*
 * View binding for the fund details fragment's layout. inflate inflates the layout without
 * attaching it, adds it to the parent when asked, and then hands the root to bind. bind looks up
 * the seven required child views one after another and builds the binding that holds them. If a
 * view is not found, the search stops there and bind throws with that view's resource name. bind
 * casts the root to CoordinatorLayout, so the layout's root has to be one.
 */
package se.belleto.calritix.feature.fundDetail.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;

import se.sparbankerna.calritix.R;

/** ViewBinding for fragment_fund_details: the toolbar, the tabs, the three tab lists, the loading indicator and the trade button. */
public final class FragmentFundDetailsBinding implements ViewBinding {

    private final CoordinatorLayout rootView;

    public final Toolbar toolbar;

    public final TabLayout tabs;

    public final RecyclerView overviewRecyclerView;

    public final RecyclerView detailsRecyclerView;

    public final RecyclerView moreInfoRecyclerView;

    public final ProgressBar loadingIndicator;

    public final MaterialButton fabButton;

    private FragmentFundDetailsBinding(CoordinatorLayout rootView, Toolbar toolbar, TabLayout tabs,
            RecyclerView overviewRecyclerView, RecyclerView detailsRecyclerView, RecyclerView moreInfoRecyclerView,
            ProgressBar loadingIndicator, MaterialButton fabButton) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.tabs = tabs;
        this.overviewRecyclerView = overviewRecyclerView;
        this.detailsRecyclerView = detailsRecyclerView;
        this.moreInfoRecyclerView = moreInfoRecyclerView;
        this.loadingIndicator = loadingIndicator;
        this.fabButton = fabButton;
    }

    /**
     * Returns the root with the CoordinatorLayout type that bind cast it to.
     */
    @Override
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    /**
     * Inflating with attachToRoot set to false and adding the view by hand means the binding wraps
     * the inflated layout's own root, whether or not it was attached.
     */
    public static FragmentFundDetailsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_fund_details, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentFundDetailsBinding bind(View rootView) {
        // id is always set to the view about to be looked up, so when a lookup returns null, id
        // names the missing view for the exception below.
        int id = R.id.toolbar;
        Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
        if (toolbar != null) {
            id = R.id.tabs;
            TabLayout tabs = ViewBindings.findChildViewById(rootView, id);
            if (tabs != null) {
                id = R.id.overviewRecyclerView;
                RecyclerView overview = ViewBindings.findChildViewById(rootView, id);
                if (overview != null) {
                    id = R.id.detailsRecyclerView;
                    RecyclerView details = ViewBindings.findChildViewById(rootView, id);
                    if (details != null) {
                        id = R.id.moreInfoRecyclerView;
                        RecyclerView moreInfo = ViewBindings.findChildViewById(rootView, id);
                        if (moreInfo != null) {
                            id = R.id.loadingIndicator;
                            ProgressBar loading = ViewBindings.findChildViewById(rootView, id);
                            if (loading != null) {
                                id = R.id.fabButton;
                                MaterialButton fab = ViewBindings.findChildViewById(rootView, id);
                                if (fab != null) {
                                    // Reached only when all seven views were found.
                                    return new FragmentFundDetailsBinding((CoordinatorLayout) rootView, toolbar, tabs,
                                            overview, details, moreInfo, loading, fab);
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName gives the full package:type/entry name of the view that was not found.
        String missingId = rootView.getResources().getResourceName(id);
        // Failing here, at bind time, means no field of a binding that was built can be null.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
