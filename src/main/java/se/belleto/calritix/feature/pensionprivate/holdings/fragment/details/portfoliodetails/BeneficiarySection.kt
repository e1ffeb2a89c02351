/*
 * Produces the beneficiary row for the pension details screen from PensionDetailsUiState.
 * buildItems picks the text from ipsDetails. createItem turns a title and a value into an
 * OakListItem, or into null when there is no value.
 */
package se.belleto.calritix.feature.pensionprivate.holdings.fragment.details.portfoliodetails

import androidx.annotation.StringRes
import se.belleto.calritix.lib.accessibility.oak.MaxTextConfig
import se.belleto.calritix.ui.utils.OakText

import com.xwray.groupie.Section

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.feature.pensionprivate.holdings.model.PensionDetailsUiState
import se.belleto.calritix.ui.listitems.OakListItem
import textconfig.TextConfigFactory.fromResId

internal class BeneficiarySection : Section() {

    companion object {
        /**
         * Returns one item when ui.ipsDetails is non-null and an empty list when it is null. The
         * list is built first and then dropped by takeIf, so the string lookups run in both cases.
         */
        fun buildItems(
            ui: PensionDetailsUiState,
        ): List<OakListItem?> = buildList {
            add(createItem(
                R.string.pension_portfolio_beneficiary,
                when {
                     // Only an explicit true for isAppointed selects the first string; false or a
                     // null isAppointed fall through to else.
                     ui.ipsDetails?.isAppointed == true->ResourcesUtil.getString(R.string.pension_portfolio_no_beneficiaries_appointed)
                    else -> ResourcesUtil.getString(R.string.pension_portfolio_no_beneficiaries)
                }
            ))
        }.takeIf { ui.ipsDetails != null } ?: emptyList()

        /**
         * A null value gives null so callers can leave the row out. An empty string is shown as an
         * em dash, so "" becomes "—".
         */
        fun createItem(@StringRes titleRes: Int, value: String?): OakListItem? {
            return value?.let {
                OakListItem(
                    firstLineConfig = fromResId(titleRes),
                    secondLineConfig = MaxTextConfig.create(
                        OakText(if (value.length == 0) "\u2014" else value)
                    )
                )
            }
        }
    }
}
