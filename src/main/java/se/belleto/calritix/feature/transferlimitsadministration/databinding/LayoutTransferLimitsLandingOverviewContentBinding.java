/*
 * Binds the overview content layout, whose root must be a FrameLayout, to its four RecyclerViews,
 * a loading FrameLayout, a linear progress view and a NestedScrollView. bind looks up the seven
 * ids in a fixed order and throws with the name of the first one missing, so a layout lacking any
 * of them cannot be bound. The constructor is public, unlike the other bindings here, so a binding
 * can also be built from views obtained some other way, with no null checks.
 */
package se.belleto.calritix.feature.transferlimitsadministration.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.belleto.calritix.ui.progress.OakLinearProgress;
import se.sparbankerna.calritix.R;

/** The content of the transfer limits overview: limits, usage, call status and pending security controls. */
public final class LayoutTransferLimitsLandingOverviewContentBinding implements ViewBinding {

    /**
     * The root passed to bind; getRoot returns it as a FrameLayout.
     */
    public final FrameLayout rootView;

    public final RecyclerView callDetectionRecyclerView;

    public final RecyclerView contentRecyclerView;

    public final RecyclerView errorRecyclerView;

    public final FrameLayout loadingIndicator;

    public final RecyclerView ongoingSecurityControlRecyclerView;

    public final OakLinearProgress progressIndicator;

    public final NestedScrollView scrollView;

    /**
     * Stores the given views as they are; nothing here rejects null, so a binding built directly
     * can hold null fields that bind would never allow.
     */
    public LayoutTransferLimitsLandingOverviewContentBinding(FrameLayout rootView,
            RecyclerView callDetectionRecyclerView, RecyclerView contentRecyclerView,
            RecyclerView errorRecyclerView, FrameLayout loadingIndicator,
            RecyclerView ongoingSecurityControlRecyclerView, OakLinearProgress progressIndicator,
            NestedScrollView scrollView) {
        this.rootView = rootView;
        this.callDetectionRecyclerView = callDetectionRecyclerView;
        this.contentRecyclerView = contentRecyclerView;
        this.errorRecyclerView = errorRecyclerView;
        this.loadingIndicator = loadingIndicator;
        this.ongoingSecurityControlRecyclerView = ongoingSecurityControlRecyclerView;
        this.progressIndicator = progressIndicator;
        this.scrollView = scrollView;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Each lookup assigns id first and breaks out of the labelled block on null, leaving id naming
     * the view that was not found. With only scrollView missing, six lookups succeed and the
     * seventh breaks, so the message names scrollView.
     */
    public static LayoutTransferLimitsLandingOverviewContentBinding bind(View view) {
        int id;
        missingId: {
            id = R.id.callDetectionRecyclerView;
            RecyclerView callDetectionRecyclerView = ViewBindings.findChildViewById(view, id);
            if (callDetectionRecyclerView == null) {
                break missingId;
            }

            id = R.id.contentRecyclerView;
            RecyclerView contentRecyclerView = ViewBindings.findChildViewById(view, id);
            if (contentRecyclerView == null) {
                break missingId;
            }

            id = R.id.errorRecyclerView;
            RecyclerView errorRecyclerView = ViewBindings.findChildViewById(view, id);
            if (errorRecyclerView == null) {
                break missingId;
            }

            id = R.id.loadingIndicator;
            FrameLayout loadingIndicator = ViewBindings.findChildViewById(view, id);
            if (loadingIndicator == null) {
                break missingId;
            }

            id = R.id.ongoingSecurityControlRecyclerView;
            RecyclerView ongoingSecurityControlRecyclerView = ViewBindings.findChildViewById(view, id);
            if (ongoingSecurityControlRecyclerView == null) {
                break missingId;
            }

            id = R.id.progressIndicator;
            OakLinearProgress progressIndicator = ViewBindings.findChildViewById(view, id);
            if (progressIndicator == null) {
                break missingId;
            }

            id = R.id.scrollView;
            NestedScrollView scrollView = ViewBindings.findChildViewById(view, id);
            if (scrollView == null) {
                break missingId;
            }

            // Reached only when all seven views exist; the cast throws ClassCastException if view
            // is not a FrameLayout.
            return new LayoutTransferLimitsLandingOverviewContentBinding((FrameLayout) view,
                    callDetectionRecyclerView, contentRecyclerView, errorRecyclerView, loadingIndicator,
                    ongoingSecurityControlRecyclerView, progressIndicator, scrollView);
        }
        // getResourceName turns the numeric id back into its package:type/name form for the
        // message.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
