/*
 * Defines the employment categories, each holding the string resource used as its label, plus a
 * companion list of all of them in display order.
 */
package se.belleto.calritix.cards.creditcardlimit.model

import androidx.annotation.StringRes

import se.sparbankerna.calritix.R

enum class EmploymentType(
    @StringRes val textResId: Int
) {
    WORKING(R.string.card_change_credit_limit_employment_permanent),
    TEMPORARY(R.string.card_change_credit_limit_employment_temporary),
    SELF_EMPLOYED(R.string.card_change_credit_limit_employment_self),
    SENIOR(R.string.card_change_credit_limit_employment_retired),
    STUDENT(R.string.card_change_credit_limit_employment_student),
    UNEMPLOYED(R.string.card_change_credit_limit_employment_unemployed);

    /**
     * The getter builds a new list on each read. The list is written out by hand, so its order
     * stays the same even if the constants above are reordered.
     */
    companion object {
        /**
         * List that contains WORKING as the first value, useful for when displaying contents
         */
        val sortedListForDisplay: List<EmploymentType>
            get() = listOf(
                WORKING,
                TEMPORARY,
                SELF_EMPLOYED,
                SENIOR,
                STUDENT,
                UNEMPLOYED
            )
    }
}
