/*
 * Resets the amount input's error state after each edit, reaching the field through the fragment
 * it holds; the callbacks before and during the change do nothing.
 */
package se.belleto.calritix.feature.savingsinvestments.holdingaccount.settlement;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Watches the amount field: a change clears the error the field showed.
 */
class AmountTextWatcher implements TextWatcher {
    /**
     * The field is read at each change, so the fragment's amountInput must be set before the first
     * edit arrives.
     */
    public final SettlementDepositFragment fragment;

    public AmountTextWatcher(SettlementDepositFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        fragment.amountInput.setErrorState(false);
    }
}
