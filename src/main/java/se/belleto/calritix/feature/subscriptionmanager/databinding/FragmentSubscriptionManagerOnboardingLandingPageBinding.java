/*
 * Binds the onboarding landing page: a toolbar and a get-started button under a LinearLayout root.
 * inflate builds the layout and delegates to bind, which resolves both views by id in order and
 * throws naming the first missing one. Fields are final, so the views held never change after
 * binding.
 */
package se.belleto.calritix.feature.subscriptionmanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.sparbankerna.calritix.R;

public final class FragmentSubscriptionManagerOnboardingLandingPageBinding implements ViewBinding {
    /**
     * The root is cast to LinearLayout in bind; any other root type fails with ClassCastException.
     */
    private final LinearLayout rootView;
    public final Toolbar toolbar;
    public final Button getStartedButton;

    private FragmentSubscriptionManagerOnboardingLandingPageBinding(LinearLayout rootView, Toolbar toolbar, Button getStartedButton) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.getStartedButton = getStartedButton;
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static FragmentSubscriptionManagerOnboardingLandingPageBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // With attachToParent true the root is added to parent after inflation, which requires a
        // non-null parent.
        View root = inflater.inflate(R.layout.fragment_subscription_manager_onboarding_landing_page, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** Each view is looked up in turn; a missing one is named by its resource name. */
    public static FragmentSubscriptionManagerOnboardingLandingPageBinding bind(View view) {
        int i;
        i = R.id.toolbar;
        Toolbar toolbar = ViewBindings.findChildViewById(view, i);
        if (toolbar == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
        }
        i = R.id.get_started_button;
        // Looked up among the root's descendants; the button must sit below the root, not be the
        // root.
        Button getStartedButton = ViewBindings.findChildViewById(view, i);
        if (getStartedButton == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
        }
        return new FragmentSubscriptionManagerOnboardingLandingPageBinding((LinearLayout) view, toolbar, getStartedButton);
    }
}
