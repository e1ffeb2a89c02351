/*
 * Opens the ISK periodicity picker on tap, using the fragment's ISK deposit base info; the picked
 * code comes back to onItemPicked under id 301, which matches
 * PERIODICITY_PICKER_DIALOG_FRAGMENT_ID.
 */
package se.belleto.calritix.feature.savingsinvestments.holdingaccount.settlement;

import android.view.View;

import java.util.ArrayList;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.common.PickerDialogFragment;
import se.belleto.calritix.common.BelletoOnClickListener;

class PeriodicityPickerClickListener extends BelletoOnClickListener {
    public final SettlementDepositFragment fragment;

    public PeriodicityPickerClickListener(SettlementDepositFragment settlementDepositFragment, SettlementDepositFragment settlementDepositFragment2) {
        super(settlementDepositFragment2);
        this.fragment = settlementDepositFragment;
    }

    @Override
    public final void onViewClicked(View view) {
        ArrayList periodicities = this.fragment.iskDepositBaseInfoResponse.getPeriodicities();
        // No dialog opens when the ISK base info has no periodicities.
        if (periodicities != null) {
            // Removes "NONE" so it cannot be picked; a deposit with no periodicity is sent by
            // leaving the recurring box unchecked.
            periodicities.remove("NONE");
            PickerDialogFragment.newInstance(new SettlementDepositFragment.PeriodicityAdapter(periodicities), this.fragment, R.string.sni_settlement_deposit_periodicity_picker_header, 301).show(this.fragment.getChildFragmentManager(), null);
        }
    }
}
