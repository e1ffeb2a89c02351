/*
 * Fills a section with one operational maintenance banner, replacing whatever it held, so after
 * either method runs only that banner remains. Both methods pass true to update, so Groupie
 * detects moves while diffing against the previous content.
 */
package se.belleto.calritix.savingsinvestments.groupie

import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.savingsinvestments.extensions.toOakTextOrEmpty
import se.belleto.calritix.ui.banner.OakBanner
import se.belleto.calritix.ui.listitems.OakBannerItem
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig

class SnpMaintenanceSection : Section() {

    /**
     * The banner's click runs clickAction; the section itself is not cleared here.
     */
    fun setupMaintenanceBanner(clickAction: () -> Unit) {
        update(
            listOf(
                OakBannerItem(
                    bannerType = OakBanner.OakBannerType.OPERATIONAL,
                    titleTextConfig = OakTextConfig(OakText(R.string.sni_maintenance_banner_title)),
                    messageTextConfig = OakTextConfig(OakText(R.string.sni_maintenance_banner_message)),
                    onClickListener = { clickAction() },
                )
            ),
            true
        )
    }

    fun addEtiMaintenanceBanner() {
        // When the flag is off the section is left unchanged, including any banner already shown.
        if (featureFlags.isEnabled("spi_dime_defender")) {
            update(
                listOf(
                    OakBannerItem(
                        bannerType = OakBanner.OakBannerType.OPERATIONAL,
                        titleTextConfig = OakTextConfig(R.string.snp_maintenance_eti_title.toOakTextOrEmpty(), null),
                        messageTextConfig = OakTextConfig(R.string.snp_maintenance_eti_text.toOakTextOrEmpty(), null),
                        onClickListener = { clear() },
                    )
                ),
                true
            )
        }
    }
}
