/*
 * Runs one of two no-argument actions on an auto payment agreement fragment, chosen by the case
 * index fixed at construction. Each path returns Unit so the object can serve as a Kotlin
 * Function0.
 */
package se.belleto.calritix.feature.paymenttransfer.einvoiceissuers.autopayment;

import androidx.navigation.fragment.NavHostFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import se.sparbankerna.calritix.R;

/**
 * Action for the auto payment agreement screen: case 0 submits the agreement,
 * any other case returns to the e-invoice issuer home screen.
 */
public final class AutoPaymentAgreementBackAction implements Function0 {
    /**
     * Only 0 selects submit. Every other value, such as 1 or -1, selects the pop back to the
     * issuer home screen.
     */
    public final int caseIndex;
    public final AutoPaymentAgreementFragment fragment;

    public AutoPaymentAgreementBackAction(AutoPaymentAgreementFragment autoPaymentAgreementFragment, int i) {
        this.caseIndex = i;
        this.fragment = autoPaymentAgreementFragment;
    }

    @Override
    public final Object invoke() {
        int i = this.caseIndex;
        AutoPaymentAgreementFragment fragment = this.fragment;
        switch (i) {
            case 0:
                fragment.getViewModel().submit();
                return Unit.INSTANCE;
            default:
                // With inclusive set to false, the issuer home destination stays on the back stack
                // and only the destinations above it are removed.
                NavHostFragment.Companion.findNavController(fragment).popBackStack(R.id.eInvoiceIssuerHomeFragment, false);
                return Unit.INSTANCE;
        }
    }
}
