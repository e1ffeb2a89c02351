/*
 * Gives the loan information step typed access to its toolbar, its amount and repayment-period
 * inputs, its calculation view and its next button. Only bind is offered, so the caller inflates
 * the layout itself and passes the root, which must be a LinearLayout. bind looks up the seven
 * views one after another and builds the binding only when all of them are present. Otherwise it
 * throws, naming the first ID it could not find.
 */
package se.belleto.calritix.feature.loan.databinding;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import se.belleto.calritix.lending.ucl.presentation.step1.UCLSimulationCalculationView;
import se.sparbankerna.calritix.R;

/** The views of the loan flow's loan information step (fragment_ucl_information). */
public final class FragmentUclInformationBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final Toolbar toolbar;

    public final TextInputLayout loanAmountInputLayout;

    public final TextInputEditText loanAmountInput;

    public final TextInputLayout repaymentPeriodInputLayout;

    /**
     * Typed as AutoCompleteTextView, so the view with this ID must be one or a subclass of it. The
     * assignment from findChildViewById casts the result and fails with ClassCastException when it
     * is not.
     */
    public final AutoCompleteTextView repaymentPeriodInput;

    public final UCLSimulationCalculationView calculationView;

    public final Button nextButton;

    /**
     * Private, so bind is the only way to build one, and bind has already checked every view for
     * null.
     */
    private FragmentUclInformationBinding(LinearLayout rootView, Toolbar toolbar,
            TextInputLayout loanAmountInputLayout, TextInputEditText loanAmountInput,
            TextInputLayout repaymentPeriodInputLayout, AutoCompleteTextView repaymentPeriodInput,
            UCLSimulationCalculationView calculationView, Button nextButton) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.loanAmountInputLayout = loanAmountInputLayout;
        this.loanAmountInput = loanAmountInput;
        this.repaymentPeriodInputLayout = repaymentPeriodInputLayout;
        this.repaymentPeriodInput = repaymentPeriodInput;
        this.calculationView = calculationView;
        this.nextButton = nextButton;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentUclInformationBinding bind(View view) {
        // id is reassigned before each lookup. When a lookup returns null, control falls out
        // through the closing braces to the throw at the end, which then reports exactly that ID.
        int id = R.id.toolbar;
        Toolbar toolbar = ViewBindings.findChildViewById(view, id);
        if (toolbar != null) {
            id = R.id.loanAmountInputLayout;
            TextInputLayout loanAmountInputLayout = ViewBindings.findChildViewById(view, id);
            if (loanAmountInputLayout != null) {
                id = R.id.loanAmountInput;
                TextInputEditText loanAmountInput = ViewBindings.findChildViewById(view, id);
                if (loanAmountInput != null) {
                    id = R.id.repaymentPeriodInputLayout;
                    TextInputLayout repaymentPeriodInputLayout = ViewBindings.findChildViewById(view, id);
                    if (repaymentPeriodInputLayout != null) {
                        id = R.id.repaymentPeriodInput;
                        AutoCompleteTextView repaymentPeriodInput = ViewBindings.findChildViewById(view, id);
                        if (repaymentPeriodInput != null) {
                            id = R.id.calculationView;
                            UCLSimulationCalculationView calculationView = ViewBindings.findChildViewById(view, id);
                            if (calculationView != null) {
                                id = R.id.nextButton;
                                Button nextButton = ViewBindings.findChildViewById(view, id);
                                if (nextButton != null) {
                                    // Reached only when all seven lookups succeeded. The root cast
                                    // still requires the layout's top element to be a
                                    // LinearLayout.
                                    return new FragmentUclInformationBinding((LinearLayout) view, toolbar,
                                            loanAmountInputLayout, loanAmountInput, repaymentPeriodInputLayout,
                                            repaymentPeriodInput, calculationView, nextButton);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Example: toolbar and loanAmountInputLayout are found but loanAmountInput is missing.
        // That leaves id at R.id.loanAmountInput, so the message names that view and the later
        // lookups never run.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
