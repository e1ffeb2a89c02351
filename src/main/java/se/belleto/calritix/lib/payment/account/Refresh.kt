package se.belleto.calritix.lib.payment.account

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Screens whose data another screen has changed (a payment made, an account renamed): each loads
 * again the next time it is shown.
 */
object Refresh {

    /** The screens that load again after a change. */
    enum class Screen { ACCOUNT_OVERVIEW, TRANSACTIONS }

    private val marked = mutableSetOf<Screen>()

    /** Marks [screen] out of date. */
    @Synchronized
    fun markForRefresh(screen: Screen) {
        marked += screen
    }

    /** The same as [markForRefresh]. */
    fun publishRefresh(screen: Screen) = markForRefresh(screen)

    /** Whether [screen] was out of date; it no longer is. */
    @Synchronized
    fun consume(screen: Screen): Boolean = marked.remove(screen)
}

/** Calls [onRefresh] when its owner resumes after [screen] has been marked out of date. */
class RefreshLifecycleObserver(
    private val screen: Refresh.Screen,
    private val onRefresh: () -> Unit,
) : DefaultLifecycleObserver {

    override fun onResume(owner: LifecycleOwner) {
        if (Refresh.consume(screen)) onRefresh()
    }
}
