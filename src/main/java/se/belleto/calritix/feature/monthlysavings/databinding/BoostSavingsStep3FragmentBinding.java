/*
 * Binds the boost step 3 layout: a section summary, an error text, a list, continue and cancel
 * buttons and a loading indicator. inflate builds the view tree and delegates to bind. bind
 * resolves each required child by id and throws a NullPointerException naming the first one
 * absent, so a returned binding has every field set.
 */
package se.belleto.calritix.feature.monthlysavings.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import se.belleto.calritix.ui.button.OakButton;
import se.belleto.calritix.ui.summary.OakSectionSummary;
import se.sparbankerna.calritix.R;

/** ViewBinding for the boost's step 3, the distribution (boost_savings_step_3_fragment). */
public final class BoostSavingsStep3FragmentBinding implements ViewBinding {
    /**
     * Private root; callers get it through getRoot typed as a LinearLayout, not a plain View.
     */
    private final LinearLayout rootView;
    public final OakSectionSummary leftToDistributeSummary;
    public final TextView errorText;
    public final RecyclerView recyclerView;
    public final OakButton continueButton;
    public final OakButton cancelButton;
    public final ProgressBar loadingIndicator;

    private BoostSavingsStep3FragmentBinding(LinearLayout rootView, OakSectionSummary leftToDistributeSummary, TextView errorText, RecyclerView recyclerView, OakButton continueButton, OakButton cancelButton, ProgressBar loadingIndicator) {
        this.rootView = rootView;
        this.leftToDistributeSummary = leftToDistributeSummary;
        this.errorText = errorText;
        this.recyclerView = recyclerView;
        this.continueButton = continueButton;
        this.cancelButton = cancelButton;
        this.loadingIndicator = loadingIndicator;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static BoostSavingsStep3FragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.boost_savings_step_3_fragment, parent, false);
        // Attaching is done by addView after inflating with attach false, so the method returns
        // the inflated root rather than the parent. parent must be non-null when attachToParent is
        // true.
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static BoostSavingsStep3FragmentBinding bind(View rootView) {
        // Lookups run in field order, and the first one that returns null ends bind with an
        // exception naming that id. getResourceName turns the integer id into its readable
        // resource name for the message.
        OakSectionSummary leftToDistributeSummary = ViewBindings.findChildViewById(rootView, R.id.leftToDistributeSummary);
        if (leftToDistributeSummary == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.leftToDistributeSummary));
        TextView errorText = ViewBindings.findChildViewById(rootView, R.id.errorText);
        if (errorText == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.errorText));
        RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, R.id.recyclerView);
        if (recyclerView == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.recyclerView));
        OakButton continueButton = ViewBindings.findChildViewById(rootView, R.id.continueButton);
        if (continueButton == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.continueButton));
        OakButton cancelButton = ViewBindings.findChildViewById(rootView, R.id.cancelButton);
        if (cancelButton == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.cancelButton));
        ProgressBar loadingIndicator = ViewBindings.findChildViewById(rootView, R.id.loadingIndicator);
        if (loadingIndicator == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.loadingIndicator));
        // All six children are non-null here, so the root cast is the last check that can fail.
        return new BoostSavingsStep3FragmentBinding((LinearLayout) rootView, leftToDistributeSummary, errorText, recyclerView, continueButton, cancelButton, loadingIndicator);
    }
}
