/*
 * Binds the overview page, whose root is a SwipeRefreshLayout, to its included content layout and
 * a circular progress bar. bind finds each child by id, wraps the content in its own binding and
 * throws with the name of the first child that is missing.
 */
package se.belleto.calritix.feature.transferlimitsadministration.databinding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.sparbankerna.calritix.R;

/** The transfer limits overview: a spinner until the limits are read, then the content. */
public final class FragmentTransferLimitsLandingOverviewBinding implements ViewBinding {

    public final SwipeRefreshLayout rootView;

    public final LayoutTransferLimitsLandingOverviewContentBinding content;

    public final ProgressBar progressBarCircular;

    /**
     * Unlike the other bindings here, this constructor is public, so a binding can be built from
     * views already at hand.
     */
    public FragmentTransferLimitsLandingOverviewBinding(SwipeRefreshLayout rootView,
            LayoutTransferLimitsLandingOverviewContentBinding content, ProgressBar progressBarCircular) {
        this.rootView = rootView;
        this.content = content;
        this.progressBarCircular = progressBarCircular;
    }

    @Override
    public SwipeRefreshLayout getRoot() {
        return rootView;
    }

    public static FragmentTransferLimitsLandingOverviewBinding bind(View view) {
        int id;
        missingId: {
            id = R.id.content;
            View content = ViewBindings.findChildViewById(view, id);
            if (content == null) {
                break missingId;
            }
            // The content is bound before the progress bar is looked up, so an error inside the
            // content layout surfaces first even when the bar is missing too.
            LayoutTransferLimitsLandingOverviewContentBinding contentBinding =
                    LayoutTransferLimitsLandingOverviewContentBinding.bind(content);

            id = R.id.progressBarCircular;
            ProgressBar progressBarCircular = ViewBindings.findChildViewById(view, id);
            if (progressBarCircular == null) {
                break missingId;
            }

            // The root is cast to SwipeRefreshLayout, so a root of any other type throws
            // ClassCastException.
            return new FragmentTransferLimitsLandingOverviewBinding((SwipeRefreshLayout) view,
                    contentBinding, progressBarCircular);
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
