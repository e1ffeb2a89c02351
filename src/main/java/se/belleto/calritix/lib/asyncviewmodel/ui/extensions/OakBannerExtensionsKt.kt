/*
 * Fills an OakBanner from request LiveData: the first operational message or first general error
 * supplies the title and HTML body, and the banner's visibility follows whether one was found.
 * Every function here accepts a null banner.
 */
package se.belleto.calritix.lib.asyncviewmodel.ui.extensions

import android.view.View
import androidx.core.view.isVisible
import se.sparbankerna.calritix.R
import se.belleto.calritix.general.util.HtmlToSpanBuilder
import se.belleto.calritix.lib.asyncviewmodel.model.AsyncRequestLiveData
import se.belleto.calritix.lib.asyncviewmodel.model.generalErrors
import se.belleto.calritix.lib.asyncviewmodel.model.operationalMessages
import se.belleto.calritix.ui.banner.OakBanner

internal fun OakBanner?.showOperationalMessage(operations: List<AsyncRequestLiveData<*>>?, onButtonClick: View.OnClickListener) {
    val operationalMessage = operations.operationalMessages().firstOrNull()

    operationalMessage?.let {
        this?.setTitle(it.title())
        this?.setMessageHtml(it.text())
    }
    if (this != null) {
        // The listener is set even when no message exists; a click hides the banner before passing
        // the click on.
        setButtonOnClickListener { button ->
            isVisible = false
            onButtonClick.onClick(button)
        }
    }

    this?.isVisible = operationalMessage != null
}

internal fun OakBanner?.showGeneralError(operations: List<AsyncRequestLiveData<*>>?) {
    val firstError = operations.generalErrors().firstOrNull()

    firstError?.let { error ->
        this?.setTitle(error.title())
        this?.setMessageHtml(error.message())
    }

    this?.isVisible = firstError != null
}

internal fun OakBanner?.setMessageHtml(html: String?) {
    html?.let {
        // Maps bold, strong, link and two heading tags to text styles while turning the HTML into
        // spans, using the banner's context.
        val spannableMessage = HtmlToSpanBuilder(
            it,
            hashMapOf(
                "b" to R.style.OakC3,
                "strong" to R.style.OakC3,
                "a" to R.style.OakC2,
                "h1" to R.style.OakT3,
                "h2" to R.style.OakL2
            ),
            null,
            null
        ).build(this?.context)
        this?.setMessageText(spannableMessage.toString())
    }
}
