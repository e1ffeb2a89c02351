/*
 * Binds a percentage input row for one fund in the cart. The fund's allocation is looked up by
 * fundCode, and its formatted value and error message are shown. The watcher from an earlier bind
 * is taken from the view's tag and removed before setText, so the text set here does not go to it.
 * A new watcher is then attached and saved in the tag.
 */
package se.belleto.calritix.feature.monthlysavings.fragments.groupie.items

import android.text.TextWatcher
import com.google.android.material.textfield.TextInputLayout
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.sparbankerna.calritix.R.id as ViewIds
import se.belleto.calritix.common.util.StringUtil
import se.belleto.calritix.feature.investmentAccount.deposit.groupie.AmountPresetSelectListener
import se.belleto.calritix.feature.monthlysavings.model.getMonthlySavingsSingleton
import se.belleto.calritix.feature.monthlysavings.util.TextWatcherLocal

/**
 * Data class equality makes two items with the same fundCode equal.
 */
data class CartAllocationInputItem(
    val fundCode: String?
) : Item<ViewHolder>() {

    override fun getLayout(): Int = R.layout.item_fund_percentage_allocation

    override fun bind(viewHolder: ViewHolder, position: Int) = with(viewHolder.itemView) {
        val userData = getMonthlySavingsSingleton(context)?.userData
        // The first allocation with a matching fund code; null when none matches or allocations
        // are unset, which leaves the field empty and clears the error.
        val allocation = userData?.allocations?.value?.firstOrNull { it.fundCode() == fundCode }
        val textInputLayout: TextInputLayout? = findViewById(ViewIds.inputLayoutId)
        val editText = textInputLayout?.editText
        (viewHolder.itemView.tag as? TextWatcher)?.let { textWatcher ->
            editText?.removeTextChangedListener(textWatcher)
        }
        // Without an allocation the empty string is still passed through StringUtil.format.
        editText?.setText(StringUtil.format((allocation?.valueText()) ?: "")
        )
        val textWatcher = TextWatcherLocal(
            AmountPresetSelectListener(24, userData, this@CartAllocationInputItem)
        )
        editText?.addTextChangedListener(textWatcher)
        // A null message clears any error kept from a recycled view.
        textInputLayout?.setError(allocation?.errorMessage())
        viewHolder.itemView.tag = textWatcher
        textInputLayout?.endIconMode = TextInputLayout.END_ICON_CLEAR_TEXT
    }
}
