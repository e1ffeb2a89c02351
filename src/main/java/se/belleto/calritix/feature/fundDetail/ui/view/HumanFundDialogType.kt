package se.belleto.calritix.feature.fundDetail.ui.view

import androidx.annotation.StringRes
import se.sparbankerna.calritix.R

/**
 * Decides which content the human fund dialog shows.
 */
enum class HumanFundDialogType(@StringRes val toolbarTitleRes: Int) {
    /**
     * The title string differs from the one used by the other dialog type.
     */
    HOW_DOES_IT_WORK(R.string.fund_detail_human_fond_toolbar_title),
    READ_MORE(R.string.fund_detail_human_fond_organisation_header)
}
