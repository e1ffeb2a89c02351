/*
 * Binds the account summary layout. The private constructor looks up each required child of an
 * already inflated root by id, and bind only wraps that view. The static find helper is also used
 * by the other binding in this package. A layout lacking any listed view therefore fails at once
 * with a named id instead of leaving a null field.
 */
package se.belleto.calritix.feature.accountmanager.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.ui.highlight.OakHighlightArea;
import se.belleto.calritix.ui.message.OakAttentionLarge;

/** ViewBinding for fragment_account_summary: an account's head, its pages and the new payment button. */
public final class FragmentAccountSummaryBinding implements ViewBinding {
    public final CoordinatorLayout rootView;
    public final AppBarLayout appBarLayout;
    public final Toolbar toolbar;
    public final OakHighlightArea accountHighlightArea;
    public final OakAttentionLarge accountSummaryAttentionMessage;
    public final LinearLayout accountSummaryErrorViewContainer;
    public final TabLayout tabAccountSummary;
    public final ViewPager2 tabViewPager;
    public final ExtendedFloatingActionButton fabNewPayment;
    public final FrameLayout loadingIndicator;

    private FragmentAccountSummaryBinding(View view) {
        // The cast requires the layout's root to be a CoordinatorLayout; any other root throws
        // ClassCastException.
        rootView = (CoordinatorLayout) view;
        appBarLayout = find(view, R.id.appBarLayout);
        toolbar = find(view, R.id.toolbar);
        accountHighlightArea = find(view, R.id.accountHighlightArea);
        accountSummaryAttentionMessage = find(view, R.id.accountSummaryAttentionMessage);
        accountSummaryErrorViewContainer = find(view, R.id.accountSummaryErrorViewContainer);
        tabAccountSummary = find(view, R.id.tabAccountSummary);
        tabViewPager = find(view, R.id.tabViewPager);
        fabNewPayment = find(view, R.id.fabNewPayment);
        loadingIndicator = find(view, R.id.loadingIndicator);
    }

    /**
     * Does no inflating, so the view passed in must already contain every listed id.
     */
    public static FragmentAccountSummaryBinding bind(View view) {
        return new FragmentAccountSummaryBinding(view);
    }

    /** The child [id] of [root]; a missing one throws with the id's resource name. */
    static <T extends View> T find(View root, int id) {
        // The result is cast unchecked to the caller's field type, so a view of a different class
        // throws ClassCastException at the assignment in the constructor, not here.
        T view = ViewBindings.findChildViewById(root, id);
        if (view == null) {
            // getResourceName gives the id in package:type/name form, so the message names the
            // missing view rather than printing a bare integer.
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
        }
        return view;
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
