/*
 * Opens the from-account picker dialog on tap, filled with the fragment's filtered account list;
 * the choice comes back to the fragment's onItemPicked under id 300, which matches
 * FROM_ACCOUNT_PICKER_DIALOG_FRAGMENT_ID there.
 */
package se.belleto.calritix.feature.savingsinvestments.holdingaccount.settlement;

import android.view.View;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.common.PickerDialogFragment;
import se.belleto.calritix.common.BelletoOnClickListener;

class FromAccountPickerClickListener extends BelletoOnClickListener {
    public final SettlementDepositFragment fragment;

    public FromAccountPickerClickListener(SettlementDepositFragment settlementDepositFragment, SettlementDepositFragment settlementDepositFragment2) {
        super(settlementDepositFragment2);
        this.fragment = settlementDepositFragment;
    }

    @Override
    public final void onViewClicked(View view) {
        PickerDialogFragment.newInstance(this.fragment.createFromAccountAdapter(), this.fragment, R.string.sni_generic_select_from_account, 300).show(this.fragment.getChildFragmentManager(), null);
        // Clears the missing-account error that the submit methods set when no from account is
        // chosen.
        this.fragment.fromAccountPicker.setErrorState(false);
    }
}
