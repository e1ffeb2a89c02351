/*
 * Section that shows at most one operational maintenance banner. addMaintenanceBanner replaces the
 * section's whole contents with a new banner, so repeated calls swap the banner rather than stack
 * banners, and clicks on the banner call the given handler.
 */
package se.belleto.calritix.feature.pensionprivate.holdings.fragment

import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.banner.OakBanner
import se.belleto.calritix.ui.listitems.OakBannerItem
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig

class PensionMaintenanceSection : Section() {

    fun addMaintenanceBanner(onClick: () -> Unit) {
        val banner = OakBannerItem(
            bannerType = OakBanner.OakBannerType.OPERATIONAL,
            titleTextConfig = OakTextConfig(OakText(R.string.pension_maintenance_banner_title)),
            messageTextConfig = OakTextConfig(OakText(R.string.pension_maintenance_banner_message)),
            onClickListener = { onClick() }
        )
        // The true flag asks Groupie's diff to detect moved items while replacing the contents.
        update(
            listOf(
                banner,
            ),
            true
        )
    }
}
