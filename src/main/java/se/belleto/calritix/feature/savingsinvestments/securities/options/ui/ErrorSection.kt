package se.belleto.calritix.feature.savingsinvestments.securities.options.ui

import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.banner.OakBanner
import se.belleto.calritix.ui.listitems.OakBannerItem
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig

/** The bank's refusal of the options ([error]; empty: a general error) as an error banner; empty without one. */
class ErrorSection(error: String?) : Section() {
    init {
        if (error != null) {
            add(
                OakBannerItem(
                    OakBanner.OakBannerType.ERROR,
                    messageTextConfig = OakTextConfig(error.takeIf { it.isNotBlank() }?.let { OakText(it) } ?: OakText(R.string.network_unknown_internal_error))
                )
            )
        }
    }
}
