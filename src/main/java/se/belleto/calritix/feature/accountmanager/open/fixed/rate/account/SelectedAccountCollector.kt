/*
 * Draws each emitted SelectedAccountData into the binding period picker and the source account
 * picker, reading both through the fragment's nullable binding. A null period or account resets
 * that picker's label to a default resource. A non-null one fills label, value and accessibility
 * description. After either case the picker's error state is cleared and an accessibility content
 * change is announced.
 */
package se.belleto.calritix.feature.accountmanager.open.fixed.rate.account

import android.view.accessibility.AccessibilityEvent
import kotlinx.coroutines.flow.FlowCollector

import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.accountmanager.accessibility.getAccountDescription
import se.belleto.calritix.feature.accountmanager.accessibility.getPeriodDescription
import se.belleto.calritix.feature.accountmanager.common.formatPeriodInMonthsOrYears
import se.belleto.calritix.feature.accountmanager.common.formatRate
import se.belleto.calritix.feature.accountmanager.open.fixed.rate.account.viewmodel.SelectedAccountData

/**
 * T is not constrained, and emit casts every value to SelectedAccountData, so any other type
 * throws ClassCastException.
 */
internal class SelectedAccountCollector<T>(
    private val fragment: OpenFixedRateAccountFragment
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val data = value as SelectedAccountData
        val newPeriod = data.interestFixingPeriod

        // Skipped when the view is gone, because binding is then null.
        fragment.binding?.bindingPeriodPicker?.let { bindingPeriodPicker ->
            when (newPeriod) {
                null -> {
                    bindingPeriodPicker.setLabelText(R.string.ptr_binding_time_interest_text)
                }
                else -> {
                    // A null months value is formatted as 0. A null context passes null as the
                    // label.
                    bindingPeriodPicker.setLabelText(
                        bindingPeriodPicker.context?.let { context ->
                            formatPeriodInMonthsOrYears(newPeriod.months ?: 0, context)
                        }
                    )

                    // A null rate leaves the value text as null.
                    bindingPeriodPicker.setValueText(
                        newPeriod.rate?.formatRate()
                    )
                    bindingPeriodPicker.contentDescription = newPeriod.getPeriodDescription(
                        dialogTitle = fragment.getString(R.string.ptr_binding_time_picker_header)
                    )
                }
            }

            // Runs for null and non-null periods alike, so any emission clears an earlier error.
            bindingPeriodPicker.setErrorState(false)

            // Lets accessibility services pick up the new label and description.
            bindingPeriodPicker.sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED)
        }

        val newAccount = data.fromAccount

        // Handled on its own, so the account picker updates even when the period picker is
        // missing.
        fragment.binding?.fromAccountPicker?.let { fromAccountPicker ->
            when (newAccount) {
                null -> fromAccountPicker.setLabelText(R.string.generic_account)
                else -> {
                    fromAccountPicker.setLabelText(newAccount.name)
                    fromAccountPicker.setSecondaryText(newAccount.fullyFormattedNumber)
                    // Passes the balance amount, or null when there is no balance.
                    fromAccountPicker.setValueText(newAccount.balance?.amount)
                    fromAccountPicker.contentDescription = newAccount.getAccountDescription(
                        dialogTitle = fragment.getString(R.string.ptr_choose_from_account)
                    )
                }
            }

            // Clears the account picker's error on every emission, whether or not an account is
            // chosen.
            fromAccountPicker.setErrorState(false)

            fromAccountPicker.sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED)
        }
    }
}
