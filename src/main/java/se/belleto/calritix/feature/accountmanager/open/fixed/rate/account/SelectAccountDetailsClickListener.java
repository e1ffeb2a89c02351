/*
 * Handles the clicks on the account details step of opening a fixed-rate account. The action
 * number picks the behaviour: choose the yield account, show info, cancel back to the savings
 * overview, or validate and submit the account name. The yield account comes from the value of the
 * view model's selectedAccountData. That value is cast and read directly, so it must be non-null
 * when these clicks happen.
 */
package se.belleto.calritix.feature.accountmanager.open.fixed.rate.account;

import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.google.android.material.textfield.TextInputLayout;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.core.ui.extensions.FragmentExtensionsKt;
import se.belleto.calritix.feature.accountmanager.databinding.FragmentSelectAccountDetailsBinding;
import se.belleto.calritix.feature.accountmanager.model.Account;
import se.belleto.calritix.feature.accountmanager.open.fixed.rate.account.viewmodel.SelectedAccountData;
import se.belleto.calritix.lib.accessibility.extensions.AccessibilityViewExtensionsKt;
import se.belleto.calritix.ui.picker.OakPicker;

public final class SelectAccountDetailsClickListener implements View.OnClickListener {
    public final int action;
    public final SelectAccountDetailsFragment fragment;

    public SelectAccountDetailsClickListener(SelectAccountDetailsFragment selectAccountDetailsFragment, int i) {
        this.action = i;
        this.fragment = selectAccountDetailsFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                SelectAccountDetailsFragment selectAccountDetailsFragment = this.fragment;
                // Opens the account list with the current yield account id, or null, and the
                // yield-account picker title.
                Account account = ((SelectedAccountData) selectAccountDetailsFragment.getViewModel().selectedAccountData.getValue()).yieldAccount;
                FragmentExtensionsKt.navigate(selectAccountDetailsFragment, new SelectAccountDetailsFragmentDirections.ToAccountListFragment(account != null ? account.getId() : null, selectAccountDetailsFragment.getString(R.string.ptr_yield_account_picker_text)));
                return;
            case 1:
                this.fragment.onInfoClicked();
                return;
            // The view model is reset before popping, and the savings overview stays as the shown
            // destination.
            case 2:
                SelectAccountDetailsFragment selectAccountDetailsFragment2 = this.fragment;
                selectAccountDetailsFragment2.getViewModel().reset();
                NavHostFragment.Companion companion = NavHostFragment.Companion;
                NavController navController = companion.findNavController(selectAccountDetailsFragment2);
                navController.popBackStack(R.id.savingsOverviewFragment, false);
                return;
            // Any action above 2 is the submit button.
            default:
                SelectAccountDetailsFragment selectAccountDetailsFragment3 = this.fragment;
                FragmentSelectAccountDetailsBinding fragmentSelectAccountDetailsBinding = selectAccountDetailsFragment3.binding;
                // With no binding the click does nothing.
                if (fragmentSelectAccountDetailsBinding != null) {
                    TextInputLayout textInputLayout = fragmentSelectAccountDetailsBinding.accountNameInputLayout;
                    AppCompatEditText appCompatEditText = fragmentSelectAccountDetailsBinding.accountNameInput;
                    OakPicker oakPicker = fragmentSelectAccountDetailsBinding.yieldAccountPicker;
                    String accountName = String.valueOf(appCompatEditText.getText());
                    Account account2 = ((SelectedAccountData) selectAccountDetailsFragment3.getViewModel().selectedAccountData.getValue()).yieldAccount;
                    String id = account2 != null ? account2.getId() : null;
                    // Only an empty name is rejected. A name of only spaces passes because only
                    // its length is checked.
                    if (accountName.length() == 0) {
                        textInputLayout.setError(selectAccountDetailsFragment3.getString(R.string.ptr_account_name_empty_error));
                        AccessibilityViewExtensionsKt.focusForAccessibility(appCompatEditText);
                        return;
                    } else if (id == null || id.length() == 0) {
                        oakPicker.setErrorText(R.string.ptr_yield_account_empty_error);
                        oakPicker.setErrorState(true);
                        AccessibilityViewExtensionsKt.focusForAccessibility(oakPicker);
                        return;
                    } else {
                        selectAccountDetailsFragment3.hideKeyboard();
                        textInputLayout.setError(null);
                        // 8 is View.GONE. The banner is hidden and the name error cleared before
                        // the name is handed to the view model.
                        fragmentSelectAccountDetailsBinding.errorMessage.setVisibility(8);
                        selectAccountDetailsFragment3.getViewModel().submitAccountName(accountName);
                        return;
                    }
                } else {
                    return;
                }
        }
    }
}
