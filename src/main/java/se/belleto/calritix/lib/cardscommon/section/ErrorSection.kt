package se.belleto.calritix.lib.cardscommon.section

import android.view.View
import androidx.annotation.StringRes
import com.xwray.groupie.Section
import se.belleto.calritix.core.datamodels.error.ErrorMessages
import se.belleto.calritix.core.datamodels.error.LocalErrorMessages
import se.belleto.calritix.core.datamodels.error.RemoteErrorMessages
import se.belleto.calritix.ui.banner.OakBanner
import se.belleto.calritix.ui.listitems.OakBannerItem
import se.belleto.calritix.ui.utils.OakText
import se.sparbankerna.calritix.R

/** The error banners of a card screen: one per error of the last request, none when it went well. */
class ErrorSection : Section() {

    /** Shows the errors of [error] (clears the section when null); [view] is announced to screen readers. */
    fun showError(error: ErrorMessages?, view: View? = null) {
        val texts = when (error) {
            null -> emptyList()
            is RemoteErrorMessages -> error.generalErrors.orEmpty().map { general ->
                general.message?.let { OakText(it) } ?: OakText(R.string.network_unknown_internal_error)
            }.ifEmpty { listOf(OakText(R.string.network_unknown_internal_error)) }
            is LocalErrorMessages -> error.messageResIds.orEmpty().map { OakText(it) }
                .ifEmpty { listOf(OakText(R.string.network_unknown_internal_error)) }
        }
        update(texts.map { OakBannerItem(OakBanner.OakBannerType.ERROR, messageText = it) })
        if (texts.isNotEmpty()) {
            view?.announceForAccessibility(texts.joinToString(" ") { it.resolve(view.context).toString() })
        }
    }

    fun showError(@StringRes message: Int) = showError(OakText(message))

    /** Shows [message] alone, or nothing when it is null. */
    fun update(message: OakText?) = if (message == null) update(emptyList()) else showError(message)

    fun showError(message: OakText) {
        update(listOf(OakBannerItem(OakBanner.OakBannerType.ERROR, messageText = message)))
    }
}
