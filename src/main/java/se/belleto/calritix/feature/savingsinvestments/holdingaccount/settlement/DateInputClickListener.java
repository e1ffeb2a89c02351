/*
 * Opens a date picker when the date field is tapped. The picker starts at today's date and bars
 * earlier days, and the day picked is written back into the fragment's dateInput as a
 * year-month-day string.
 */
package se.belleto.calritix.feature.savingsinvestments.holdingaccount.settlement;

import android.app.DatePickerDialog;
import android.view.View;

import java.util.Calendar;
import java.util.Locale;

import se.belleto.calritix.common.BelletoOnClickListener;

/**
 * Click handler of the date field (an ISK's deposit): asks for the date, from today on.
 */
class DateInputClickListener extends BelletoOnClickListener {
    public final SettlementDepositFragment fragment;

    /**
     * The first fragment is kept for the date callback; the second goes to the superclass.
     */
    public DateInputClickListener(SettlementDepositFragment settlementDepositFragment, SettlementDepositFragment settlementDepositFragment2) {
        super(settlementDepositFragment2);
        this.fragment = settlementDepositFragment;
    }

    @Override
    public final void onViewClicked(View view) {
        Calendar today = Calendar.getInstance();
        // The picker's months count from zero, so month + 1 is written: a callback with month 2
        // and day 5 gives -03-05. Locale.ROOT keeps the digits ASCII in any device language.
        DatePickerDialog dialog = new DatePickerDialog(view.getContext(),
                (picker, year, month, day) -> fragment.dateInput.setDate(String.format(Locale.ROOT, "%04d-%02d-%02d", year, month + 1, day)),
                today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        // The minimum is the current instant, so today stays selectable while earlier days are
        // disabled.
        dialog.getDatePicker().setMinDate(today.getTimeInMillis());
        dialog.show();
    }
}
