/*
 * Builds the trigger-condition phrase for an order instruction. Upward types get the on-or-above
 * text, downward types the on-or-below text, and null or any other type gives an empty string.
 */
package se.belleto.calritix.savingsinvestments.extensions

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.core.runtime.AppLocale
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.eti.OrderInstructionType

fun OrderInstructionType?.getTriggerConditionText(): String {
    var conditionText = when (this) {
        OrderInstructionType.UPWARD_MARKET,
        OrderInstructionType.UPWARD_LIMIT -> ResourcesUtil.getString(R.string.trading2_tsl_on_or_above)

        OrderInstructionType.DOWNWARD_MARKET,
        OrderInstructionType.DOWNWARD_LIMIT -> ResourcesUtil.getString(R.string.trading2_tsl_on_or_below)

        else -> ""
    }

    // Capitalizes the first character with the app's current locale, but only when it is
    // lowercase, and keeps the rest unchanged. Empty text skips this step.
    if (conditionText.isNotEmpty()) {
        conditionText = conditionText[0].let {
            if (it.isLowerCase()) it.titlecase(AppLocale.current()) else it.toString()
        } + conditionText.substring(1)
    }

    return conditionText
}
