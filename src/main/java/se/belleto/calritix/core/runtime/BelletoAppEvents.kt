package se.belleto.calritix.core.runtime

import se.belleto.calritix.core.datamodels.auth.ProfileSelectionResult
import se.belleto.calritix.core.runtime.session.sessionStore

/** App-wide events of the login flow. */
object BelletoAppEvents {
    /** The customer chose a profile at login: its session becomes the signed-in session. */
    fun profileSelected(result: ProfileSelectionResult) {
        sessionStore.start(result.session.copy(userId = result.userId, profileId = result.profileId))
    }
}
