package se.belleto.calritix.feature.salesandservices

/**
 * The close button of the pick list: mode 0 of the option list, 1 of the account list; both leave
 * without a pick.
 */
class OptionsListToolbarAction(
    val fragment: OptionsListFragment,
    val mode: Int
) : Function0<Unit> {
    override fun invoke() {
        fragment.dismiss()
    }
}
