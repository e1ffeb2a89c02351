/*
 * Binds the boost step 2 layout: an amount input, a chip group with three chips, continue and
 * cancel buttons and a loading indicator. inflate creates the tree and passes it to bind, which
 * looks up each required child in a fixed order and fails fast on the first one missing. A binding
 * is therefore only built with every field set. Fields are final, so the instance holds the same
 * views for the life of the layout.
 */
package se.belleto.calritix.feature.monthlysavings.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.textfield.TextInputLayout;
import se.belleto.calritix.ui.button.OakButton;
import se.sparbankerna.calritix.R;

/** ViewBinding for the boost's step 2, the amount (boost_savings_step_2_fragment). */
public final class BoostSavingsStep2FragmentBinding implements ViewBinding {
    /**
     * The layout's root, returned by getRoot; it is kept private so callers reach it only through
     * that method.
     */
    private final LinearLayout rootView;
    public final TextInputLayout inputLayout;
    public final ChipGroup chipGroup;
    /**
     * chipOne to chipThree are looked up from the root, not inside chipGroup, so where they sit in
     * the layout does not matter to the binding.
     */
    public final Chip chipOne;
    public final Chip chipTwo;
    public final Chip chipThree;
    public final OakButton continueButton;
    public final OakButton cancelButton;
    public final ProgressBar loadingIndicator;

    private BoostSavingsStep2FragmentBinding(LinearLayout rootView, TextInputLayout inputLayout, ChipGroup chipGroup, Chip chipOne, Chip chipTwo, Chip chipThree, OakButton continueButton, OakButton cancelButton, ProgressBar loadingIndicator) {
        this.rootView = rootView;
        this.inputLayout = inputLayout;
        this.chipGroup = chipGroup;
        this.chipOne = chipOne;
        this.chipTwo = chipTwo;
        this.chipThree = chipThree;
        this.continueButton = continueButton;
        this.cancelButton = cancelButton;
        this.loadingIndicator = loadingIndicator;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static BoostSavingsStep2FragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent is passed with attach false so its layout params shape the root. addView then
        // attaches the root only when asked; with attachToParent true, parent must not be null.
        View root = inflater.inflate(R.layout.boost_savings_step_2_fragment, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static BoostSavingsStep2FragmentBinding bind(View rootView) {
        // Each lookup is followed at once by its null check. The exception therefore names the
        // first missing id in this order, and later lookups are skipped.
        TextInputLayout inputLayout = ViewBindings.findChildViewById(rootView, R.id.inputLayout);
        if (inputLayout == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.inputLayout));
        ChipGroup chipGroup = ViewBindings.findChildViewById(rootView, R.id.chipGroup);
        if (chipGroup == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.chipGroup));
        Chip chipOne = ViewBindings.findChildViewById(rootView, R.id.chipOne);
        if (chipOne == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.chipOne));
        Chip chipTwo = ViewBindings.findChildViewById(rootView, R.id.chipTwo);
        if (chipTwo == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.chipTwo));
        Chip chipThree = ViewBindings.findChildViewById(rootView, R.id.chipThree);
        if (chipThree == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.chipThree));
        OakButton continueButton = ViewBindings.findChildViewById(rootView, R.id.continueButton);
        if (continueButton == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.continueButton));
        OakButton cancelButton = ViewBindings.findChildViewById(rootView, R.id.cancelButton);
        if (cancelButton == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.cancelButton));
        ProgressBar loadingIndicator = ViewBindings.findChildViewById(rootView, R.id.loadingIndicator);
        if (loadingIndicator == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.loadingIndicator));
        // The cast needs the inflated root to be a LinearLayout; otherwise a ClassCastException is
        // thrown after all children were found.
        return new BoostSavingsStep2FragmentBinding((LinearLayout) rootView, inputLayout, chipGroup, chipOne, chipTwo, chipThree, continueButton, cancelButton, loadingIndicator);
    }
}
