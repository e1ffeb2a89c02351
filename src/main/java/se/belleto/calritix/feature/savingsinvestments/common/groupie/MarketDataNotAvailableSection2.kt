package se.belleto.calritix.feature.savingsinvestments.common.groupie

import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.banner.OakBanner
import se.belleto.calritix.ui.listitems.OakBannerItem
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig

/** Where a screen says that the security's market data can't be shown; empty while it can. */
class MarketDataNotAvailableSection2 : Section() {

    /** Shows the notice ([visible]) or empties the section. */
    fun setVisible(visible: Boolean) {
        if (visible) {
            update(listOf(OakBannerItem(OakBanner.OakBannerType.OPERATIONAL, messageTextConfig = OakTextConfig(OakText(R.string.market_data_not_available)))))
        } else {
            clear()
        }
    }
}
