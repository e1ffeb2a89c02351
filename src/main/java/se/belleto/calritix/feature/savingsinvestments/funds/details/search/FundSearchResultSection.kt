/*
 * Lists fund search results in a Groupie Section, one row per fund showing its name and, when
 * present, its ISIN, and calls back with the tapped fund.
 */
package se.belleto.calritix.feature.savingsinvestments.funds.details.search

import androidx.lifecycle.LiveData
import com.xwray.groupie.Section
import se.belleto.calritix.feature.savingsinvestments.tde.model.fund.marketinfo.funds.Fund
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

/** The funds a fund search found, a row each with its ISIN; a tap picks the fund. */
class FundSearchResultSection : Section() {
    /**
     * observeForever is not tied to a lifecycle, and nothing here removes the observer. Each
     * emission replaces all rows, and a null list empties them.
     */
    fun observeResults(results: LiveData<List<Fund>>?, onFundClicked: (Fund) -> Unit) {
        results?.observeForever { funds ->
            update(funds.orEmpty().map { fund ->
                OakListItem(
                    firstLineConfig = TextConfig(OakText(fund.name.orEmpty())),
                    secondLineConfig = fund.isin?.let { TextConfig(OakText(it)) },
                    onItemClick = { onFundClicked(fund) },
                )
            })
        }
    }
}
