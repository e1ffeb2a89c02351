package se.belleto.calritix.oldstartpage.topay

import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import se.belleto.calritix.lib.reminders.model.DisplayableReminder

/** The request key under which [ToPayBottomSheet] hands the chosen reminder to the start page. */
const val REQUEST_KEY_TO_PAY = "requestKeyToPay"

const val RESULT_KEY_SELECTED_TO_PAY_ITEM = "resultKeySelectedToPayItem"

/** A tap on the to-pay card that opens a screen or closes the card. */
typealias ToPayNavigationListener = () -> Unit

/**
 * What a tap on a reminder of the to-pay list does: [onClick] opens what it names. In [ToPayBottomSheet] the
 * sheet hands the reminder to the start page (under [REQUEST_KEY_TO_PAY]) and closes.
 */
class ToPayActionListener(private val onClick: (DisplayableReminder) -> Unit) : (DisplayableReminder) -> Unit {

    constructor(sheet: ToPayBottomSheet) : this({ reminder ->
        sheet.setFragmentResult(REQUEST_KEY_TO_PAY, bundleOf(RESULT_KEY_SELECTED_TO_PAY_ITEM to reminder))
        sheet.dismiss()
    })

    fun onReminderActionClicked(reminder: DisplayableReminder) = onClick(reminder)

    override fun invoke(reminder: DisplayableReminder) = onClick(reminder)
}
