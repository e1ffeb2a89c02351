/*
 * Handles the clicks on the fixed-rate account opening screen. The action number, fixed at
 * construction, picks the behaviour: open the binding-period picker or the from-account picker,
 * cancel back to the savings overview, validate the form and continue, or approve on the verify
 * screen. The pickers and the continue step read the view model's selected account data. The
 * continue step first writes the typed amount into that data and then checks it. It stops at the
 * first failed check, showing its error and moving accessibility focus there.
 */
package se.belleto.calritix.feature.accountmanager.open.fixed.rate.account;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import kotlin.text.StringsKt;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.core.ui.extensions.FragmentExtensionsKt;
import se.belleto.calritix.feature.accountmanager.common.AccountManagerExtensionKt;
import se.belleto.calritix.feature.accountmanager.databinding.FragmentOpenFixedRateAccountBinding;
import se.belleto.calritix.feature.accountmanager.model.Account;
import se.belleto.calritix.feature.accountmanager.model.Balance;
import se.belleto.calritix.feature.accountmanager.model.InterestFixingPeriod;
import se.belleto.calritix.feature.accountmanager.open.fixed.rate.account.viewmodel.OpenFixedRateAccountViewModel;
import se.belleto.calritix.feature.accountmanager.open.fixed.rate.account.viewmodel.SelectedAccountData;
import se.belleto.calritix.lib.accessibility.extensions.AccessibilityFocusExtensionsKt;
import se.belleto.calritix.ui.picker.OakPicker;

/**
 * The fragment must be of the type that the chosen action casts it to, or the cast throws
 * ClassCastException when clicked.
 */
public final class OpenFixedRateAccountClickListener implements View.OnClickListener {
    public final int action;
    public final Fragment fragment;

    public OpenFixedRateAccountClickListener(Fragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            // Opens the binding-period list with the id of the period already chosen, or null when
            // none is.
            case 0:
                OpenFixedRateAccountFragment openFixedRateAccountFragment = (OpenFixedRateAccountFragment) this.fragment;
                InterestFixingPeriod interestFixingPeriod = openFixedRateAccountFragment.getViewModel().getSelectedAccountData().interestFixingPeriod;
                FragmentExtensionsKt.navigate(openFixedRateAccountFragment, new OpenFixedRateAccountFragmentDirections.ToBindingPeriodFragment(interestFixingPeriod != null ? interestFixingPeriod.getId() : null));
                return;
            // Opens the shared account list with the current from-account id, or null, and the
            // picker title string.
            case 1:
                OpenFixedRateAccountFragment openFixedRateAccountFragment2 = (OpenFixedRateAccountFragment) this.fragment;
                Account account = openFixedRateAccountFragment2.getViewModel().getSelectedAccountData().fromAccount;
                FragmentExtensionsKt.navigate(openFixedRateAccountFragment2, new OpenFixedRateAccountFragmentDirections.ToAccountListFragment(account != null ? account.getId() : null, openFixedRateAccountFragment2.getString(R.string.ptr_choose_account)));
                return;
            // Clears the view model before leaving; popBackStack with false keeps the savings
            // overview on the stack, so it becomes the shown destination.
            case 2:
                OpenFixedRateAccountFragment openFixedRateAccountFragment3 = (OpenFixedRateAccountFragment) this.fragment;
                openFixedRateAccountFragment3.getViewModel().reset();
                NavHostFragment.Companion companion = NavHostFragment.Companion;
                NavController navController = companion.findNavController(openFixedRateAccountFragment3);
                navController.popBackStack(R.id.savingsOverviewFragment, false);
                return;
            case 3:
                OpenFixedRateAccountFragment openFixedRateAccountFragment4 = (OpenFixedRateAccountFragment) this.fragment;
                FragmentOpenFixedRateAccountBinding fragmentOpenFixedRateAccountBinding = openFixedRateAccountFragment4.getBinding();
                // With no binding the click does nothing.
                if (fragmentOpenFixedRateAccountBinding != null) {
                    TextInputLayout textInputLayout = fragmentOpenFixedRateAccountBinding.amountLayout;
                    TextInputEditText appCompatEditText = fragmentOpenFixedRateAccountBinding.amountText;
                    OakPicker bindingPeriodPicker = fragmentOpenFixedRateAccountBinding.bindingPeriodPicker;
                    OakPicker fromAccountPicker = fragmentOpenFixedRateAccountBinding.fromAccountPicker;
                    String amountText = String.valueOf(appCompatEditText.getText());
                    OpenFixedRateAccountViewModel viewModel = openFixedRateAccountFragment4.getViewModel();
                    // The amount is stored and onAmountChanged runs before any check, so the view
                    // model keeps the typed amount even when a check below rejects the click.
                    String amount = AccountManagerExtensionKt.stripAmountSeparators(amountText);
                    // copy of the current data with only the amount replaced
                    SelectedAccountData data = viewModel.getSelectedAccountData();
                    viewModel.setSelectedAccountData(data.copy(data.getAccountName(), data.getAccountTitle(), data.fromAccount, data.getYieldAccount(), amount, data.interestFixingPeriod));
                    viewModel.onAmountChanged();
                    // Read again after the update, from the copy that was just set.
                    InterestFixingPeriod interestFixingPeriod2 = openFixedRateAccountFragment4.getViewModel().getSelectedAccountData().interestFixingPeriod;
                    String bindingPeriodId = interestFixingPeriod2 != null ? interestFixingPeriod2.getId() : null;
                    Account account2 = openFixedRateAccountFragment4.getViewModel().getSelectedAccountData().fromAccount;
                    String fromAccountId = account2 != null ? account2.getId() : null;
                    Account account3 = openFixedRateAccountFragment4.getViewModel().getSelectedAccountData().fromAccount;
                    Double unformattedAmount = null;
                    Balance balance = account3 != null ? account3.getBalance() : null;
                    // A from-account without a balance or unformatted amount gets a limit of 0.0,
                    // so any parsed amount above zero fails the funds check.
                    if (balance == null || (unformattedAmount = balance.getUnformattedAmount()) == null) {
                        unformattedAmount = Double.valueOf(0.0d);
                    }
                    double doubleValue = unformattedAmount.doubleValue();
                    Number enteredAmount;
                    // The checks run in this order: from-account chosen, funds, amount format,
                    // binding period. Only the first failure is shown, and its field gets
                    // accessibility focus.
                    if (fromAccountId == null || fromAccountId.length() == 0) {
                        fromAccountPicker.setErrorText(R.string.ptr_from_account_empty_error);
                        fromAccountPicker.setErrorState(true);
                        AccessibilityFocusExtensionsKt.setAccessibilityFocus(fromAccountPicker);
                        return;
                    } else if ((enteredAmount = StringsKt.toDoubleOrNull(AccountManagerExtensionKt.stripAmountSeparators(amountText))) != null && enteredAmount.doubleValue() > doubleValue) {
                        fromAccountPicker.setErrorText(R.string.ptr_not_enough_money_in_from_account_error);
                        fromAccountPicker.setErrorState(true);
                        AccessibilityFocusExtensionsKt.setAccessibilityFocus(fromAccountPicker);
                        return;
                    } else if (AccountManagerExtensionKt.validateAmount(amountText).getFirst().booleanValue()) {
                        textInputLayout.setError((CharSequence) AccountManagerExtensionKt.validateAmount(amountText).getSecond());
                        AccessibilityFocusExtensionsKt.setAccessibilityFocus(appCompatEditText);
                        return;
                    } else if (bindingPeriodId == null || bindingPeriodId.length() == 0) {
                        bindingPeriodPicker.setErrorText(R.string.ptr_binding_period_empty_error);
                        bindingPeriodPicker.setErrorState(true);
                        AccessibilityFocusExtensionsKt.setAccessibilityFocus(bindingPeriodPicker);
                        return;
                    } else {
                        // All checks passed: the keyboard is hidden and the amount error and error
                        // banner are cleared before moving to the account details step.
                        se.belleto.calritix.common.extensions.FragmentExtensionsKt.hideKeyboard(openFixedRateAccountFragment4);
                        textInputLayout.setError(null);
                        fragmentOpenFixedRateAccountBinding.errorMessage.setVisibility(View.GONE);
                        FragmentExtensionsKt.navigate(openFixedRateAccountFragment4, new ActionOnlyNavDirections(R.id.toSelectAccountDetailsFragment));
                        return;
                    }
                } else {
                    return;
                }
            // Any action above 3 treats the fragment as the verify-and-approve screen.
            default:
                ((VerifyAndApproveFragment) this.fragment).onApproveClicked();
                return;
        }
    }
}
