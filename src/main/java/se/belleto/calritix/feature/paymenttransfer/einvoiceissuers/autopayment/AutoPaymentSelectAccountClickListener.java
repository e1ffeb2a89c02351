/*
 * Handles clicks on the auto payment account selection fragment, with the case index picking the
 * action for each listener instance. Index 0 gathers the primary, secondary and additional
 * accounts from the view model's detailLiveData, plus the selected account id, and passes them to
 * the account list destination. Index 2 pops to the issuer home screen. The default path checks
 * the view model's selectedAccount and either flags the account selector with an error or moves on
 * to the agreement screen. No path uses the clicked view.
 */
package se.belleto.calritix.feature.paymenttransfer.einvoiceissuers.autopayment;

import android.view.View;

import androidx.lifecycle.LiveData;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.fragment.FragmentKt;
import androidx.navigation.fragment.NavHostFragment;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.core.ui.extensions.FragmentExtensionsKt;
import se.belleto.calritix.feature.paymenttransfer.databinding.FragmentAutoPaymentRegisterSelectAccountBinding;
import se.belleto.calritix.feature.paymenttransfer.einvoiceissuers.model.AutoPaymentDetailResponse;
import se.belleto.calritix.feature.paymenttransfer.einvoiceissuers.model.AvailableAccount;

/**
 * Click handling for the account selection screen: 0 opens the account list,
 * 1 navigates back, 2 returns to the issuer home screen, anything else continues
 * to the agreement screen when an account is selected.
 */
public final class AutoPaymentSelectAccountClickListener implements View.OnClickListener {
    /**
     * Any value other than 0, 1 or 2, including a negative one, takes the default continue path.
     */
    public final int caseIndex;
    public final AutoPaymentRegisterSelectAccountFragment fragment;

    public AutoPaymentSelectAccountClickListener(AutoPaymentRegisterSelectAccountFragment autoPaymentRegisterSelectAccountFragment, int i) {
        this.caseIndex = i;
        this.fragment = autoPaymentRegisterSelectAccountFragment;
    }

    @Override
    public final void onClick(View view) {
        List primaryAccounts;
        List secondaryAccounts;
        List additionalAccounts;
        switch (this.caseIndex) {
            case 0:
                AutoPaymentRegisterSelectAccountFragment autoPaymentRegisterSelectAccountFragment = this.fragment;
                LiveData liveData = autoPaymentRegisterSelectAccountFragment.getViewModel().detailLiveData;
                // Each of the three lists falls back to an empty list when the detail value or
                // that list is null. So if details have not loaded, the account list opens with an
                // empty array.
                AutoPaymentDetailResponse autoPaymentDetailResponse = (AutoPaymentDetailResponse) liveData.getValue();
                if (autoPaymentDetailResponse == null || (primaryAccounts = autoPaymentDetailResponse.getPrimaryAccounts()) == null) {
                    primaryAccounts = EmptyList.INSTANCE;
                }
                AutoPaymentDetailResponse autoPaymentDetailResponse2 = (AutoPaymentDetailResponse) liveData.getValue();
                if (autoPaymentDetailResponse2 == null || (secondaryAccounts = autoPaymentDetailResponse2.getSecondaryAccounts()) == null) {
                    secondaryAccounts = EmptyList.INSTANCE;
                }
                ArrayList list = CollectionsKt.e0(primaryAccounts, secondaryAccounts);
                AutoPaymentDetailResponse autoPaymentDetailResponse3 = (AutoPaymentDetailResponse) liveData.getValue();
                if (autoPaymentDetailResponse3 == null || (additionalAccounts = autoPaymentDetailResponse3.getAdditionalAccounts()) == null) {
                    additionalAccounts = EmptyList.INSTANCE;
                }
                // Passing a zero-length AvailableAccount array gives toArray its runtime type, so
                // the cast to AvailableAccount[] at the navigate call holds.
                Object[] array = CollectionsKt.e0(list, additionalAccounts).toArray(new AvailableAccount[0]);
                String str = null;
                // The id passed on is null when no account has been selected yet.
                AvailableAccount availableAccount = autoPaymentRegisterSelectAccountFragment.getViewModel().selectedAccount;
                if (availableAccount != null) {
                    str = availableAccount.getId();
                }
                FragmentExtensionsKt.navigate(autoPaymentRegisterSelectAccountFragment, new AutoPaymentRegisterSelectAccountFragmentDirections.ToAccountListFragment((AvailableAccount[]) array, str));
                return;
            case 1:
                FragmentKt.findNavController(this.fragment).h();
                return;
            case 2:
                AutoPaymentRegisterSelectAccountFragment autoPaymentRegisterSelectAccountFragment2 = this.fragment;
                // With inclusive false, the issuer home screen itself stays and only the
                // destinations above it are removed.
                NavHostFragment.Companion.findNavController(autoPaymentRegisterSelectAccountFragment2).popBackStack(R.id.eInvoiceIssuerHomeFragment, false);
                return;
            default:
                AutoPaymentRegisterSelectAccountFragment autoPaymentRegisterSelectAccountFragment3 = this.fragment;
                // Without a selection the screen stays and shows the error. With one, navigation
                // continues to the agreement screen.
                if (autoPaymentRegisterSelectAccountFragment3.getViewModel().selectedAccount == null) {
                    // When binding is null, neither error call runs and the click has no visible
                    // effect.
                    FragmentAutoPaymentRegisterSelectAccountBinding fragmentAutoPaymentRegisterSelectAccountBinding = autoPaymentRegisterSelectAccountFragment3.binding;
                    if (fragmentAutoPaymentRegisterSelectAccountBinding != null) {
                        fragmentAutoPaymentRegisterSelectAccountBinding.accountSelectView.setErrorText(R.string.ptr_einvoice_issuer_auto_payment_choose_account_error);
                    }
                    FragmentAutoPaymentRegisterSelectAccountBinding fragmentAutoPaymentRegisterSelectAccountBinding2 = autoPaymentRegisterSelectAccountFragment3.binding;
                    if (fragmentAutoPaymentRegisterSelectAccountBinding2 != null) {
                        fragmentAutoPaymentRegisterSelectAccountBinding2.accountSelectView.setErrorState(true);
                        return;
                    }
                    return;
                }
                // ActionOnlyNavDirections carries only the action id and passes no arguments to
                // the agreement screen.
                FragmentExtensionsKt.navigate(autoPaymentRegisterSelectAccountFragment3, new ActionOnlyNavDirections(R.id.toAutoPaymentAgreementFragment));
                return;
        }
    }
}
