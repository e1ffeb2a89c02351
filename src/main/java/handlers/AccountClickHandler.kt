package handlers

import se.belleto.calritix.cards.ordernewcard.model.ui.AccountUiModel
import se.belleto.calritix.cards.ordernewcard.section.PickAccountSection

/** Row taps, by [kind]: 23 = an account chosen for a new card ([target] the accounts' section, [value] the account). */
class AccountClickHandler(
    private val kind: Int,
    private val target: Any,
    private val value: Any
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            23 -> (target as PickAccountSection).userSelectionListener(value as AccountUiModel)
        }
    }
}
