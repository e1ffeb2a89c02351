/*
 * A Groupie section that shows one error banner per general error and passes banner text to an
 * optional accessibility view. An empty list clears the section. In retry mode every banner shows
 * the same server-unreachable message. Otherwise each banner uses its own error's message, or an
 * unknown-error text when the message is null. update replaces the section's previous banners on
 * each call.
 */
package se.belleto.calritix.feature.insurance.activity.details.view

import android.view.View

import com.xwray.groupie.Section

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.toText
import se.belleto.calritix.core.datamodels.error.GeneralError
import se.belleto.calritix.core.datamodels.error.LocalGeneralError
import se.belleto.calritix.lib.accessibility.extensions.setAccessibilityText
import se.belleto.calritix.ui.banner.OakBanner
import se.belleto.calritix.ui.listitems.OakBannerItem
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig

class ErrorSectionHealthLife : Section() {

    fun showGeneralErrors(generalErrors: List<GeneralError>, shouldRetry: Boolean, accessibilityView: View?) {
        // Keeps its initial value when the list is empty, so the accessibility text is set from
        // it.
        var bannerTextContent = OakText("")
        if (generalErrors.isEmpty()) {
            clear()
        } else {
            if (shouldRetry) {
                bannerTextContent = OakText(R.string.sni_insurance_cannot_reach_server_inca_is_probably_down)
                // One banner per error, all with the same text: three errors give three identical
                // banners.
                update(generalErrors.map {
                    OakBannerItem(
                        bannerType = OakBanner.OakBannerType.ERROR,
                        messageTextConfig = OakTextConfig(bannerTextContent)
                    )
                }, true)
            } else {
                update(generalErrors.map {
                    // A LocalGeneralError's message is used as a string resource id, and any other
                    // error's message is shown as literal text. Each pass overwrites
                    // bannerTextContent, so after mapping it holds the last error's text.
                    when {
                        it.message != null -> bannerTextContent =
                            when (it) {
                                is LocalGeneralError -> OakText(textRes = (it as LocalGeneralError).message)
                                else -> OakText(it.message.toString())
                            }
                        else -> bannerTextContent = OakText(R.string.network_unknown_internal_error)
                    }

                    OakBannerItem(
                        bannerType = OakBanner.OakBannerType.ERROR,
                        messageTextConfig = OakTextConfig(bannerTextContent)
                    )
                }, true)
            }
        }

        // Only the last banner's text is announced, and nothing happens when no view is given.
        accessibilityView?.setAccessibilityText(bannerTextContent.toText().toString())
    }
}
