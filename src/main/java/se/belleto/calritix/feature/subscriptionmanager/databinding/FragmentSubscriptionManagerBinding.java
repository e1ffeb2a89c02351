/*
 * Binds the subscription manager's main layout: a toolbar, a recycler view and a loading indicator
 * under a FrameLayout root. inflate creates the layout detached and then passes it to bind. bind
 * finds each view by id and throws NullPointerException at the first one missing, so callers
 * either get every field set or no binding at all. The same layout can be bound to an existing
 * view by calling bind directly.
 */
package se.belleto.calritix.feature.subscriptionmanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.sparbankerna.calritix.R;

public final class FragmentSubscriptionManagerBinding implements ViewBinding {
    /**
     * Root of the layout; the cast in bind means the layout's top view must be a FrameLayout or
     * binding fails with ClassCastException.
     */
    private final FrameLayout rootView;
    public final Toolbar toolbar;
    public final RecyclerView subscriptionManagerRecyclerView;
    public final ProgressBar loadingIndicator;

    private FragmentSubscriptionManagerBinding(FrameLayout rootView, Toolbar toolbar, RecyclerView subscriptionManagerRecyclerView, ProgressBar loadingIndicator) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.subscriptionManagerRecyclerView = subscriptionManagerRecyclerView;
        this.loadingIndicator = loadingIndicator;
    }

    @Override
    public FrameLayout getRoot() {
        return this.rootView;
    }

    public static FragmentSubscriptionManagerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating without attaching lets the parent give layout parameters; addView is called
        // only when attachToParent is true, so parent must not be null in that case.
        View root = inflater.inflate(R.layout.fragment_subscription_manager, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** Each view is looked up in turn; a missing one is named by its resource name. */
    public static FragmentSubscriptionManagerBinding bind(View view) {
        int i;
        i = R.id.toolbar;
        // Only views below the root are searched, so an id placed on the root itself would count
        // as missing.
        Toolbar toolbar = ViewBindings.findChildViewById(view, i);
        if (toolbar == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
        }
        i = R.id.subscription_manager_recycler_view;
        RecyclerView subscriptionManagerRecyclerView = ViewBindings.findChildViewById(view, i);
        if (subscriptionManagerRecyclerView == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
        }
        i = R.id.loading_indicator;
        ProgressBar loadingIndicator = ViewBindings.findChildViewById(view, i);
        if (loadingIndicator == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
        }
        return new FragmentSubscriptionManagerBinding((FrameLayout) view, toolbar, subscriptionManagerRecyclerView, loadingIndicator);
    }
}
