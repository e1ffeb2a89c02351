package se.belleto.calritix.feature.savingsinvestments.funds.details.search

import androidx.lifecycle.LiveData
import com.xwray.groupie.Section
import se.belleto.calritix.feature.savingsinvestments.tde.model.fund.marketinfo.funds.Fund
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

/** The funds a fund search found, one row each (its name); a tap hands the fund to the caller. */
class FundSearchResultSection : Section() {

    /** Follows [results] for as long as the section lives, and calls [onFundClicked] with a tapped fund. */
    fun observeResults(results: LiveData<List<Fund>?>?, onFundClicked: (Fund) -> Unit) {
        results?.observeForever { funds ->
            update(funds.orEmpty().map { fund ->
                OakListItem(
                    firstLineConfig = TextConfig(OakText(fund.name)),
                    onItemClick = { onFundClicked(fund) },
                )
            })
        }
    }
}
