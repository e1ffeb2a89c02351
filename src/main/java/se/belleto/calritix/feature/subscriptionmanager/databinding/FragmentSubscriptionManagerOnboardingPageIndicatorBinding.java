/*
 * Binds the onboarding pager's layout, whose single view is a ViewPager2 under a FrameLayout root.
 * inflate builds the layout and delegates to bind, which finds the pager by id and throws naming
 * it when absent.
 */
package se.belleto.calritix.feature.subscriptionmanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import se.sparbankerna.calritix.R;

public final class FragmentSubscriptionManagerOnboardingPageIndicatorBinding implements ViewBinding {
    /**
     * The root as given to bind, cast to FrameLayout; another root type fails with
     * ClassCastException.
     */
    private final FrameLayout rootView;
    public final ViewPager2 viewPager;

    private FragmentSubscriptionManagerOnboardingPageIndicatorBinding(FrameLayout rootView, ViewPager2 viewPager) {
        this.rootView = rootView;
        this.viewPager = viewPager;
    }

    @Override
    public FrameLayout getRoot() {
        return this.rootView;
    }

    public static FragmentSubscriptionManagerOnboardingPageIndicatorBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Attached to parent only when attachToParent is true, and then parent must be non-null.
        View root = inflater.inflate(R.layout.fragment_subscription_manager_onboarding_page_indicator, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** Each view is looked up in turn; a missing one is named by its resource name. */
    public static FragmentSubscriptionManagerOnboardingPageIndicatorBinding bind(View view) {
        int i;
        i = R.id.view_pager;
        // The pager must be a descendant of the root; the root itself is not searched.
        ViewPager2 viewPager = ViewBindings.findChildViewById(view, i);
        if (viewPager == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
        }
        return new FragmentSubscriptionManagerOnboardingPageIndicatorBinding((FrameLayout) view, viewPager);
    }
}
