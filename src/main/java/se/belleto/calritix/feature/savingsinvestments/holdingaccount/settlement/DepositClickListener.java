package se.belleto.calritix.feature.savingsinvestments.holdingaccount.settlement;

import android.view.View;

import se.belleto.calritix.common.BelletoOnClickListener;

/**
 * Click handler of the deposit button: an endowment insurance is deposited to through the insurance deposit,
 * any other holding account through a transfer to its settlement account.
 */
class DepositClickListener extends BelletoOnClickListener {
    public final SettlementDepositFragment fragment;

    public DepositClickListener(SettlementDepositFragment settlementDepositFragment, SettlementDepositFragment settlementDepositFragment2) {
        super(settlementDepositFragment2);
        this.fragment = settlementDepositFragment;
    }

    @Override
    public final void onViewClicked(View view) {
        if (fragment.isEndowment()) {
            fragment.submitInsuranceDeposit();
        } else {
            fragment.submitSingleTransfer();
        }
    }
}
