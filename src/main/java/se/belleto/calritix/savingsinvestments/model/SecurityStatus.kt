package se.belleto.calritix.savingsinvestments.model

import java.math.BigDecimal
import se.sparbankerna.calritix.R

/** Whether a value or change went up, down or stayed. */
enum class SecurityStatus { POSITIVE, NEGATIVE, UNCHANGED }

/** The status of a change; null when there is no change to tell. */
fun BigDecimal?.securityStatus(): SecurityStatus? = when {
    this == null -> null
    signum() > 0 -> SecurityStatus.POSITIVE
    signum() < 0 -> SecurityStatus.NEGATIVE
    else -> SecurityStatus.UNCHANGED
}

/** The colour a change of [status] is shown in; null keeps the text's own colour. */
fun colorResId(status: SecurityStatus?): Int? = when (status) {
    SecurityStatus.POSITIVE -> R.color.oak_alias_text_trend_positive
    SecurityStatus.NEGATIVE -> R.color.oak_alias_text_trend_negative
    else -> null
}
