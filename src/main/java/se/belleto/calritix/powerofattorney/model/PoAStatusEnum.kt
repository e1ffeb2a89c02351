/*
 * Lists the states a power of attorney can be in. Each constant carries the string resource used
 * to show that state to the user.
 */
package se.belleto.calritix.powerofattorney.model

import androidx.annotation.StringRes
import se.sparbankerna.calritix.R

enum class PoAStatusEnum(@StringRes val displayName: Int) {
    ACTIVE(R.string.power_of_attorney_status_active),
    REVOKED(R.string.power_of_attorney_status_revoked),
    UNSIGNED(R.string.power_of_attorney_status_unsigned),
    EXPIRED(R.string.power_of_attorney_status_expired),
    CANCELLED(R.string.power_of_attorney_status_cancelled),
    UPCOMING(R.string.power_of_attorney_status_upcoming)
}
