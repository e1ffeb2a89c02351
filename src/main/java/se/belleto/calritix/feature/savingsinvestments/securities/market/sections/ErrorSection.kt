package se.belleto.calritix.feature.savingsinvestments.securities.market.sections

import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.savingsinvestments.securities.market.viewmodel.MarketOverviewError
import se.belleto.calritix.ui.banner.OakBanner
import se.belleto.calritix.ui.listitems.OakBannerItem
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig

/** The bank's refusal of the market as an error banner; empty without one (the missing classification has its own notice). */
class ErrorSection : Section() {

    fun setError(error: MarketOverviewError?) {
        if (error is MarketOverviewError.GeneralError) {
            update(listOf(OakBannerItem(OakBanner.OakBannerType.ERROR, messageTextConfig = OakTextConfig(error.message?.let { OakText(it) } ?: OakText(R.string.network_unknown_internal_error)))))
        } else {
            clear()
        }
    }
}
