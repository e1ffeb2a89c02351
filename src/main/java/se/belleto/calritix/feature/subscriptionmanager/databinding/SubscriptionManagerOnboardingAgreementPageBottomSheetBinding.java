/*
 * Binds the agreement bottom sheet's layout, a single recycler view under a FrameLayout root.
 * inflate creates the layout detached and hands it to bind, which finds the recycler view by id
 * and throws with its resource name when it is missing.
 */
package se.belleto.calritix.feature.subscriptionmanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.sparbankerna.calritix.R;

public final class SubscriptionManagerOnboardingAgreementPageBottomSheetBinding implements ViewBinding {
    /**
     * Root of the sheet, cast from the view passed to bind; a root of another type fails with
     * ClassCastException.
     */
    private final FrameLayout rootView;
    public final RecyclerView onboardingAgreementBottomSheetRecyclerView;

    private SubscriptionManagerOnboardingAgreementPageBottomSheetBinding(FrameLayout rootView, RecyclerView onboardingAgreementBottomSheetRecyclerView) {
        this.rootView = rootView;
        this.onboardingAgreementBottomSheetRecyclerView = onboardingAgreementBottomSheetRecyclerView;
    }

    @Override
    public FrameLayout getRoot() {
        return this.rootView;
    }

    public static SubscriptionManagerOnboardingAgreementPageBottomSheetBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent gives layout parameters only; addView below runs when attachToParent is true
        // and needs a non-null parent.
        View root = inflater.inflate(R.layout.subscription_manager_onboarding_agreement_page_bottom_sheet, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** Each view is looked up in turn; a missing one is named by its resource name. */
    public static SubscriptionManagerOnboardingAgreementPageBottomSheetBinding bind(View view) {
        int i;
        i = R.id.onboarding_agreement_bottom_sheet_recycler_view;
        // Searched among the root's descendants only, so the root cannot itself be the recycler
        // view.
        RecyclerView onboardingAgreementBottomSheetRecyclerView = ViewBindings.findChildViewById(view, i);
        if (onboardingAgreementBottomSheetRecyclerView == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
        }
        return new SubscriptionManagerOnboardingAgreementPageBottomSheetBinding((FrameLayout) view, onboardingAgreementBottomSheetRecyclerView);
    }
}
