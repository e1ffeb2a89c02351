package se.belleto.calritix.feature.pensionadvice

import androidx.annotation.StringRes
import se.sparbankerna.calritix.R

/** The information pages that screens of the pension advice link to, each with its title and text. */
enum class InformationPages(@StringRes val title: Int, @StringRes val text: Int) {
    WHY_WE_ASK_ABOUT_RISK(
        R.string.pension_advice_information_why_we_ask_about_risk_title,
        R.string.pension_advice_information_why_we_ask_about_risk_text
    ),
    INCOME_BEFORE_TAX(
        R.string.pension_advice_information_income_before_tax_title,
        R.string.pension_advice_information_income_before_tax_text
    ),
}
