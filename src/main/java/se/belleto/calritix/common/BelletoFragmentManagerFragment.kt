package se.belleto.calritix.common

/**
 * Base of the screens that an activity adds to its container (or shows as a full-screen dialog):
 * a name for analytics and the fragment manager's tag, and [close] to leave the screen.
 */
abstract class BelletoFragmentManagerFragment : AnalyticsFragment() {

    open fun getScreenName(): String = javaClass.name

    open fun getScreenTag(): String = getScreenName()

    /** Leaves the screen: a dialog is dismissed, a screen of the back stack popped, the only screen ends its activity. */
    fun close() {
        when {
            showsDialog -> dismiss()
            parentFragmentManager.backStackEntryCount > 0 -> parentFragmentManager.popBackStack()
            else -> activity?.finish()
        }
    }
}
