/*
 * Gives the savings security screen typed view fields, made only by bind on an already inflated
 * hierarchy. bind checks five ids in order, throws NullPointerException with the resource name of
 * the first missing one, and otherwise casts the root to LinearLayout. The recycler view is looked
 * up under the id recycler_view, while the field is named recyclerView, so renaming that id in the
 * layout must follow the snake-case name.
 */
package se.belleto.calritix.feature.savingsinvestments.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.belleto.calritix.feature.savingsinvestments.components.SubmenuView;
import se.sparbankerna.calritix.R;

/** Binding of fragment_savings_investment_security: the toolbar, the savings submenu, the list with its pull to refresh and its loading indicator. */
public final class FragmentSavingsInvestmentSecurityBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final Toolbar toolbar;
    /**
     * Typed as SubmenuView; a view with the submenu id but of another class makes bind throw
     * ClassCastException at that lookup.
     */
    public final SubmenuView submenu;
    public final RecyclerView recyclerView;
    public final FrameLayout loadingIndicator;
    public final SwipeRefreshLayout swipeRefresh;

    private FragmentSavingsInvestmentSecurityBinding(LinearLayout rootView, Toolbar toolbar, SubmenuView submenu,
            RecyclerView recyclerView, FrameLayout loadingIndicator, SwipeRefreshLayout swipeRefresh) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.submenu = submenu;
        this.recyclerView = recyclerView;
        this.loadingIndicator = loadingIndicator;
        this.swipeRefresh = swipeRefresh;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentSavingsInvestmentSecurityBinding bind(View rootView) {
        int id;
        // Lookups stop at the first missing view and break to the throw with id still set to it.
        // swipeRefresh, looked up last, is therefore reported only when all four views before it
        // exist.
        missingId: {
            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }
            id = R.id.submenu;
            SubmenuView submenu = ViewBindings.findChildViewById(rootView, id);
            if (submenu == null) {
                break missingId;
            }
            id = R.id.recycler_view;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }
            id = R.id.loadingIndicator;
            FrameLayout loadingIndicator = ViewBindings.findChildViewById(rootView, id);
            if (loadingIndicator == null) {
                break missingId;
            }
            id = R.id.swipeRefresh;
            SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
            if (swipeRefresh == null) {
                break missingId;
            }
            // The root is cast only after all five lookups succeed, so a wrong root class shows up
            // as ClassCastException, not as a missing view.
            return new FragmentSavingsInvestmentSecurityBinding((LinearLayout) rootView, toolbar, submenu, recyclerView,
                    loadingIndicator, swipeRefresh);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
