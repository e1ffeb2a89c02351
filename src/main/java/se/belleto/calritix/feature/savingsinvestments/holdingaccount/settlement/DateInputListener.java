package se.belleto.calritix.feature.savingsinvestments.holdingaccount.settlement;

import se.belleto.calritix.uicomponent.BelletoInputDate;

/**
 * Keeps the date set in the deposit's date field as the date of the deposit.
 */
public class DateInputListener implements BelletoInputDate.BelletoInputDateListener {
    public final SettlementDepositFragment fragment;

    public DateInputListener(SettlementDepositFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDateChanged(String date) {
        fragment.selectedDate = date;
    }
}
