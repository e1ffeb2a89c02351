/*
 * Fund detail tabs, each carrying the label resource that TabType requires. Their declaration
 * order sets their ordinals.
 */
package se.belleto.calritix.feature.fundDetail.ui.item

import androidx.annotation.StringRes

import se.sparbankerna.calritix.R
import se.belleto.calritix.savingsinvestments.ui.model.TabType

/**
 * Type of tab
 */
enum class FundDetailsTab(@StringRes override val text: Int): TabType {

    ABOUT(R.string.fund_detail_tab_about),
    TRADING_INFO(R.string.fund_details_tab_trading_info),
    DETAILS(R.string.fund_details_tab_details_key_metrics),
    DOCUMENTS(R.string.fund_details_tab_documents);

    companion object
}
