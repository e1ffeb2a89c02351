/*
 * Draws an empty placeholder row in the latest-transaction layout. bind clears all four text
 * lines, hides the loading, error and divider views, and makes the inner list item invisible. The
 * row keeps the layout's height but shows nothing, and of the constructor values only the click
 * listener is applied.
 */
package se.belleto.calritix.oldstartpage.corplatesttransactions.view

import android.view.View
import com.google.android.material.textview.MaterialTextView
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.paymenttransfer.model.Transaction
import se.belleto.calritix.ui.annotation.LocalUiComponent
import se.belleto.calritix.ui.utils.setClickAction

@LocalUiComponent
internal data class SwidgetLatestTransactionItem(
    val transaction: Transaction? = null,
    val isBankgiro: Boolean = false,
    val isLoading: Boolean = false,
    val showDivider: Boolean = false,
    val position: Int = 0,
    val itemId: Long = 0,
    private val onClickListener: (() -> Unit)? = null,
) : Item<ViewHolder>(itemId) {

    override fun getLayout(): Int = R.layout.swidget_item_latest_transaction

    override fun bind(viewHolder: ViewHolder, position: Int) {
        val rootView = viewHolder.itemView
        rootView.setClickAction(onClickListener)

        val linearLayout = rootView.findViewById<View>(R.id.swidget_item_latest_transaction_layout)
        linearLayout.findViewById<View>(R.id.swidget_item_latest_transaction_item_import).isClickable = false
        linearLayout.findViewById<MaterialTextView>(R.id.first_line).text = null
        linearLayout.findViewById<MaterialTextView>(R.id.second_line).text = null
        // The ?. lets the layout omit left_frame; the other lookups must find their views, or the
        // call throws a NullPointerException.
        linearLayout.findViewById<View>(R.id.left_frame)?.visibility = View.GONE
        linearLayout.findViewById<MaterialTextView>(R.id.third_line).text = null
        linearLayout.findViewById<MaterialTextView>(R.id.right_value).text = null

        val loadingView = linearLayout.findViewById<View>(R.id.swidget_item_latest_transaction_loading)

        loadingView.visibility = View.GONE

        val divider = linearLayout.findViewById<View>(R.id.swidget_item_latest_transaction_divider)
        divider.visibility = View.INVISIBLE

        val balance = linearLayout.findViewById<View>(R.id.swidget_item_latest_transaction_item_import)
        // This is the same view that was made non-clickable above. INVISIBLE hides its content
        // without collapsing the row.
        balance.visibility = View.INVISIBLE
    }
}
