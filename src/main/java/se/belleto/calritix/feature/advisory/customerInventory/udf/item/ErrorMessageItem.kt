package se.belleto.calritix.feature.advisory.customerInventory.udf.item

import androidx.core.view.postDelayed
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.ui.annotation.LocalUiComponent
import se.belleto.calritix.ui.text.OakErrorMessage
import se.belleto.calritix.ui.utils.OakText

/**
 * Groupie item that shows an OakErrorMessage in error state, then moves focus to it and announces
 * its text for accessibility. The text resource and the description are mutable fields that are
 * read when bind runs.
 */
@LocalUiComponent
class ErrorMessageItem(id: Long) : Item<ViewHolder>(id) {
    var errorTextResId: Int? = null
    var errorDescription: String? = null

    override fun getLayout(): Int {
        return R.layout.error_message_item
    }

    override fun bind(viewHolder: ViewHolder, position: Int) {
        val errorMessage = viewHolder.itemView as OakErrorMessage
        // A null errorTextResId leaves whatever error text the view already shows, for example
        // from a recycled bind.
        errorTextResId?.let {
            errorMessage.errorText = OakText(it)
        }
        errorMessage.isErrorState = true

        // The spoken text is the resolved resource text and errorDescription joined by a space.
        errorMessage.contentDescription = buildString {
            errorTextResId?.let { append(ResourcesUtil.getString(it)) }
            append(" ")
            append(errorDescription)
        }
        scrollFocusAndAnnounceError(errorMessage)
    }

    private fun scrollFocusAndAnnounceError(errorMessage: OakErrorMessage) {
        // Waits 500 ms before focusing and announcing, and each bind posts a new delayed call.
        errorMessage.postDelayed(500L) {
            errorMessage.requestFocus()
            errorMessage.announceForAccessibility(errorMessage.contentDescription)
        }
    }

    override fun unbind(viewHolder: ViewHolder) {
        super.unbind(viewHolder)
    }
}
