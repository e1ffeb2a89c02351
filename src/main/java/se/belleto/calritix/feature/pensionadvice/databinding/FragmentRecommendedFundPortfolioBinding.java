/*
 * Holds the recommended fund portfolio page's two views, a RecyclerView and a FrameLayout, under a
 * ListenableScrollView root. bind finds both under the root by ID and throws with the resource
 * name of the first missing one. Otherwise it casts the root and stores all three views.
 */
package se.belleto.calritix.feature.pensionadvice.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.common.view.ListenableScrollView;

public final class FragmentRecommendedFundPortfolioBinding implements ViewBinding {
    public final ListenableScrollView rootView;
    public final RecyclerView recommendedFundPortfolioAdviceInfoRecyclerView;
    public final FrameLayout recommendedFundPortfolioDocumentation;

    public FragmentRecommendedFundPortfolioBinding(ListenableScrollView rootView, RecyclerView recommendedFundPortfolioAdviceInfoRecyclerView, FrameLayout recommendedFundPortfolioDocumentation) {
        this.rootView = rootView;
        this.recommendedFundPortfolioAdviceInfoRecyclerView = recommendedFundPortfolioAdviceInfoRecyclerView;
        this.recommendedFundPortfolioDocumentation = recommendedFundPortfolioDocumentation;
    }

    @Override
    public ListenableScrollView getRoot() {
        return rootView;
    }

    /** Each child is looked up in turn; i names the one being looked up, for the exception. */
    public static FragmentRecommendedFundPortfolioBinding bind(View view) {
        // The recycler view is looked up first, so when both views are missing the message names
        // it.
        int i = R.id.recommended_fund_portfolio_advice_info_recycler_view;
        RecyclerView recyclerView = ViewBindings.findChildViewById(view, i);
        if (recyclerView != null) {
            i = R.id.recommended_fund_portfolio_documentation;
            FrameLayout documentation = ViewBindings.findChildViewById(view, i);
            if (documentation != null) {
                // Both were found; the cast fails with ClassCastException if the root is another
                // view type.
                return new FragmentRecommendedFundPortfolioBinding((ListenableScrollView) view, recyclerView, documentation);
            }
        }
        // Builds the same message with + instead of concat; a missing documentation view gives a
        // message ending in id/recommended_fund_portfolio_documentation.
        throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(i));
    }
}
