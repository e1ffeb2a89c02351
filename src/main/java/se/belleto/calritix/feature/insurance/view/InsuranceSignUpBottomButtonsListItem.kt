package se.belleto.calritix.feature.insurance.view

import android.view.View
import android.widget.Button
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R

/**
 * The buttons under a sign-up step: continue ([primaryClickListener], hidden when null), an optional second choice
 * ([secondaryClickListener], hidden when null), back to the step before ([onBack]) and cancel the sign-up
 * ([cancelClickListener]).
 */
class InsuranceSignUpBottomButtonsListItem(
    private val cancelClickListener: View.OnClickListener,
    private val primaryClickListener: View.OnClickListener?,
    private val secondaryClickListener: View.OnClickListener?,
    private val onBack: () -> Unit
) : Item<ViewHolder>() {

    override fun getLayout(): Int = R.layout.list_item_insurance_sign_up_bottom_buttons

    override fun bind(viewHolder: ViewHolder, position: Int) {
        val root = viewHolder.itemView
        root.findViewById<Button>(R.id.insurance_sign_up_button_primary).apply {
            visibility = if (primaryClickListener == null) View.GONE else View.VISIBLE
            setOnClickListener(primaryClickListener)
        }
        root.findViewById<Button>(R.id.insurance_sign_up_button_secondary).apply {
            visibility = if (secondaryClickListener == null) View.GONE else View.VISIBLE
            setOnClickListener(secondaryClickListener)
        }
        root.findViewById<Button>(R.id.insurance_sign_up_button_back).setOnClickListener { onBack() }
        root.findViewById<Button>(R.id.insurance_sign_up_button_cancel).setOnClickListener(cancelClickListener)
    }
}
