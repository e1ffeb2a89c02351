/*
 * Binds the boost step 4 layout: a stepped page title, a content container, continue and cancel
 * buttons and a loading indicator. inflate builds the tree and hands it to bind, which checks each
 * required child in turn and throws on the first missing one. Every field of a built binding is
 * therefore non-null.
 */
package se.belleto.calritix.feature.monthlysavings.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import se.belleto.calritix.ui.button.OakButton;
import se.belleto.calritix.ui.text.OakPageTitleSteps;
import se.sparbankerna.calritix.R;

/** ViewBinding for the boost's step 4, the account and the purchase (boost_savings_step_4_fragment). */
public final class BoostSavingsStep4FragmentBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final OakPageTitleSteps pageTitleSteps;
    /**
     * A LinearLayout child found by its own id, separate from the root LinearLayout that getRoot
     * returns.
     */
    public final LinearLayout linearLayoutContent;
    public final OakButton continueButton;
    public final OakButton cancelButton;
    public final ProgressBar loadingIndicator;

    private BoostSavingsStep4FragmentBinding(LinearLayout rootView, OakPageTitleSteps pageTitleSteps, LinearLayout linearLayoutContent, OakButton continueButton, OakButton cancelButton, ProgressBar loadingIndicator) {
        this.rootView = rootView;
        this.pageTitleSteps = pageTitleSteps;
        this.linearLayoutContent = linearLayoutContent;
        this.continueButton = continueButton;
        this.cancelButton = cancelButton;
        this.loadingIndicator = loadingIndicator;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static BoostSavingsStep4FragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The view is inflated detached so the parent's layout params still apply. The optional
        // addView then attaches it, and the root, not the parent, is what bind receives.
        View root = inflater.inflate(R.layout.boost_savings_step_4_fragment, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static BoostSavingsStep4FragmentBinding bind(View rootView) {
        // Each required view is looked up and checked in turn. A null stops bind with a
        // NullPointerException whose message carries the resource name of the missing id, so a
        // layout change shows up at binding time rather than later.
        OakPageTitleSteps pageTitleSteps = ViewBindings.findChildViewById(rootView, R.id.pageTitleSteps);
        if (pageTitleSteps == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.pageTitleSteps));
        LinearLayout linearLayoutContent = ViewBindings.findChildViewById(rootView, R.id.linearLayoutContent);
        if (linearLayoutContent == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.linearLayoutContent));
        OakButton continueButton = ViewBindings.findChildViewById(rootView, R.id.continueButton);
        if (continueButton == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.continueButton));
        OakButton cancelButton = ViewBindings.findChildViewById(rootView, R.id.cancelButton);
        if (cancelButton == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.cancelButton));
        ProgressBar loadingIndicator = ViewBindings.findChildViewById(rootView, R.id.loadingIndicator);
        if (loadingIndicator == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.loadingIndicator));
        // The root cast needs the inflated layout's top view to be a LinearLayout.
        return new BoostSavingsStep4FragmentBinding((LinearLayout) rootView, pageTitleSteps, linearLayoutContent, continueButton, cancelButton, loadingIndicator);
    }
}
