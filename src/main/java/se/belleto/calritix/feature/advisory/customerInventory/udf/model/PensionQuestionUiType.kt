/*
 * Pension question sections, each with a header string resource.
 */
package se.belleto.calritix.feature.advisory.customerInventory.udf.model

import androidx.annotation.StringRes
import se.sparbankerna.calritix.R

internal enum class PensionQuestionUiType(
    @StringRes val title: Int,
) {
    NATIONAL(title = R.string.sni_advisory_data_pension_question_national_header),
    OCCUPATIONAL(title = R.string.sni_advisory_data_pension_question_occupational_header),
    PRIVATE(title = R.string.sni_advisory_data_pension_question_private_header),
    UNKNOWN(title = R.string.generic_empty);

    companion object {
        /**
         * Gives a one-based position from declaration order: NATIONAL is 1, OCCUPATIONAL 2,
         * PRIVATE 3 and UNKNOWN 4.
         */
        fun positionOf(type: PensionQuestionUiType) = entries.firstOrNull { it == type }?.ordinal?.plus(1) ?: 0
    }
}
