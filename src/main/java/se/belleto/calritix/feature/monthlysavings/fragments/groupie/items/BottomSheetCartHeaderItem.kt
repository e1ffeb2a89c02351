/*
 * Binds the cart header row, which has a fixed title, a click handler for the whole row and a
 * badge that follows the cart count in the monthly savings user data. The count is observed with
 * observeForever. The matching removal lambda is run at the start of each bind and in unbind, so
 * this item keeps at most one such observer attached.
 */
package se.belleto.calritix.feature.monthlysavings.fragments.groupie.items

import com.google.android.material.textview.MaterialTextView
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.sparbankerna.calritix.R.id as ViewIds
import se.belleto.calritix.feature.investmentAccount.deposit.groupie.AmountPresetSelectListener
import se.belleto.calritix.feature.monthlysavings.model.getMonthlySavingsSingleton
import se.belleto.calritix.ui.badge.OakBadge
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.setOakText

/**
 * As a data class its equality depends on onClick alone; the observer cleanup in the body is not
 * part of equals.
 */
data class BottomSheetCartHeaderItem(
    val onClick: () -> Unit
) : Item<ViewHolder>() {

    private var removeCartObserver: (() -> Unit)? = null

    override fun getLayout(): Int = R.layout.item_monthly_saving_cart_header

    override fun bind(viewHolder: ViewHolder, position: Int): Unit = with(viewHolder.itemView) {
        val headerText: MaterialTextView? = findViewById(ViewIds.listItemCartHeaderText)
        headerText?.setOakText(OakText(R.string.sni_monthly_savings_your_selected_funds))
        this.setOnClickListener { onClick() }

        val userData = getMonthlySavingsSingleton(context)?.userData
        val badge: OakBadge? = findViewById(ViewIds.listItemCartHeaderBadge)
        // The badge follows cartCount through an observeForever observer, which is removed again on
        // the next bind or on unbind.
        removeCartObserver?.invoke()
        removeCartObserver = null
        // Kept in a local so the removal lambda detaches from the same LiveData instance observed
        // below.
        val cartCount = userData?.cartCount
        // The also block runs while the argument is built, so the cleanup is stored before
        // observeForever is called.
        userData?.cartCount?.observeForever(
            AmountPresetSelectListener(23, userData, badge).also { observer ->
                removeCartObserver = { cartCount?.removeObserver(observer) }
            }
        )
    }

    override fun unbind(viewHolder: ViewHolder) {
        removeCartObserver?.invoke()
        removeCartObserver = null
        super.unbind(viewHolder)
    }
}
