package se.belleto.calritix.feature.insurance.view

import android.view.View
import android.widget.Button
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R

/**
 * The buttons of a sign-up's approval: approve ([confirmClickListener]) and cancel ([cancelClickListener]). The
 * approval's rebuild (onRefresh) is not needed: the buttons change nothing of the approval themselves.
 */
@Suppress("UNUSED_PARAMETER")
class InsuranceSignUpApproveButtonsListItem(
    private val confirmClickListener: View.OnClickListener,
    private val cancelClickListener: View.OnClickListener,
    onRefresh: () -> Unit
) : Item<ViewHolder>() {

    override fun getLayout(): Int = R.layout.list_item_insurance_sign_up_approve_buttons

    override fun bind(viewHolder: ViewHolder, position: Int) {
        viewHolder.itemView.findViewById<Button>(R.id.insurance_sign_up_approve_button_confirm).setOnClickListener(confirmClickListener)
        viewHolder.itemView.findViewById<Button>(R.id.insurance_sign_up_approve_button_cancel).setOnClickListener(cancelClickListener)
    }
}
