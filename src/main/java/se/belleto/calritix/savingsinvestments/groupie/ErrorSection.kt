/*
 * A Groupie section that lists general errors as error banners, one OakBannerItem per error in the
 * input order. An empty list clears the section. Any other list replaces the section's contents
 * through update, so banners from an earlier call are dropped or reused by diffing.
 */
package se.belleto.calritix.savingsinvestments.groupie

import com.xwray.groupie.Section

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datamodels.error.GeneralError
import se.belleto.calritix.core.datamodels.error.LocalGeneralError
import se.belleto.calritix.ui.banner.OakBanner
import se.belleto.calritix.ui.listitems.OakBannerItem
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig

class ErrorSection : Section() {

    fun showGeneralErrors(generalErrors: List<GeneralError>) {
        if (generalErrors.isEmpty()) {
            clear()
        } else {
            // The second argument turns on move detection when the old and new banner lists are
            // diffed.
            update(
                generalErrors.map {
                    toBannerItem(it)
                },
                true
            )
        }
    }

    companion object {

        /**
         * A null message falls back to the unknown-internal-error string resource. A
         * LocalGeneralError passes its own message to OakText, and any other error uses its
         * message's toString. The LocalGeneralError branch is reached only when the message is
         * non-null.
         */
        private fun toBannerItem(generalError: GeneralError): OakBannerItem {
            // If no message has been provided, fall back to the unknown internal error
            val message = generalError.message?.let {
                if (generalError is LocalGeneralError) {
                    OakText((generalError as LocalGeneralError).message)
                } else {
                    OakText(it.toString())
                }
            } ?: OakText(R.string.network_unknown_internal_error)

            return OakBannerItem(
                bannerType = OakBanner.OakBannerType.ERROR,
                messageTextConfig = OakTextConfig(message)
            )
        }
    }
}
