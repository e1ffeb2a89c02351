/*
 * Binds the fixed rate account opening layout the same way as the summary binding. Each field is
 * filled from the inflated root through the shared find, which throws naming the first missing id.
 * bind only wraps a view that is already inflated.
 */
package se.belleto.calritix.feature.accountmanager.databinding;

import static se.belleto.calritix.feature.accountmanager.databinding.FragmentAccountSummaryBinding.find;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.ui.button.OakButton;
import se.belleto.calritix.ui.picker.OakPicker;
import se.belleto.calritix.ui.text.OakPageTitleSteps;

/** ViewBinding for fragment_open_fixed_rate_account: the binding period and from account pickers, the amount and continue. */
public final class FragmentOpenFixedRateAccountBinding implements ViewBinding {
    public final FrameLayout rootView;
    public final Toolbar toolbar;
    public final ScrollView scrollView;
    public final OakPageTitleSteps stepTitle;
    public final TextView errorMessage;
    public final OakPicker bindingPeriodPicker;
    public final OakPicker fromAccountPicker;
    public final TextInputLayout amountLayout;
    /**
     * amountText sits inside amountLayout, yet both are looked up from the root, since find
     * searches all descendants, not only direct children.
     */
    public final TextInputEditText amountText;
    public final OakButton continueButton;
    public final FrameLayout loadingIndicator;

    private FragmentOpenFixedRateAccountBinding(View view) {
        // Here the root must be a FrameLayout; loadingIndicator is a separate FrameLayout found
        // among its descendants.
        rootView = (FrameLayout) view;
        // Lookups run in field order, so when several views are missing, the exception names the
        // earliest one in this list.
        toolbar = find(view, R.id.toolbar);
        scrollView = find(view, R.id.scrollView);
        stepTitle = find(view, R.id.stepTitle);
        errorMessage = find(view, R.id.errorMessage);
        bindingPeriodPicker = find(view, R.id.bindingPeriodPicker);
        fromAccountPicker = find(view, R.id.fromAccountPicker);
        amountLayout = find(view, R.id.amountLayout);
        amountText = find(view, R.id.amountText);
        continueButton = find(view, R.id.continueButton);
        loadingIndicator = find(view, R.id.loadingIndicator);
    }

    public static FragmentOpenFixedRateAccountBinding bind(View view) {
        return new FragmentOpenFixedRateAccountBinding(view);
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }
}
