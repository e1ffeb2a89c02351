/*
 * Binds the fund search layout: a CoordinatorLayout root holding a fund list container, the fund
 * list, a cart and a loading indicator. bind is the only factory. It checks the children one after
 * another in nested ifs and builds the binding only when all four were found.
 */
package se.belleto.calritix.feature.monthlysavings.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import se.belleto.calritix.feature.fundList.ui.view.FundListView;
import se.belleto.calritix.feature.monthlysavings.view.CartView;
import se.sparbankerna.calritix.R;

public final class FragmentSearchFundBinding implements ViewBinding {
    @NonNull
    private final CoordinatorLayout rootView;
    @NonNull
    public final LinearLayout fundListContainer;
    @NonNull
    public final FundListView fundList;
    @NonNull
    public final CartView cart;
    /**
     * A FrameLayout, not a ProgressBar, unlike the loading indicators of the other bindings here.
     */
    @NonNull
    public final FrameLayout loadingIndicator;

    private FragmentSearchFundBinding(@NonNull CoordinatorLayout rootView, @NonNull LinearLayout fundListContainer,
            @NonNull FundListView fundList, @NonNull CartView cart, @NonNull FrameLayout loadingIndicator) {
        this.rootView = rootView;
        this.fundListContainer = fundListContainer;
        this.fundList = fundList;
        this.cart = cart;
        this.loadingIndicator = loadingIndicator;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentSearchFundBinding bind(@NonNull View rootView) {
        // id is updated before each lookup, so when a check fails the throw at the end names
        // exactly the view that was missing. For example, it names cart when the container and
        // list were found but cart was not.
        int id = R.id.fundListContainer;
        LinearLayout fundListContainer = ViewBindings.findChildViewById(rootView, id);
        if (fundListContainer != null) {
            // The resource id is fund_list with an underscore, while the field is fundList.
            id = R.id.fund_list;
            FundListView fundList = ViewBindings.findChildViewById(rootView, id);
            if (fundList != null) {
                id = R.id.cart;
                CartView cart = ViewBindings.findChildViewById(rootView, id);
                if (cart != null) {
                    id = R.id.loadingIndicator;
                    FrameLayout loadingIndicator = ViewBindings.findChildViewById(rootView, id);
                    if (loadingIndicator != null) {
                        return new FragmentSearchFundBinding((CoordinatorLayout) rootView, fundListContainer, fundList, cart,
                                loadingIndicator);
                    }
                }
            }
        }
        // Reached only when some lookup returned null; any views already found are dropped.
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
