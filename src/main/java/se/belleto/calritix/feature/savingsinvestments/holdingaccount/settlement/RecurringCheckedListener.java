package se.belleto.calritix.feature.savingsinvestments.holdingaccount.settlement;

import android.view.View;
import android.widget.CompoundButton;

/**
 * A recurring deposit asks how often it recurs: the periodicity picker shows while the box is checked.
 */
public class RecurringCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final SettlementDepositFragment fragment;

    public RecurringCheckedListener(SettlementDepositFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        fragment.periodicityPicker.setVisibility(checked ? View.VISIBLE : View.GONE);
    }
}
