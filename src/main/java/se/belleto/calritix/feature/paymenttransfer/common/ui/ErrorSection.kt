/*
 * Groupie section that shows general errors as error banners, one banner per error, and empties
 * itself when given an empty list. An error without a message gets a generic unknown-error string
 * instead.
 */
package se.belleto.calritix.feature.paymenttransfer.common.ui

import com.xwray.groupie.Section

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datamodels.error.GeneralError
import se.belleto.calritix.ui.banner.OakBanner
import se.belleto.calritix.ui.listitems.OakBannerItem
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig

class ErrorSection : Section()
{
    fun showGeneralErrors(generalErrors: List<GeneralError>)
    {
        if (generalErrors.isEmpty())
            clear()
        else
        {
            val errorMessages = generalErrors.map { generalError ->
                val oakTextMessage = if(generalError.message != null)
                    OakText(generalError.message)
                else
                    OakText(R.string.network_unknown_internal_error)

                OakBannerItem(OakBanner.OakBannerType.ERROR, messageTextConfig = OakTextConfig(text = oakTextMessage))
            }
            // Replaces the section's items with the new banners; the second argument lets Groupie
            // detect moved items when diffing.
            update(errorMessages, true)
        }
    }
}
