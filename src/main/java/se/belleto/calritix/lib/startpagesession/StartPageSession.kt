package se.belleto.calritix.lib.startpagesession

/**
 * The start page's data as other screens leave it: after a screen has changed what the start page
 * shows (balances after a transfer, a new account), the start page loads again when it is shown.
 */
object StartPageSession {

    /** Whether the start page must load its data again before it is shown. */
    @Volatile
    var isStale: Boolean = false
        private set

    /** Marks the balances of the start page out of date. */
    fun refreshBalances() {
        isStale = true
    }

    /** Marks the start page out of date; [reason] names what changed and changes nothing else. */
    fun invalidate(reason: Int) {
        isStale = true
    }

    /** Called by the start page once it has loaded again. */
    fun onReloaded() {
        isStale = false
    }
}
