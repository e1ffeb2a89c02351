/*
 * Binds the interest calculator layout under a LinearLayout root. inflate builds it, and bind
 * finds four views below the root in a fixed order: the expected-amount summary, the monthly
 * amount slider, the value-increase text and the years slider. Every view is required. The first
 * one absent stops the search and bind throws naming it, so a binding that exists always holds all
 * four.
 */
package se.belleto.calritix.feature.advisory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import se.belleto.calritix.ui.slider.OakSlider2;
import se.belleto.calritix.ui.summary.OakOverviewSummary;
import se.belleto.calritix.ui.text.OakCopyText;
import se.sparbankerna.calritix.R;

/** Binding of advisory_interest_calculator_layout: the interest page's savings calculator. */
public final class AdvisoryInterestCalculatorLayoutBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final OakOverviewSummary expectedAmount;
    @NonNull
    public final OakSlider2 monthlyAmountSlider;
    @NonNull
    public final OakCopyText valueIncrease;
    @NonNull
    public final OakSlider2 yearsSlider;

    public AdvisoryInterestCalculatorLayoutBinding(@NonNull LinearLayout rootView,
            @NonNull OakOverviewSummary expectedAmount, @NonNull OakSlider2 monthlyAmountSlider,
            @NonNull OakCopyText valueIncrease, @NonNull OakSlider2 yearsSlider) {
        this.rootView = rootView;
        this.expectedAmount = expectedAmount;
        this.monthlyAmountSlider = monthlyAmountSlider;
        this.valueIncrease = valueIncrease;
        this.yearsSlider = yearsSlider;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AdvisoryInterestCalculatorLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is given only so the root gets layout params from it. The inflater does not
        // attach; that is done by hand below, so attachToParent true needs a non-null parent.
        View root = inflater.inflate(R.layout.advisory_interest_calculator_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AdvisoryInterestCalculatorLayoutBinding bind(@NonNull View rootView) {
        // Each lookup first stores its id, so the throw below reports the view that was not found.
        // For example, if value_increase is missing, id still equals value_increase and the
        // message ends with its full resource name.
        int id = R.id.expected_amount;
        OakOverviewSummary expectedAmount = ViewBindings.findChildViewById(rootView, id);
        if (expectedAmount != null) {
            id = R.id.monthly_amount_slider;
            OakSlider2 monthlyAmountSlider = ViewBindings.findChildViewById(rootView, id);
            if (monthlyAmountSlider != null) {
                id = R.id.value_increase;
                OakCopyText valueIncrease = ViewBindings.findChildViewById(rootView, id);
                if (valueIncrease != null) {
                    id = R.id.years_slider;
                    OakSlider2 yearsSlider = ViewBindings.findChildViewById(rootView, id);
                    if (yearsSlider != null) {
                        // The root itself is not searched, only cast. A layout whose root is not a
                        // LinearLayout fails here with ClassCastException.
                        return new AdvisoryInterestCalculatorLayoutBinding((LinearLayout) rootView,
                                expectedAmount, monthlyAmountSlider, valueIncrease, yearsSlider);
                    }
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
