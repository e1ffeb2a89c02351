/*
 * Pairs each information page with two string resources, which InformationFragment sets on its
 * title and text views.
 */
package se.belleto.calritix.feature.pensionadvice

import androidx.annotation.StringRes
import se.sparbankerna.calritix.R

/** The information pages that screens of the pension advice link to, each with its title and text. */
enum class InformationPages(@StringRes val title: Int, @StringRes val text: Int) {
    /**
     * Passed by name as a serializable argument, so renaming a constant breaks restoring a
     * fragment whose saved arguments hold the old name.
     */
    WHY_WE_ASK_ABOUT_RISK(
        R.string.pension_advice_information_why_we_ask_about_risk_title,
        R.string.pension_advice_information_why_we_ask_about_risk_text
    ),
    INCOME_BEFORE_TAX(
        R.string.pension_advice_information_income_before_tax_title,
        R.string.pension_advice_information_income_before_tax_text
    ),
    /**
     * The three occupational pension pages take their titles from strings of the occupational
     * pension screen, not from the information strings.
     */
    OCCUPATIONAL_PENSION_DEPOSITS(
        R.string.your_pension_occupational_pension_info_deposits,
        R.string.pension_advice_information_occupational_pension_deposits_text
    ),
    OCCUPATIONAL_PENSION_AGREEMENT(
        R.string.your_pension_occupational_pension_info_agreement,
        R.string.pension_advice_information_occupational_pension_agreement_text
    ),
    OCCUPATIONAL_PENSION_CONTRIBUTION(
        R.string.your_pension_occupational_pension_info_explanations,
        R.string.pension_advice_information_occupational_pension_contribution_text
    ),
}
