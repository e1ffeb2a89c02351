package se.belleto.calritix.feature.monthlysavings.ui.view

import android.content.Context
import android.content.Intent
import se.belleto.calritix.core.runtime.session.sessionStore

/**
 * The opening of the goal-based advice, a flow of its own that the build does not hold: no intent opens it, so the
 * start of a saving stays where it is (its card shows only with the flag `sb-1177_gba_entry`, which the bank does
 * not set).
 */
internal object GbaLauncherHandler {
    enum class GoalType { MONTHLY_SAVINGS }

    fun createIntent(context: Context, goalType: GoalType, sessionId: String?, authSessionId: String): Intent? = null
}

/** The session the advice is opened in: the logged-in session's token. */
internal object ContextSessionProvider {
    class Session(val sessionId: String?, val authSessionId: String?)

    val currentSession: Session?
        get() = sessionStore.currentSession().takeIf { it.isLoggedIn }?.let { Session(it.token, it.token) }
}

/** Where the advice is opened from. */
internal enum class Source(val value: String) { MONTHLY_SPI("monthly-spi") }

internal object SpiConstants {
    object GbaLaunchpadSource {
        const val HOW_TO_SAVE = "how-to-save"
    }

    const val MONTHLY_SAVINGS_GOAL_BASED_ADVICE_ACTION = "monthly-savings-goal-based-advice"
}
