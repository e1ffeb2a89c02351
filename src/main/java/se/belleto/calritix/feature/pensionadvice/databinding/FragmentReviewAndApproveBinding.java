/*
 * Holds the approval page's scroll view root, its RecyclerView and an OakLink as typed fields,
 * filled only through the constructor.
 */
package se.belleto.calritix.feature.pensionadvice.databinding;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import se.belleto.calritix.common.view.ListenableScrollView;
import se.belleto.calritix.ui.button.OakLink;

/** The review and approval's page (fragment_review_and_approve); the page looks its views up itself. */
public final class FragmentReviewAndApproveBinding implements ViewBinding {
    public final ListenableScrollView rootView;
    public final RecyclerView reviewAndApproveAdviceInfoRecyclerView;
    public final OakLink reviewAndApproveCutOffButton;

    /**
     * Stores the three views as given, with no null check, so whoever builds this must find every
     * view first.
     */
    public FragmentReviewAndApproveBinding(ListenableScrollView rootView, RecyclerView reviewAndApproveAdviceInfoRecyclerView, OakLink reviewAndApproveCutOffButton) {
        this.rootView = rootView;
        this.reviewAndApproveAdviceInfoRecyclerView = reviewAndApproveAdviceInfoRecyclerView;
        this.reviewAndApproveCutOffButton = reviewAndApproveCutOffButton;
    }

    /**
     * Returns the root typed as ListenableScrollView.
     */
    @Override
    public ListenableScrollView getRoot() {
        return rootView;
    }
}
