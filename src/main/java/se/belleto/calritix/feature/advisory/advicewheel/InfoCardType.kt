/*
 * Defines the info cards as enum entries annotated with NavGraphArgument. Each entry ties one
 * drawable to three string resources: a large text, a small text and a page title.
 */
package se.belleto.calritix.feature.advisory.advicewheel

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datamodels.annotations.NavGraphArgument

@NavGraphArgument
enum class InfoCardType (
        @DrawableRes val image: Int,
        @StringRes val largeText: Int,
        @StringRes val smallText: Int,
        @StringRes val pageTitle: Int
        ) {
    /**
     * Every entry passes all four arguments by name, so adding a card takes one drawable and three
     * strings.
     */
    CHECKLIST(
            image = R.drawable.ic_checklist_info_card,
            largeText = R.string.sni_advisory_checklist_title,
            smallText = R.string.sni_advisory_checklist_body,
            pageTitle = R.string.sni_advisory_checklist_page_title
    ),
    SAVING(
            image = R.drawable.ic_saving_info_card,
            largeText = R.string.sni_advisory_savings_title,
            smallText = R.string.sni_advisory_savings_body,
            pageTitle = R.string.sni_advisory_savings_page_title
    ),
    PENSION(
            image = R.drawable.ic_pension_icon_navcard,
            largeText = R.string.sni_advisory_pension_title,
            smallText = R.string.sni_advisory_pension_body,
            pageTitle = R.string.sni_advisory_pension_page_title
    ),
    INTEREST(
            image = R.drawable.ic_interest_info_card,
            largeText = R.string.sni_advisory_interest_title,
            smallText = R.string.sni_advisory_interset_body,
            pageTitle = R.string.sni_advisory_interest_page_title
    )
}
