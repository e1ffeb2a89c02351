/*
 * Lists the known tips, each pairing an identifier string with title and supporting-text string
 * resources. Entries that give no resources fall back to the generic tip title and description.
 */
package se.belleto.calritix.lib.tipsservice.common

import se.sparbankerna.calritix.R

enum class TipNames(
    val fullName: String,
    val title: Int = R.string.tip_title,
    val supportingText: Int = R.string.tip_description
) {
    START_PAGE_TOOLTIP(
        fullName = "APP_TEST_NEW_START_PAGE",
        title = R.string.start_page_tooltip_title,
        supportingText = R.string.start_page_tooltip_support_text
    ),
    /**
     * This entry and the next share the same title and text resources and differ only in fullName.
     */
    INSURANCE_CORPORATE_SIGNUP_OVERVIEW_TOOLTIP(
        fullName = "APP_INSURANCE_CORPORATE_SIGNUP_OVERVIEW",
        title = R.string.insurance_corporate_signup_tooltip_title,
        supportingText = R.string.insurance_corporate_signup_tooltip_support_text
    ),
    INSURANCE_CORPORATE_SIGNUP_CATEGORIES_TOOLTIP(
        fullName = "APP_INSURANCE_CORPORATE_SIGNUP_CATEGORIES",
        title = R.string.insurance_corporate_signup_tooltip_title,
        supportingText = R.string.insurance_corporate_signup_tooltip_support_text
    ),
    /**
     * Uses both default resources and the identifier "none".
     */
    NONE(
        fullName = "none"
    )
}
