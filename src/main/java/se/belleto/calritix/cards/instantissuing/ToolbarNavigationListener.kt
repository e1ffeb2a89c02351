package se.belleto.calritix.cards.instantissuing

/** The consent's buttons, by [kind]: APPROVE_CLICK asks the bank to issue the card now; REJECT_CLICK closes. */
internal class ToolbarNavigationListener(
    private val fragment: InstantIssuingConsentFragment,
    private val kind: Int
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            InstantIssuingConsentFragment.APPROVE_CLICK -> fragment.viewModel.approve(fragment.cardId)
            InstantIssuingConsentFragment.REJECT_CLICK -> fragment.dismiss()
        }
    }
}
