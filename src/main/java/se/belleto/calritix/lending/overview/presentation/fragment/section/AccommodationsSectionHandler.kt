package se.belleto.calritix.lending.overview.presentation.fragment.section

/**
 * A one-argument callback shared by several screens, told apart by [kind].
 *
 * 14: a failed request whose screen goes on another way: [next] runs, the failure itself is not shown.
 */
class AccommodationsSectionHandler(
    private val next: Any?,
    private val kind: Int,
) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        when (kind) {
            14 -> {
                @Suppress("UNCHECKED_CAST")
                (next as () -> Unit).invoke()
            }
        }
    }
}
