/*
 * Shows one error message row: the OakText is resolved against the view's context when bound, and
 * the text view is put into its error state.
 */
package se.belleto.calritix.feature.monthlysavings.fragments.groupie.items

import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.sparbankerna.calritix.R.id as ViewIds
import se.belleto.calritix.ui.error.OakErrorTextView
import se.belleto.calritix.ui.utils.OakText

class CartErrorItem (val text: OakText) : Item<ViewHolder>() {

    override fun getLayout(): Int = R.layout.item_cart_error_message

    override fun bind(viewHolder: ViewHolder, position: Int) {
        // Declared non-null, so a layout without this id fails at bind.
        val errorText: OakErrorTextView = viewHolder.itemView.findViewById(ViewIds.errorTextView)

        with(errorText) {
            setText(this@CartErrorItem.text.resolve(context))
            setErrorState(true)
        }
    }
}
