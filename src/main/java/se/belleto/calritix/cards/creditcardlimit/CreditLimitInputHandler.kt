/*
 * Maps typed limit text to a result for CreditLimitChangeLimitFragment, in one of two modes. Mode
 * 0 sends the parsed limit to the view model and returns Unit. Any other mode validates the input
 * and returns the result of validateLimit or an error string.
 */
package se.belleto.calritix.cards.creditcardlimit

import se.belleto.calritix.cards.creditcardlimit.viewmodel.CreditLimitChangeAction
import se.belleto.calritix.common.extensions.isNumeric
import se.sparbankerna.calritix.R

class CreditLimitInputHandler(
    private val fragment: CreditLimitChangeLimitFragment,
    private val mode: Int
) : (String) -> Any? {

    override fun invoke(input: String): Any? {
        return when (mode) {
            // Text that is not numeric, including empty text, is sent as a null limit.
            0 -> {
                val limit =
                    if (input.isNumeric()) input.toInt()
                    else null

                fragment.viewModel.handleAction(CreditLimitChangeAction.EnterLimit(limit))
                Unit
            }
            else -> {
                // Empty input gets its own message; other non-numeric text gets the bad format
                // message.
                if (input.isNumeric()) {
                    fragment.validateLimit(input.toInt())
                } else if (input.isEmpty()) {
                    fragment.getString(R.string.card_change_credit_limit_error_generic_non_entered)
                } else {
                    fragment.getString(R.string.card_change_credit_limit_limit_bad_format)
                }
            }
        }
    }
}
