/*
 * A row that shows errorText in an error view and hides the container when the text is empty. The
 * view binding is held only between bind and unbind. When the item is not bound, refreshErrorView
 * does nothing and a changed errorText shows at the next bind.
 */
package se.belleto.calritix.savingsinvestments.groupie

import android.view.View

import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder

import se.sparbankerna.calritix.R
import se.belleto.calritix.lib.sharedsavings.databinding.ItemErrorViewBinding

class ErrorItem(
    /** The message shown; set it and call notifyChanged to show another. */
    var errorText: String
) : Item<ViewHolder>() {

    /**
     * This is non-null only while the item is bound.
     */
    private var errorViewBinding: ItemErrorViewBinding? = null

    override fun bind(viewHolder: ViewHolder, position: Int) {
        errorViewBinding = ItemErrorViewBinding.bind(viewHolder.itemView)
        refreshErrorView()
    }

    override fun getLayout(): Int = R.layout.item_error_view

    override fun unbind(viewHolder: ViewHolder) {
        super.unbind(viewHolder)
        errorViewBinding = null
    }

    private fun refreshErrorView() {
        errorViewBinding?.apply {
            errorView.apply {
                setErrorText(errorText)
                // Non-empty text both sets the error state and shows the container. Empty text
                // clears the state and hides the container.
                setErrorState(errorText.isNotEmpty())
            }
            errorViewContainer.visibility = if (errorText.isNotEmpty()) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }
}
